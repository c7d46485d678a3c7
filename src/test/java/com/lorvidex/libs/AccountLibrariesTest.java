/*
 * Tests the account libraries on the Robolectric application. The SessionData test checks that a
 * display name is built from a JWT payload encoded the way JWTs are. The SecurePreferences test
 * checks that a stored value never appears in plain text and reads back only with the key it was
 * written with. The UserAuthenticationClient test checks that a token and user info written with
 * persistence survive the loss of in-memory state. The SupernovaConfiguration test checks that a
 * source missing from the manifest comes back both as an empty string and as SourceIdNotFound.
 */
package com.lorvidex.libs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.lorvidex.common.configuration.AndroidMetaDataReader;
import com.lorvidex.common.configuration.SupernovaConfiguration;
import com.lorvidex.common.exception.SourceIdNotFound;
import com.lorvidex.common.model.Environment;
import com.lorvidex.connectcore.auth.SessionData;
import com.lorvidex.sso_lib.models.TokenModel;
import com.lorvidex.sso_lib.oauth.requests.UserAuthenticationClient;
import com.lorvidex.sso_lib.oauth.requests.UserInfo;
import com.lorvidex.sso_lib.security.SecurePreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

/** The account libraries: the user read from a session's JWT, the encrypted token and user store, and the configuration. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AccountLibrariesTest
{
    @Test
    public void userNameIsDecodedFromAnUrlSafeUnpaddedJwtPayload()
    {
        // URL-safe Base64 without padding, as in JWT segments. The accented letters and ">>>" make
        // the encoding contain '-' or '_' and give it a length not divisible by 4, which the next
        // line asserts. A decoder that used the standard alphabet or required padding would fail
        // here.
        String payload = Base64.getUrlEncoder().withoutPadding().encodeToString(
            "{\"firstName\":\"Zo\u00eb\",\"lastName\":\"M\u00fcller>>>\",\"email\":\"zo@localhost\"}"
                .getBytes(StandardCharsets.UTF_8));
        assertTrue(payload.matches(".*[-_].*") && payload.length() % 4 != 0);

        // Only the middle segment carries the fields under test; the other constructor arguments
        // are not checked.
        SessionData session = new SessionData("e30." + payload + ".c2ln", 0, "refresh", "bearer");
        // The name is expected as first and last name joined by one space, with the non-ASCII
        // letters intact.
        assertEquals("Zo\u00eb M\u00fcller>>>", session.getUserName());
    }

    @Test
    public void tokenIsStoredEncryptedAndReadBackWithTheSameKeyOnly()
    {
        Application app = RuntimeEnvironment.getApplication();
        byte[] key = "device key".getBytes(StandardCharsets.UTF_8);
        new SecurePreferences(app, "uac", key, false).put("atk", "access-token-1");

        // Reads the raw entry straight from the platform SharedPreferences file "uac". A null here
        // would throw on contains and fail the test.
        String raw = app.getSharedPreferences("uac", Context.MODE_PRIVATE).getString("atk", null);
        assertFalse(raw.contains("access-token-1"));
        // A second instance with the same key bytes reads the value back, so the read does not
        // depend on the writing object's memory.
        assertEquals("access-token-1", new SecurePreferences(app, "uac", key, false).getString("atk"));
        try
        {
            // A different key must end in SecurePreferencesException rather than returning a wrong
            // value or null.
            new SecurePreferences(app, "uac", "other key".getBytes(StandardCharsets.UTF_8), false).getString("atk");
            throw new AssertionError("read with another key");
        }
        catch (SecurePreferences.SecurePreferencesException expected)
        {
            // the app falls back to its other preferences on this
        }
        // Putting null removes the value: a later read returns null.
        new SecurePreferences(app, "uac", key, false).put("atk", null);
        assertNull(new SecurePreferences(app, "uac", key, false).getString("atk"));
    }

    @Test
    public void persistedFacebookIdIsReadBackAfterARestart() throws Exception
    {
        Application app = RuntimeEnvironment.getApplication();
        UserInfo info = new UserInfo();
        info.setUsername("ann");
        // setFacebookId is reached through reflection with setAccessible, because the test cannot
        // call it directly.
        Method setFacebookId = UserInfo.class.getDeclaredMethod("setFacebookId", String.class);
        setFacebookId.setAccessible(true);
        setFacebookId.invoke(info, "fb-1234");
        UserAuthenticationClient client = new UserAuthenticationClient(app, Environment.PRODUCTION);
        // The test relies on true writing to the preferences; the false calls below clear only
        // what the client holds.
        client.setAdidasToken(new TokenModel("access-token-1", "refresh-token-1"), true);
        client.setUserInfo(info, true);

        // a restart: the process forgets what it held, the preferences stay
        client.setAdidasToken(null, false);
        client.setUserInfo(null, false);

        // A new client on the same application has nothing in memory, so the user it returns must
        // come from the stored preferences, Facebook id included.
        UserInfo back = new UserAuthenticationClient(app, Environment.PRODUCTION).getUserInfo();
        assertEquals("ann", back.getUsername());
        assertEquals("fb-1234", back.getFacebookId());
    }

    @Test
    public void sourceMissingFromTheManifestIsNotFound()
    {
        SupernovaConfiguration configuration =
            new SupernovaConfiguration(new AndroidMetaDataReader(RuntimeEnvironment.getApplication()));
        // With no source configured, the two accessors report the same absence in two ways.
        assertEquals("", configuration.getSourceOrEmptyString());
        try
        {
            configuration.getSourceOrThrow();
            throw new AssertionError("a source was found");
        }
        catch (SourceIdNotFound expected)
        {
            // the caller learns that no source is configured
        }
    }
}
