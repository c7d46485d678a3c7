/*
 * Holds the cardio plan and the SfPlan from the legacy plan store side by side; each field stays
 * null until its setter is called.
 */
package com.lorvidex.micoach.client.store.domain.plan.cardio;

import com.lorvidex.micoach.client.store.domain.plan.sf.SfPlan;

/**
 * The plans kept in the legacy plan store.
 */
public class PlanStoreEntity {

    private CardioPlan plan;

    private SfPlan sfPlan;

    public CardioPlan getPlan() {
        return plan;
    }

    public void setPlan(CardioPlan plan) {
        this.plan = plan;
    }

    public SfPlan getSfPlan() {
        return sfPlan;
    }

    public void setSfPlan(SfPlan sfPlan) {
        this.sfPlan = sfPlan;
    }
}
