package com.lorvidex.micoach.client.service.configuration;

/**
 * The Enum ConfigType.
 */
public enum ConfigType {

    /** The production. */
    PRODUCTION("prod"),

    /** The staging. */
    STAGING("stage"),

    /** The dev. */
    DEV("dev"),

    /** The devtest. */
    TEST("devtest"),

    /** The staging design. */
    STAGINGDESIGN("stagingdesign");

    /** The act prefix. */
    private final String actPrefix;

    /**
     * Instantiates a new config type.
     * 
     * @param actPrefix
     *            the act prefix
     */
    private ConfigType(String actPrefix) {
        this.actPrefix = actPrefix;
    }

    /**
     * Gets the act prefix.
     * 
     * @return the act prefix
     */
    public String getActPrefix() {
        // Returns the fixed string given to the constant; for example, STAGING gives "stage" and
        // TEST gives "devtest".
        return actPrefix;
    }

}
