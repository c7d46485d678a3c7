/*
 * Observable for loading on/off flags; it creates no data provider and only relays the values
 * pushed to it.
 */
package com.lorvidex.micoach.client.data;

public class ActivityObservable extends AbstractObservable<Boolean>
{

    @Override
    protected AbstractDataProvider<Boolean> createDataProvider(DataProviderListener<Boolean> listener)
    {
        return null;
    }
}
