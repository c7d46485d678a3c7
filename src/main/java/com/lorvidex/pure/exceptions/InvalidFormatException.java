/*
 * Checked exception built from a message string alone.
 */
package com.lorvidex.pure.exceptions;

public class InvalidFormatException extends Exception {

	private static final long serialVersionUID = 1L;

	public InvalidFormatException(String message) {
		super(message);
	}
}
