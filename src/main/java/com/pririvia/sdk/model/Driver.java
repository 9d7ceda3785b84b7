package com.pririvia.sdk.model;

import com.pririvia.sdk.model.crash.Gender;

import java.util.ArrayList;

import unnamed.AppController;
import unnamed.SdkUtils;

/**
 * The registered driver: the profile the host app sets and the driver's aggregated scores.
 */
public class Driver {

    private final ArrayList<AggregatedScoreComponent> scoreComponents;
    private Float age;
    private String contactPhone;
    private String firstName;
    private String lastName;
    /**
     * Starts as UNKNOWN; setGender accepts null and stores it as is.
     */
    private Gender gender = Gender.UNKNOWN;

    public Driver(ArrayList<AggregatedScoreComponent> scoreComponents) {
        this.scoreComponents = scoreComponents;
    }

    public ArrayList<AggregatedScoreComponent> getScoreComponents() {
        // Each call is tracked; callers get the list itself, so changes to it show in this driver.
        SdkUtils.trackMethodCall("getScoreComponents", scoreComponents, null);
        return scoreComponents;
    }

    /**
     * Not stored here: read from the shared preferences on every call.
     */
    public String getDriverGUID() {
        return AppController.getInstance().getComponents().getPreferences().getDriveGuid();
    }

    public Float getAge() { return age; }
    public void setAge(Float age) { this.age = age; }
    public String getContactPhone() { return contactPhone; }
    public void setContactPhone(String contactPhone) { this.contactPhone = contactPhone; }
    public String getFirstName() { return firstName; }
    public void setFirstName(String firstName) { this.firstName = firstName; }
    public String getLastName() { return lastName; }
    public void setLastName(String lastName) { this.lastName = lastName; }
    public Gender getGender() { return gender; }
    public void setGender(Gender gender) { this.gender = gender; }
}
