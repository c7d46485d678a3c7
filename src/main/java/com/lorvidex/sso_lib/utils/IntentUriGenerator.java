/*
 * Builds authorization-code login URLs from a base URL and client id, optionally adding a
 * URL-encoded scope and an identity-provider adapter id, and wraps a URL in an ACTION_VIEW intent.
 * When a Context was given, each generated URL is saved to private shared preferences, and
 * withOnly reads it back from there. Without a Context, withOnly uses the last URL this instance
 * generated.
 */
package com.lorvidex.sso_lib.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.lorvidex.sso_lib.oauth.requests.AdidasOAuthClient;

import java.util.Locale;

public class IntentUriGenerator {

  private static final String UA_PREFS = "UA_PREFS";
  private static final String SOCIAL_URL = "SOCIAL_LOGIN_URL";

  private String SOCIAL_LOGIN_PAGE = "";
  private String mUrl;

  private Context mContext;

  public IntentUriGenerator(Context context, String loginBaseUrl, String clientId) {

    // The base URL and client id are concatenated without encoding.
    SOCIAL_LOGIN_PAGE = loginBaseUrl + "?client_id=" +clientId + "&response_type=code";
    mContext = context;

  }

  public IntentUriGenerator(String loginBaseUrl, String clientId) {
    SOCIAL_LOGIN_PAGE = loginBaseUrl + "?client_id=" +clientId + "&response_type=code";
  }

  public String generateUriForSocialNetwork(AdidasOAuthClient.SocialNetwork socialNetwork, String scope) {
    mUrl = SOCIAL_LOGIN_PAGE;

    if (scope != null && !scope.isEmpty()) {
        mUrl += "&scope=" + Uri.encode(scope);
    }

    if(socialNetwork != AdidasOAuthClient.SocialNetwork.NONE) {
      // Lowercases the enum constant name with Locale.ENGLISH, so the result does not depend on
      // the device locale.
      mUrl += "&pfidpadapterid=" + socialNetwork.name().toLowerCase(Locale.ENGLISH);
    }

    saveUrlInPreferences(mUrl);
    return mUrl;
  }

    public String generateUriForAdapterId(String adapterId) {
        mUrl = SOCIAL_LOGIN_PAGE;

        // Null, empty or whitespace-only ids add no parameter. Any other id is appended as given,
        // without encoding.
        if(adapterId != null && !adapterId.trim().equals("")) {
            mUrl += "&pfidpadapterid=" + adapterId;
        }

        saveUrlInPreferences(mUrl);
        return mUrl;
    }

  private void saveUrlInPreferences(String url){
    if(mContext != null) {
      SharedPreferences settings  = mContext.getSharedPreferences(UA_PREFS, Context.MODE_PRIVATE);
      SharedPreferences.Editor editor = settings.edit();
      editor.putString(SOCIAL_URL, url);
      // commit writes synchronously, so a later read sees this URL.
      editor.commit();
    }
  }

  private String readUrlFromPreferences(){
    if(mContext != null) {
      SharedPreferences settings  = mContext.getSharedPreferences(UA_PREFS, Context.MODE_PRIVATE);
      // Replaces mUrl with the stored value, which is null if nothing was ever saved.
      mUrl = settings.getString(SOCIAL_URL,null);
    }
    return mUrl;
  }

  public String withOnly() {
    return readUrlFromPreferences() + "Only";
  }

  public Intent getIntent(String url) {
    return new Intent(Intent.ACTION_VIEW,Uri.parse(url));
  }
}
