package com.lorvidex.micoach.planchooser;

import android.content.Intent;

import com.lorvidex.micoach.client.service.net.communication.task.dto.DownloadContentTrainingsResultEntry;
import com.lorvidex.micoach.client.store.domain.plan.PlanType;
import com.lorvidex.micoach.client.store.domain.user.Gender;

/**
 * A plan that can be offered for an objective, known by its alias before its content is
 * downloaded.
 */
public class MetaPlan {

    private static final String EXTRA_ALIAS = "metaPlan.alias";
    private static final String EXTRA_TYPE = "metaPlan.type";
    private static final String EXTRA_TARGET_TIME = "metaPlan.targetTime";
    private static final String EXTRA_GENDER = "metaPlan.gender";

    private String alias;

    private PlanType type;

    /** Target time of the plan's race, in seconds; 0 if it has none. */
    private int targetTime;

    /** Null if the plan is for everybody. */
    private Gender gender;

    private DownloadContentTrainingsResultEntry resultEntry;

    public MetaPlan() {
    }

    /**
     * Rebuilds a plan written with {@link #putPlanIntoIntent(Intent)}.
     */
    public MetaPlan(Intent intent) {
        alias = intent.getStringExtra(EXTRA_ALIAS);
        String typeName = intent.getStringExtra(EXTRA_TYPE);
        type = typeName != null ? PlanType.valueOf(typeName) : null;
        targetTime = intent.getIntExtra(EXTRA_TARGET_TIME, 0);
        String genderName = intent.getStringExtra(EXTRA_GENDER);
        gender = genderName != null ? Gender.valueOf(genderName) : null;
    }

    /**
     * Writes the plan into the intent's extras; the downloaded content is not written.
     */
    public void putPlanIntoIntent(Intent intent) {
        intent.putExtra(EXTRA_ALIAS, alias);
        intent.putExtra(EXTRA_TYPE, type != null ? type.name() : null);
        intent.putExtra(EXTRA_TARGET_TIME, targetTime);
        intent.putExtra(EXTRA_GENDER, gender != null ? gender.name() : null);
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public PlanType getType() {
        return type;
    }

    public void setPlanType(PlanType type) {
        this.type = type;
    }

    public int getTargetTime() {
        return targetTime;
    }

    public Gender getGender() {
        return gender;
    }

    public DownloadContentTrainingsResultEntry getResultEntry() {
        return resultEntry;
    }

    public void setResultEntry(DownloadContentTrainingsResultEntry resultEntry) {
        this.resultEntry = resultEntry;
    }

    @Override
    public String toString() {
        return "MetaPlan{" + alias + ", " + type + ", " + targetTime + "}";
    }
}
