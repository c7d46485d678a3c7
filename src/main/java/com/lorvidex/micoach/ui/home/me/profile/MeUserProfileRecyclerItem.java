/*
 * Binds the user's name and a height, weight and location line into
 * MeUserProfileRecyclerViewHolder. The profile comes from the user profile service on first use
 * and is cached until notifyUserProfileChanged forces a reload. The first bind creates an
 * EditProfileImageHelper for the holder's image editor, and later binds only point it at the
 * current editor view. onActivityResult forwards to that helper, and onDestroy releases it
 * together with the listener.
 */
package com.lorvidex.micoach.ui.home.me.profile;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.store.domain.user.UserProfile;
import com.lorvidex.micoach.client.ui.common.UserContext;
import com.lorvidex.micoach.client.ui.user.UserProfileImageService;
import com.lorvidex.micoach.ui.recyclerview.items.BaseRecyclerViewItem;
import com.lorvidex.micoach.ui.recyclerview.items.RecyclerViewItemHolderCreator;
import com.lorvidex.micoach.ui.settings.SettingsHelper;

import java.util.Locale;

/**
 * This is recycler view item in the Me fragment, it contains user name and image.
 */
public class MeUserProfileRecyclerItem extends BaseRecyclerViewItem
{
    /**
     * Null before the first bind and again after onDestroy; onActivityResult and onDestroy check
     * for that.
     */
    private EditProfileImageHelper editProfileImageHelper;
    private UserContext userContext;
    private EditProfileImageHelper.EditProfileImageHelperListener listener;
    /**
     * Null until getUserProfile first loads it; it is refreshed only when a caller forces a
     * reload.
     */
    private UserProfile userProfileCache;
    private UserProfileImageService userProfileImageService;

    public MeUserProfileRecyclerItem(UserContext context,
                                      EditProfileImageHelper.EditProfileImageHelperListener listener,
                                     UserProfileImageService userProfileImageService)
    {
        this.userContext = context;
        this.listener = listener;
        this.userProfileImageService = userProfileImageService;
    }

    @Override
    public RecyclerViewItemHolderCreator<? extends RecyclerView.ViewHolder> getViewHolderCreator()
    {
        return new MeUserProfileRecyclerViewHolder.Creator();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        MeUserProfileRecyclerViewHolder userProfileRecyclerViewHolder =
                (MeUserProfileRecyclerViewHolder) holder;

        // Comes from the cache after the first load, so a profile changed elsewhere shows only
        // after notifyUserProfileChanged and a new bind.
        UserProfile profile = getUserProfile();
        String username = generateUsername(profile);
        boolean emptyProfile = profile.isDefaultProfile();

        // An empty result, when both names are missing or empty, falls back to the name prompt.
        // First name "Ana" and last name "Lee" give "Ana Lee".
        if (!TextUtils.isEmpty(username))
        {
            userProfileRecyclerViewHolder.getTvUsername().setText(username);
        }
        else
        {
            userProfileRecyclerViewHolder.getTvUsername().setText(R.string.what_is_your_name_uppercase);
        }

        // hide height, weight and location if default profile
        if (!emptyProfile)
        {
            userProfileRecyclerViewHolder.getTvUserInfo().setText(generateProfileInfo());
        }
        else
        {
            userProfileRecyclerViewHolder.getTvUserInfo().setText(R.string.me_profile_more_accurate_results);
        }

        // A new holder brings a new image editor view, so later binds swap the view into the
        // existing helper instead of building a second helper.
        if (editProfileImageHelper == null)
        {
            editProfileImageHelper = new EditProfileImageHelper(userContext.getActivity()
                    .getApplicationContext(), userProfileRecyclerViewHolder.getUserProfileImageEditor(),
                    listener, userProfileImageService);
        }
        else
        {
            editProfileImageHelper.setUserImageView(userProfileRecyclerViewHolder.getUserProfileImageEditor());
        }
    }

    /**
     * Generate username from first and last name.
     *
     * @param profile user profile
     * @return username
     */
    private String generateUsername(UserProfile profile)
    {
        // A null profile yields "", which the caller turns into the name prompt.
        StringBuilder usernameBuilder = new StringBuilder();

        if (profile != null)
        {
            String lastName = profile.getLastName();
            usernameBuilder.append(notNull(profile.getFirstName()));
            // The space is added only together with a non-empty last name, so a first name alone
            // has no trailing space.
            if(!TextUtils.isEmpty(lastName))
            {
                usernameBuilder.append(" ").append(lastName);
            }
        }

        return usernameBuilder.toString();
    }

    /**
     * Generate user profile info from height and weight and location if exist.
     *
     * @return generated profile info
     */
    private String generateProfileInfo()
    {
        // Height "180 cm" and weight "75 kg" give "180 cm | 75 kg"; a stored location "Paris"
        // extends it to "180 cm | 75 kg | Paris". All parts are %s, so the locale does not change
        // their text.
        final String delimiter = " | ";
        String heightWeightStr = String.format(Locale.getDefault(), "%s%s%s", SettingsHelper.fetchCurrentHeight(userContext), delimiter,
                SettingsHelper.fetchCurrentWeight(userContext));

        String locationStr = userContext.getLocalSettingsService().getLastKnownLocation();
        if (!TextUtils.isEmpty(locationStr))
        {
            heightWeightStr = String.format(Locale.getDefault(), "%s%s%s", heightWeightStr, delimiter, locationStr);
        }

        return heightWeightStr;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Results that arrive before the first bind are dropped, because no helper exists yet.
        if (editProfileImageHelper != null)
        {
            editProfileImageHelper.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onDestroy()
    {
        // The listener is cleared only when a helper existed, and only inside this branch.
        if (editProfileImageHelper != null)
        {
            editProfileImageHelper.onDestroy();
            editProfileImageHelper = null;
            listener = null;
        }
    }

    private String notNull(String s)
    {
        return s == null ? "" : s;
    }

    private UserProfile getUserProfile()
    {
        return getUserProfile(false);
    }

    /**
     * force=true always asks the service again; force=false asks only while the cache is empty, so
     * a null from the service is fetched again on the next call.
     */
    private UserProfile getUserProfile(boolean force)
    {
        if (force || userProfileCache == null)
        {
            userProfileCache = userContext
                    .getUserProfileService()
                    .getUserProfile();
        }

        return userProfileCache;
    }

    /**
     * Notifies item that user profile has changed, so it will load latest data.
     */
    public void notifyUserProfileChanged()
    {
        // Only reloads the cached profile; the shown text changes on the next bind, which the
        // adapter must trigger.
        getUserProfile(true);
    }
}
