package com.lorvidex.micoach.client.service.net.communication.exception;

/**
 * A field of a tab-separated activation answer has a wrong value.
 */
public class ServerActivateResponseException extends ServerCommunicationException {

    private static final long serialVersionUID = 1L;

    private final String reason;

    /** Position of the bad field in the answer. */
    private final int fieldNumber;

    private final String value;

    /**
     * @param reason
     *            what is wrong
     * @param fieldNumber
     *            position of the bad field in the answer
     * @param value
     *            the value read
     */
    public ServerActivateResponseException(String reason, int fieldNumber, String value) {
        super();
        this.reason = reason;
        this.fieldNumber = fieldNumber;
        this.value = value;
    }

    public int getFieldNumber() {
        return fieldNumber;
    }

    public String getValue() {
        return value;
    }

    @Override
    public String getMessage() {
        return reason + " (field " + fieldNumber + ", value: " + value + ")";
    }
}
