/*
 * Checked exception whose fixed message tells the developer to declare a countryOfSite meta-data
 * entry inside the manifest's application tag.
 */
package com.lorvidex.common.exception;

public class CountryOfSiteNotFound extends Exception {
	private static final long serialVersionUID = -5677902076205853454L;

	public CountryOfSiteNotFound() {
		super("Did you define the 'countryOfSite' in your manifest? You should define it inside the application tag as <meta-data android:name=\"countryOfSite\" android:value=\"DE\" />");
	}
}
