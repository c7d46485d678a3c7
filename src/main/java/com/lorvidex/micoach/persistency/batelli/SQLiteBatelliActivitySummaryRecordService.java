package com.lorvidex.micoach.persistency.batelli;

import com.lorvidex.micoach.client.store.domain.batelli.BatelliActivitySummaryRecordDataPoint;
import com.lorvidex.micoach.persistency.OrmListServiceHelper;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.sqlite.configuration.MicoachOrmHelper;
import com.google.inject.Inject;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.logger.Logger;
import com.j256.ormlite.logger.LoggerFactory;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Simple implementation of services using SQLite
 * 
 */
public class SQLiteBatelliActivitySummaryRecordService extends
		OrmListServiceHelper<BatelliActivitySummaryRecordDataPoint> implements
		BatelliActivitySummaryRecordsService {

	private static final Logger LOGGER = LoggerFactory
			.getLogger(SQLiteBatelliActivitySummaryRecordService.class);

	/**
	 * Constructor that sets the type of activity summary records to be managed
	 * by the OrmListService
	 * 
	 * @param ormHelper
	 *            the database helper
	 */
	@Inject
	public SQLiteBatelliActivitySummaryRecordService(MicoachOrmHelper ormHelper) {

		super(BatelliActivitySummaryRecordDataPoint.class, ormHelper);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.lorvidex.micoach.persistency.batelli.BatelliActivitySummaryRecordsService
	 * #saveRecords(java.util.List)
	 */
	@Override
	public void saveRecords(List<BatelliActivitySummaryRecordDataPoint> records)
			throws DataAccessException {

		// setTransactionSuccessful is reached only when every record was written, and the finally
		// block always ends the transaction, so one failing record keeps the list from being
		// marked successful.
		beginTransaction();
		try {
			for (BatelliActivitySummaryRecordDataPoint data : records) {
				try {
					// createOrUpdate updates the row whose id matches and inserts the record when
					// no such row exists.
					getDao().createOrUpdate(data);
				} catch (SQLException e) {
					throw new DataAccessException("Can not access database.", e);
				}
			}
			setTransactionSuccessful();
		} finally {
			endTransaction();
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.lorvidex.micoach.persistency.batelli.BatelliActivitySummaryRecordsService
	 * #getRecords()
	 */
	@Override
	public List<BatelliActivitySummaryRecordDataPoint> getRecords()
			throws DataAccessException {

		List<BatelliActivitySummaryRecordDataPoint> listEntities = null;

		try {
			// Newest records come first. A query failure is logged and raised as a
			// DataAccessException.
			listEntities = getDao().queryBuilder().orderBy("timestamp", false)
					.query();
		} catch (SQLException e) {
			LOGGER.error(e.getMessage(), e);
			throw new DataAccessException(e);
		}
		return listEntities;
	}

	@Override
	public List<BatelliActivitySummaryRecordDataPoint> getRecords(Date start,
			Date end) throws DataAccessException {

		List<BatelliActivitySummaryRecordDataPoint> listEntities = null;

		try {
			// BETWEEN includes both start and end, and rows come newest first. A query failure is
			// logged and raised as a DataAccessException.
			listEntities = getDao().queryBuilder().orderBy("timestamp", false)
					.where().between("timestamp", start, end).query();
		} catch (SQLException e) {
			LOGGER.error(e.getMessage(), e);
			throw new DataAccessException(e);
		}
		return listEntities;
	}

	/**
	 * This method creates and executes the 'DELETE' Statement. Deletes all the
	 * BatelliActivitySummaryRecordDataPoint based on given timestamp
	 * 
	 * @param timestamp
	 *            - This is the given day for which we want to delete all
	 *            records.
	 * @throws DataAccessException
	 *             - exception throws if any error occurs
	 */
	@Override
	public void removeAllRecordsForGivenDay(Date timestamp)
			throws DataAccessException {
		Dao<BatelliActivitySummaryRecordDataPoint, Long> dao = (Dao<BatelliActivitySummaryRecordDataPoint, Long>) getDao();
		String clazz = "BatelliActivitySummaryRecordDataPoint";
		String dateField = "timestamp";
		String dateString = "yyyy-MM-dd";
		SimpleDateFormat sdf = new SimpleDateFormat(dateString);

		// The %% escapes pass strftime's %Y-%m-%d through String.format unchanged. Rows are
		// matched by calendar day, not exact time, with the day taken from the default time zone.
		// The table name is the entity's simple class name.
		String sql = String.format(
				"DELETE FROM %s where strftime('%%Y-%%m-%%d', %s)=='%s'",
				clazz, dateField, sdf.format(timestamp));
		try {
			dao.queryRaw(sql).getResults();
		} catch (SQLException e) {
			throw new DataAccessException(e);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.lorvidex.micoach.persistency.batelli.BatelliActivitySummaryRecordsService
	 * #hasNotEmptyRecord()
	 */
	@Override
	public boolean hasNotEmptyRecord() throws DataAccessException {
		BatelliActivitySummaryRecordDataPoint result;
		Dao<BatelliActivitySummaryRecordDataPoint, ?> dao = getDao();

		try {
			QueryBuilder<BatelliActivitySummaryRecordDataPoint, ?> queryBuilder = dao
					.queryBuilder();
			// A record is non-empty when any one of steps, distance or calories is above zero.
			// Only the first match is needed to answer the question.
			queryBuilder.where().gt("totalSteps", 0).or().gt("totalDistance", 0)
					.or().gt("totalCalories", 0);
			result = queryBuilder.queryForFirst();
		} catch (SQLException e) {
			throw new DataAccessException(e);
		}

		return result != null;
	}

	@Override
	public void clearRecords() throws DataAccessException {

		clearAll();
	}
}
