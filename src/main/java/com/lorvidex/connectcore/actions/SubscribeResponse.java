/*
 * Result type of the subscribe action; it adds nothing to ConnectResponse.
 */
package com.lorvidex.connectcore.actions;

public class SubscribeResponse extends ConnectResponse {
}
