package com.lorvidex.connectcore.actions;

/**
 * Response of the find user operation.
 */
public class FindUserResponse extends ConnectResponse {
    private boolean found;

    /**
     * There is no setter for this field, unlike found.
     */
    private String userId;

    /**
     * Returns the subtype for chaining, unlike setResponse.
     */
    public FindUserResponse setFound(boolean found) {
        this.found = found;
        return this;
    }

    /**
     * @return True if the user exists in the uSCV.
     */
    public boolean isFound() {
        return found;
    }

    /**
     * @return The user id or null if the user doesn't exist.
     */
    public String getUserId() {
        return userId;
    }
}
