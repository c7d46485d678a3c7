/*
 * Int constants naming a pending profile image action: none, upload or delete.
 */
package com.lorvidex.micoach.persistency.enums;

public @interface PendingUserProfileImageAction {

	public int NONE = 0;

	public int UPLOAD_IMAGE = 1;

	public int DELETE_IMAGE = 2;

}
