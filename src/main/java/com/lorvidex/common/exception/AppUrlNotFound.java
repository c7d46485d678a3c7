/*
 * Checked exception whose fixed message tells the developer to declare an appUrl meta-data entry
 * inside the manifest's application tag.
 */
package com.lorvidex.common.exception;

public class AppUrlNotFound extends Exception {
	private static final long serialVersionUID = -4901517256933362260L;

	public AppUrlNotFound() {
		super("Did you define the 'appUrl' in your manifest? You should define it inside the application tag as <meta-data android:name=\"appUrl\" android:value=\"loyalty://redirect\" />");
	}
	
}
