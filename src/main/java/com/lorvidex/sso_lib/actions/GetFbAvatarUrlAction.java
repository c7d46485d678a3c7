/*
 * Finds the user's Facebook subject id in the social account list fetched through the
 * authentication client, then asks the Facebook Graph API for that user's picture and returns its
 * URL. runAndWait blocks the calling thread on both requests in turn. If no linked Facebook
 * account is found, it throws a SupernovaException. If the Graph reply lacks data.url, the
 * JSONException is logged and rethrown.
 */
package com.lorvidex.sso_lib.actions;

import android.os.Bundle;
import android.util.Log;

import com.lorvidex.common.exception.SupernovaException;
import com.lorvidex.common.util.TextUtils;
import com.lorvidex.energy.boost.engine.Action;
import com.lorvidex.sso_lib.models.SocialAccountApplicationListModel;
import com.lorvidex.sso_lib.models.response.SocialAccountApplicationListResponseModel;
import com.lorvidex.sso_lib.oauth.requests.AuthenticationClient;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;

import org.json.JSONException;

/**
 * Action for lookup for user avatar from facebook.
 * 
 * See also {@link com.lorvidex.sso_lib.oauth.requests.UserAuthenticationClient#doGetSocialAccountApplicationList()}
 * 
 */
public class GetFbAvatarUrlAction extends Action<String> {

    private static final String TAG = "GetFbAvatarUrlAction";
    
    AuthenticationClient mClient;
    
    /**
     * Creates a new {@link GetFbAvatarUrlAction} object.
     * 
     * @param client
     *            An {@link AuthenticationClient} instance.
     */
    public GetFbAvatarUrlAction(AuthenticationClient client) {
        mClient = client;
    }
        
    @Override
    public String runAndWait() throws Exception {
        String socialAccountApplicationListResponse = mClient
            .getUserAuthentication().doGetSocialAccountApplicationList();
        
        SocialAccountApplicationListResponseModel socialApps = new SocialAccountApplicationListResponseModel();
        socialApps.fromJson(socialAccountApplicationListResponse);
        socialApps.getSocialApplications();
        
        String facebookId = null;
        for (SocialAccountApplicationListModel social : socialApps.getSocialApplications()) {
            // The first entry with source "facebook" and a non-empty subject id is used; any later
            // Facebook entries are ignored.
            if (social.getSocialSource().equals("facebook")
                && !TextUtils.isEmpty(social.getSocialSubjectId())) {
                facebookId = social.getSocialSubjectId();
                break;
            }
        }
        
        // A Facebook entry with an empty subject id counts as not linked, so it also ends here.
        if (facebookId == null) {
            throw new SupernovaException("User account is not linked with facebook");
        }
        
        // No access token object is passed. The callback only logs, because the result is taken
        // from the return value of executeAndWait below.
        GraphRequest req = new GraphRequest(
            null,
            "/" + facebookId + "/picture",
            null, 
            HttpMethod.GET, 
            new GraphRequest.Callback() {
                @Override
                public void onCompleted(GraphResponse response) {
                    Log.d(TAG, "onCompleted()");
                }
            });
          Bundle params = new Bundle();
          // Setting redirect to false makes Graph answer with JSON describing the picture instead
          // of redirecting to the image, which is why the URL is read from data.url below.
          params.putString("type", "large");
          params.putBoolean("redirect", false);
          req.setParameters(params);
          
        GraphResponse response = req.executeAndWait();
        
        try {
            // Expects a body shaped like {"data":{"url":...}}; a missing key raises JSONException,
            // which is logged and rethrown to the caller.
            String url = response.getJSONObject()
                                 .getJSONObject("data")
                                 .getString("url");
            return url;
        } catch (JSONException e) {
            Log.e(TAG, "Error parding url from response:" + e.toString());
            throw e;
        }
    }
}
