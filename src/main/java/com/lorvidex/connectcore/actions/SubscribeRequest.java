/*
 * Empty request type that SubscribeUser passes to the service's subscribe call.
 */
package com.lorvidex.connectcore.actions;

public class SubscribeRequest {
}
