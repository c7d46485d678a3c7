/*
 * Checked exception whose fixed message tells the developer to declare a source meta-data entry
 * inside the manifest's application tag.
 */
package com.lorvidex.common.exception;

public class SourceIdNotFound extends Exception {
	private static final long serialVersionUID = -4872240903170244950L;

	public SourceIdNotFound() {
		super("Did you define source parameter in your manifest? You should define it inside the application tag as <meta-data android:name=\"source\" android:value=\"test_mobile_app\" />");
	}
}
