package com.lorvidex.micoach.jobs.workout;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowBroadcastReceiver;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Robolectric hands a receiver the pending result of an ordered broadcast when the broadcast is queued, not when it is
 * delivered; when one receiver has two ordered broadcasts queued (the sensor broadcaster sends "sensor started" and
 * the first location back to back), the first delivery finishes the second's result and the second delivery then
 * fails with "Broadcast already finished". A device gives each delivery its own result; this shadow does the same by
 * keeping the results in queue order and handing each to its own delivery.
 * <p>
 * Robolectric also runs a delivery queued before its receiver was unregistered (a heart rate queued before the end of a
 * workout reaches the recording service after the workout's configuration is gone); a device drops it, as this does.
 */
@Implements(BroadcastReceiver.class)
public class OneResultPerDelivery extends ShadowBroadcastReceiver
{
    @RealObject
    private BroadcastReceiver real;

    private final ConcurrentLinkedQueue<BroadcastReceiver.PendingResult> queued = new ConcurrentLinkedQueue<>();

    @Implementation
    protected void setPendingResult(BroadcastReceiver.PendingResult result)
    {
        queued.add(result);
    }

    @Override
    public void onReceive(Context context, Intent intent, AtomicBoolean abort)
    {
        ReflectionHelpers.setField(real, "mPendingResult", queued.poll());
        for (ShadowApplication.Wrapper registered : Shadows.shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers())
        {
            if (registered.getBroadcastReceiver() == real)
            {
                super.onReceive(context, intent, abort);
                return;
            }
        }
        if (real.getPendingResult() != null)
        {
            real.getPendingResult().finish();
        }
    }
}
