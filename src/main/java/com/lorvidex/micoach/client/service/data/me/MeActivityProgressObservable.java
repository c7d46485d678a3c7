/*
 * Base for observables that deliver Me-screen profile data; subscribe adds a chart type and a
 * forced-fetch flag to DataObservable's subscription.
 */
package com.lorvidex.micoach.client.service.data.me;

import com.lorvidex.micoach.client.data.DataObservable;
import com.lorvidex.micoach.client.data.Disposable;
import com.lorvidex.micoach.client.data.Observer;
import com.lorvidex.micoach.ui.home.me.profile.MeProfileData;

public abstract class MeActivityProgressObservable extends DataObservable<MeProfileData> {

    public abstract Disposable subscribe(Observer<MeProfileData> observer, int chartType, boolean forceFetchFromSource);

}
