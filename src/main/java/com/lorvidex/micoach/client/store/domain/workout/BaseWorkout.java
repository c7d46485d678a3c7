package com.lorvidex.micoach.client.store.domain.workout;

import com.lorvidex.micoach.client.util.DateUtils;
import com.lorvidex.micoach.persistency.IdentifiableEntity;
import com.lorvidex.utils.UtilsMath;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * This is the base class for all types of workouts. All workouts derived from this class.
 */
public abstract class BaseWorkout implements IdentifiableEntity<Integer>, Cloneable {

	/**
	 * Column names for this entity. ID_FIELD, LIST_ORDER_FIELD, V3_ID_FIELD and
	 * SCHEDULED_WORKOUT_ID_FIELD are bound to the columns below, so changing one of them renames
	 * that column.
	 */
	public static final String ID_FIELD = "id";
	public static final String IS_PLANNED_FIELD = "isPlanned";
	public static final String LIST_ORDER_FIELD = "listOrder";
	public static final String SCHEDULED_WORKOUT_ID_FIELD = "scheduledWorkoutId";
	public static final String V3_ID_FIELD ="v3Id";
	public static final String PARENT_PLAN_FIELD = "parentPlan";

	/**
	 * Database unique ID record
	 */
	@DatabaseField(canBeNull = false, columnName = ID_FIELD, id = true)
	private int workoutId;

	/**
	 * workout name
	 */
	@DatabaseField(canBeNull = false)
	private String workoutName = "";

	/**
	 * Workout order number, shown with the name for planned workouts
	 */
	@DatabaseField(canBeNull = false)
	private int workoutOrderNumber;

	/**
	 * short workout description note
	 */
	@DatabaseField(canBeNull = false)
	private String shortNote = "";

	/**
	 * The long  workout description note
	 */
	@DatabaseField(canBeNull = false)
	private String longNote = "";

	/** 
	 * List of schedule dates
	 */
	@DatabaseField(canBeNull = false, dataType = DataType.SERIALIZABLE)
	private ArrayList<Date> scheduleDates;

	/**
	 * Reference constant can be used as a tag
	 */
	private Object refCon;
	
	/**
	 * Whether the workout belongs to a plan
	 */
	@DatabaseField(canBeNull = false)
	private boolean isPlanned;

	/** 
	 * Workout's position in a list of workouts
	 */
	@DatabaseField(canBeNull = false, columnName = LIST_ORDER_FIELD)
	private int listOrder;
	
	/**
	 * Unique index, so two stored workouts can never share a v3Id.
	 */
	@DatabaseField(canBeNull = false, columnName = V3_ID_FIELD, uniqueIndex = true)
	private long v3Id;
	
	/**
	 * Boxed and nullable, so null means no related scheduled workout.
	 */
	@DatabaseField(canBeNull = true, columnName = SCHEDULED_WORKOUT_ID_FIELD)
	private Long scheduledWorkoutId;
	
	/**
	 * @return the pointer to be used for context identification
	 */
	public Object getRefCon() {
		return this.refCon;
	}

	/**
	 * @param refcon the pointer to be used for context identification
	 */
	public void setRefCon(Object refcon) {
		this.refCon = refcon;
	}

	/**
	 * @return the workout name
	 */

	public String getWorkoutName() {

		return this.workoutName;
	}

	/**
	 * 
	 * @return the workout name in order to represent thru UI
	 */
	public String getWorkoutNameWithOrderNumberIfPossible() {
		
		// Only planned workouts get a prefix. For example, order number 3 and name "Run" give "3
		// Run".
		String workoutName = this.workoutName;
		if (isPlanned()) {
		
			workoutName = String.format("%d %s", getWorkoutOrderNumber(), this.workoutName);
		}
		
		return workoutName;
	}
	/**
	 * @param workoutName the name of the workout
	 */
	public void setWorkoutName(String workoutName) {
		this.workoutName = workoutName;
	}

	/**
	 * @return the order number in workout catalogue
	 */
	public int getWorkoutOrderNumber() {
		return this.workoutOrderNumber;
	}

	/**
	 * @param orderNumber the order number in workout catalogue 
	 */
	public void setWorkoutOrderNumber(int orderNumber) {
		this.workoutOrderNumber = orderNumber;
	}

	/**
	 * @return the short Note for the workout
	 */
	public String getShortNote() {
		return this.shortNote;
	}
	
	/**
	 * @return workout long description note
	 * 
	 */
	public String getLongNote() {
		return this.longNote;
	}

	/**
	 * @param note the short description for the workout to be set
	 */
	public void setShortNote(String note) {
		this.shortNote = note;
	}

	/**
	 * @param note the long description for the workout to be set
	 */
	public void setLongNote(String note) {
		this.longNote = note;
	}

