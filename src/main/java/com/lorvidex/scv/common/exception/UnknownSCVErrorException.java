/*
 * Checked exception with no message and only the implicit default constructor.
 */
package com.lorvidex.scv.common.exception;

public class UnknownSCVErrorException extends Exception {
    private static final long serialVersionUID = 7939805662353648843L;
}
