/*
 * Keeps a LocationProviderStateChangeListener, set once by the constructor, in an object that
 * implements the platform GpsStatus.Listener interface, so it can be registered for GPS status
 * events.
 */
package com.lorvidex.micoach.client.ui.go.preworkout;

import android.location.GpsStatus;

public class PreworkoutScreenLocationProviderStateChangeListener implements GpsStatus.Listener
{
	private LocationProviderStateChangeListener listener;
	
	public PreworkoutScreenLocationProviderStateChangeListener(LocationProviderStateChangeListener listener)
	{
		this.listener = listener;
	}

    @Override
    public void onGpsStatusChanged(int event)
    {
    }
	
}
