/*
 * Shows one zone's legend entry as a horizontal row with a colored circle, a title and a
 * description. The row is inflated once in the constructors and filled by setData.
 */
package com.lorvidex.micoach.ui.workouthistory.assessment;

import android.content.Context;
import android.support.annotation.ColorInt;
import android.support.annotation.StringRes;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.ui.common.views.StrokeCircleView;

public class AssessmentZoneInfo extends LinearLayout

{
    private StrokeCircleView strokeCircleView = null;
    private TextView         tvTitle          = null;
    private TextView         tvDescription    = null;
    
    public AssessmentZoneInfo(Context context)
    {
        this(context, null, 0);
    }
    
    public AssessmentZoneInfo(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public AssessmentZoneInfo(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context)
    {
        // The orientation is set before inflating, so the inflated children are laid out in a row.
        setOrientation(HORIZONTAL);
        View root = inflate(context, R.layout.assessment_zone_info_layout, this);
        strokeCircleView = (StrokeCircleView)root.findViewById(R.id.zone_circle);
        tvTitle       = (TextView)root.findViewById(R.id.zone_info_title);
        tvDescription = (TextView)root.findViewById(R.id.zone_info_description);
    }
    
    /**
     * circleColor is a resolved color value, not a resource id, while the two text arguments are
     * string resource ids. postInvalidate asks for a redraw so the circle shows its new fill.
     */
    public void setData(@ColorInt int circleColor, @StringRes int titleResId, @StringRes int descriptionResId)
    {
        strokeCircleView.setFillColor(circleColor);
        strokeCircleView.postInvalidate();
        
        tvTitle.setText(titleResId);
        tvDescription.setText(descriptionResId);
    }
}
