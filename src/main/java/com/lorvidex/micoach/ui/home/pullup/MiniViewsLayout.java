/*
 * Vertical layout built in code with a full-width title, a row of three equally wide value texts
 * aligned start, centre and end, and a progress strip of fixed height. setData copies a
 * MiniViewDataHolder's fields into these views in one pass.
 */
package com.lorvidex.micoach.ui.home.pullup;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvidex.micoach.ui.components.views.MiniViewProgressIndicator;

/**
 * Small summary of the current home page, shown at the top of the opened pull-up: the title, a
 * value on the left, one in the middle and one on the right, and a progress strip below.
 */
public class MiniViewsLayout extends LinearLayout {

    /**
     * Height of the progress strip in dp, turned into pixels in the constructor.
     */
    private static final int PROGRESS_HEIGHT_DP = 4;

    private final TextView titleView;
    private final TextView leftValueView;
    private final TextView centerValueView;
    private final TextView rightValueView;
    private final MiniViewProgressIndicator progressIndicator;

    public MiniViewsLayout(Context context) {
        this(context, null);
    }

    public MiniViewsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);

        titleView = new TextView(context);
        addView(titleView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout valuesRow = new LinearLayout(context);
        valuesRow.setOrientation(HORIZONTAL);
        leftValueView = createValueView(context, valuesRow, Gravity.START);
        centerValueView = createValueView(context, valuesRow, Gravity.CENTER_HORIZONTAL);
        rightValueView = createValueView(context, valuesRow, Gravity.END);
        addView(valuesRow, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        progressIndicator = new MiniViewProgressIndicator(context);
        // applyDimension scales by display density and the cast drops the fraction: at density 2
        // the strip is 8 px, at 1.33 it is 5 px.
        int progressHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, PROGRESS_HEIGHT_DP,
                getResources().getDisplayMetrics());
        addView(progressIndicator, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, progressHeight));
    }

    private static TextView createValueView(Context context, LinearLayout row, int gravity) {
        TextView valueView = new TextView(context);
        valueView.setGravity(gravity);
        // Zero width with weight 1 makes the three value views share the row equally, so their
        // gravity places each text at the start, centre or end of its third.
        row.addView(valueView, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        return valueView;
    }

    /**
     * Shows the holder's values; a null holder empties the views.
     */
    public void setData(MiniViewDataHolder dataHolder) {
        // A null holder is replaced by the default one, whose empty strings clear the texts and
        // whose null list goes to the progress indicator.
        if (dataHolder == null) {
            dataHolder = new MiniViewDataHolder();
        }
        titleView.setText(dataHolder.title);
        leftValueView.setText(dataHolder.leftValue);
        centerValueView.setText(dataHolder.centerValue);
        rightValueView.setText(dataHolder.rightValue);
        progressIndicator.setProgressItems(dataHolder.listOfProgressItems);
        // Redraws the strip with the new items.
        progressIndicator.invalidate();
    }
}
