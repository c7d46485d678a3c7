/*
 * Paints a horizontal progress bar for the coaching phase of a workout. setCoachingData takes the
 * progress fraction and colour from the coaching data and invalidates the view. onDraw then splits
 * the padded content width at that fraction into a filled part and a faded track of the same hue.
 * Until data arrives, both paints use the accent colour and progress stays 0, so only the track
 * shows.
 */
package com.lorvidex.micoach.ui.inworkout.cardio.controls;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.ui.UIHelper;
import com.lorvidex.micoach.ui.inworkout.model.InWorkoutBaseCoachingData;

/**
 * Draws how far the workout has come: the part of the width up to the coaching progress is
 * filled with the current zone colour (the accent colour when the workout has no zones), the
 * rest with a translucent track.
 */
public class CoachingProgressView extends View {

    private static final int TRACK_ALPHA = 60;

    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float progress;

    public CoachingProgressView(Context context) {
        this(context, null);
    }

    public CoachingProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CoachingProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        progressPaint.setColor(UIHelper.getColor(context, R.color.theme_accent));
        trackPaint.setColor(UIHelper.getColor(context, R.color.theme_accent));
        trackPaint.setAlpha(TRACK_ALPHA);
    }

    public void setCoachingData(InWorkoutBaseCoachingData coachingData) {
        progress = coachingData.getCoachingProgress();
        int colorResId = coachingData.hasZones() ? coachingData.getProgressColorResId() : R.color.theme_accent;
        progressPaint.setColor(UIHelper.getColor(getContext(), colorResId));
        // setColor also replaces the paint's alpha with the colour's own, so the track alpha has
        // to be applied again after it on every update.
        trackPaint.setColor(progressPaint.getColor());
        trackPaint.setAlpha(TRACK_ALPHA);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int right = getWidth() - getPaddingRight();
        int bottom = getHeight() - getPaddingBottom();
        // Example: width 200 with 10 px padding on each side and progress 0.25 gives left 10,
        // right 190 and a split at 10 + 180 × 0.25 = 55.
        float progressX = left + (right - left) * progress;
        canvas.drawRect(progressX, top, right, bottom, trackPaint);
        canvas.drawRect(left, top, progressX, bottom, progressPaint);
    }
}
