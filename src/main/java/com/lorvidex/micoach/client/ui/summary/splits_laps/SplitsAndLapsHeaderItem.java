package com.lorvidex.micoach.client.ui.summary.splits_laps;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.ui.UIHelper;
import com.lorvidex.micoach.ui.recyclerview.items.BaseRecyclerViewHolder;
import com.lorvidex.micoach.ui.recyclerview.items.BaseRecyclerViewItem;
import com.lorvidex.micoach.ui.recyclerview.items.RecyclerViewItemHolderCreator;
import com.lorvidex.micoach.utils.UIUtils;

/**
 * Header for lap / split items
 */
public class SplitsAndLapsHeaderItem extends BaseRecyclerViewItem {
    /**
     * Column weights shared with SplitsAndLapsItem. With every column shown they fill
     * LAYOUT_WEIGHT_SUM: 18 + 21 + 17 + 22 + 22 = 100. Without distance the row is 10 + 17 + 22 +
     * 30 = 79.
     */
    public static final int MARKER_WEIGHT_SMALL = 10;
    public static final int LAYOUT_WEIGHT_SUM = 100;
    public static final int DISTANCE_WEIGHT = 18;
    public static final int PACE_WEIGHT = 21;
    public static final int BAR_WEIGHT = 22;
    public static final int BAR_WEIGHT_LARGE = 30;
    public static final int HR_WEIGHT = 17;
    public static final int DURATION_WEIGHT = 22;

    /// Header captions
    private String distanceHeader;
    private String paceHeader;
    private String hrHeader;
    private String durationHeader;

    /// Whether HR should be shown
    private boolean showHR;

    /// Whether a bar should be shown
    private boolean showBar;

    /// Whether distance should be displayed
    private boolean hasDistance;

    /**
     * Constructor
     */
    public SplitsAndLapsHeaderItem(String distanceHeader, String paceHeader, String hrHeader,
                                   String actualDuration, boolean showHR, boolean showBar, boolean distance) {
        this.distanceHeader = distanceHeader;
        this.paceHeader = paceHeader;
        this.hrHeader = hrHeader;
        this.durationHeader = actualDuration;
        this.showHR = showHR;
        this.showBar = showBar;
        this.hasDistance = distance;
    }

    @Override
    public RecyclerViewItemHolderCreator<? extends RecyclerView.ViewHolder> getViewHolderCreator() {
        return new SplitsAndLapsHeaderItemHolder.Creator();
    }

    /**
     * Binds the ui elements to the laps / splits header item
     *
     * @param holder             View holder to bind the UI elements to
     * @param positionWithOffset Position with offset
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int positionWithOffset) {
        SplitsAndLapsHeaderItemHolder splitsAndLapsHeaderItemHolder = (SplitsAndLapsHeaderItemHolder) holder;

        // Show the values
        splitsAndLapsHeaderItemHolder.tvDistanceHeader.setText(this.hasDistance ? this.distanceHeader : "");
        splitsAndLapsHeaderItemHolder.tvPaceHeader.setText(this.paceHeader);
        splitsAndLapsHeaderItemHolder.tvHrHeader.setText(this.hrHeader);
        splitsAndLapsHeaderItemHolder.tvDurationHeader.setText(this.durationHeader);

        // Make the layout with the correct weight
        // marker weight
        changeWeight(splitsAndLapsHeaderItemHolder.tvDistanceHeader, !this.hasDistance ? MARKER_WEIGHT_SMALL
                : DISTANCE_WEIGHT);

        // Bar and duration weight
        int barWeight = !this.hasDistance ? BAR_WEIGHT_LARGE : BAR_WEIGHT;
        // When the bar is shown, the duration caption also spans the bar column: 22 + 22 = 44 with
        // distance, 22 + 30 = 52 without.
        changeWeight(splitsAndLapsHeaderItemHolder.tvDurationHeader, DURATION_WEIGHT + (this.showBar ? barWeight : 0));

        // pace visibility
        UIHelper.setViewVisibility(splitsAndLapsHeaderItemHolder.tvPaceHeader, this.hasDistance);

        // hr visibility
        UIHelper.setViewVisibility(splitsAndLapsHeaderItemHolder.tvHrHeader, this.showHR);

        // Change layout weight sum
        int weightSum = LAYOUT_WEIGHT_SUM - (!this.showHR ? HR_WEIGHT : 0) - (this.showBar ? 0 : barWeight)
                - (!this.hasDistance ? PACE_WEIGHT : 0);
        // Hidden columns are taken out of the sum so the rest fill the row. Example: no distance,
        // with HR and bar shown, gives 100 - 21 = 79 = 10 + 17 + 52.
        splitsAndLapsHeaderItemHolder.layout.setWeightSum(weightSum);
        splitsAndLapsHeaderItemHolder.layout.requestLayout();
    }

    /**
     * Changes the layout parameters weight to the specified value previously checking if it needs to be changed
     *
     * @param view   View which layout parameters we want to change
     * @param weight Weight to change to
     */
    private void changeWeight(View view, int weight) {
        // The parent must be a LinearLayout, or the cast fails. A relayout is requested only when
        // the weight changes, so rebinding a recycled holder stays cheap.
        LinearLayout.LayoutParams paceParams = (LinearLayout.LayoutParams) view.getLayoutParams();
        if (paceParams.weight != weight) {
            paceParams.weight = weight;
            view.requestLayout();
        }
    }

    /**
     * Ui elements holder
     */
    private static class SplitsAndLapsHeaderItemHolder extends BaseRecyclerViewHolder {
        public LinearLayout layout;
        public TextView tvDistanceHeader;
        public TextView tvPaceHeader;
        public TextView tvHrHeader;
        public TextView tvDurationHeader;

        public SplitsAndLapsHeaderItemHolder(View view) {
            super(view);
            this.layout = (LinearLayout) view.findViewById(R.id.item_layout);
            this.tvDistanceHeader = (TextView) view.findViewById(R.id.tv_distance_header);
            this.tvPaceHeader = (TextView) view.findViewById(R.id.tv_pace_header);
            this.tvHrHeader = (TextView) view.findViewById(R.id.tv_hr_header);
            this.tvDurationHeader = (TextView) view.findViewById(R.id.tv_duration_header);
        }

        /**
         * Creator for recycler view item holders
         */
        private static class Creator implements RecyclerViewItemHolderCreator<SplitsAndLapsHeaderItemHolder> {
            @Override
            public SplitsAndLapsHeaderItemHolder create(ViewGroup parent) {
                return new SplitsAndLapsHeaderItemHolder(UIUtils.inflateView(parent,
                        R.layout.splits_and_laps_header_item));
            }
        }
    }
}