	/**
	 * List of schedule dates.
	 *  
	 * @return the scheduledDates
	 */

	public List<Date> getScheduleDates() {

		// Returns the backing list, not a copy, so changes made by the caller change this workout.
		// It is null until setScheduleDates is called or the row is loaded.
		return this.scheduleDates;
	}

	/**
	 * @param scheduleDates the scheduledDates to set
	 */
	public void setScheduleDates(List<Date> scheduleDates) {
		
		// Copies the argument so later changes to the caller's list don't reach this workout. A
		// null argument throws NullPointerException.
		this.scheduleDates = new ArrayList<Date>(scheduleDates);
	}

	/**
	 * @return the id
	 */
	public int getWorkoutId() {
		
		return this.workoutId;
	}

	/**
	 * @param id the id to set
	 */
	public void setWorkoutId(int id) {

		this.workoutId = id;
	}
	
	/**
	 * @return the id
	 */
	@Override
	public Integer getId() {
		// Reads the field directly, so subclasses that override getWorkoutId still report the
		// stored id here.
		return this.workoutId;
	}
	
	/**
	 * 
	 * @return Return a tag of the workout type whether it's is a plan or not 
	 */
	public boolean isPlanned() {
		
		return isPlanned;
	}

	/**
	 * @param isPlanned whether the object belongs to a plan
	 */
	public void setIsPlanned(boolean isPlanned) {
		this.isPlanned = isPlanned;
	}

	/**
	 * @return the position number in a list of workouts
	 */
	public int getListOrder() {
		
		return this.listOrder;
	}

	/**
	 * 
	 * @param listOrder set up the position of the workout in a list of workouts
	 */
	public void setListOrder(int listOrder) {
	
		this.listOrder = listOrder;
	}	
	
	@Override
	public Object clone() throws CloneNotSupportedException {
		
		// Shallow copy. The clone shares the same scheduleDates list and refCon object.
		return super.clone();
	}
	
	/**
	 * 
	 * @return get the V3 workout id
	 */
	public long getV3Id() {
		return v3Id;
	}

	/**
	 * 
	 * @param v3Id set the V3 workout id
	 */
	public void setV3Id(long v3Id) {
		this.v3Id = v3Id;
	}

	/**
	 * 
	 * @return the first schedule date for which isFirstDateYoungerOrTheSameAsSecondDate(today, date) holds
	 *         (compared by calendar day in GMT), otherwise the first date in the list; null if there are no dates
	 */
	public Date getScheduledDate() {
		
		List<Date> scheduleDates = getScheduleDates();
		
        if ((scheduleDates == null) || (scheduleDates.isEmpty())) {
            return null;
        }
        
        // Today and each schedule date are both read in GMT, so dates are compared by calendar day
        // in GMT and not in local time.
        Calendar todayDate = Calendar.getInstance();
        todayDate.setTimeZone(TimeZone.getTimeZone("GMT"));
        Calendar tmpCalendar = Calendar.getInstance();
        Date result = null;
        
        for (Date testDate : scheduleDates) {
            
        	// Each pass works on a fresh clone, so setting one date doesn't affect the next.
        	Calendar secondDate = (Calendar) tmpCalendar.clone();
        	secondDate.setTimeZone(TimeZone.getTimeZone("GMT"));
        	secondDate.setTime(testDate);
        	secondDate.setTimeZone(TimeZone.getTimeZone("GMT"));
            if (isFirstDateYoungerOrTheSameAsSecondDate(todayDate, secondDate)) {
            
                result = testDate;
                break;
            }
        }
        
        // If no date matched, this falls back to the first date in list order. That is the
        // earliest date only if sortScheduledDates ran before.
        if (result == null && !scheduleDates.isEmpty()) {
           
            result = scheduleDates.get(0);
        }
        
        return result;		
	}
	
	/**
	 * @return the earliest schedule date that is today or later, as a calendar day read in GMT like
	 *         the schedule dates; null if there is none
	 */
	public DateUtils.CalendarDate getSoonestDate() {
		Date soonest = null;
		if (getScheduleDates() == null) {
			return null;
		}
		for (Date date : getScheduleDates()) {
			if (!DateUtils.isDateBeforeToday(date) && (soonest == null || date.before(soonest))) {
				soonest = date;
			}
		}
		return soonest == null ? null : DateUtils.CalendarDate.fromDate(soonest, TimeZone.getTimeZone("GMT"));
	}

    private boolean isFirstDateYoungerOrTheSameAsSecondDate(Calendar firstDate, Calendar secondDate) {
        
        final int compareResult = compareCalendar(firstDate, secondDate);
        return (compareResult >= 0);
    }

