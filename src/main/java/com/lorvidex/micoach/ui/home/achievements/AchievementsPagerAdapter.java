/*
 * A pager adapter that creates one AchievementFragment per stored achievement on demand, in list
 * order. The list is owned here and changed only through addAchievement and clear. Neither method
 * calls notifyDataSetChanged, so callers must do that after changing the list.
 */
package com.lorvidex.micoach.ui.home.achievements;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class AchievementsPagerAdapter extends FragmentStatePagerAdapter {
    private final List<ProfileAchievementsItem> listOfAchievements = new ArrayList<>();

    public AchievementsPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        return AchievementFragment.createInstance(listOfAchievements.get(position));
    }

    @Override
    public int getCount() {
        return listOfAchievements.size();
    }

    public void addAchievement(ProfileAchievementsItem profileAchievementsItem) {
        listOfAchievements.add(profileAchievementsItem);
    }

    public void clear() {
        listOfAchievements.clear();
    }
}
