/*
 * Getters for a client id, secret, issue time and expiry period.
 */
package org.apache.amber.oauth2.common.domain.credentials;

public interface Credentials {
    String getClientId();
    String getClientSecret();
    Long getIssuedAt();
    Long getExpiresIn();
}
