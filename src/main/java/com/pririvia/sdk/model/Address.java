/*
 * Holds a postal address and an optional latitude/longitude pair, and carries them across Android
 * Parcels. Each constructor fills only part of the state. The string constructors leave the
 * coordinates at 0.0. The coordinate constructor leaves every string null for good, because
 * setLocation is the only mutator and it touches only the coordinates. writeToParcel and the
 * Parcel constructor must keep the same field order, since CREATOR rebuilds instances through that
 * constructor.
 */
package com.pririvia.sdk.model;

import android.os.Parcel;
import android.os.Parcelable;

import unnamed.AddressInfo;

/**
 * Class that represents an address
 */
public class Address implements Parcelable {

    private double latitude;

    private double longitude;

    /**
     * City of the address
     */
    private String city;

    /**
     * Country of the address
     */
    private String country;

    /**
     * State of the address
     */
    private String state;

    /**
     * County of the address
     */
    private String county;

    /**
     * Postal code of the address
     */
    private String postalCode;

    /**
     * Street of the address
     */
    private String street;

    /**
     * The parameter order (country, state, county, city, street, postalCode) differs from the
     * field declaration order, so check argument positions at call sites; the coordinates stay 0.0
     * until setLocation is called.
     */
    public Address(String country, String state, String county, String city, String street,
            String postalCode) {

        this.country = country;
        this.state = state;
        this.city = city;
        this.county = county;
        this.street = street;
        this.postalCode = postalCode;
    }

    /**
     * Copies the six address strings from info; the coordinates stay 0.0.
     */
    public Address(AddressInfo info) {
        this.country = info.getCountry();
        this.state = info.getState();
        this.city = info.getCity();
        this.county = info.getCounty();
        this.street = info.getStreet();
        this.postalCode = info.getPostalCode();
    }

    /**
     * The address strings stay null here, so the string getters and toString report null for them.
     */
    public Address(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    /**************************
     *     Public methods     *
     **************************/

    public void setLocation(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getCity() {
        return city;
    }

    public String getCountry() {
        return country;
    }

    public String getState() {
        return state;
    }

    public String getCounty() {
        return county;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public String getStreet() {
        return street;
    }

    /**************************
     *     Parcelable Impl    *
     **************************/

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes six strings and then two doubles; the Parcel constructor below reads in exactly this
     * order, and reordering only one side would shift values into the wrong fields.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeString(country);
        dest.writeString(state);
        dest.writeString(county);
        dest.writeString(city);
        dest.writeString(street);
        dest.writeString(postalCode);

        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
    }

    /**
     * Mirrors writeToParcel: reads country, state, county, city, street and postalCode, then
     * latitude and longitude.
     */
    public Address(Parcel source) {
        country = source.readString();
        state = source.readString();
        county = source.readString();
        city = source.readString();
        street = source.readString();
        postalCode = source.readString();

        latitude = source.readDouble();
        longitude = source.readDouble();
    }

    public static final Parcelable.Creator<Address> CREATOR
            = new Parcelable.Creator<Address>() {

        @Override
        public Address createFromParcel(Parcel source) {
            return new Address(source);
        }

        @Override
        public Address[] newArray(int size) {
            return new Address[size];
        }
    };

    /**
     * Prints only the six address strings; latitude and longitude are left out.
     */
    @Override
    public String toString() {
        return "Address{" +
                "city='" + city + '\'' +
                ", country='" + country + '\'' +
                ", state='" + state + '\'' +
                ", county='" + county + '\'' +
                ", postalCode='" + postalCode + '\'' +
                ", street='" + street + '\'' +
                '}';
    }
}
