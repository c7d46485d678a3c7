/*
 * Holds the icon and name views of an activity type row, looked up once by id when the holder is
 * built. The nested Creator inflates the row layout into the given parent and wraps it.
 * ActivityTypeRecyclerItem hands a new Creator to the recycler framework.
 */
package com.lorvidex.micoach.ui.home.settings;

import android.view.View;
import android.view.ViewGroup;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.ui.components.AdidasNewTextView;
import com.lorvidex.micoach.ui.components.views.AccentImageView;
import com.lorvidex.micoach.ui.recyclerview.items.BaseRecyclerViewHolder;
import com.lorvidex.micoach.ui.recyclerview.items.RecyclerViewItemHolderCreator;
import com.lorvidex.micoach.utils.UIUtils;

class ActivityTypeRecyclerItemHolder extends BaseRecyclerViewHolder {

    /**
     * These fields are package-private, so ActivityTypeRecyclerItem in the same package can set
     * them directly while binding.
     */
    AccentImageView activityTypeIcon;
    AdidasNewTextView tvActivityTypeName;

    public ActivityTypeRecyclerItemHolder(View itemView) {
        super(itemView);
        activityTypeIcon = (AccentImageView) itemView.findViewById(R.id.activity_type_icon);
        tvActivityTypeName = (AdidasNewTextView) itemView.findViewById(R.id.activity_type_name);
    }

    static class Creator implements RecyclerViewItemHolderCreator<ActivityTypeRecyclerItemHolder> {

        @Override
        public ActivityTypeRecyclerItemHolder create(ViewGroup parent) {
            return new ActivityTypeRecyclerItemHolder(UIUtils.inflateView(parent, R.layout.activity_type_recycler_item));
        }
    }
}
