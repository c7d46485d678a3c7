package com.lorvidex.micoach.client.store.domain.workout;

import com.lorvidex.micoach.client.store.domain.workout.cardio.BaseIntervalWorkout;
import com.lorvidex.micoach.client.store.domain.workout.sf.BaseSfWorkout;
import com.lorvidex.micoach.persistency.IdentifiableEntity;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

/**
 * One scheduled occurrence of a workout. Its template is held in one of three fields, read in
 * priority order by getTemplateWorkout.
 */
@DatabaseTable(tableName = ScheduledWorkout.TABLE_NAME)
public class ScheduledWorkout implements IdentifiableEntity<Long>, Cloneable {
	
	public static final String TABLE_NAME = "ScheduledWorkouts";
	
	public static final String SCHEDULED_WORKOUT_ID_FIELD = "scheduledWorkoutId";
	
	public static final String SCHEDULED_DATE_FIELD = "scheduledDateTS";

	public static final String IS_WORKOUT_COMPLETED_FIELD = "isCompleted";

	public static final String IS_TEMPLATE_FIELD = "isTemplate";
	
	public static final String SF_TEMPLATE_WORKUOT_FIELD = "sfTemplateWorkout";
	public static final String CARDIO_TEMPLATE_WORKUOT_FIELD = "cardioTemplateWorkout";	
	public static final String WORKOUT_TYPE_FIELD = "workoutType";
	
	public static final String SCHEDULED_TEMPLATE_WORKOUT_ID_FIELD = "scheduledTemplateWorkoutId";
	public static final String IS_VALID_FIELD = "isValid";
	
	/**
	 * Nullable id, so it stays null until assigned.
	 */
	@DatabaseField(canBeNull = true, columnName = SCHEDULED_WORKOUT_ID_FIELD, id = true)
	private Long scheduledWorkoutId;
	
	/**
	 * Stored as epoch milliseconds. getScheduledDate wraps it in a Date.
	 */
	@DatabaseField(canBeNull = false, columnName = SCHEDULED_DATE_FIELD, dataType = DataType.LONG)
	private long scheduledDateTS;
	
	/**
	 * With foreignAutoCreate, ORMLite creates a new sf template row when this is saved. The cardio
	 * template has only auto-refresh, so it must already be stored. Three refresh levels reach the
	 * template's plan training (template -> plan -> training, joined on planId).
	 */
	@DatabaseField(canBeNull = true, columnName = SF_TEMPLATE_WORKUOT_FIELD, foreign = true, foreignAutoCreate = true, foreignAutoRefresh = true, maxForeignAutoRefreshLevel = 3)
	private BaseSfWorkout sfTemplateWorkout;
	
	@DatabaseField(canBeNull = true, columnName = CARDIO_TEMPLATE_WORKUOT_FIELD, foreign = true, foreignAutoRefresh = true, maxForeignAutoRefreshLevel = 3)
	private BaseIntervalWorkout cardioTemplateWorkout;	
	
	@DatabaseField(canBeNull = false, columnName = IS_WORKOUT_COMPLETED_FIELD)
	private boolean isCompleted;
	
	@DatabaseField(canBeNull = false, columnName = IS_TEMPLATE_FIELD)
	private boolean isTemplate;

	/**
	 * Type of the scheduled workout
	 */
	@DatabaseField(canBeNull = false, columnName = WORKOUT_TYPE_FIELD)
	private ScheduledWorkoutType scheduledWorkoutType = ScheduledWorkoutType.None; 
	
	/**
	 * BaseWorkout compares this value with scheduledWorkoutId to pick the entry that decides
	 * completion and missed state.
	 */
	@DatabaseField(canBeNull = true, columnName = SCHEDULED_TEMPLATE_WORKOUT_ID_FIELD)
	private Long scheduledTemplateWorkoutId;
	
	@DatabaseField(canBeNull = false, columnName = IS_VALID_FIELD)
	private boolean isValid;
	
	/**
	 * Template workout that is neither an sf nor a cardio workout
	 */
	private BaseWorkout cachedTemplate;
	
	/**
	 * @see IdentifiableEntity
	 * 
	 * @return the scheduled workout id
	 */
	@Override
	public Long getId() {
		
		return scheduledWorkoutId;
	}

	/**
	 * @return scheduledWorkoutId scheduledWorkoutId
	 */
	public Long getScheduledWorkoutId() {
		return scheduledWorkoutId;
	}

