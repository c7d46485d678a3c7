/*
 * Request model that carries only an email address, kept in the inherited attribute map under
 * "email", with SOCIAL and SCV retrieve types declared alongside.
 */
package com.lorvidex.sso_lib.models.requests;

import com.lorvidex.common.model.Model;

public class AuthDetailsRequestModel extends Model {

    public enum RETRIEVE_TYPE {
        SOCIAL, SCV
    }

    private static final String EMAIL = "email";

    public String getEmail() {
        return mAttributes.get(EMAIL);
    }

    public void setEmail(String email) {
        this.mAttributes.put(EMAIL, email);
    }

}
