package com.lorvidex.connectcore.actions;

/**
 * Data filter container to search a user on the uSCV.
 *
 * @see Email Represent a request to find a user using email address.
 * @see MobileNumber Represent a request to find a user using mobile number.
 */
public abstract class FindUserRequest {

    /**
     * Each subtype returns null for the field it does not hold, so exactly one getter carries a
     * value. The constructor is private, so only the nested classes can extend this.
     */
    public abstract String getEmail();

    public abstract String getMobileNumber();


    // Hide the ctor.
    private FindUserRequest() { }


    /**
     * Represents a filter to find a user using mobile number.
     */
    public static class MobileNumber extends FindUserRequest {
        private String mobileNumber;

        public MobileNumber(String mobileNumber) {
            this.mobileNumber = mobileNumber;
        }

        @Override
        public String getEmail() {
            return null;
        }

        @Override
        public String getMobileNumber() {
            return mobileNumber;
        }
    }

    /**
     * Represents a filter to find a user using email address.
     */
    public static class Email extends FindUserRequest {
        private String email;

        public Email(String email) {
            this.email = email;
        }

        @Override
        public String getEmail() {
            return email;
        }

        @Override
        public String getMobileNumber() {
            return null;
        }
    }
}
