/*
 * Holds the views of a workout feed row and fills the parts that need logic. The constructor looks
 * up every child view once and puts the four stats text views in an ordered list. setStatsItems
 * writes up to four stats into that list and shows the second table row only when more than two
 * exist. It also clears any unused slots, so a recycled holder shows no stale stats. setScoreData
 * shows or hides the RunScoreView and picks its labels from the ScoreData flags.
 */
package com.lorvidex.micoach.feed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.data.feed.ScoreData;
import com.lorvidex.micoach.client.ui.UIHelper;
import com.lorvidex.micoach.ui.inworkout.model.statsitem.StatsDataItem;
import com.lorvidex.micoach.ui.recyclerview.items.BaseRecyclerViewHolder;
import com.lorvidex.micoach.ui.recyclerview.items.RecyclerViewItemHolderCreator;
import com.lorvidex.micoach.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * ViewHolder for workouts in feed
 */
public class FeedWorkoutRecyclerItemHolder extends BaseRecyclerViewHolder {

    /**
     * Matches the four stats text views in textViewsList. Stats beyond the fourth are never shown.
     */
    private static final int MAX_STATS_ITEMS = 4;
    /**
     * 0 is Android's "no resource" id. Passed to setCompoundDrawablesWithIntrinsicBounds it means
     * no drawable on that side, and as a unit id it means no unit text.
     */
    private static final int EMPTY_RESOURCE_ID = 0;
    /**
     * Formatted value, a space, then the unit text. With an empty unit the result keeps a trailing
     * space.
     */
    private static final String STATS_ITEM_FORMAT = "%s %s";
    private static final String RUN_STRING = "RUN";
    private static final String SCORE_STRING = "SCORE";

    private TextView textViewActivityType;
    private TextView textViewWorkoutName;
    private TextView textViewStatsFirstItem;
    private TextView textViewStatsSecondItem;
    private TextView textViewStatsThirdItem;
    private TextView textViewStatsFourthItem;
    private TableRow secondRow;
    private ImageView imageViewActivityType;
    private TextView textViewDate;
    private View feedItemHolder;
    private RunScoreView scoreView;

    /**
     * Ordered first to fourth, so stat i from the data list goes into textViewsList.get(i).
     */
    private List<TextView> textViewsList;

    /**
     * Constructor
     *
     * @param itemView Feed workout type item view
     */
    public FeedWorkoutRecyclerItemHolder(View itemView) {
        super(itemView);

        imageViewActivityType = (ImageView) itemView.findViewById(R.id.iv_feed_icon);
        textViewDate = (TextView) itemView.findViewById(R.id.tv_feed_date);
        textViewActivityType = (TextView) itemView.findViewById(R.id.tv_feed_type);
        textViewWorkoutName = (TextView) itemView.findViewById(R.id.tv_workout_name);
        textViewStatsFirstItem = (TextView) itemView.findViewById(R.id.tv_feed_stats_first_item);
        textViewStatsSecondItem = (TextView) itemView.findViewById(R.id.tv_feed_stats_second_item);
        textViewStatsThirdItem = (TextView) itemView.findViewById(R.id.tv_feed_stats_third_item);
        textViewStatsFourthItem = (TextView) itemView.findViewById(R.id.tv_feed_stats_fourth_item);
        secondRow = (TableRow) itemView.findViewById(R.id.tv_feed_second_row);
        feedItemHolder = itemView.findViewById(R.id.feed_item_holder);
        scoreView = (RunScoreView) itemView.findViewById(R.id.run_score_view);

        textViewsList = new ArrayList<>();
        textViewsList.add(textViewStatsFirstItem);
        textViewsList.add(textViewStatsSecondItem);
        textViewsList.add(textViewStatsThirdItem);
        textViewsList.add(textViewStatsFourthItem);
    }

    /**
     * Return workout date textview
     *
     * @return TextView
     */
    public TextView getTextViewDate() {
        return textViewDate;
    }

