/*
 * Turns a list of raw values into configuration parameter types by their string form, keeping
 * order.
 */
package io.moj.m4m.java.messaging.receive.mapper;

import io.moj.m4m.java.messaging.Mapper;
import io.moj.m4m.java.messaging.constant.enums.ConfigurationParameterType;

import java.util.LinkedList;
import java.util.List;

public class ConfigurationParameterMapper implements Mapper<List<Object>, List<ConfigurationParameterType>> {

    @Override
    public List<ConfigurationParameterType> map(List<Object> input) {
        LinkedList<ConfigurationParameterType> configurationParameterTypes = new LinkedList<>();
        for (Object val : input) {
            // Each element goes through toString, so a null element throws NullPointerException,
            // and an Integer 5 is looked up as "5".
            configurationParameterTypes.add(ConfigurationParameterType.fromValue(val.toString()));
        }
        return configurationParameterTypes;
    }
}
