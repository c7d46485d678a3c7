package com.lorvidex.connectcore.auth;

import com.google.gson.annotations.SerializedName;

/**
 * The user claims in the payload of a JWT access token.
 */
public class UserData {

    @SerializedName("firstName")
    private String firstName;

    @SerializedName("lastName")
    private String lastName;

    @SerializedName("email")
    private String email;

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getEmail() {
        return email;
    }
}