    /**
     * Returns activity type name textview
     *
     * @return TextView
     */
    public TextView getTextViewActivityType() {
        return textViewActivityType;
    }

    /**
     * Return workout name textview
     *
     * @return TextView
     */
    public TextView getTextViewWorkoutName() {
        return textViewWorkoutName;
    }

    /**
     * Return activity type icon imageview
     *
     * @return ImageView
     */
    public ImageView getImageViewActivityType() {
        return imageViewActivityType;
    }

    /**
     * Return feedItemHolder. We have several types of feed items
     *
     * @return View
     */
    public View getFeedItemHolder() {
        return feedItemHolder;
    }

    /**
     * A null list is treated as empty, which hides the second row and blanks all four slots.
     */
    public void setStatsItems(List<StatsDataItem> statsItems) {

        final int statsItemsSize = statsItems != null ? statsItems.size() : 0;

        // The first two stats sit in the first row, so the second row is needed only from the
        // third stat on. For example, three stats show the row, and the fourth slot is blanked.
        if (statsItemsSize > 2) {
            secondRow.setVisibility(View.VISIBLE);
        } else {
            secondRow.setVisibility(View.GONE);
        }

        for (int i = 0; i < MAX_STATS_ITEMS; i++) {

            StatsDataItem item = null;
            // The null check repeats the size test: when statsItems is null the size is 0, so this
            // branch cannot run.
            if (statsItemsSize > i && statsItems != null) {
                item = statsItems.get(i);
            }

            TextView tv = textViewsList.get(i);

            if (item != null) {
                tv.setText(String.format(Locale.getDefault(), STATS_ITEM_FORMAT,
                        item.getFormattedValue(),
                        item.getUnitDescription() == EMPTY_RESOURCE_ID ? "" : getContext().getString(item.getUnitDescription())
                ));
                // Only the left drawable is set. The other three sides are explicitly cleared.
                tv.setCompoundDrawablesWithIntrinsicBounds(item.getIconResId(), EMPTY_RESOURCE_ID, EMPTY_RESOURCE_ID, EMPTY_RESOURCE_ID);
            } else {
                // Text and icon are both reset, because a recycled holder may still show a
                // previous item's stats.
                tv.setText("");
                tv.setCompoundDrawablesWithIntrinsicBounds(EMPTY_RESOURCE_ID, EMPTY_RESOURCE_ID, EMPTY_RESOURCE_ID, EMPTY_RESOURCE_ID);
            }
        }
    }

    public void setScoreData(ScoreData scoreData) {
        // scoreData is used without a null check, so callers must always pass a ScoreData.
        if (scoreData.show()) {
            scoreView.setVisibility(View.VISIBLE);

            boolean showScore = scoreData.isShowScore();
            // When the score itself is shown, a null top text makes RunScoreView hide its top
            // label. Otherwise the top label reads RUN above the raw score.
            String topText = showScore ? null : RUN_STRING;
            String valueText = showScore ? UIHelper.getWorkoutScoreText(scoreData.getScore()) : String.valueOf(scoreData.getScore());
            String bottomText = SCORE_STRING;

            scoreView.setTopText(topText);
            scoreView.setValue(valueText);
            scoreView.setBottomText(bottomText);
        } else {
            scoreView.setVisibility(View.GONE);
        }
    }

    /**
     * Creator of FeedWorkoutRecyclerItemHolder
     */
    public static class Creator implements RecyclerViewItemHolderCreator<FeedWorkoutRecyclerItemHolder> {

        /**
         * {@inheritDoc}
         */
        @Override
        public FeedWorkoutRecyclerItemHolder create(ViewGroup parent) {
            // Inflates the workout_feed_item layout within the parent RecyclerView and wraps it in
            // a new holder.
            return new FeedWorkoutRecyclerItemHolder(UIUtils.inflateView(parent, R.layout.workout_feed_item));
        }
    }
}
