/*
 * Bundles a list of profile achievements with a single last achievement. Setting the list returns
 * this object so calls can be chained, while the last-achievement setter returns nothing.
 */
package com.lorvidex.micoach.ui.home.me.profile;

import com.lorvidex.micoach.ui.home.achievements.ProfileAchievementsItem;

import java.util.List;

public class ProfileAchievementsData {

	private List<ProfileAchievementsItem> mAchievements;
	private ProfileAchievementsItem mLastAchievement;

	/**
	 * @return list of {@link ProfileAchievementsItem}
	 */
	public List<ProfileAchievementsItem> getAchievements() {
		return mAchievements;
	}
	
	
	/**
	 * The list reference is stored as passed and not copied.
	 */
	public ProfileAchievementsData setAchievements(List<ProfileAchievementsItem> mAchievements) {
		this.mAchievements = mAchievements;
		return this;
	}
	
	public void setLastAchievement(ProfileAchievementsItem mLastAchievements) {
		this.mLastAchievement =  mLastAchievements;
	}
	
	public ProfileAchievementsItem getLastAchievement() {
		return mLastAchievement;
	}
}
