/*
 * Builds its views in code instead of from a layout: a centred horizontal row holding an ImageView
 * and a vertical column with a large title over a smaller subtitle. The three setters write
 * straight into those views, so they can be called any time after construction. The icon setter
 * remembers the last resource id it applied and only touches the ImageView when the id changes.
 */
package com.lorvidex.micoach.ui.inworkout.cardio.controls;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Header of an in-workout page: an icon beside a title with a subtitle under it.
 */
public class InWorkoutHeader extends LinearLayout {

    private static final int TITLE_TEXT_SIZE_SP = 28;
    private static final int SUBTITLE_TEXT_SIZE_SP = 14;
    private static final int ICON_MARGIN_DP = 8;

    private ImageView ivIcon;
    private TextView tvTitle;
    private TextView tvSubTitle;
    @DrawableRes
    private int iconResId = -1; // no icon applied yet, so a first 0 hides the shown icon

    public InWorkoutHeader(Context context) {
        this(context, null);
    }

    public InWorkoutHeader(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InWorkoutHeader(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);

        // 8 dp converted to pixels for the current screen density and truncated by the cast; at
        // density 1.5 this is 12 px.
        int iconMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, ICON_MARGIN_DP,
                getResources().getDisplayMetrics());
        ivIcon = new ImageView(context);
        LayoutParams iconParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        iconParams.rightMargin = iconMargin;
        addView(ivIcon, iconParams);

        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        tvTitle = new TextView(context);
        // Sizes are in sp, so both lines follow the user's font scale setting.
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, TITLE_TEXT_SIZE_SP);
        tvSubTitle = new TextView(context);
        tvSubTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, SUBTITLE_TEXT_SIZE_SP);
        texts.addView(tvTitle);
        texts.addView(tvSubTitle);
        addView(texts, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setHeaderTitle(String title) {
        tvTitle.setText(title);
    }

    public void setHeaderSubTitle(String subTitle) {
        tvSubTitle.setText(subTitle);
    }

    /**
     * A resource id of 0 hides the icon.
     */
    public void setHeaderIconResId(@DrawableRes int resId) {
        // An id equal to the last one applied skips the ImageView update entirely.
        if (iconResId != resId) {
            iconResId = resId;
            if (resId == 0) {
                ivIcon.setImageDrawable(null);
                // GONE rather than INVISIBLE, so the icon and its right margin take no room and
                // the text column is centred on its own.
                ivIcon.setVisibility(GONE);
            } else {
                ivIcon.setImageResource(resId);
                ivIcon.setVisibility(VISIBLE);
            }
        }
    }
}
