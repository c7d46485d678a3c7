/*
 * Shows one workout row with a title and an image taken from resource ids fixed at construction,
 * plus optional description and time strings set through chained setters. Binding writes the title
 * and image every time, and shows each optional text only when it is non-empty, hiding it
 * otherwise. The nested holder caches the four views of the running_focus_workout_item layout,
 * which its Creator inflates.
 */
package com.lorvidex.micoach.ui.home.me.focus.items;

import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.ui.recyclerview.items.BaseRecyclerViewHolder;
import com.lorvidex.micoach.ui.recyclerview.items.BaseRecyclerViewItem;
import com.lorvidex.micoach.ui.recyclerview.items.RecyclerViewItemHolderCreator;
import com.lorvidex.micoach.utils.UIUtils;

public class FocusWorkoutRecyclerViewItem extends BaseRecyclerViewItem
{
    /**
     * These hold resource ids rather than strings; the annotations on the constructor let lint
     * flag an id of the wrong resource type.
     */
    private final int titleResId;
    private final int imageResId;
    private String descriptionText;
    private String timeText;

    public FocusWorkoutRecyclerViewItem(@StringRes int titleResId, @DrawableRes int imageResId)
    {
        this.titleResId = titleResId;
        this.imageResId = imageResId;
    }

    /**
     * Both setters return this for chaining, and their values are applied only when the item is
     * next bound.
     */
    public FocusWorkoutRecyclerViewItem setTimeText(String timeText)
    {
        this.timeText = timeText;
        return this;
    }

    public FocusWorkoutRecyclerViewItem setDescriptionText(String descriptionText)
    {
        this.descriptionText = descriptionText;
        return this;
    }

    @Override
    public RecyclerViewItemHolderCreator<? extends RecyclerView.ViewHolder> getViewHolderCreator()
    {
        return new FocusWorkoutRecyclerViewItemHolder.Creator();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        FocusWorkoutRecyclerViewItemHolder viewHolder = (FocusWorkoutRecyclerViewItemHolder)holder;

        viewHolder.workoutTitleTxt.setText(titleResId);
        viewHolder.workoutImg.setImageResource(imageResId);

        // TextUtils.isEmpty treats null and zero-length text alike, so either one hides the view
        // with GONE, which also frees its space in the layout. The VISIBLE call in the other
        // branch is needed because a recycled holder may still carry GONE from an earlier item.
        if (!TextUtils.isEmpty(descriptionText))
        {
            viewHolder.workoutDescriptionTxt.setText(descriptionText);
            viewHolder.workoutDescriptionTxt.setVisibility(View.VISIBLE);
        }
        else
        {
            viewHolder.workoutDescriptionTxt.setVisibility(View.GONE);
        }

        // The time text follows the same rule; for example, a null time with a non-empty
        // description shows the description and collapses only the time view.
        if (!TextUtils.isEmpty(timeText))
        {
            viewHolder.workoutTimeTxt.setText(timeText);
            viewHolder.workoutTimeTxt.setVisibility(View.VISIBLE);
        }
        else
        {
            viewHolder.workoutTimeTxt.setVisibility(View.GONE);
        }
    }

    private static class FocusWorkoutRecyclerViewItemHolder extends BaseRecyclerViewHolder
    {
        private TextView workoutTitleTxt;
        private TextView workoutTimeTxt;
        private TextView workoutDescriptionTxt;
        private ImageView workoutImg;

        FocusWorkoutRecyclerViewItemHolder(View itemView)
        {
            super(itemView);

            workoutTitleTxt = (TextView) itemView.findViewById(R.id.running_focus_workout_title);
            workoutTimeTxt = (TextView) itemView.findViewById(R.id.running_focus_workout_time);
            workoutDescriptionTxt = (TextView) itemView.findViewById(R.id.running_focus_workout_description);
            workoutImg = (ImageView) itemView.findViewById(R.id.running_focus_workout_img);
        }

        private static class Creator implements RecyclerViewItemHolderCreator<FocusWorkoutRecyclerViewItemHolder>
        {
            @Override
            public FocusWorkoutRecyclerViewItemHolder create(ViewGroup parent)
            {
                return new FocusWorkoutRecyclerViewItemHolder(UIUtils.inflateView(parent, R.layout.running_focus_workout_item));
            }
        }
    }
}
