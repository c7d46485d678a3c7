/*
 * Tests the app's own resources and RoboGuice injector under Robolectric with the manifest's
 * application, which has already applied the theme by the time a test runs. The checks cover the
 * injected Configuration URLs, the theme colour arrays and what the theme changer chose from them,
 * the preferred theme, and the match between the language list and the supported locales.
 */
package com.lorvidex.micoach;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.res.Resources;

import com.lorvidex.micoach.client.service.change_theme.AdidasTheme;
import com.lorvidex.micoach.client.service.configuration.Configuration;
import com.lorvidex.micoach.client.service.i18n.LanguageService;
import com.lorvidex.micoach.ui.lib.ThemePreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import roboguice.RoboGuice;

/** The app's strings, arrays and themes, read by the code that needs them. */
@RunWith(RobolectricTestRunner.class)
public class AppResourcesTest
{
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void configurationTheAppInjectsPointsAtLocalhost()
    {
        // Every URL the injected Configuration serves must point at localhost; the URL is the
        // assert message, so a failure names it.
        Configuration config = RoboGuice.getInjector(app).getInstance(Configuration.class);
        String[] urls = { config.getForumUrl(), config.getTourUrl(), config.getRegistrationUrl(), config.getBlogUrl(),
            config.getServerUrlV2(), config.getLegalUrl(), config.getServerV3Url(), config.getAutoShareAuthenticate(),
            config.getAssetsUrl() };
        for (String url : urls)
        {
            assertTrue(url, url.startsWith("http://localhost:"));
        }
        // getServerUrl is checked in host:port form, without a scheme.
        assertTrue(config.getServerUrl().startsWith("localhost:"));
    }

    @Test
    public void themeChangerAppliesAColorImageAndDialogThemeFromTheArrays()
    {
        Resources res = app.getResources();
        int[] colors = res.getIntArray(R.array.theme_colors);
        assertEquals(13, colors.length);
        assertEquals(13, res.getIntArray(R.array.duo_tone_combo_colors).length);

        // applied by the application's onCreate; the changer falls back to all-zero colours
        // when it cannot read the arrays
        assertTrue(AdidasTheme.accentColor != 0 && AdidasTheme.DUO_TONE_COLOR != 0);
        // The accent colour must be one of theme_colors, so it was chosen from the array and not
        // from the all-zero fallback.
        assertTrue(java.util.Arrays.stream(colors).anyMatch(c -> c == AdidasTheme.accentColor));
        assertNotNull(res.getDrawable(AdidasTheme.backgroundImageResId, null));
        // dialogTheme must resolve to a style resource, not to some other resource type.
        assertEquals("style", res.getResourceTypeName(AdidasTheme.dialogTheme));
        assertEquals(R.style.BrandTheme_Light, ThemePreferences.getPreferredTheme(app, 0));
    }

    @Test
    public void languageListHasOneEntryPerSupportedLocale()
    {
        // One Languages entry per LanguageService.LOCALES element; a locale added to one side only
        // fails here.
        assertEquals(LanguageService.LOCALES.length, app.getResources().getStringArray(R.array.Languages).length);
    }
}
