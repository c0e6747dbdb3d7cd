package com.dravabex.sylvain.ice_android.models;

import java.io.Serializable;

/**
 * Older model of the user profile, serialized in profile.ini.
 * Only read to migrate the data to {@link UserProfile}.
 */
public class Profile implements Serializable {

    private static final long serialVersionUID = 1L;

    private String firstName;
    private String lastName;
    private String otherInformation;

    public Profile(String firstName, String lastName, String otherInformation) {
        this.firstName = firstName;
        this.lastName = lastName;
        this.otherInformation = otherInformation;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getOtherInformation() {
        return otherInformation;
    }
}
