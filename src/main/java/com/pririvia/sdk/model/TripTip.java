package com.pririvia.sdk.model;

import android.os.Parcel;
import android.os.Parcelable;

import unnamed.SdkUtils;

/**
 * Class that represents a tip that can be delivered to a driver
 */
public class TripTip implements Parcelable {

    /**
     * Title of the tip
     */
    private String title;
    /**
     * Body text of the tip.
     */
    private String body;

    /**
     * Default constructor
     */
    public TripTip() {
    }

    /**
     * Public constructor
     *
     * @param title Title of the tip
     * @param body  Body of the tip
     */
    public TripTip(String title, String body) {
        this.title = title;
        this.body = body;
    }

    /**
     * Retrieve the title of this tip
     *
     * @return The title
     */
    public String getTitle() {
        SdkUtils.trackMethodCall("getTitle", title, null);
        return title;
    }

    /**
     * Get the body of this tip
     *
     * @return The body
     */
    public String getBody() {
        SdkUtils.trackMethodCall("getBody", body, null);
        return body;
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

    /**
     * Title is written before body, and TripTip(Parcel) reads them in that order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(body);
    }

    public TripTip(Parcel source) {
        title = source.readString();
        body = source.readString();
    }

    public static final Creator<TripTip> CREATOR
            = new Creator<TripTip>() {

        @Override
        public TripTip createFromParcel(Parcel source) {
            return new TripTip(source);
        }

        @Override
        public TripTip[] newArray(int size) {
            return new TripTip[size];
        }
    };
}
