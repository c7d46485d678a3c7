/*
 * Places five major tick values on a chart number axis so that the first and last fall on the data
 * bounds inside the axis padding rather than on the padded axis ends. The padding ratio is read
 * from an app resource on every calculation and used to remove the padding from the displayed
 * range. The three inner ticks split the remaining span evenly. setTickMarks is the entry point;
 * calculateTickMarkValues is package-visible and can be called on its own with a range.
 */
package com.lorvidex.micoach.ui.charts.tickmarksetter;

import android.content.res.Resources;
import android.util.TypedValue;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.ui.charts.model.TickMarkSetter;
import com.shinobicontrols.charts.NumberAxis;
import com.shinobicontrols.charts.NumberRange;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class is a TickMarkSetter for NumberAxis.
 */
public class FullRangeTickMarkSetter implements TickMarkSetter {
    
    /**
     * Division of the x-axis to tick marks. 
     */
    private static final int MAX_NUMBER_OF_TICKS = 5;

    /**
     * Logger.
     */
    private Logger logger = LoggerFactory.getLogger(getClass());
    
    /**
     * Resources provides access to application resources.
     */
    private Resources resources;
    
    /**
     * The resources are kept so the padding ratio can be looked up each time ticks are computed.
     */
    public FullRangeTickMarkSetter(Resources resources) {
        this.resources = resources;
    }

    @Override
    public void setTickMarks(NumberAxis numberAxis) {
        NumberRange displayedRange = (NumberRange) numberAxis.getCurrentDisplayedRange();

        List<Double> tickMarkValues = calculateTickMarkValues(displayedRange);

        numberAxis.setMajorTickMarkValues(tickMarkValues);
    }

    /**
     * Returns values of tick marks for given range of axis.
     * @param axisRange axis range
     * @return tick mark values
     */
    List<Double> calculateTickMarkValues(NumberRange axisRange) {
        TypedValue ratio = new TypedValue();
        // getFloat expects the resolved resource to hold a float value.
        resources.getValue(R.id.charts_data_range_padding, ratio, true);
        double chartsAxisPadding = ratio.getFloat();

        // The displayed span is treated as the data span plus the ratio on each side, so dividing
        // by (1 + 2 * ratio) recovers the data span. With ratio 0.1 and displayed range -2 to 22
        // (span 24), the data span is 20 and the offset is 2.
        double paddingOffset = axisRange.getSpan() / (1 + 2 * chartsAxisPadding);
        double chartsAxisPaddingOffset = paddingOffset * chartsAxisPadding;

        // In that example, min becomes 0 and max becomes 20.
        double min = axisRange.getMinimum() + chartsAxisPaddingOffset;
        double max = axisRange.getMaximum() - chartsAxisPaddingOffset;

        // Five ticks give four intervals: diff 5, so the ticks are 0, 5, 10, 15, 20.
        double diff = (max - min) / (MAX_NUMBER_OF_TICKS - 1);

        List<Double> tickMarkValues = new ArrayList<Double>();
        if (diff != Double.NaN && diff != Double.NEGATIVE_INFINITY && diff != Double.POSITIVE_INFINITY) {
            // The ends are added directly, so the first and last ticks equal min and max exactly.
            tickMarkValues.add(min);

            for (int j = 1; j < MAX_NUMBER_OF_TICKS - 1; j++) {
                double step = min + j * diff;

                tickMarkValues.add(step);
            }
            tickMarkValues.add(max);
        }

        logger.info("Tick mark values: " + tickMarkValues.toString());

        return tickMarkValues;
    }

}
