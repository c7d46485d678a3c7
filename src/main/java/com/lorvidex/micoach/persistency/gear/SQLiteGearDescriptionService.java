/*
 * Reads and writes gear descriptions through the ORM DAO inherited from OrmListServiceHelper,
 * looking rows up by the shoeID column rather than by the row identifier. The lookup by gear id,
 * the newest-shoe query and the entity listing log SQL failures and return null instead of
 * throwing. addOrUpdateGear looks up any stored row with the same gear id and copies that row's
 * identifier onto the incoming object before createOrUpdate. clear wraps the inherited delete in a
 * transaction.
 */
package com.lorvidex.micoach.persistency.gear;

import com.lorvidex.micoach.client.store.domain.marketing.GearDescription;
import com.lorvidex.micoach.persistency.OrmListServiceHelper;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.persistency.marketing.GearDescriptionService;
import com.lorvidex.micoach.sqlite.configuration.MicoachOrmHelper;
import com.google.inject.Inject;

import java.sql.SQLException;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SQLiteGearDescriptionService extends OrmListServiceHelper<GearDescription> implements GearDescriptionService {

	private static final String ERROR_GETTING_GEAR_DESCRIPTION = "Error getting gear description.";

	private static final Logger LOGGER = LoggerFactory.getLogger(SQLiteGearDescriptionService.class);

	@Inject
	public SQLiteGearDescriptionService(MicoachOrmHelper helper) {
		super(GearDescription.class, helper);
	}

	@Override
	public GearDescription findByGearId(int gearId) {
		GearDescription result = null;
		try {
			// queryForFirst yields null when no row has this shoeID. Both failure kinds are logged
			// and swallowed, so callers only ever see null.
			result = getDao().queryBuilder().where().eq("shoeID", gearId).queryForFirst();
		} catch (DataAccessException e) {
			LOGGER.warn(ERROR_GETTING_GEAR_DESCRIPTION, e);
		} catch (SQLException e) {
			LOGGER.warn("Can not access database.", e);
		}

		return result;
	}

	@Override
	public GearDescription findById(int gearId) {
		return findByGearId(gearId);
	}

	@Override
	public List<GearDescription> userGears() throws DataAccessException {
		// Only active gear: this delegates with includeRetired set to false.
		return listEntities(false);
	}

	@Override
	public List<GearDescription> listEntities(boolean includeRetired) throws DataAccessException {
		List<GearDescription> gears = null;
		try {
			// true returns every row, and false keeps only rows whose isActive is true. On a SQL
			// failure the error is logged and null is returned, not an empty list.
			if (includeRetired) {
				gears = getDao().queryForAll();
			} else {
				gears = getDao().queryBuilder().where().eq("isActive", true).query();
			}
		} catch (SQLException e) {
			LOGGER.error(e.getMessage(), e);
		}
		return gears;
	}

	@Override
	public void addOrUpdateGear(GearDescription gearDescription) throws SQLException, DataAccessException {
		// The lookup uses getId() as the shoeID. If a row is found, its getIdentifier() is written
		// into setId, so createOrUpdate targets that stored row.
		GearDescription addedGear = findByGearId(gearDescription.getId());
		if (addedGear != null) {
			gearDescription.setId(addedGear.getIdentifier());
		}
		getDao().createOrUpdate(gearDescription);
	}

	@Override
	public GearDescription findLastShoe() throws DataAccessException {
		GearDescription gear = null;
		try {
			// Descending shoeID, so the first row is the gear with the highest id. Returns null
			// when the table is empty or the query fails.
			gear = getDao().queryBuilder().orderBy("shoeID", false).queryForFirst();
		} catch (SQLException e) {
			LOGGER.error(e.getMessage(), e);
		}
		return gear;
	}

	@Override
	public void clear(GearDescription entity) throws DataAccessException {
		// endTransaction sits in finally, so the transaction is closed even when the delete
		// throws. setTransactionSuccessful is reached only after super.clear returns normally.
		beginTransaction();
		try {
			super.clear(entity);
			setTransactionSuccessful();
		} finally {
			endTransaction();
		}
	}
}
