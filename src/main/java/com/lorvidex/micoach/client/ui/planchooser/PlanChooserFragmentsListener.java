package com.lorvidex.micoach.client.ui.planchooser;

import com.lorvidex.micoach.planchooser.MetaPlan;
import com.lorvidex.micoach.planchooser.PlanObjective;

import java.util.List;

/**
 * Implemented by the plan chooser screen for its later pages: plans added to the schedule and the
 * page indicator.
 */
public interface PlanChooserFragmentsListener {

    void onPlansAdded(PlanObjective objective, List<MetaPlan> addedPlans);

    void setSelectedPageIndicator(int position);
}