    private int compareCalendar(Calendar firstDate, Calendar secondDate) {
        
        // The arguments go as secondDate's fields first, then firstDate's. The ">= 0" check in
        // isFirstDateYoungerOrTheSameAsSecondDate depends on this order. MONTH is zero-based on
        // both sides.
        int result = UtilsMath.compareDate(secondDate.get(Calendar.YEAR), 
                                           secondDate.get(Calendar.MONTH), 
                                           secondDate.get(Calendar.DATE),
                                           firstDate.get(Calendar.YEAR), 
                                           firstDate.get(Calendar.MONTH), 
                                           firstDate.get(Calendar.DATE));        
        
        return result;
    }
	
	/**
	 * sort list of schedule dates in ascending order
	 */
	public void sortScheduledDates() {
		
		// Sorts in place. Throws NullPointerException if scheduleDates is null or holds a null
		// date.
		Collections.sort(this.scheduleDates, new Comparator<Date>() {
            @Override
            public int compare(Date lhs, Date rhs) {
			return lhs.compareTo(rhs);
            }
		});


	}
    
	/**
	 * @param scheduledWorkoutId related scheduled workout id
	 */
	public void setScheduledWorkoutId(Long scheduledWorkoutId) {
		this.scheduledWorkoutId = scheduledWorkoutId;
	}

	/**
	 * 
	 * @return related scheduled workout id in case if workout is a part of a plan
	 */
	public Long getScheduledWorkoutId() {
		return scheduledWorkoutId;
	}
		
	/**
	 * @return whether the workout is completed
	 */
	public abstract boolean getIsCompleted();

	/**
	 * Sets whether the workout was completed.
	 * 
	 * @param value whether the workout was completed
	 */
	public abstract void setIsCompleted(boolean value);

	/**
	 * 
	 * @return Return the collection of {@link ScheduledWorkout} objects which is associated with current workout.
	 */
	public abstract Collection<ScheduledWorkout> getScheduledWorkouts();

	/**
	 * Sets scheduledWorkouts section.
	 * 
	 * @param scheduledWorkouts the scheduledWorkouts to set
	 */
	public abstract void setScheduledWorkouts(Collection<ScheduledWorkout> scheduledWorkouts);
	
	/**
	 * 
	 * @return the workout class id
	 */
	public abstract int getWorkoutClass();
	
	/**
	 * 
	 * @return whether the plan workout is completed
	 */
	public boolean isPlanWorkoutCompleted() {
		
		boolean result = false;
		// getScheduledWorkouts must not return null, because copying null throws.
		final List<ScheduledWorkout> scheduledWorkouts = new ArrayList<ScheduledWorkout>(getScheduledWorkouts());
		
		if (!scheduledWorkouts.isEmpty()) {
			
			for (ScheduledWorkout scheduledWorkout : scheduledWorkouts) {
			
				// An entry whose id equals its template id decides the result alone and ends the
				// loop. Before that, entries are OR-ed, so any completed entry counts. For
				// example, [other completed, self not completed] gives false.
				if (scheduledWorkout.getScheduledWorkoutId() != null
						&& scheduledWorkout.getScheduledWorkoutId().equals(scheduledWorkout.getScheduledTemplateWorkoutId())) {
					
					result = scheduledWorkout.isCompleted();
					break;
				} else {
					
					result |= scheduledWorkout.isCompleted();
				}
			}
		} else {
			
			// With no scheduled workouts, the workout's own completion flag is used.
			result = getIsCompleted();
		}
		
		return result;
	}
	
	/**
	 * 
	 * @return Whether plan workout was in schedule but was missed
	 */
	public boolean isPlanWorkoutMissed() {
		
		boolean result = false;
		final List<ScheduledWorkout> scheduledWorkouts = new ArrayList<ScheduledWorkout>(getScheduledWorkouts());
		
		if (scheduledWorkouts.isEmpty()) {
		
			final Date scheduledDate = getScheduledDate();
			
			if (scheduledDate != null) {
			
				// Counts as missed only when the workout has a schedule date, is not completed and
				// that date is before today.
				result = !getIsCompleted() && DateUtils.isDateBeforeToday(scheduledDate);
			}
		}
		else {
		
			for (ScheduledWorkout scheduledWorkout : scheduledWorkouts) {
				
				// Only the entry whose id equals its template id can mark the workout missed.
				// Other entries are ignored here.
				if (scheduledWorkout.getScheduledWorkoutId() != null
						&& scheduledWorkout.getScheduledWorkoutId().equals(scheduledWorkout.getScheduledTemplateWorkoutId())
						&& !scheduledWorkout.isCompleted()
						&& DateUtils.isDateBeforeToday(scheduledWorkout.getScheduledDate())) {
				
					result = true;
					break;
				}
			}
		}
		
		return result;
	}
}
