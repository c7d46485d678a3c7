/*
 * Fills the achievements row of the profile list, picking its subtitle and icon from one of three
 * states: loading, an achievement present, or no achievement. ActionRecyclerItem's final
 * onBindViewHolder sets up the click listener and press effect, then calls onBindViewHolderEx
 * here. Clicks reach the listener only while the item is not loading. setAchievement returns the
 * item so calls can be chained, and the new value shows only on the next bind.
 */
package com.lorvidex.micoach.ui.home.me.profile;

import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.service.data.me.AchievementValueFormatter;
import com.lorvidex.micoach.ui.home.achievements.ProfileAchievementsItem;
import com.lorvidex.micoach.ui.home.me.ActionRecyclerItemHolder;
import com.lorvidex.micoach.ui.recyclerview.items.RecyclerViewItemHolderCreator;

import java.util.Locale;

public class AchievementRecyclerItem extends ActionRecyclerItem {

    private ProfileAchievementsItem achievement;

    public AchievementRecyclerItem(OnActionItemClicked listener, ProfileAchievementsItem achievement) {
        super(listener, ActionItemType.ACHIEVEMENTS);
        this.achievement = achievement;
    }

    @Override
    protected void onBindViewHolderEx(RecyclerView.ViewHolder holder,int position) {
        ActionRecyclerItemHolder itemHolder = (ActionRecyclerItemHolder) holder;
        itemHolder.getTitle().setText(R.string.achievements_uppercase);

        if (isLoading()) {

            itemHolder.getTitle().setText(R.string.achievements_uppercase);
            itemHolder.getSubTitle().setText(R.string.pullup_loading);

            // A row can be loading before any achievement is set, so the image lookup is
            // null-safe. A null or empty URL falls back to the local ic_achiev drawable, which
            // loadImageUrl also gets as its placeholder.
            String image = achievement != null ? achievement.getSmallImage(): null;
            if (!TextUtils.isEmpty(image)){
                itemHolder.getImageView().loadImageUrl(achievement.getSmallImage(), R.drawable.ic_achiev);
            }
            else {
                itemHolder.getImageView().setImageResource(R.drawable.ic_achiev);
            }

        } else if (achievement != null) {
            Resources resources = itemHolder.getResources();
            String achievementName;
            // Milestone types show the shared milestone label instead of their own name.
            if (AchievementValueFormatter.isMilestone(achievement.getType())) {
                achievementName = resources.getString(R.string.achievements_milestone);
            } else {
                achievementName = achievement.getAchievementName();
            }
            // The subtitle joins the name and the latest label with a bar, for example "10K" and
            // "Latest" give "10K | Latest".
            itemHolder.getSubTitle().setText(String.format(Locale.getDefault(), "%s | %s", achievementName,
                    resources.getString(R.string.latest)));

            if (!TextUtils.isEmpty(achievement.getSmallImage())) {
                itemHolder.getImageView().loadImageUrl(achievement.getSmallImage(), R.drawable.ic_achiev);
            }
            else {
                itemHolder.getImageView().setImageResource(R.drawable.ic_achiev);
            }

        } else {
            // Not loading and no achievement: the row shows the none text with the default icon.
            itemHolder.getSubTitle().setText(R.string.activity_type_none);
            itemHolder.getImageView().setImageResource(R.drawable.ic_achiev);
        }
    }

    @Override
    public RecyclerViewItemHolderCreator<? extends RecyclerView.ViewHolder> getViewHolderCreator() {
        // This creator must build an ActionRecyclerItemHolder, because onBindViewHolderEx casts to
        // that type and would throw ClassCastException otherwise.
        return new ActionRecyclerItemHolder.Creator();
    }

    public ProfileAchievementsItem getAchievement() {
        return achievement;
    }

    public AchievementRecyclerItem setAchievement(ProfileAchievementsItem achievement) {
        this.achievement = achievement;
        return this;
    }

    @Override
    public void onClick(View v) {
        // Clicks are ignored while loading, so the listener never gets a row whose data is still
        // pending.
        if (!isLoading()) {
            super.onClick(v);
        }
    }
}
