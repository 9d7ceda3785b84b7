/*
 * Converts service support types to their integer values, in order, for use in outgoing records.
 */
package io.moj.m4m.java.messaging.receive.mapper;

import io.moj.m4m.java.messaging.Mapper;
import io.moj.m4m.java.messaging.constant.enums.ServiceSupportType;

import java.util.ArrayList;
import java.util.List;

public class ServiceSupportMapper implements Mapper<List<ServiceSupportType>, List<Integer>> {

    @Override
    public List<Integer> map(List<ServiceSupportType> input) {
        List<Integer> services = new ArrayList<>();
        for (ServiceSupportType s : input) {
            // A null element throws NullPointerException. Duplicates are kept, not merged.
            services.add(s.getValue());
        }
        return services;
    }

}
