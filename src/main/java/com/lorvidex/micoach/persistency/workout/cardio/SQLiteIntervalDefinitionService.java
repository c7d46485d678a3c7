/*
 * Stores interval definitions together with their intervals, and hands the interval rows to the
 * injected IntervalService. Saving writes all definitions first. Then, for each definition, it
 * points every interval back at that definition, saves those intervals and removes orphaned ones.
 * Clearing one definition clears its intervals before the definition row. Each public write runs
 * between begin and end transaction calls. setTransactionSuccessful is skipped when anything
 * throws, and endTransaction always runs from finally.
 */
package com.lorvidex.micoach.persistency.workout.cardio;

import com.lorvidex.micoach.client.store.domain.workout.CompletedWorkout;
import com.lorvidex.micoach.client.store.domain.workout.cardio.Interval;
import com.lorvidex.micoach.client.store.domain.workout.cardio.IntervalDefinition;
import com.lorvidex.micoach.persistency.OrmListServiceHelper;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.sqlite.configuration.MicoachOrmHelper;
import com.google.inject.Inject;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SQLiteIntervalDefinitionService extends OrmListServiceHelper<IntervalDefinition> implements
		IntervalDefinitionService {
	
	private static final Logger LOGGER = LoggerFactory.getLogger(SQLiteIntervalDefinitionService.class);
	
	private IntervalService intervalService;
	
	@Inject
	public SQLiteIntervalDefinitionService(MicoachOrmHelper dbHelper, IntervalService intervalService) {
		super(IntervalDefinition.class, dbHelper);
		this.intervalService = intervalService;
	}
	
	@Override
	public void updateList(List<IntervalDefinition> intervalDefinitionSet) throws DataAccessException {
		getDatabase().beginTransaction();
		try {
			super.updateList(intervalDefinitionSet);
			for (IntervalDefinition intervalDefinition : intervalDefinitionSet) {
				
				Collection<Interval> intervals = intervalDefinition.getIntervals();
				
				if (intervals != null) {
					for (Interval interval : intervals) {
						// Sets the back-reference on each interval so the saved interval row
						// points at this definition.
						interval.setParentIntervalDefinition(intervalDefinition);
					}
					
					// intervals reference intervalDefinitionSet, so update the intervalDefinitionSet first and then
					// intervals
					intervalService.updateList(new ArrayList<Interval>(intervals));
				}
				// Called for every definition, also when getIntervals returned null, in which case
				// null is passed on unchanged.
				intervalService.removeOrphans(intervalDefinition, intervals);
			}
			getDatabase().setTransactionSuccessful();
		} finally {
			getDatabase().endTransaction();
		}
	}
	
	@Override
	public void clear(IntervalDefinition entity) throws DataAccessException {
		beginTransaction();
		try {
			// Intervals are cleared one by one before the definition itself; a null collection
			// goes straight to clearing the definition.
			Collection<Interval> intervals = entity.getIntervals();
			if (intervals != null) {
				for (Interval interval : intervals) {
					intervalService.clear(interval);
				}
			}
			super.clear(entity);
			setTransactionSuccessful();
		} finally {
			endTransaction();
		}
	}
	
	@Override
	public void clearByCompletedWorkout(CompletedWorkout cw) throws DataAccessException {
		beginTransaction();
		try {
			// Clears the workout's interval definition through the single-entity clear, which
			// opens its own transaction inside this one.
			clear(cw.getIntervalWorkout());
			setTransactionSuccessful();
		} finally {
			endTransaction();
		}
	}
	
	/**
	 * Bulk clear method.
	 * 
	 * @param intervalDefinitionSet
	 *            interval definitions to be cleared from database
	 * @throws DataAccessException
	 *             if exception was thrown during data access
	 */
	public void clear(List<IntervalDefinition> intervalDefinitionSet) throws DataAccessException {
		// A null list is logged as 0 definitions.
		LOGGER.debug("clearing {} definitions", intervalDefinitionSet != null ? intervalDefinitionSet.size() : 0);
		beginTransaction();
		
		try {
			// Deletes the definition rows in one DAO call; SQLException is rethrown as
			// DataAccessException so callers handle one exception type.
			getDao().delete(intervalDefinitionSet);
			setTransactionSuccessful();
		} catch (SQLException e) {
			throw new DataAccessException("Unable to remove interval definitions.", e);
		} finally {
			endTransaction();
		}
	}
}
