package com.lorvidex.micoach.client.ui.summary.splits_laps;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.ui.UIHelper;
import com.lorvidex.micoach.ui.components.RoundRectangleProgressBar;
import com.lorvidex.micoach.ui.recyclerview.items.BaseRecyclerViewHolder;
import com.lorvidex.micoach.ui.recyclerview.items.BaseRecyclerViewItem;
import com.lorvidex.micoach.ui.recyclerview.items.RecyclerViewItemHolderCreator;
import com.lorvidex.micoach.utils.UIUtils;
import com.lorvidex.micoach.utils.UnitFormatter;

/**
 * Recycler View item of workout laps and splits list
 */
public class SplitsAndLapsItem extends BaseRecyclerViewItem {
    /**
     * Invalid marker count value. If set on construction, the cumulated distance will be displayed instead
     */
    public static final int INVALID_MARKER_COUNT = -1;

    /**
     * Lap data
     */
    private WorkoutLapV2 lap;

    /**
     * Progress value of the bar
     */
    private float barValue;

    /**
     * Whether heart rate values should be displayed or, on the contrary, hidden
     */
    private boolean showHR;

    /**
     * Whether the bar should be displayed or not
     */
    private boolean showBar;

    /**
     * Whether speed or pace must be displayed
     */
    private boolean displaySpeed;

    /**
     * Marker number to show for the distance
     */
    private int markerCount;

    /**
     * Constructor
     *
     * @param lap          Lap data
     * @param barValue     Bar value
     * @param displaySpeed True if the speed must be displayed. False for the pace parameter to be displayed
     * @param showHR       Whether the heart rate values should be shown (true) or hidden (false)
     * @param showBar      Whether the bar should be shown
     * @param markerCount  Marker count/number if available
     */
    public SplitsAndLapsItem(WorkoutLapV2 lap, float barValue, boolean displaySpeed, boolean showHR, boolean showBar,
                             int markerCount) {
        this.lap = lap;
        this.barValue = barValue;
        this.showHR = showHR;
        this.showBar = showBar;
        this.displaySpeed = displaySpeed;
        this.markerCount = markerCount;
    }

    @Override
    public RecyclerViewItemHolderCreator<? extends RecyclerView.ViewHolder> getViewHolderCreator() {
        return new SplitsAndLapsItemHolder.Creator();
    }

    /**
     * Binds the ui elements to the laps / splits item
     *
     * @param holder             View holder to bind the UI elements to
     * @param positionWithOffset Position with offset
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int positionWithOffset) {
        SplitsAndLapsItemHolder splitsAndLapsItemHolder = (SplitsAndLapsItemHolder) holder;

        // Marker number or distance
        boolean showMarker = this.markerCount != INVALID_MARKER_COUNT;
        // INVALID_MARKER_COUNT shows the cumulated distance. Any other value, including 0, is
        // shown as the marker number.
        String distanceText = showMarker ? Integer.toString(this.markerCount) : UnitFormatter.formatDistance(
                this.lap.getCumulatedDistance(), true);

        // Show values
        splitsAndLapsItemHolder.tvDistance.setText(distanceText);
        splitsAndLapsItemHolder.tvPace.setText(this.displaySpeed ? UnitFormatter.formatSpeed(this.lap.getSpeed(), true)
                : UnitFormatter.formatPace(this.lap.getPace()));
        splitsAndLapsItemHolder.tvHr.setText(UnitFormatter.formatHeartRate(this.lap.getHeartRate()));
        // This column shows the running total time, not the time of the single lap.
        splitsAndLapsItemHolder.tvDuration.setText(UnitFormatter.formatDuration(this.lap.getCumulatedTime()));
        splitsAndLapsItemHolder.bar.setProgress(this.barValue);

        // Make the layout with the correct weight
        // marker weight
        changeWeight(splitsAndLapsItemHolder.tvDistance, showMarker ? SplitsAndLapsHeaderItem.MARKER_WEIGHT_SMALL
                : SplitsAndLapsHeaderItem.DISTANCE_WEIGHT);

        // Bar weight
        int barWeight = showMarker ? SplitsAndLapsHeaderItem.BAR_WEIGHT_LARGE : SplitsAndLapsHeaderItem.BAR_WEIGHT;
        // showMarker plays the role of the header's !hasDistance. Header and items must be built
        // with matching flags, or their columns won't line up.
        changeWeight(splitsAndLapsItemHolder.bar,
                showMarker ? SplitsAndLapsHeaderItem.BAR_WEIGHT_LARGE : SplitsAndLapsHeaderItem.BAR_WEIGHT);

        // Pace visibility
        UIHelper.setViewVisibility(splitsAndLapsItemHolder.tvPace, !showMarker);

        // Hr visibility
        UIHelper.setViewVisibility(splitsAndLapsItemHolder.tvHr, this.showHR);

        // bar visibility
        UIHelper.setViewVisibility(splitsAndLapsItemHolder.bar, this.showBar);

        // Change layout weight sum
        int weightSum = SplitsAndLapsHeaderItem.LAYOUT_WEIGHT_SUM
                - (!this.showHR ? SplitsAndLapsHeaderItem.HR_WEIGHT : 0) - (this.showBar ? 0 : barWeight)
                - (showMarker ? SplitsAndLapsHeaderItem.PACE_WEIGHT : 0);
        // Example: marker, HR and bar shown gives 100 - 21 = 79. Distance shown with HR and bar
        // hidden gives 100 - 17 - 22 = 61.
        splitsAndLapsItemHolder.layout.setWeightSum(weightSum);
        splitsAndLapsItemHolder.layout.requestLayout();
    }

    /**
     * Changes the layout parameters weight to the specified value previously checking if it needs to be changed
     *
     * @param view   View which layout parameters we want to change
     * @param weight Weight to change to
     */
    private void changeWeight(View view, int weight) {
        // The parent must be a LinearLayout. The weight is written, and a relayout requested, only
        // when it differs.
        LinearLayout.LayoutParams paceParams = (LinearLayout.LayoutParams) view.getLayoutParams();
        if (paceParams.weight != weight) {
            paceParams.weight = weight;
            view.requestLayout();
        }
    }

    /**
     * Ui elements holder
     */
    private static class SplitsAndLapsItemHolder extends BaseRecyclerViewHolder {
        public LinearLayout layout;
        public TextView tvDistance;
        public TextView tvPace;
        public TextView tvHr;
        public TextView tvDuration;
        public RoundRectangleProgressBar bar;

        public SplitsAndLapsItemHolder(View view) {
            super(view);
            this.layout = (LinearLayout) view.findViewById(R.id.item_layout);
            this.tvDistance = (TextView) view.findViewById(R.id.tv_distance);
            this.tvPace = (TextView) view.findViewById(R.id.tv_pace);
            this.tvHr = (TextView) view.findViewById(R.id.tv_hr);
            this.tvDuration = (TextView) view.findViewById(R.id.tv_duration);
            this.bar = (RoundRectangleProgressBar) view.findViewById(R.id.progress_bar);
        }

        /**
         * Creator for recycler view item holders
         */
        public static class Creator implements RecyclerViewItemHolderCreator<SplitsAndLapsItemHolder> {
            @Override
            public SplitsAndLapsItemHolder create(ViewGroup parent) {
                return new SplitsAndLapsItemHolder(UIUtils.inflateView(parent, R.layout.splits_and_laps_item));
            }
        }
    }
}
