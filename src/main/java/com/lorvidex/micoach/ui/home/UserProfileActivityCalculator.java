/*
 * Maps a profile's activity level to a color resource id and pairs it with the profile's
 * description in a UserProfileActivityStatus.
 */
package com.lorvidex.micoach.ui.home;

import android.content.Context;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.store.domain.user.UserProfile;

public class UserProfileActivityCalculator {

    public static UserProfileActivityStatus getActivityMeterStatusForPeriod(UserProfile profile, Context context) {

        // A null profile is treated as level 1, so it gets gray, with a null description.
        int activityLevel = profile != null ? profile.getActivityLevel() : 1;
        String description = profile != null ? profile.getActivityLevelDescription() : null;

        int colorResId;

        // Levels 0 and 1 are gray, 2 is blue, 3 is green and 4 is yellow. Any other value,
        // including negatives and 5 or more, falls to red.
        switch (activityLevel) {
            case 0:
            case 1:
                colorResId = R.color.home_user_profile_activity_level_gray_color;
                break;
            case 2:
                colorResId = R.color.home_user_profile_activity_level_blue_color;
                break;
            case 3:
                colorResId = R.color.home_user_profile_activity_level_green_color;
                break;
            case 4:
                colorResId = R.color.home_user_profile_activity_level_yellow_color;
                break;
            default:
                colorResId = R.color.home_user_profile_activity_level_red_color;
        }

        // The color is passed as a resource id and is not resolved to a color value here.
        return new UserProfileActivityStatus(colorResId, description);
    }

}
