/*
 * Builds the text views for the rows and header rows of a lap table laid out in a horizontal
 * LinearLayout. Each column is identified by a view-id key. createView and createTitleView map
 * that key to a fixed layout weight, so cells and their headers get matching widths; the index
 * column and its empty header spacer share the row-index weight. Every cell comes from one factory
 * that sets id, font style, pixel text size and a zero-width weighted layout. A new column
 * therefore needs its own weight constant and a case in both switches.
 */
package com.lorvidex.micoach.client.ui.charts.styler;

import android.content.Context;
import android.support.annotation.DimenRes;
import android.support.annotation.IdRes;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.ui.components.AdidasNewTextView;
import com.lorvidex.micoach.ui.fonts.AdidasTextStyle;
import com.lorvidex.micoach.ui.fonts.FontsProvider;

import java.util.Locale;

public class LapTableCellStyler {
    
    /**
     * Column weights: with zero widths, LinearLayout splits a row's width in proportion to these.
     * A row with index, time and distance sums to 5.7, so distance gets 3 / 5.7, about 53 %.
     */
    private static final float ROW_INDEX_VIEW_WEIGHT = 1F;
    private static final float TIME_VIEW_WEIGHT = 1.7F;
    private static final float DISTANCE_VIEW_WEIGHT = 3F;
    private static final float PACE_VIEW_WEIGHT = 3.5F;
    private static final float SPEED_VIEW_WEIGHT = 3F;
    private static final float HEART_RATE_VIEW_WEIGHT = 3F;
    private static final float LAP_TIME_VIEW_WEIGHT = 3F;
    private static final float LAP_DISTANCE_VIEW_WEIGHT = 3.5F;
    private static final float FASTEST_VIEW_WEIGHT = 2.5F;
    
    /**
     * Sentinel telling createTextView to leave the view id unset; header cells pass it.
     */
    private static final int NON_VALID_ID = -1;
    
    private static AdidasNewTextView createTextView(Context context, float weight, @IdRes int id,
            @AdidasTextStyle int style) {
        // Cells default to the splits text size resource.
        return createTextView(context, weight, id, style, R.dimen.charts_splits_text_size);
    }

    private static AdidasNewTextView createTextView(Context context, float weight, @IdRes int id,
            @AdidasTextStyle int style, @DimenRes int textSize) {
        LinearLayout.LayoutParams params;
        AdidasNewTextView textView = new AdidasNewTextView(context);

        // Any other value is set as the view id, so each column's cell in every row carries that
        // column's key as its id.
        if (id != NON_VALID_ID) {
            textView.setId(id);
        }

        // Width 0 with a weight makes the parent share width by weight rather than by content.
        params = new LinearLayout.LayoutParams(0,
                LinearLayout.LayoutParams.WRAP_CONTENT,
                weight);
        
        int textSizePx = context.getResources().getDimensionPixelSize(textSize);
        textView.setTypeface(FontsProvider.roboto(style));
        // The size is already in pixels, so it is applied with the pixel unit and not scaled again
        // as sp.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePx);
        // Many rows reuse the same column ids, so state saving is turned off to keep state saved
        // under one id from being restored into the wrong cell.
        textView.setSaveEnabled(false);
        textView.setLayoutParams(params);

        return textView;
    }

    public static View createRowIndexView(Context context) {
        // The index cell uses style 0 but its own text size resource.
        return createTextView(context, ROW_INDEX_VIEW_WEIGHT, R.id.chart_row_index_key, 0,
                R.dimen.charts_splits_index_text_size);
    }

