/*
 * Pattern validator accepting text with at least one ASCII letter and one digit, in either order.
 */
package com.lorvidex.pure.validators;

import java.util.regex.Pattern;

public class AtLeastOneLetterAndDigitValidator extends PatternValidator {

	public AtLeastOneLetterAndDigitValidator(String message) {
		super(buildPattern(), message);
	}
	
	private static Pattern buildPattern() {
		String wildCard = ".*";
		String at_Least_A_Letter = "(?=[A-Za-z])";
		String at_Least_A_Number = "(?=\\d)";
		
		// For example, "ab1" matches the second branch: the letter lookahead holds at a, the
		// wildcard follows, and the digit lookahead holds at 1.
		String regex = wildCard
				+ "((" + at_Least_A_Number + wildCard + at_Least_A_Letter + ")"
				+ "|(" + at_Least_A_Letter + wildCard + at_Least_A_Number + "))"
				+ wildCard;
		
		return Pattern.compile(regex);
	}
}
