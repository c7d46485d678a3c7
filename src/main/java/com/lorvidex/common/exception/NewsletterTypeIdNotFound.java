/*
 * Checked exception whose fixed message tells the developer to declare a newsletterTypeId
 * meta-data entry inside the application tag of the manifest.
 */
package com.lorvidex.common.exception;

public class NewsletterTypeIdNotFound extends Exception {
	private static final long serialVersionUID = -5323265621302977053L;

	public NewsletterTypeIdNotFound() {
		super("Did you define the newsletter type id in your manifest? You should define it inside the application tag as <meta-data android:name=\"newsletterTypeId\" android:value=\"test_mobile_app\" />");
	}
	
}
