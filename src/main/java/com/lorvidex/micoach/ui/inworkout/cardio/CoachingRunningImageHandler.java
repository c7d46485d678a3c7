package com.lorvidex.micoach.ui.inworkout.cardio;

import android.widget.ImageView;

/**
 * Moves the runner image along the interval chart as the coaching progress grows.
 */
public class CoachingRunningImageHandler {

    private final ImageView runnerImage;
    private final float startX;
    private final float endX;

    /**
     * @param runnerImage the runner
     * @param startX x of the chart start, in pixels
     * @param endX x of the chart end, in pixels
     */
    public CoachingRunningImageHandler(ImageView runnerImage, float startX, float endX) {
        this.runnerImage = runnerImage;
        this.startX = startX;
        this.endX = endX;
    }

    /**
     * Centres the runner over the point of the chart that the progress (0 to 1) has reached.
     */
    public void setProgress(float progress) {
        float constrained = Math.max(0f, Math.min(1f, progress));
        float x = startX + (endX - startX) * constrained;
        runnerImage.setX(x - runnerImage.getWidth() / 2f);
    }
}
