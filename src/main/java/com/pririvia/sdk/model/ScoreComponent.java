/*
 * Holds one integer score for a ScoreComponentType and carries it across Android Parcels. It
 * writes the type as a Serializable followed by the value, and the Parcel constructor, which
 * CREATOR delegates to, reads them back in that order. Unlike AggregatedScoreComponent, its
 * getters do no tracking.
 */
package com.pririvia.sdk.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Class that contains details of how the driver performed in regards to a specific score
 * component for a trip
 */
public final class ScoreComponent implements Parcelable {

    private ScoreComponentType type;

    private int value;

    public ScoreComponent(final int value, final ScoreComponentType type) {
        this.value = value;
        this.type = type;
    }

    public int getValue() {
        return value;
    }

    public ScoreComponentType getType() {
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
        dest.writeSerializable(type);
        dest.writeInt(value);
    }

    /**
     * readSerializable returns Object, so the cast assumes the first item written was a
     * ScoreComponentType; a null type round-trips as null.
     */
    public ScoreComponent(Parcel source) {
        type = (ScoreComponentType) source.readSerializable();
        value = source.readInt();
    }

    public static final Creator<ScoreComponent> CREATOR
            = new Creator<ScoreComponent>() {

        @Override
        public ScoreComponent createFromParcel(Parcel source) {
            return new ScoreComponent(source);
        }

        @Override
        public ScoreComponent[] newArray(int size) {
            return new ScoreComponent[size];
        }
    };
}
