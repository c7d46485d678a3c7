package com.lorvidex.micoach.client.testing;

/**
 * Names of Intent extras for test configuration. Sender and receiver match on the string values,
 * not the field names, so changing a value breaks any launch that still uses the old text.
 */
public class TestIntentKeys
{
	private TestIntentKeys()
	{
		// Empty constructor disabled.
	}
	
	/**
	 * Intent Key for V2 Server URL
	 */
	public static final String SERVER_URL_V2 = "serverURLv2";
	
	/**
	 * Intent Key for V3 Server URL
	 */
	public static final String SERVER_URL_V3 = "serverURLv3";
	
	/**
	 * Intent Key for Server URL
	 */
	public static final String SERVER_URL = "serverURL";
	
	/**
	 * Intent Key for Assets Server URL
	 */
	public static final String ASSETS_URL = "assetsUrl";
	
	/**
	 * Intent Key for Tour server URL
	 */
	public static final String TOUR_URL = "tourURL";
	
	/**
	 * Intent Key for Registration server URL
	 */
	public static final String REGISTRATION_URL = "registrationURL";
	
	/**
	 * Intent Key for FAQ Forum server URL
	 */
	public static final String FAQ_FORUM_URL = "faqForumURL";
	
	/**
	 * Intent Key for whether or not to auto share authenticate
	 */
	public static final String AUTO_SHARE_AUTHENTICATE = "autoShareAuthenticate";
	
	public static final String SERVER_V2_API_KEY = "serverv2ApiKey";
	
	public static final String SERVER_V3_API_KEY = "serverv3ApiKey";
	
	public static final String SERVER_V3_USER = "serverv3User";
	
	public static final String SERVER_V3_PASSWORD  = "serverv3Password";
	
	public static final String USE_HTTP = "useHttp";
	
	public static final String AUTH_CREDENTIALS = "authCredentials";
	
	public static final String    LEGAL_URL = "legalUrl";

	/**
	 * Intent Key for config type
	 */
	public static final String CONFIG_TYPE = "configType";
}
