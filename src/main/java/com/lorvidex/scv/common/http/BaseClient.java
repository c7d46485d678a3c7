/*
 * Holds the service endpoint URLs that concrete clients build their requests from, chosen once per
 * instance from an Environment. The constructor fills all four final fields in one branch and also
 * sets request debugging through a static call on SupernovaRequest. After that, subclasses only
 * read the fields or the getters.
 */
package com.lorvidex.scv.common.http;

import com.lorvidex.common.http.SupernovaRequest;
import com.lorvidex.common.model.Environment;

public abstract class BaseClient {

    /**
     * Ends with a slash, so subclasses append relative paths to it directly.
     */
    protected final String BASE_URL;
    protected final String RESOURCE_OWNER_URL;
    protected final String LOGOUT_URL;
    protected final String AUTHORIZATION_URL;

    @Deprecated
    public BaseClient(Environment environment) {
        // Each branch assigns every final field; an Environment with no branch of its own,
        // PRODUCTION or null included, gets the last set.
        if (environment == Environment.DEV) {
            BASE_URL = "https://scv-dev.example/scvRESTServices/";
            RESOURCE_OWNER_URL = "https://dev.pf.example/as/token.oauth2";
            LOGOUT_URL = "https://dev.pf.example/as/revoke_token.oauth2";
            AUTHORIZATION_URL = "https://dev.pf.example/as/authorization.oauth2";
        }
        else if (environment == Environment.STAGING) {
            BASE_URL = "https://stg.srs.example/scvRESTServices/";
            RESOURCE_OWNER_URL = "https://stg.pf.example/as/token.oauth2";
            LOGOUT_URL = "https://stg.pf.example/as/revoke_token.oauth2";
            AUTHORIZATION_URL = "https://stg.pf.example/as/authorization.oauth2";
        }
        else if (environment == Environment.DEVTEST) {
            BASE_URL = "https://scvdev-test.example/scvRESTServices/";
            RESOURCE_OWNER_URL = "https://pf.example/as/token.oauth2";
            LOGOUT_URL = "https://pf.example/as/revoke_token.oauth2";
            AUTHORIZATION_URL = "https://pf.example/as/authorization.oauth2";
        }
        else {
            BASE_URL = "https://srs.example/scvRESTServices/";
            RESOURCE_OWNER_URL = "https://pf.example/as/token.oauth2";
            LOGOUT_URL = "https://pf.example/as/revoke_token.oauth2";
            AUTHORIZATION_URL = "https://pf.example/as/authorization.oauth2";
        }
        // Debugging is on for every value except PRODUCTION, so null also turns it on.
        SupernovaRequest.setDebugEnabled(!Environment.PRODUCTION.equals(environment));
    }

    public String getResourceOwnerUrl() {
        return RESOURCE_OWNER_URL;
    }

    public String getAuthorizationUrl() {
        return AUTHORIZATION_URL;
    }

    public String getBaseApiUrl() {
        return BASE_URL;
    }

}
