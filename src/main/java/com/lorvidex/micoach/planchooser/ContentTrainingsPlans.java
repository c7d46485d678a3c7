/*
 * Collects plan download results into one list that the download task fills through add, which is
 * synchronized on the instance.
 */
package com.lorvidex.micoach.planchooser;

import com.lorvidex.micoach.client.service.net.communication.task.dto.DownloadContentTrainingsSfResult;

import java.util.ArrayList;
import java.util.List;

/**
 * The plan contents downloaded for a set of plans.
 */
public class ContentTrainingsPlans {

    private final List<DownloadContentTrainingsSfResult> plans = new ArrayList<DownloadContentTrainingsSfResult>();

    public List<DownloadContentTrainingsSfResult> getPlans() {
        // Returns the list itself, not a copy.
        return plans;
    }

    public synchronized void add(DownloadContentTrainingsSfResult plan) {
        plans.add(plan);
    }
}
