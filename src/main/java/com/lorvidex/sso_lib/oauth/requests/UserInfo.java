package com.lorvidex.sso_lib.oauth.requests;

/**
 * Holds profile fields of a user. The setters are package-private apart from setUsername, so only
 * this package can fill most fields.
 */
public class UserInfo {
	
	/**
	 * First name of the user.
	 */
	private String mFirstName;

	/**
	 * Last name of the user.
	 */
	private String mLastName;

	/**
	 * Email address of the user.
	 */
	private String mEmail;

	/**
	 * EUCI of the user.
	 */
	private String mEUCI;

	/**
	 * Username of the user.
	 */
	private String mUsername;
	
	private String mFacebookId;
	
	/**
	 * Constructor
	 */
	public UserInfo() {
		// All fields start as empty strings, so the getters return "" rather than null until a
		// setter stores null.
		mFirstName = "";
		mLastName = "";
		mEmail = "";
		mEUCI = "";
		mUsername = "";
		mFacebookId = "";
	}
	
	/**
	 * @return the mFirstName
	 */
	public String getFirstName() {
		return mFirstName;
	}

	/**
	 * @param mFirstName the mFirstName to set
	 */
	/*package*/ void setFirstName(String mFirstName) {
		this.mFirstName = mFirstName;
	}

	/**
	 * @return the mLastName
	 */
	public String getLastName() {
		return mLastName;
	}

	/**
	 * @param mLastName the mLastName to set
	 */
	/*package*/ void setLastName(String mLastName) {
		this.mLastName = mLastName;
	}

	/**
	 * @return the mEmail
	 */
	public String getEmail() {
		return mEmail;
	}

	/**
	 * @param mEmail the mEmail to set
	 */
	/*package*/ void setEmail(String mEmail) {
		this.mEmail = mEmail;
	}

	/**
	 * @return the mEUCI
	 */
	public String getEUCI() {
		return mEUCI;
	}

	/**
	 * @param mEUCI the mEUCI to set
	 */
	/*package*/ void setEUCI(String mEUCI) {
		this.mEUCI = mEUCI;
	}

	
	/**
	 * @return the mFacebookId
	 */
	public String getFacebookId() {
		return mFacebookId;
	}

	/**
	 * @param mFacebookId the mFacebookId to set
	 */
	/*package*/ void setFacebookId(String mFacebookId) {
		this.mFacebookId = mFacebookId;
	}
	
	@Override
	public String toString() {
		return "UserInfo{" +
				"mFirstName='" + mFirstName + '\'' +
				", mLastName='" + mLastName + '\'' +
				", mEmail='" + mEmail + '\'' +
                ", mEUCI='" + mEUCI + '\'' +
                ", mFacebokId='" + mFacebookId + '\'' +
				'}';
	}

    public void setUsername(String username) {
        this.mUsername = username;
    }

    public String getUsername() {
        return mUsername;
    }
}
