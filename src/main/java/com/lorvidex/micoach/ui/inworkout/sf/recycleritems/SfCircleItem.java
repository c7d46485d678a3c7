package com.lorvidex.micoach.ui.inworkout.sf.recycleritems;

import android.support.v7.widget.RecyclerView;

import com.lorvidex.micoach.ui.recyclerview.items.BaseRecyclerViewItem;
import com.lorvidex.micoach.ui.recyclerview.items.RecyclerViewItemHolderCreator;

/**
 * Recycler view item with circles in SF workout object description screen.
 */
public class SfCircleItem extends BaseRecyclerViewItem {

    /**
     * Label above the circle. The constructor stores every value as given, with no null checks.
     */
    private String time;
    private int numberOfExercises;
    private String exercises;
    private int circleColor;
    private String numberOfCircuits;

    /**
     * Constructor.
     * @param time String View on the top of the circle.
     * @param numberOfExercises Int which will be display as in the middle of circle.
     * @param exercises String which will be display on the bottom of circle.
     * @param circleColor Int color of the circle.
     * @param numberOfCircuits String number of circuits.
     */
    public SfCircleItem(String time, int numberOfExercises, String exercises, int circleColor, String numberOfCircuits) {

        this.time = time;
        this.numberOfExercises = numberOfExercises;
        this.exercises = exercises;
        this.circleColor = circleColor;
        this.numberOfCircuits = numberOfCircuits;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder recyclerViewHolder, int position) {

        // The cast assumes the holder came from this item's own creator.
        SfCircleItemViewHolder sfCircleItemViewHolder = (SfCircleItemViewHolder) recyclerViewHolder;
        sfCircleItemViewHolder.circleItem.setTopText(time);
        // The count is drawn as a decimal string, so 12 shows as "12".
        sfCircleItemViewHolder.circleItem.setValue(Integer.toString(numberOfExercises));
        sfCircleItemViewHolder.circleItem.setBottomText(exercises);
        sfCircleItemViewHolder.circleItem.setFillColor(circleColor);
        // Runs after all circle values are set so the view redraws once with the full state.
        sfCircleItemViewHolder.circleItem.reDraw();
        // Only the circuit text is null-guarded: a null becomes an empty label.
        sfCircleItemViewHolder.tvNumberOfCircuits.setText(notNull(numberOfCircuits));
    }

    private String notNull(String checkString) {
        return checkString == null ? "" : checkString;
    }

    @Override
    public RecyclerViewItemHolderCreator<? extends RecyclerView.ViewHolder> getViewHolderCreator() {
        return new SfCircleItemViewHolder.Creator();
    }
}
