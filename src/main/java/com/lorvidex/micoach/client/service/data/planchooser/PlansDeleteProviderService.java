/*
 * Contract for creating plan-deletion observables from plan ids.
 */
package com.lorvidex.micoach.client.service.data.planchooser;

import java.util.List;

public interface PlansDeleteProviderService
{
    PlansDeleteObservable createPlansDeleteObservable(List<Long> planIds);
}
