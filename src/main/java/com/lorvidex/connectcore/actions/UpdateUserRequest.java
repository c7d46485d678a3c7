/*
 * Mutable holder for the profile fields that UpdateUser sends. Each setter returns this so calls
 * chain, e.g. new UpdateUserRequest().setEmail(e).setFirstName(f). Fields that are never set stay
 * null, and no setter checks its input.
 */
package com.lorvidex.connectcore.actions;

import java.util.Date;

public class UpdateUserRequest {
    private String mEmail;
    private String mMobileNumber;
    /**
     * Kept as the Date instance passed in, and the getter hands out that same instance, so
     * changing the object later also changes the request.
     */
    private Date mDateOfBirth;
    private String mFirstName;
    private String mLastName;
    private String mDataController;

    public UpdateUserRequest setEmail(String email) {
        mEmail = email;
        return this;
    }

    public String getEmail() {
        return mEmail;
    }

    public String getMobileNumber() {
        return mMobileNumber;
    }

    public UpdateUserRequest setMobileNumber(String mobileNumber) {
        mMobileNumber = mobileNumber;
        return this;
    }

    public Date getDateOfBith() {
        return mDateOfBirth;
    }

    public UpdateUserRequest setDateOfBirth(Date dateOfBirth) {
        mDateOfBirth = dateOfBirth;
        return this;
    }

    public String getFirstName() {
        return mFirstName;
    }

    public UpdateUserRequest setFirstName(String firstName) {
        mFirstName = firstName;
        return this;
    }

    public String getLastName() {
        return mLastName;
    }

    public UpdateUserRequest setLastName(String lastName) {
        mLastName = lastName;
        return this;
    }

    public String getDataController() {
        return mDataController;
    }

    public UpdateUserRequest setDataController(String dataController) {
        mDataController = dataController;
        return this;
    }
}
