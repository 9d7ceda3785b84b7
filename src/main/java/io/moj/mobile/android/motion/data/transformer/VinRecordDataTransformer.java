/*
 * Turns SDK VIN decode results into VinRecord objects, dropping service bulletins and mapping
 * entries without a VIN to null.
 */
package io.moj.mobile.android.motion.data.transformer;

import io.moj.java.sdk.model.values.VinDetails;
import io.moj.mobile.android.motion.data.model.vehicles.VinRecord;

import java.util.ArrayList;
import java.util.List;

public class VinRecordDataTransformer implements DataTransformer<VinDetails, VinRecord> {

    @Override
    public List<VinRecord> transform(List<VinDetails> data) {
        List<VinRecord> vinRecords = new ArrayList<>(data.size());
        // Output keeps the input's order and size; an entry with no VIN becomes a null element.
        for (int i = 0; i < data.size(); i++) {
            vinRecords.add(transform(data.get(i)));
        }
        return vinRecords;
    }

    @Override
    public VinRecord transform(VinDetails data) {
        if (data.getVIN() == null) {
            return null;
        }
        // service bulletins are not kept in the record
        data.setServiceBulletins(null);

        // Bulletins were cleared on the caller's own VinDetails, so the input object is changed as
        // well.
        return new VinRecord(data);
    }

}
