/*
 * Stores profile achievement records through ORMLite, using the DAO that OrmListServiceHelper
 * supplies via getDao(). Records whose type column equals "milestone" count as milestones and
 * other records as achievements, and listEntities(int) picks between everything, achievements and
 * milestones. Deletes go through a DeleteBuilder, filtered by workout id or activity type, or
 * unfiltered for clearAll(0). SQLExceptions are rethrown as DataAccessException.
 */
package com.lorvidex.micoach.persistency.user;

import com.lorvidex.micoach.client.store.domain.user.ProfileAchievementRecord;
import com.lorvidex.micoach.client.store.domain.workout.cardio.ActivityTypeId;
import com.lorvidex.micoach.persistency.OrmListServiceHelper;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.sqlite.configuration.MicoachOrmHelper;
import com.google.inject.Inject;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SQLProfileAchievementsService extends OrmListServiceHelper<ProfileAchievementRecord> implements
		ProfileAchievementsService
{
	private static final Logger LOGGER = LoggerFactory.getLogger(SQLProfileAchievementsService.class);

	@Inject
	public SQLProfileAchievementsService(MicoachOrmHelper helper)
	{
		// Binds the helper to ProfileAchievementRecord so that getDao() queries that entity's
		// table.
		super(ProfileAchievementRecord.class, helper);
	}

	@Override
	public List<ProfileAchievementRecord> listAchievements(ActivityTypeId typeId) throws DataAccessException
	{
		List<ProfileAchievementRecord> res = null;
		try
		{
			// Builds activityType = id AND type <> 'milestone'; and() joins the two clauses, and a
			// row whose type is NULL fails the <> test in SQL and is left out as well.
			Where<ProfileAchievementRecord, ?> where = getDao().queryBuilder().where();
			where.eq("activityType", typeId.getId());
			where.and();
			where.ne("type", "milestone");
			res = where.query();
		}
		catch (SQLException e)
		{
			// On failure the error is logged and a DataAccessException is thrown, like the
			// no-argument listAchievements below.
			LOGGER.error(e.getMessage(), e);
			throw new DataAccessException(e);
		}
		return res;
	}

	private List<ProfileAchievementRecord> listMilestones() throws DataAccessException
	{
		List<ProfileAchievementRecord> list = null;
		try
		{
			// Matches rows whose type is exactly "milestone", the set the achievement queries
			// exclude.
			list = getDao().queryBuilder().where()
					.eq("type", "milestone").query();
		}
		catch (SQLException e)
		{
			// Like above, a failed query is logged and raised as a DataAccessException.
			LOGGER.error(e.getMessage(), e);
			throw new DataAccessException(e);
		}
		return list;
	}

	@Override
	public boolean removeAchievement(int workoutId) throws DataAccessException
	{
		try
		{
			DeleteBuilder<ProfileAchievementRecord, ?> deleteBuilder = getDao().deleteBuilder();
			// Deletes every record with this workout id, so one call can remove several rows.
			deleteBuilder.where().eq("workoutId", workoutId);
			int res = deleteBuilder.delete();
			// Turns the deleted-row count into the result: 0 rows gives false, and 1 or 3 rows
			// give true.
			return res < 1 ? false : true;
		}
		catch (SQLException e)
		{
			throw new DataAccessException(e);
		}
	}

	@Override
	public void clearAll(int activityType) throws DataAccessException
	{
		// The builder is created first so that the optional where clause attaches to the same
		// builder whose delete runs below; for example, clearAll(3) removes only rows with
		// activityType 3.
		DeleteBuilder<ProfileAchievementRecord, ?> deleteBuilder = getDao().deleteBuilder();
		// 0 deletes achievements of all activity types
		if (activityType != 0)
		{
			try
			{
				deleteBuilder.where().eq("activityType", activityType);
			}
			catch (SQLException e)
			{
				throw new DataAccessException(e);
			}
		}

		try
		{
			deleteBuilder.delete();
		}
		catch (SQLException e)
		{
			throw new DataAccessException("error deleting achievement", e);
		}
	}

	@Override
	public List<ProfileAchievementRecord> listEntities(int achievementType) throws DataAccessException
	{
		List<ProfileAchievementRecord> entities = null;
		// Maps the filter value: 2 gives the inherited no-argument listEntities, 1 the
		// non-milestone records and 0 the milestones; any other value falls to default and returns
		// null, so callers must check.
		switch (achievementType)
		{
		case 2:
			entities = listEntities();
			break;

		case 1:
			entities = listAchievements();
			break;

		case 0:
			entities = listMilestones();
			break;
		default:
			break;
		}
		return entities;
	}

	private List<ProfileAchievementRecord> listAchievements() throws DataAccessException
	{
		List<ProfileAchievementRecord> records;
		try
		{
			// Same non-milestone filter as the public listAchievements, but with no activity type
			// clause, so it spans every activity type.
			records = getDao().queryBuilder().where().ne("type", "milestone").query();
		}
		catch (SQLException e)
		{
			throw new DataAccessException("Failed to load achievements", e);
		}
		return records;
	}
}
