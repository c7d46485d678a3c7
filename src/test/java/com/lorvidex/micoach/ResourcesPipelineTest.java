/*
 * Checks that Robolectric loads the app's generated R class and packaged resources: the
 * application reports the app's package name, and R.string.app_name resolves through them.
 */
package com.lorvidex.micoach;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The build's R and the resource APK that aapt makes load under Robolectric. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ResourcesPipelineTest
{
    @Test
    public void appStringResolvesThroughGeneratedR()
    {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals("com.lorvidex.micoach", app.getPackageName());
        assertEquals("miCoach", app.getString(R.string.app_name));
    }
}
