/*
 * Lists the kinds of field check; ValidationLayout reads them from an integer attribute.
 */
package com.lorvidex.micoach.ui.login.validation;

public enum ValidationType {
    LOGIN_EMAIL,
    PASSWORD,
    REGISTER_EMAIL;

    /**
     * Matches by ordinal, so 2 gives REGISTER_EMAIL; unknown values fall back to PASSWORD.
     */
    public static ValidationType fromValue(int value){
        ValidationType result = PASSWORD;
        for(ValidationType validation : values()){
            if(validation.ordinal() == value){
                result = validation;
                break;
            }
        }

        return result;
    }
}
