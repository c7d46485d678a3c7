/*
 * Result type of the user-update action; it adds nothing to ConnectResponse.
 */
package com.lorvidex.connectcore.actions;

public class UpdateUserResponse extends ConnectResponse {
}
