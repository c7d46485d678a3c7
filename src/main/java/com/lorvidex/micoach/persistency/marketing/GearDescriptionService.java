/*
 * Contract for gear description storage on top of the generic entity list service. It adds lookups
 * by gear id, an active-only list, an upsert keyed by gear id and a query for the newest shoe.
 */
package com.lorvidex.micoach.persistency.marketing;

import com.lorvidex.micoach.client.store.domain.marketing.GearDescription;
import com.lorvidex.micoach.persistency.EntityListService;
import com.lorvidex.micoach.persistency.exception.DataAccessException;

import java.sql.SQLException;
import java.util.List;

public interface GearDescriptionService extends EntityListService<GearDescription> {
	GearDescription findByGearId(int gearId) throws DataAccessException;

	/**
	 * Same as findByGearId: the id is the gear (shoe) id, not the row identifier.
	 */
	GearDescription findById(int gearId) throws DataAccessException;

	List<GearDescription> userGears() throws DataAccessException;

	/**
	 * true adds retired gear to the result as well.
	 */
	List<GearDescription> listEntities(boolean includeRetired) throws DataAccessException;

	void addOrUpdateGear(GearDescription gearDescription) throws SQLException, DataAccessException;

	GearDescription findLastShoe() throws DataAccessException;

}
