/*
 * Checked exception whose fixed message tells the developer to declare a clientId meta-data entry
 * inside the manifest's application tag.
 */
package com.lorvidex.common.exception;

public class ClientIdNotFound extends Exception {
	private static final long serialVersionUID = -4498868026308719554L;

	public ClientIdNotFound() {
		super("Did you define the client id in your manifest? You should define it inside the application tag as <meta-data android:name=\"clientId\" android:value=\"test_mobile_app\" />");
	}
}
