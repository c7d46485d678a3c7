package com.lorvidex.micoach.ui.home.me.profile;

import android.view.View;
import android.view.ViewGroup;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.ui.recyclerview.items.BaseRecyclerViewHolder;
import com.lorvidex.micoach.ui.recyclerview.items.RecyclerViewItemHolderCreator;
import com.lorvidex.micoach.utils.UIUtils;

/**
 * This is Loading RecyclerView view holder.
 */
public class ProfileLoadingRecyclerViewItemHolder extends BaseRecyclerViewHolder
{
    /**
     * Initializes the view holder.
     *
     * @param itemView item view
     */
    public ProfileLoadingRecyclerViewItemHolder(View itemView)
    {
        // Keeps no view references, and the inflated layout is shown as is.
        super(itemView);
    }

    /**
     * This is creator for view holder, it inflates the proper
     * layout.
     */
    public static class Creator implements RecyclerViewItemHolderCreator<ProfileLoadingRecyclerViewItemHolder>
    {
        @Override
        public ProfileLoadingRecyclerViewItemHolder create(ViewGroup parent)
        {
            // A fresh loading layout is inflated for every holder the RecyclerView creates.
            return new ProfileLoadingRecyclerViewItemHolder(UIUtils.inflateView(parent, R.layout.me_profile_loading_item));
        }
    }
}
