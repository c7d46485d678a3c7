/*
 * Holds one segment of progress as two fractions and two colors. progressOfTotal and
 * progressWithinItem each treat 1 as 100%, and the colors paint the done part and the to-do part.
 * Only the fraction setters check their range.
 */
package com.lorvidex.micoach.ui.components;

import android.support.annotation.FloatRange;

public class ArcProgressItem {

    private float progressOfTotal;
    private float progressWithinItem;
    private int progressColor, progressToDoColor;

    /**
     * FloatRange is a lint annotation only; this constructor stores the values as given, without
     * checking.
     */
    public ArcProgressItem(@FloatRange(from = 0.0, to = 1.0) float progressOfTotal,
                           @FloatRange(from = 0.0, to = 1.0) float progressWithinItem,
                           int progressColor, int progressToDoColor) {
        this.progressOfTotal = progressOfTotal;
        this.progressWithinItem = progressWithinItem;
        this.progressColor = progressColor;
        this.progressToDoColor = progressToDoColor;
    }

    public float getProgressOfTotal() {
        return progressOfTotal;
    }

    public void setProgressOfTotal(@FloatRange(from = 0.0, to = 1.0) float progressOfTotal) {
        // Rejects values outside [0, 1] with IllegalArgumentException, for example 1.2 or -0.1;
        // both 0 and 1 are accepted.
        if (progressOfTotal < 0 || progressOfTotal > 1) {
            throw new IllegalArgumentException("Progress must be within [0, 1]. 1 = 100%");
        }
        this.progressOfTotal = progressOfTotal;
    }

    public float getProgressWithinItem() {
        return progressWithinItem;
    }

    public void setProgressWithinItem(@FloatRange(from = 0.0, to = 1.0) float progressWithinItem) {
        // Same inclusive [0, 1] check as for the total fraction.
        if (progressWithinItem < 0 || progressWithinItem > 1) {
            throw new IllegalArgumentException("Progress must be within [0, 1]. 1 = 100%");
        }
        this.progressWithinItem = progressWithinItem;
    }

    public int getProgressColor() {
        return progressColor;
    }

    public void setProgressColor(int progressColor) {
        this.progressColor = progressColor;
    }

    public int getProgressToDoColor() {
        return progressToDoColor;
    }

    public void setProgressToDoColor(int progressToDoColor) {
        this.progressToDoColor = progressToDoColor;
    }
}
