/*
 * Checks the wristband controller against its native library under Robolectric: a time written to
 * the device is read back, and both calls report through the response handler. A dynamic proxy
 * stands in for the handler and records each callback as its method name followed by its first
 * argument.
 */
package com.lorvidex.micoach.nativelibs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lorvidex.micoach.batelli.controller.BatelliController;
import com.lorvidex.micoach.batelli.controller.BatelliResponseHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/** The wristband controller loads its native library under Robolectric and answers through its callbacks. */
@RunWith(RobolectricTestRunner.class)
public class BatelliControllerNativeTest
{
    @Test
    public void deviceTimeSetOnTheWristbandComesBackThroughOnDeviceTime()
    {
        // The default zone is saved here and restored in finally, so later tests in the same JVM
        // keep theirs.
        TimeZone saved = TimeZone.getDefault();
        // a zone away from UTC, so the controller's local-time conversion both ways is exercised
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        try
        {
            List<String> calls = new ArrayList<>();
            BatelliController controller = new BatelliController();
            controller.setBatelliResponseHandler((BatelliResponseHandler) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[] { BatelliResponseHandler.class },
                (proxy, method, args) -> {
                    calls.add(method.getName() + " " + args[0]);
                    return null;
                }));

            // An hour back, cut to whole seconds: 1_700_000_123_456 becomes 1_700_000_123_000, so
            // the value can be compared for equality after passing through the controller.
            Date set = new Date((System.currentTimeMillis() - 3_600_000L) / 1000 * 1000);
            controller.setDeviceTime(set);
            assertEquals(set, controller.getBatelliLastSetTime());

            controller.getDeviceTime();
            // Exactly two callbacks, one for the set and one for the read, each onDeviceTime with
            // true.
            assertEquals(Arrays.asList("onDeviceTime true", "onDeviceTime true"), calls);
            // After the read, the last set time is later than the time that was set by at most the
            // time the test has taken, here bounded by 5 s.
            long ran = controller.getBatelliLastSetTime().getTime() - set.getTime();
            assertTrue(ran >= 0 && ran < 5000);
        }
        finally
        {
            TimeZone.setDefault(saved);
        }
    }
}
