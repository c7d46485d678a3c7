/*
 * A list row for one activity type. It binds an icon resource, the type's text and a selected flag
 * into an ActivityTypeRecyclerItemHolder, and passes taps on the row to a listener together with
 * the item and its type. The item holds the selection itself, so after setIsSelected the row
 * changes look only when it is bound again.
 */
package com.lorvidex.micoach.ui.home.settings;

import android.graphics.Color;
import android.support.annotation.DrawableRes;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.store.domain.workout.cardio.ActivityType;
import com.lorvidex.micoach.client.ui.UIHelper;
import com.lorvidex.micoach.ui.recyclerview.items.BaseRecyclerViewItem;
import com.lorvidex.micoach.ui.recyclerview.items.RecyclerViewItemHolderCreator;

public class ActivityTypeRecyclerItem extends BaseRecyclerViewItem implements View.OnClickListener {

    private ActivityType activityType;

    private OnActivityTypeItemClickListener listener;

    @DrawableRes
    private int iconRes;

    private boolean isSelected;

    public ActivityTypeRecyclerItem(int iconRes, ActivityType activityType, boolean selected, OnActivityTypeItemClickListener listener) {
        this.iconRes = iconRes;
        this.activityType = activityType;
        this.isSelected = selected;
        this.listener = listener;
    }

    @Override
    public RecyclerViewItemHolderCreator<? extends RecyclerView.ViewHolder> getViewHolderCreator() {
        return new ActivityTypeRecyclerItemHolder.Creator();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ActivityTypeRecyclerItemHolder typeHolder = (ActivityTypeRecyclerItemHolder) holder;
        // The item itself is the row's click listener, so onClick reports this item and its
        // activityType.
        typeHolder.getRootView().setOnClickListener(this);
        typeHolder.addPressEffect(UIHelper.getColor(typeHolder.getContext(), R.color.material_press_effect_light_theme));
        // Theme-driven colouring is turned on only for selected rows. Unselected rows are given
        // fixed colours further down instead.
        typeHolder.tvActivityTypeName.setIsThemeChangingEnabled(isSelected);
        typeHolder.activityTypeIcon.setThemeChangingEnabled(isSelected);
        typeHolder.activityTypeIcon.setImageResource(iconRes);

        // The label is whatever the activityType's toString() returns.
        typeHolder.tvActivityTypeName.setText(activityType.toString());
        // Explicit colours are set only for unselected rows: black text and the non-selected icon
        // tint.
        if (!isSelected) {
            typeHolder.tvActivityTypeName.setTextColor(Color.BLACK);
            typeHolder.activityTypeIcon.setColorFilter(UIHelper.getColor(typeHolder.getContext(), R.color.activity_type_icon_non_selected_color));
        }
    }

    public boolean isSelected() {
        return isSelected;
    }

    /**
     * Changes only the stored flag. The row reflects it at the next onBindViewHolder.
     */
    public void setIsSelected(boolean selected) {
        isSelected = selected;
    }

    @Override
    public void onClick(View view) {
        // There is no null check here, so a tap throws NullPointerException if the item was built
        // with a null listener.
        listener.onActivityItemClicked(this, activityType);
    }

    public interface OnActivityTypeItemClickListener {
        void onActivityItemClicked(ActivityTypeRecyclerItem item, ActivityType type);
    }
}
