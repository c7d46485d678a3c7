package com.lorvidex.micoach.ui.home.stats;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.service.change_theme.AdidasTheme;

import java.util.ArrayList;
import java.util.List;

public class CircleStatsItemViewGroup extends LinearLayout {

    private CircleProgressIndicator[] circleProgressIndicators;

    private int circleColorNotDone;

    public CircleStatsItemViewGroup(Context context) {
        this(context, null, 0);
    }

    public CircleStatsItemViewGroup(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleStatsItemViewGroup(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * This method is for inflating custom view group which is used in week and month stats.
     * If number of items in listOfItems differs from number of CircleProgressIndicator allocated
     * the children are removed and re-created.
     *
     * @param listOfItems - information of how many items should be displayed and if items are enabled
     * @return List of View objects which should be animated after all the drawing takes place
     */
    public List<View> inflateItems(List<CircleStatsItem> listOfItems) {
        int size = listOfItems.size();
        // Children are rebuilt only when the count changes. Otherwise the existing indicators are
        // updated in place, in list order.
        boolean needsRedrawing = size != getChildCount();
        if (needsRedrawing) {
            removeAllViews();
            // One LayoutParams is shared by all circles; width 0 with weight 1 splits the row
            // equally.
            LinearLayout.LayoutParams layoutParams = new LayoutParams(0,
                    ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
            circleProgressIndicators = new CircleProgressIndicator[size];
            for (int i = 0; i < size; i++) {
                circleProgressIndicators[i] = new CircleProgressIndicator(getContext());
                circleProgressIndicators[i].setLayoutParams(layoutParams);
                circleProgressIndicators[i].setOrientation(LinearLayout.VERTICAL);
            }
        }
        List<View> animationList = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            CircleStatsItem item = listOfItems.get(i);
            circleProgressIndicators[i].setWeekString(item.getTextToDisplay());
            // A count above zero gets the accent colour with theme changes; zero or less gets the
            // not-done colour.
            if (item.getNumberToDisplay() > 0) {
                circleProgressIndicators[i].setCircleEnableAccentColor(true);
                circleProgressIndicators[i].setCircleColor(AdidasTheme.accentColor);
            } else {
                circleProgressIndicators[i].setCircleEnableAccentColor(false);
                circleProgressIndicators[i].setCircleColor(circleColorNotDone);
            }
            circleProgressIndicators[i].setCircleText(String.valueOf(item.getNumberToDisplay()));
            circleProgressIndicators[i].enableThemeChanges(item.isEnableThemeChanges());
            // Views are added only after a rebuild; reused children are already attached.
            if (needsRedrawing) {
                addView(circleProgressIndicators[i]);
            }
            // Only circles with a count above zero are returned for animation.
            if (item.getNumberToDisplay() > 0) {
                animationList.add(circleProgressIndicators[i].getCircleView());
            }
        }
        return animationList;
    }

    private void init() {
        circleColorNotDone = this.getResources().getColor(R.color.circle_not_done_color);
    }

}
