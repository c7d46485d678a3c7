package com.lorvidex.micoach.planchooser;

import com.lorvidex.micoach.client.store.domain.user.Gender;

import java.util.ArrayList;
import java.util.List;

/**
 * A goal the user can train for, such as a race distance, with the plans that lead to it.
 */
public class PlanObjective {

    private String id;

    private PlanObjectiveType type;

    /** Distance to run, in meters; 0 for objectives that are not races. */
    private int targetDistance;

    /** Null if the objective is for everybody. */
    private Gender gender;

    private String imageUri;

    private List<MetaPlan> plans = new ArrayList<MetaPlan>();

    public String getId() {
        return id;
    }

    public PlanObjectiveType getType() {
        return type;
    }

    public int getTargetDistance() {
        return targetDistance;
    }

    public Gender getGender() {
        return gender;
    }

    public String getImageUri() {
        return imageUri;
    }

    public List<MetaPlan> getPlans() {
        return plans;
    }
}
