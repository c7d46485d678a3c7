package com.lorvidex.micoach.client.service.net.communication.task.auth;

import com.lorvidex.micoach.client.service.configuration.Configuration;
import com.lorvidex.micoach.client.service.net.communication.configuration.NetworkPreferences;
import com.google.inject.Inject;

import org.springframework.http.HttpAuthentication;
import org.springframework.http.HttpBasicAuthentication;

/**
 * Gives the Authorization header of an OpenApi v3 request: the user's bearer token, or the
 * application's own basic credentials from the configuration.
 */
public class AuthenticationProvider {

    @Inject
    private Configuration configuration;

    @Inject
    private NetworkPreferences networkPreferences;

    /**
     * @param useUserCredentials
     *            true for the stored user token, false for the application credentials
     * @return the authentication to put into the request headers
     */
    public HttpAuthentication getAuthentication(boolean useUserCredentials) {
        if (useUserCredentials && networkPreferences.hasToken()) {
            return new BearerAuthentication(networkPreferences.getV3Token());
        }
        return new HttpBasicAuthentication(configuration.getServerV3User(), configuration.getServerV3Password());
    }

    /**
     * OAuth 2 bearer token authentication.
     */
    private static class BearerAuthentication extends HttpAuthentication {

        private final String token;

        BearerAuthentication(String token) {
            this.token = token;
        }

        @Override
        public String getHeaderValue() {
            return "Bearer " + token;
        }

        @Override
        public String toString() {
            return "Authorization: Bearer";
        }
    }
}
