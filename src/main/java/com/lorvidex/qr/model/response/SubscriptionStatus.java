/*
 * Outcomes of a subscription request; UNKNOWN stands for any unrecognised condition code.
 */
package com.lorvidex.qr.model.response;

public enum SubscriptionStatus {
    OK,
    NEW_NEWSLETTER,
    SAME_NEWSLETTER,
    NO_NEWSLETTER,
    MOBILE_EXISTS,
    UNKNOWN
}
