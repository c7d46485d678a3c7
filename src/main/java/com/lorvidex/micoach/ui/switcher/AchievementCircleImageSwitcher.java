/*
 * Fills the circle switcher with achievements, each shown by its small image and a workout date
 * formatted for a given locale. Data must come with that locale, so the one-argument setData
 * always throws and callers use the two-argument form after init has created the adapter.
 */
package com.lorvidex.micoach.ui.switcher;

import android.content.Context;
import android.util.AttributeSet;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.ui.home.achievements.ProfileAchievementsItem;

import java.util.List;
import java.util.Locale;

public class AchievementCircleImageSwitcher extends CircleImageSwitcher<List<ProfileAchievementsItem>, ProfileAchievementsItem> {

    public AchievementCircleImageSwitcher(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public AchievementCircleImageSwitcher(Context context) {
        super(context);
    }

    public AchievementCircleImageSwitcher(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Not supported, a locale is needed; use {@link #setData(List, Locale)} instead
     */
    @Override
    public void setData(List<ProfileAchievementsItem> data) {
        throw new IllegalStateException("Call setData(List<ProfileAchievementsItem> data, Locale locale)!");
    }

    /**
     * Replaces every entry at once. The adapter is cleared, one item is added per achievement, and
     * lazy loading is switched off because the whole list is given. The stored item count equals
     * the list size, so with 4 achievements position 3 gets the wide right margin.
     */
    public void setData(List<ProfileAchievementsItem> data, Locale locale) {
        adapter.clear();

        for (ProfileAchievementsItem item : data) {
            AchievementCircleItem circleItem = new AchievementCircleItem(locale, item, item.getSmallImage(), positionStateHolder, clickListener);
            circleItem.setBackgroundColor(Integer.MIN_VALUE).setLoadingResId(R.drawable.ic_ach_loading_small);
            adapter.add(circleItem);
        }
        adapter.setLazyLoadInProgress(false, false);
        adapter.setLazyLoadEnabled(false);
        adapter.notifyDataSetChanged();
        positionStateHolder.setItemCount(data.size());
    }
}
