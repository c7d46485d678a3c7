/*
 * Checked exception whose message is the given name followed by "is mandatory."
 */
package com.lorvidex.scv.common.exception;

public class MandatoryFieldException extends Exception {
    private static final long serialVersionUID = -3746765457418136668L;

    public MandatoryFieldException(String name) {
        super(name + " " + "is mandatory.");
    }
}
