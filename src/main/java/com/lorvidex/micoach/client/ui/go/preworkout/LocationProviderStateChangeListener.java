/*
 * Declares one callback taking a flag for whether GPS is enabled.
 */
package com.lorvidex.micoach.client.ui.go.preworkout;

public interface LocationProviderStateChangeListener
{
    void onGpsEnabled(boolean enabled);
}
