/*
 * Stores SF equipment entries in SQLite through the ORMLite list helper. It adds queries by image
 * URL and by workout, and a bulk delete for each workout. Single adds reuse the helper's
 * updateList. SQLExceptions from query and delete builders are wrapped in DataAccessException.
 */
package com.lorvidex.micoach.persistency.workout.sf;

import com.lorvidex.micoach.client.store.domain.accessory.SfEquipmentEntry;
import com.lorvidex.micoach.client.store.domain.workout.sf.BaseSfWorkout;
import com.lorvidex.micoach.persistency.OrmListServiceHelper;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.sqlite.configuration.MicoachOrmHelper;
import com.google.inject.Inject;
import com.j256.ormlite.stmt.DeleteBuilder;

import java.sql.SQLException;
import java.util.Arrays;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * ORMLite SF equipment service
 */
public class SQLiteSfEquipmentService extends OrmListServiceHelper<SfEquipmentEntry>
        implements
            SfEquipmentEntryService {

    /**
     * Used only to log how many rows a workout delete removed.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(SQLiteSfEquipmentService.class);

    /**
     * Default constructor
     * 
     * @param helper
     *            ORMLite helper
     */
    @Inject
    public SQLiteSfEquipmentService(MicoachOrmHelper helper) {
        super(SfEquipmentEntry.class, helper);
    }

    @Override
    public SfEquipmentEntry findSfEquipmentEntryByUrl(String url) throws DataAccessException {
        SfEquipmentEntry entry;
        try {
            // queryForFirst returns null when no row has this imageUrl; when several do, only the
            // first row the database returns is used.
            entry = getDao().queryBuilder().where().eq("imageUrl", url).queryForFirst();
        } catch (SQLException e) {
            throw new DataAccessException("Can not access database.", e);
        }
        return entry;
    }

    @Override
    public List<SfEquipmentEntry> findEquipmentEntriesForMovement(long workoutId) throws DataAccessException {
        List<SfEquipmentEntry> entry;
        try {
            // The id is matched against the workoutId column. Only imageUrl, name and description
            // are selected, so other fields of the results stay unset, and DISTINCT collapses rows
            // with the same three values; e.g. two identical rows for workout 5 come back as one
            // entry.
            entry = getDao().queryBuilder().distinct().selectColumns("imageUrl", "name", "description").where()
                    .eq("workoutId", workoutId).query();
        } catch (SQLException e) {
            throw new DataAccessException("Can't find equipment entries ", e);
        }
        return entry;
    }

    @Override
    public void addSfEquipmentEntry(SfEquipmentEntry entry) throws DataAccessException {
        // Wraps the entry in a one-element list so it is saved by the same path as batch updates.
        updateList(Arrays.asList(entry));
    }

    @Override
    public void deleteEquipmentForWorkout(BaseSfWorkout w) throws DataAccessException {
        try {
            DeleteBuilder<SfEquipmentEntry, ?> deleteBuilder = getDao().deleteBuilder();
            // Rows are matched on the workout's v3 id, so only rows stored with that value as
            // workoutId are deleted.
            deleteBuilder.where().eq("workoutId", w.getV3Id());
            // delete() returns the number of rows removed, which is only logged; zero is not
            // treated as an error.
            int deletedRows = getDao().delete(deleteBuilder.prepare());
            LOGGER.debug("---- delete equipment for wo: {}, rows: {}", w.getWorkoutName(), deletedRows);
        } catch (SQLException e) {
            throw new DataAccessException("Can't delete equipments for workout", e);
        }
    }

}
