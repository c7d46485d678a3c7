/*
 * A vertical progress bar control with text in the middle, built once by inflating one of two
 * layouts: the small-screen layout when the activity reports a small screen at construction, the
 * regular one otherwise. Progress, drawables and colour are passed straight through to the inner
 * DrawableProgressBar, while the text setters fill the text views. The completed state swaps
 * visibility between the progress texts and a completed text. On small screens the whole text
 * holder and the bar are hidden too, but on regular screens the bar stays visible.
 */
package com.lorvidex.micoach.ui.inworkout.cardio.controls;

import android.content.Context;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.annotation.FloatRange;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.service.display.DisplayMetricsService;
import com.lorvidex.micoach.client.ui.UIHelper;
import com.lorvidex.micoach.ui.inworkout.InWorkoutCardioActivity;

/**
 * Custom control that uses {@link DrawableProgressBar} to display progress and show texts in the middle of the
 * progress (see layout/drawable_progress_bar_with_text.xml)
 */
public class DrawableProgressBarWithText extends LinearLayout {
    /**
     * Primary text
     */
    private TextView tvProgressText;

    /**
     * Secondary text, hidden when empty
     */
    private TextView tvSecondaryText;

    /**
     * Text showed then progress is completed
     */
    private TextView tvCompletedText;

    /**
     * View that contains text-related (not the progress bar) controls for the small screen mode
     */
    private View smallScreenTextHolder;

    /**
     * {@link DrawableProgressBar} that is filled based on the current progress
     */
    private DrawableProgressBar drawableProgressBar;

    /**
     * Set once in init; it picks the inflated layout and the branch taken by
     * showHideCompletedText.
     */
    private boolean isSmallScreen;

    public DrawableProgressBarWithText(Context context) {
        this(context, null, 0);
    }

    public DrawableProgressBarWithText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The other two constructors delegate here, so init runs once for every instance whichever
     * constructor the inflater uses.
     */
    public DrawableProgressBarWithText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);

        // The screen check is made only at construction, so the chosen layout does not change for
        // the life of the view.
        isSmallScreen = InWorkoutCardioActivity.isSmallScreen(new DisplayMetricsService(context));
        View v = inflate(context, isSmallScreen ? R.layout.drawable_progress_bar_with_text_small_screen :
                R.layout.drawable_progress_bar_with_text, this);
        // Both layouts must define these four IDs, because the fields are used without null checks
        // by the setters below.
        drawableProgressBar = (DrawableProgressBar)v.findViewById(R.id.drawable_progress);
        tvProgressText = (TextView)v.findViewById(R.id.drawable_progress_primary_text);
        tvSecondaryText = (TextView)v.findViewById(R.id.drawable_progress_secondary_text);
        tvCompletedText = (TextView)v.findViewById(R.id.drawable_progress_completed_text);

        // This holder is looked up only in small-screen mode and stays null otherwise, which is
        // safe only because the small-screen branch of showHideCompletedText is the only reader.
        if (isSmallScreen) {
            smallScreenTextHolder = v.findViewById(R.id.small_screen_text_holder);
        }
    }

    public void setProgress(@FloatRange(from = 0f, to = 1f) float progress) {
        drawableProgressBar.setProgress(progress);
    }

    public void setBackgroundImageResId(@DrawableRes int drawableResId) {
        drawableProgressBar.setBackgroundImageResId(drawableResId);
    }

    public void setProgressDrawableResId(@DrawableRes int drawableResId) {
        drawableProgressBar.setProgressDrawableResId(drawableResId);
    }

    public void setProgressColor(@ColorInt int color) {
        drawableProgressBar.setProgressColor(color);
    }

    public void setPrimaryText(String text) {
        // The string is parsed as HTML, so markup in it renders as styled text rather than literal
        // tags.
        tvProgressText.setText(Html.fromHtml(text));
    }

    public void setSecondaryText(String secondaryText) {
        // Empty or null text hides the view and leaves its previous text unchanged, so nothing
        // needs clearing.
        boolean isEmpty = TextUtils.isEmpty(secondaryText);
        UIHelper.setViewVisibility(tvSecondaryText, !isEmpty);
        if (!isEmpty) {
            tvSecondaryText.setText(secondaryText);
        }
    }

    /**
     * In small-screen mode, true hides the text holder and the bar and shows only the completed
     * text. In regular mode only the primary and secondary texts are hidden, and the bar stays
     * visible behind the completed text.
     */
    public void showHideCompletedText(boolean show) {
        if (isSmallScreen) {
            UIHelper.setViewVisibility(smallScreenTextHolder, !show);
            UIHelper.setViewVisibility(drawableProgressBar, !show);
            UIHelper.setViewVisibility(tvCompletedText, show);
        } else {
            UIHelper.setViewVisibility(tvProgressText, !show);
            UIHelper.setViewVisibility(tvSecondaryText, !show);
            UIHelper.setViewVisibility(tvCompletedText, show);
        }
    }
}
