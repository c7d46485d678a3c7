package com.lorvidex.pure.validators;

import java.util.regex.Pattern;

/**
 * Format of an email address: a local part, "@", and a domain of at least two dot-separated
 * labels.
 */
public class EmailFormatValidator {

	public static final Pattern EMAIL_ADDRESS = Pattern.compile(
			"[a-zA-Z0-9+._%\\-]{1,256}"
			+ "@"
			+ "[a-zA-Z0-9][a-zA-Z0-9\\-]{0,64}"
			+ "(\\.[a-zA-Z0-9][a-zA-Z0-9\\-]{0,25})+");

	private EmailFormatValidator() {
	}
}
