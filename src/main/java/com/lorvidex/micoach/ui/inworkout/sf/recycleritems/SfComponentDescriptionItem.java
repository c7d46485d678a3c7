package com.lorvidex.micoach.ui.inworkout.sf.recycleritems;

import android.support.v7.widget.RecyclerView;

import com.lorvidex.micoach.ui.recyclerview.items.BaseRecyclerViewItem;
import com.lorvidex.micoach.ui.recyclerview.items.RecyclerViewItemHolderCreator;

/**
 * Recycler view item with description of SF workout component object description screen.
 * 
 */
public class SfComponentDescriptionItem extends BaseRecyclerViewItem {
    /**
     * All fields are fixed at construction and only read during binding.
     */
    private boolean showSeparator;
    private int topMargin;
    private String componentName;
    private int numberOfSets;
    private String repsString;

    /**
     * Instantiates a new sF component description item.
     * 
     * @param showSeparator
     *            the show separator
     * @param topMargin
     *            the top margin
     * @param componentName
     *            the component name
     * @param numberOfSets
     *            the number of sets
     * @param repsString
     *            the reps string
     */
    public SfComponentDescriptionItem(boolean showSeparator, int topMargin, String componentName, int numberOfSets,
            String repsString) {
        this.showSeparator = showSeparator;
        this.topMargin = topMargin;
        this.componentName = componentName;
        this.numberOfSets = numberOfSets;
        this.repsString = repsString;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder recyclerViewHolder, int position) {
        SfComponentDescriptionItemHolder itemHolder = (SfComponentDescriptionItemHolder) recyclerViewHolder;
        // A single set or fewer shows no circuit marker. For example, 3 becomes "3", while 1 or 0
        // becomes "", which hides the icon and count.
        itemHolder.setNumberOfCircuits(numberOfSets > 1 ? Integer.toString(numberOfSets) : "");
        // The margin goes on the title holder, not on the whole row.
        itemHolder.setTopMargin(topMargin);
        itemHolder.setTitle(componentName);
        itemHolder.setRepsString(repsString);
        itemHolder.showSeparator(showSeparator);
    }

    @Override
    public RecyclerViewItemHolderCreator<? extends RecyclerView.ViewHolder> getViewHolderCreator() {
        return new SfComponentDescriptionItemHolder.Creator();
    }
}
