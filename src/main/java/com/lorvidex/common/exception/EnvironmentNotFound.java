/*
 * Checked exception whose fixed message tells the developer to declare an environment meta-data
 * entry inside the manifest's application tag.
 */
package com.lorvidex.common.exception;

public class EnvironmentNotFound extends Exception {
	private static final long serialVersionUID = 6233961397155031499L;
	
	public EnvironmentNotFound() {
		super("Did you define the 'environment' in your manifest? You should define it inside the application tag as <meta-data android:name=\"environment\" android:value=\"staging\" />");
	}
}
