/*
 * A view that fills its parent's width and draws a dashed stroke as its background, taken from a
 * shape drawable and styled with the chart's stride average line width, color, dash length and
 * gap. The software layer is set before the background is assigned. The background is applied
 * through whichever setter the running API level offers.
 */
package com.lorvidex.micoach.ui.charts.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;

import com.lorvidex.micoach.R;

public class DottedLineView extends View {

    public DottedLineView(Context context) {
        super(context);

        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        
        // The cast requires chart_line_shape to resolve to a GradientDrawable; any other drawable
        // type throws ClassCastException.
        GradientDrawable background = (GradientDrawable) getResources().getDrawable(R.drawable.chart_line_shape);
        background.setStroke(
                getResources().getDimensionPixelSize(R.dimen.charts_stride_average_line_width), 
                getResources().getColor(R.color.charts_stride_average_line), 
                getResources().getDimensionPixelSize(R.dimen.charts_stride_average_line_dash_width), 
                getResources().getDimensionPixelSize(R.dimen.charts_stride_average_line_dash_gap));
        setBackgroundCompat(background);

        // The width matches the parent; the height follows WRAP_CONTENT.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @SuppressLint("NewApi")
    private void setBackgroundCompat(GradientDrawable background) {
        // setBackground exists from Jelly Bean onward, and older devices fall back to
        // setBackgroundDrawable. The SuppressLint annotation silences the lint API-level warning
        // for the newer call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            this.setBackground(background);
        } else {
            this.setBackgroundDrawable(background);
        }
    }
}
