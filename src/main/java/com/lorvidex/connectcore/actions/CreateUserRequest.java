/*
 * Holds the sign-up data that CreateUser passes to UserService.createUser. Email and password are
 * set through a private constructor that both public constructors chain to. One public constructor
 * adds a date of birth and the other a minimum-age confirmation. The other fields are filled with
 * setters that return this, so calls can be chained.
 */
package com.lorvidex.connectcore.actions;

import com.lorvidex.connectcore.adapter.BooleanAdapter;
import com.google.gson.annotations.JsonAdapter;

/**
 * Data to create an uSCV user.
 *
 * @see #CreateUserRequest(String, String, boolean)
 */
public class CreateUserRequest {

    private String mFirstName;

    private String mLastName;

    private String mMobileNumber;

    private String mSourceId;

    private String mScope;

    private String mEmail;

    private String mPassword;

    private String mDateOfBirth;

    /**
     * Boxed so it can stay null when the date-of-birth constructor is used; Gson reads and writes
     * it through BooleanAdapter rather than its default boolean handling.
     */
    @JsonAdapter(BooleanAdapter.class)
    protected Boolean mMinAgeConfirmation;

    /**
     * Shared first step of both public constructors, so email and password are set before the age
     * field.
     */
    private CreateUserRequest(String email, String password) {
        mEmail = email;
        mPassword = password;
    }

    /**
     * The user creation request must have dateOfBirth or minAgeConfirmation set.
     */
    public CreateUserRequest(String email, String password, String dob) {
        this(email, password);
        mDateOfBirth = dob;
    }

    /**
     * The primitive argument is boxed into mMinAgeConfirmation, so this path never leaves it null,
     * while mDateOfBirth stays null unless setDateOfBirth is called.
     */
    public CreateUserRequest(String email, String password, boolean minAgeConfirmation) {
        this(email, password);
        mMinAgeConfirmation = minAgeConfirmation;
    }

    public String getFirstName() {
        return mFirstName;
    }

    public CreateUserRequest setFirstName(String firstName) {
        mFirstName = firstName;
        return this;
    }

    public String getLastName() {
        return mLastName;
    }

    public CreateUserRequest setLastName(String lastName) {
        mLastName = lastName;
        return this;
    }

    public String getMobileNumber() {
        return mMobileNumber;
    }

    public CreateUserRequest setMobileNumber(String mobileNumber) {
        mMobileNumber = mobileNumber;
        return this;
    }

    public String getSourceId() {
        return mSourceId;
    }

    public CreateUserRequest setSourceId(String sourceId) {
        mSourceId = sourceId;
        return this;
    }

    public String getEmail() {
        return mEmail;
    }

    public CreateUserRequest setEmail(String email) {
        mEmail = email;
        return this;
    }

    public String getPassword() {
        return mPassword;
    }

    public CreateUserRequest setPassword(String password) {
        mPassword = password;
        return this;
    }

    public String getDateOfBirth() {
        return mDateOfBirth;
    }

    public CreateUserRequest setDateOfBirth(String dateOfBirth) {
        mDateOfBirth = dateOfBirth;
        return this;
    }

    public Boolean getMinAgeConfirmation() {
        return mMinAgeConfirmation;
    }

    /**
     * Takes a Boolean, so passing null clears a confirmation set by the constructor.
     */
    public CreateUserRequest setMinAgeConfirmation(Boolean minAgeConfirmation) {
        mMinAgeConfirmation = minAgeConfirmation;
        return this;
    }

    public String getScope() {
        return mScope;
    }

    public CreateUserRequest setScope(String scope) {
        mScope = scope;
        return this;
    }
}