    /**
     * Returns null for any key without a case, so callers must handle or avoid unknown keys.
     */
    public static View createView(Context c, int key) {
        View view = null;
        switch (key) {
        case R.id.chart_distance_key:
            view = createDistanceView(c);
            break;
        case R.id.chart_pace_key:
            view = createPaceView(c);
            break;
        case R.id.chart_speed_key:
            view = createSpeedView(c);
            break;
        case R.id.heart_rate_key:
            view = createHeartRateView(c);
            break;
        case R.id.chart_time_key:
            view = createTimeView(c);
            break;
        case R.id.chart_lap_time_key:
            view = createLapTimeView(c);
            break;
        case R.id.chart_lap_distance_key:
            view = createLapDistanceView(c);
            break;
        case R.id.chart_fastest_key:
            view = createFastestView(c);
            break;
        default:
        }
        return view;
    }

    private static View createDistanceView(Context context) {
        return createTextView(context, DISTANCE_VIEW_WEIGHT, R.id.chart_distance_key, 1);
    }
    
    private static View createLapDistanceView(Context context) {
        return createTextView(context, LAP_DISTANCE_VIEW_WEIGHT, R.id.chart_lap_distance_key, 1);
    }

    private static View createPaceView(Context context) {
        return createTextView(context, PACE_VIEW_WEIGHT, R.id.chart_pace_key, 0);
    }

    private static View createSpeedView(Context context) {
        return createTextView(context, SPEED_VIEW_WEIGHT, R.id.chart_speed_key, 0);
    }

    private static View createHeartRateView(Context context) {
        return createTextView(context, HEART_RATE_VIEW_WEIGHT, R.id.heart_rate_key, 0);
    }

    private static View createTimeView(Context context) {
        return createTextView(context, TIME_VIEW_WEIGHT, R.id.chart_time_key, 0);
    }
    
    private static View createLapTimeView(Context context) {
        return createTextView(context, LAP_TIME_VIEW_WEIGHT, R.id.chart_lap_time_key, 0);
    }
    
    private static View createFastestView(Context context) {
        return createTextView(context, FASTEST_VIEW_WEIGHT, R.id.chart_fastest_key, 0);
    }
    
    
    /**
     * Empty header with the row-index weight, keeping header columns aligned over rows that start
     * with an index cell.
     */
    public static View createRowIndexSpacer(Context c) {
        return createTitleViewWithWeight(c, "", ROW_INDEX_VIEW_WEIGHT);
    }
    
    /**
     * The switch unboxes key, so a null key throws NullPointerException; an unknown key returns
     * null. Weights match createView so each header lines up with its column.
     */
    public static View createTitleView(Context c, Integer key, CharSequence title) {
        View view = null;
        switch (key) {
            case R.id.chart_distance_key:
                view = createTitleViewWithWeight(c, title, DISTANCE_VIEW_WEIGHT);
                break;
            case R.id.chart_pace_key:
                view = createTitleViewWithWeight(c, title, PACE_VIEW_WEIGHT);
                break;
            case R.id.chart_speed_key:
                view = createTitleViewWithWeight(c, title, SPEED_VIEW_WEIGHT);
                break;
            case R.id.heart_rate_key:
                view = createTitleViewWithWeight(c, title, HEART_RATE_VIEW_WEIGHT);
                break;
            case R.id.chart_time_key:
                view = createTitleViewWithWeight(c, title, TIME_VIEW_WEIGHT);
                break;
            case R.id.chart_lap_time_key:
                view = createTitleViewWithWeight(c, title, LAP_TIME_VIEW_WEIGHT);
                break;
            case R.id.chart_lap_distance_key:
                view = createTitleViewWithWeight(c, title, LAP_DISTANCE_VIEW_WEIGHT);
                break;
            case R.id.chart_fastest_key:
                view = createTitleViewWithWeight(c, title, FASTEST_VIEW_WEIGHT);
                break;
        }
        return view;
    }
    
    private static View createTitleViewWithWeight(Context c, CharSequence title, float weight) {
        AdidasNewTextView textView = createTextView(c, weight, NON_VALID_ID, 1, 
                R.dimen.charts_splits_header_text_size);
        // title must not be null; it is upper-cased with the device's default locale, so casing
        // follows that locale's rules.
        textView.setText(title.toString().toUpperCase(Locale.getDefault()));
        return textView;
    }
    
}
