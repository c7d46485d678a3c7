package com.lorvidex.micoach.client.service.net.communication.exception;

/**
 * Collects the error codes of the server communication exceptions in a cause chain, for showing
 * them to the user next to an error message.
 */
public class ErrorCodeExtractor {

    private static final String SEPARATOR = ", ";

    /**
     * @param t
     *            the failure, may be null
     * @return the codes of every {@link ServerCommunicationException} in the chain of t, separated
     *         by ", ", or an empty string when there are none
     */
    public String getErrorCodes(Throwable t) {
        StringBuilder result = new StringBuilder();
        Throwable current = t;
        while (current != null) {
            if (current instanceof ServerCommunicationException) {
                for (Integer code : ((ServerCommunicationException) current).getErrorCodes()) {
                    if (result.length() > 0) {
                        result.append(SEPARATOR);
                    }
                    result.append(code);
                }
            }
            if (current.getCause() == current) {
                break;
            }
            current = current.getCause();
        }
        return result.toString();
    }
}
