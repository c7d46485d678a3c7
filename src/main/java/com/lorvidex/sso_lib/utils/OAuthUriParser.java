/*
 * Extracts the authorization code from a redirect URI. A null URI yields an empty string, and an
 * "error" parameter or a missing "code" parameter raises UriErrorException. Otherwise the code
 * value is returned.
 */
package com.lorvidex.sso_lib.utils;

import android.net.Uri;

import com.lorvidex.sso_lib.exceptions.UriErrorException;

public class OAuthUriParser {

  public String parse(Uri uri) throws UriErrorException {
    if (uri == null)
      return "";
    else {
      String error = uri.getQueryParameter("error");
      if (error != null) {
        String error_description = uri.getQueryParameter("error_description");
        throw new UriErrorException("Error: " + error_description);
      } else {
        String code = uri.getQueryParameter("code");
        if (code == null) {
          throw new UriErrorException("Error: No code parameter present");
        } else {
          return code;
        }

      }
    }
  }
}
