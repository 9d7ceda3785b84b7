/*
 * Turns each BLE profile type in a list into its type value, keeping the input order, and returns
 * the values in a new list.
 */
package io.moj.m4m.java.messaging.receive.map;

import io.moj.m4m.java.messaging.Mapper;
import io.moj.m4m.java.messaging.constant.enums.BleProfileType;

import java.util.ArrayList;
import java.util.List;

/**
 * Maps list of #BleProfileType values to list of strings.
 */
public class BleProfilleTypeMapper implements Mapper<List<BleProfileType>, List<CharSequence>> {

    @Override
    public List<CharSequence> map(List<BleProfileType> value) {
        List<CharSequence> result = new ArrayList<>();
        // A null list throws NullPointerException here, and an empty list gives an empty result.
        for (BleProfileType pt : value) {
            // A null element throws NullPointerException.
            result.add(pt.getType());
        }
        return result;
    }
}
