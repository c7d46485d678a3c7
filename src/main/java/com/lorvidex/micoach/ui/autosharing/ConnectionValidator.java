/*
 * Decides whether a URL finished in the sign-in web view is a successful callback for a site. The
 * URL must contain the base sharing path, must not contain "access_denied", and must contain that
 * site's connect page plus its required query markers. Site ids with no branch, such as "garmin"
 * and "miCoach", always fail.
 */
package com.lorvidex.micoach.ui.autosharing;

public class ConnectionValidator {

    private static final String BASE_VALIDATION_URL = "app.example/Sharing/";

    private ConnectionValidator(){}

    /**
     * Checks are plain substring tests, so parameter order does not matter; for example, a
     * "twitter" URL passes with TwitterConnect.aspx, "oauth_token=" and "oauth_verifier" present,
     * the last without an "=".
     */
    static boolean validate(final String siteId, final String url){
        boolean ret = url.contains(BASE_VALIDATION_URL) && ! url.contains("access_denied");

        if (ret){
            if (siteId.equals("facebook"))
                ret = url.contains("FacebookConnect.aspx") && url.contains("code=");
            else if (siteId.equals("googleFit"))
                ret = url.contains("GoogleFitConnect.aspx") && url.contains("code=");
            else if (siteId.equals("twitter"))
                ret = url.contains("TwitterConnect.aspx") && url.contains("oauth_token=") && url.contains("oauth_verifier");
            else if (siteId.equals("strava"))
                ret = url.contains("StravaConnect.aspx") && url.contains("state=") && url.contains("code=");
            else if (siteId.equals("myFitnessPal"))
                ret = url.contains("MyFitnessPalConnect.aspx") && url.contains("code=") && url.contains("user=");
            else
                ret = false;
        }
        return ret;
    }




}
