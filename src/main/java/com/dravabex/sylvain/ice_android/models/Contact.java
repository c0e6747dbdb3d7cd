package com.dravabex.sylvain.ice_android.models;

import java.io.Serializable;

/**
 * Older model of an emergency contact, serialized in contacts.ini.
 * Only read to migrate the data to {@link EmergencyContact}.
 */
public class Contact implements Serializable {

    private static final long serialVersionUID = 1L;

    private String firstName;
    private String lastName;
    private String phoneNumber;
    private String relation;
    private int position;

    public Contact(String firstName, String lastName, String phoneNumber, String relation, int position) {
        this.firstName = firstName;
        this.lastName = lastName;
        this.phoneNumber = phoneNumber;
        this.relation = relation;
        this.position = position;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getRelation() {
        return relation;
    }

    public int getPosition() {
        return position;
    }
}
