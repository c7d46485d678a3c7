package com.lorvidex.connectcore.social;

import java.io.Serializable;

/**
 * Social network class base
 */
public abstract class SocialNetwork implements Serializable
{
    // Name
    private static final String NAME_FACEBOOK = "facebook";

    /**
     * @param name Social network name
     * @return SocialNetwork object based on name
     */
    public static SocialNetwork fromName(String name)
    {
        // Case facebook
        if (NAME_FACEBOOK.equals(name))
            return Facebook.getInstance();

        // Not supported
        return null;
    }

    /**
     * @return Name of social network
     */
    public String getName()
    {
        // Case facebook
        if (this instanceof Facebook)
            return NAME_FACEBOOK;

        // Not supported
        return null;
    }

    /**
     * @param userId Avatar user id
     * @return String with avatar url
     */
    public abstract String getAvatarUrl(String userId);
}
