/*
 * Declares the SOURCE enum of validation triggers, plus one private flag.
 */
package com.lorvidex.pure;

public class CoreValidateLogic {
	private boolean mShowErrorLabelOnFocusChangeError = false;
	
	public enum SOURCE {
	    FOCUS_CHANGE,
	    SUBMIT,
	    SILENT
	}
}
