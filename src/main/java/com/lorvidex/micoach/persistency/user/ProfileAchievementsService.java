/*
 * Extends the generic record list contract with achievement queries: listing by ActivityTypeId,
 * removing by an int id, clearing by an int activity type, and listing by an
 * @AchievementFilterType int.
 */
package com.lorvidex.micoach.persistency.user;

import com.lorvidex.micoach.client.store.domain.user.AchievementFilterType;
import com.lorvidex.micoach.client.store.domain.user.ProfileAchievementRecord;
import com.lorvidex.micoach.client.store.domain.workout.cardio.ActivityTypeId;
import com.lorvidex.micoach.persistency.EntityListService;
import com.lorvidex.micoach.persistency.exception.DataAccessException;

import java.util.List;

public interface ProfileAchievementsService extends EntityListService<ProfileAchievementRecord>
{
	List<ProfileAchievementRecord> listAchievements(ActivityTypeId typeId) throws DataAccessException;

	boolean removeAchievement(int audioId) throws DataAccessException;

	void clearAll(int activityType) throws DataAccessException;

	/**
	 * The SQL implementation maps filter value 2 to all records, 1 to non-milestones and 0 to
	 * milestones.
	 */
	List<ProfileAchievementRecord> listEntities(@AchievementFilterType int type) throws DataAccessException;
}
