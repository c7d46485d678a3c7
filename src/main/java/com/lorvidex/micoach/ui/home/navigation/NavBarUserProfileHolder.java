package com.lorvidex.micoach.ui.home.navigation;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.ui.UIHelper;
import com.lorvidex.micoach.ui.home.me.profile.ProfileImageView;
import com.lorvidex.micoach.ui.recyclerview.items.BaseRecyclerViewHolder;
import com.lorvidex.micoach.ui.recyclerview.items.RecyclerViewItemHolderCreator;
import com.lorvidex.micoach.utils.UIUtils;

/**
 * Holder for the user profile item of the navigation bar.
 */
public class NavBarUserProfileHolder extends BaseRecyclerViewHolder implements ProfileImageView.ProfileImageLoadListener {

    /**
     * Widget Holder: user profile image.
     */
    public ProfileImageView userProfileImage;

    /**
     * Widget Holder: user profile name.
     */
    public TextView tvUserName;

    /**
     * {@link ImageView} shown when there is no user name.
     */
    private ImageView ivNoData;

    /**
     * {@link View} that contains tvUserName and userProfileImage
     */
    public View userProfileDataHolder;

    /**
     * @param view - User provided view to create this item.
     */
    public NavBarUserProfileHolder(View view) {
        super(view);
        userProfileImage = (ProfileImageView) view.findViewById(R.id.home_drawer_ImageView_userProfile);
        tvUserName = (TextView) view.findViewById(R.id.home_drawer_user_info);
        userProfileDataHolder = view.findViewById(R.id.home_drawer_view_user_profile);
        ivNoData = (ImageView) view.findViewById(R.id.home_drawer_view_big_logo);
    }

    /**
     * Sets this holder's username
     * @param username - String to be set as the username if is {@link TextUtils#isEmpty} we show the guest profile
     * data.
     */
    public void setUserNameText(String username) {
        // A null or empty name means guest: the big logo shows and the profile block hides. The
        // old name text is left in place but is not visible.
        boolean isGuest = TextUtils.isEmpty(username);
        if (!isGuest) {
            tvUserName.setText(username);
        }
        UIHelper.setViewVisibility(ivNoData, isGuest);
        UIHelper.setViewVisibility(userProfileDataHolder, !isGuest);
    }

    /**
     * Tells this holder to load an image asynchronously from a URL
     * @param URL - path to a remote profile image
     */
    public void loadImageURL(String URL) {
        // A null or empty URL sends no request, so the image keeps whatever it showed before.
        if (!TextUtils.isEmpty(URL)) {
            // This holder is the load listener, so the result arrives in onProfileImageLoaded or
            // onImageLoadFailedPlaceHolderSet.
            userProfileImage.requestProfileImage(URL, false, this);
        }
    }

    /**
     * Set directly the image bitmap
     * @param imageBitmap - A bitmap of a profile image
     */
    public void setImageBitmap(Bitmap imageBitmap) {
        // A null bitmap hides the image. INVISIBLE keeps its space, so the layout does not shift.
        if (imageBitmap == null) {
            userProfileImage.setVisibility(View.INVISIBLE);
        } else {
            userProfileImage.setImageBitmap(imageBitmap);
            userProfileImage.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onProfileImageLoaded(boolean isPlaceHolderImage, Bitmap loadedImage, boolean isProfileImageInCache) {
        // A placeholder is treated like no image: the view is hidden instead of showing it.
        if (isPlaceHolderImage) {
            userProfileImage.setVisibility(View.INVISIBLE);
        } else {
            userProfileImage.setImageBitmap(loadedImage);
            userProfileImage.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onImageLoadFailedPlaceHolderSet() {
        // A failed load also hides the image, even though a placeholder was set.
        userProfileImage.setVisibility(View.INVISIBLE);
    }

    /**
     * Creator for {@link NavBarUserProfileHolder}
     */
    public static class Creator implements RecyclerViewItemHolderCreator<NavBarUserProfileHolder> {
        @Override
        public NavBarUserProfileHolder create(ViewGroup parent) {
            View view = UIUtils.inflateView(parent, R.layout.user_profile_item);
            return new NavBarUserProfileHolder(view);
        }
    }
}
