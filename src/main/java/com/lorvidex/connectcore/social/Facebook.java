package com.lorvidex.connectcore.social;

/*
 * Facebook social network class
 */
public class Facebook extends SocialNetwork
{
    // Instance
    private static Facebook sInstance;

    /**
     * @return Facebook instance
     */
    public static Facebook getInstance()
    {
        if (sInstance == null)
            sInstance = new Facebook();

        return sInstance;
    }

    /**
     * Private constructor to avoid instancing
     */
    private Facebook()
    {
    }

    @Override
    public String getAvatarUrl(String userId)
    {
        return String.format("http://graph.facebook.com/%s/picture?type=large", userId);
    }
}
