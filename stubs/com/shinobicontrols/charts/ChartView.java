// Stand-in for ShinobiControls charts' ChartView (commercial chart renderer, not on Maven Central):
// a layout view holding one ShinobiChart.
package com.shinobicontrols.charts;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class ChartView extends FrameLayout {

    private BasicChart chart;

    public ChartView(Context context) {
        super(context);
        init(context);
    }

    public ChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ChartView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        chart = new BasicChart(context);
        addView(chart, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public ShinobiChart getShinobiChart() {
        return chart;
    }

    // The lifecycle calls the code forwards: the stand-in holds no rendering surface, so there is
    // nothing to create, pause, resume or release.
    public void onCreate(Bundle savedInstanceState) {
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void onDestroy() {
    }
}
