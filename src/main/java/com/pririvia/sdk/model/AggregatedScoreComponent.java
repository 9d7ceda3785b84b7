/*
 * Pairs a driver's score with a group score ("others") for one AggregatedScoreComponentType and
 * carries them across Android Parcels. Each getter passes its value to SdkUtils.trackMethodCall
 * before returning it. The Parcel form writes the type as a Serializable followed by the two ints,
 * and the Parcel constructor reads them back in that order.
 */
package com.pririvia.sdk.model;

import android.os.Parcel;
import android.os.Parcelable;

import unnamed.SdkUtils;

/**
 * Class that contains details of how the driver performed in regards to a specific score
 * component for a trip
 */
public final class AggregatedScoreComponent implements Parcelable {

    private AggregatedScoreComponentType type;

    private int driver, others;

    public AggregatedScoreComponent(final int driver, final int others,
                                    final AggregatedScoreComponentType type) {
        this.driver = driver;
        this.others = others;
        this.type = type;
    }

    public int getDriverScore() {
        SdkUtils.trackMethodCall("getDriverScore", driver, null);
        return driver;
    }

    public int getGroupScore() {
        SdkUtils.trackMethodCall("getGroupScore", others, null);
        return others;
    }

    /**
     * type.toString() runs before the return, so this throws NullPointerException when the
     * component was built with a null type.
     */
    public AggregatedScoreComponentType getType() {
        SdkUtils.trackMethodCall("getType", type.toString(), null);
        return type;
    }

    /**
     **************************
     *     Parcelable Impl    *
     * ***********************
     */

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The enum goes through writeSerializable, so the reader must cast the result of
        // readSerializable back to AggregatedScoreComponentType before it reads driver and then
        // others.
        dest.writeSerializable(type);
        dest.writeInt(driver);
        dest.writeInt(others);
    }

    public AggregatedScoreComponent(Parcel source) {
        type = (AggregatedScoreComponentType) source.readSerializable();
        driver = source.readInt();
        others = source.readInt();
    }

    public static final Creator<AggregatedScoreComponent> CREATOR
            = new Creator<AggregatedScoreComponent>() {

        @Override
        public AggregatedScoreComponent createFromParcel(Parcel source) {
            return new AggregatedScoreComponent(source);
        }

        @Override
        public AggregatedScoreComponent[] newArray(int size) {
            return new AggregatedScoreComponent[size];
        }
    };
}
