package com.lorvidex.common.model;

/**
 * Enum classes are a special kind of class in Java. An enum can't be initialized directly, except
 * internally by the enum declaration. When you create an enum, a final class (extending java.lang.Enum)
 * is generated, having final static objects for each member of the enum to initialize. Since these
 * objects are final static, they are initialized just once when the class is loaded, and subsequent
 * calls to this class just use the already initialized objects.
 */
public enum Environment {
    STAGING("staging") ,
    PRODUCTION("production"),
    /**
     * The value is "develop", not "dev"; getEnumForString matches on these exact strings.
     */
    DEV("develop"),
    DEVTEST("dev-test");

    private String mEnumValue;

    public String getValue() {
        return mEnumValue;
    }

    private Environment(String value) {
        mEnumValue  = value;
    }

    /**
     * Case-insensitive. Any unrecognised string falls back to PRODUCTION, and a null argument
     * throws.
     */
    public static Environment getEnumForString(String enumValue) {
        return (enumValue.toLowerCase().equals("staging")) ? STAGING :
                (enumValue.toLowerCase().equals("develop")) ? DEV :
                        (enumValue.toLowerCase().equals("dev-test")) ? DEVTEST:
                                PRODUCTION;
    }
}