	/**
	 * @param scheduledWorkoutId the scheduledWorkoutId to set
	 */
	public void setScheduledWorkoutId(Long scheduledWorkoutId) {
		this.scheduledWorkoutId = scheduledWorkoutId;
	}

	/**
	 * @return the scheduledDateTS
	 */
	public long getScheduledDateTS() {
		return scheduledDateTS;
	}

	/**
	 * @param scheduledDateTS the scheduledDate in millis to set
	 */
	public void setScheduledDateTS(long scheduledDateTS) {
		this.scheduledDateTS = scheduledDateTS;
	}

	
	/**
	 * @return the cardioTemplateWorkout
	 */
	public BaseIntervalWorkout getCardioTemplateWorkout() {
		return cardioTemplateWorkout;
	}

	/**
	 * @param cardioTemplateWorkout the cardioTemplateWorkout to set
	 */
	public void setCardioTemplateWorkout(BaseIntervalWorkout cardioTemplateWorkout) {
		this.cardioTemplateWorkout = cardioTemplateWorkout;
	}

	/**
	 * @return the sfTemplateWorkout
	 */
	public BaseSfWorkout getSfTemplateWorkout() {
		return sfTemplateWorkout;
	}

	/**
	 * @param sfTemplateWorkout the sfTemplateWorkout to set
	 */
	public void setSfTemplateWorkout(BaseSfWorkout sfTemplateWorkout) {
		this.sfTemplateWorkout = sfTemplateWorkout;
	}

	/**
	 * 
	 * @return new scheduled date
	 */
	public Date getScheduledDate() {
		
		// A new Date on each call, so changing the returned object doesn't change scheduledDateTS.
		return new Date(scheduledDateTS);
	}
	
	/**
	 * @return the isCompleted
	 */
	public boolean isCompleted() {
		return isCompleted;
	}

	/**
	 * @param isCompleted the isCompleted to set
	 */
	public void setIsCompleted(boolean isCompleted) {
		this.isCompleted = isCompleted;
	}

	/**
	 * @return the isTemplate
	 */
	public boolean isTemplate() {
		return isTemplate;
	}

	/**
	 * @param isTemplate the isTemplate to set
	 */
	public void setIsTemplate(boolean isTemplate) {
		this.isTemplate = isTemplate;
	}
	
	/**
	 * 
	 * @return the sf workout, else the cardio workout, else the cached template
	 */
	public BaseWorkout getTemplateWorkout() {
		
		// Priority is sf, then cardio, then cached. If several are set, sf wins.
		BaseWorkout result = getSfTemplateWorkout();
		
		if (result == null) {
		
			result = getCardioTemplateWorkout();
		}
		
		if (result == null) {
			
			result = cachedTemplate;
		}
		
		return result;
	}
	
	/**
	 * 
	 * @param templateWorkout template workout to be set
	 */
	public void setTemplateWorkout(BaseWorkout templateWorkout) {
		
		// Setting one kind doesn't clear the others. A null argument goes to cachedTemplate.
		if (templateWorkout instanceof BaseSfWorkout) {
			
			setSfTemplateWorkout((BaseSfWorkout) templateWorkout);
		} else if (templateWorkout instanceof BaseIntervalWorkout) {
			
			setCardioTemplateWorkout((BaseIntervalWorkout) templateWorkout);
		} else {
			
			cachedTemplate = templateWorkout;
		}
	}

	/**
	 * @return the scheduledTemplateWorkoutId
	 */
	public Long getScheduledTemplateWorkoutId() {
		return scheduledTemplateWorkoutId;
	}

	/**
	 * @param scheduledTemplateWorkoutId the scheduledTemplateWorkoutId to set
	 */
	public void setScheduledTemplateWorkoutId(Long scheduledTemplateWorkoutId) {
		this.scheduledTemplateWorkoutId = scheduledTemplateWorkoutId;
	}

	/**
	 * @return the isValid
	 */
	public boolean isValid() {
		return isValid;
	}

	/**
	 * @param isValid the isValid to set
	 */
	public void setIsValid(boolean isValid) {
		this.isValid = isValid;
	}
	
	/**
	 * @return the scheduledWorkoutType
	 */
	public ScheduledWorkoutType getScheduledWorkoutType() {
		return scheduledWorkoutType;
	}

	/**
	 * @param scheduledWorkoutType the scheduledWorkoutType to set
	 */
	public void setScheduledWorkoutType(ScheduledWorkoutType scheduledWorkoutType) {
		this.scheduledWorkoutType = scheduledWorkoutType;
	}
}
