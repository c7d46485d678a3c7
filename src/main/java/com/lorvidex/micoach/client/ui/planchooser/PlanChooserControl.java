package com.lorvidex.micoach.client.ui.planchooser;

import com.lorvidex.micoach.planchooser.MetaPlan;
import com.lorvidex.micoach.planchooser.PlanObjective;

import java.util.List;

/**
 * Implemented by the plan chooser screen; its pages report the user's choices through it.
 */
public interface PlanChooserControl {

    void onObjectiveSelected(PlanObjective objective);

    void onPlansSelected(PlanObjective objective, List<MetaPlan> selectedPlans);
}
