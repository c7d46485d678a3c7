/*
 * Binds a user profile to its navigation-bar holder: the holder shows the username, or the guest
 * view when it is empty, and for a non-blank name the profile image comes either from an offline
 * bitmap or from a path loaded by the holder. setUserProfile only swaps the data read by the next
 * bind.
 */
package com.lorvidex.micoach.ui.home.navigation;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.lorvidex.micoach.client.store.domain.user.UserProfile;
import com.lorvidex.micoach.client.ui.user.UserProfileImageService;
import com.lorvidex.micoach.ui.recyclerview.items.BaseRecyclerViewItem;
import com.lorvidex.micoach.ui.recyclerview.items.RecyclerViewItemHolderCreator;

/**
 * User profile element of the navigation bar
 */
public class NavBarUserProfileItem extends BaseRecyclerViewItem {
    private UserProfileImageService userProfileImageService;
    private UserProfile userProfile;


    /**
     * @param userProfile             - User user profile
     * @param userProfileImageService - Service providing the user profile image
     */
    public NavBarUserProfileItem(UserProfile userProfile, UserProfileImageService userProfileImageService) {
        this.userProfile = userProfile;
        this.userProfileImageService = userProfileImageService;
    }

    @Override
    public RecyclerViewItemHolderCreator<? extends RecyclerView.ViewHolder> getViewHolderCreator() {
        return new NavBarUserProfileHolder.Creator();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        NavBarUserProfileHolder holder = (NavBarUserProfileHolder) viewHolder;
        String userName = userProfile.getUserName();
        holder.setUserNameText(userName);
        // A whitespace-only name such as "  " passes the holder's isEmpty check and shows the name
        // area, but is blank after trim, so no image is requested.
        if (!TextUtils.isEmpty(userName.trim())) {

            if (userProfileImageService.useOfflineImage()) {
                // A null bitmap makes the holder hide the image view.
                holder.setImageBitmap(userProfileImageService.getOfflineUserProfilePhoto());
            } else {
                String userProfileImageServicePath = userProfileImageService.getUserProfileImageServicePath();
                // The holder ignores an empty path.
                holder.loadImageURL(userProfileImageServicePath);
            }
        }
    }

    /**
     * Sets the user profile data for this Item
     *
     * @param userProfile - User profile
     */
    public void setUserProfile(UserProfile userProfile) {
        // The view stays unchanged until the item is rebound, for example through
        // NavigationBarRenderer.notifyItemChanged.
        this.userProfile = userProfile;
    }
}
