package com.lorvidex.micoach.client.store.domain.user;

import com.lorvidex.micoach.client.store.domain.LegacySerializable;
import com.lorvidex.micoach.client.store.domain.workout.cardio.ActivityType;
import com.lorvidex.micoach.client.store.domain.workout.cardio.ActivityTypeId;
import com.lorvidex.micoach.client.store.domain.workout.cardio.PaceSpeedActivityTypeGroup;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * The domain class representing global settings
 * 
 */

@DatabaseTable(tableName = GlobalSettings.TABLE_NAME)
public class GlobalSettings implements LegacySerializable {

	/**
	 * The table name for GlobalSettings domain object
	 */
	public static final String TABLE_NAME = "GlobalSettings";

	/**
	 * Each COLUMN_ constant is the column name given in the field annotations below. Changing one
	 * changes the database column that field is read from and written to.
	 */
	public static final String COLUMN_IS_LIVE_TRACKING_ENABLED = "isLiveTrackingEnabled";

	public static final String COLUMN_OPTIMAL_AGE = "optimalAge";

	public static final String COLUMN_AGE_DIVIDER = "ageDivider";

	public static final String COLUMN_OPTIMAL_BMI = "optimalBMI";

	public static final String COLUMN_BMI_DIVIDER = "bmiDivider";

	public static final String COLUMN_MALE_GENDER_ADJUSTMENT = "maleGenderAdjustment";

	public static final String COLUMN_FEMALE_GENDER_ADJUSTMENT = "femaleGenderAdjustment";

	/**
	 * Every instance carries this id, so the table holds a single GlobalSettings row keyed by it.
	 */
	public static final int DEFAULT_ID = 1;

	public static final String COLUMN_ID = "id";

	/**
	 * serialize writes this first. unserialize reads the BPM/calorie section only when the stored
	 * version is at least this, so a stream with a lower version, which ends after the activity
	 * types, still loads.
	 */
	private static final int FORMAT_VERSION_V2 = 2;

	/**
	 * Specifies whether live tracking of workout is enabled
	 */
	@DatabaseField(canBeNull = false, columnName = COLUMN_IS_LIVE_TRACKING_ENABLED)
	private boolean isLiveTrackingEnabled = false;

	/**
	 * The value for optimal age
	 */
	@DatabaseField(canBeNull = false, columnName = COLUMN_OPTIMAL_AGE)
	private double optimalAge = 0.0;

	/**
	 * The value for age divider
	 */
	@DatabaseField(canBeNull = false, columnName = COLUMN_AGE_DIVIDER)
	private double ageDivider = 0.0;

	/**
	 * The value for optimal BMI
	 */
	@DatabaseField(canBeNull = false, columnName = COLUMN_OPTIMAL_BMI)
	private double optimalBMI = 0.0;

	/**
	 * The value for bmi divider
	 */
	@DatabaseField(canBeNull = false, columnName = COLUMN_BMI_DIVIDER)
	private double bmiDivider = 0.0;

	/**
	 * The value for male gender adjustment
	 */
	@DatabaseField(canBeNull = false, columnName = COLUMN_MALE_GENDER_ADJUSTMENT)
	private double maleGenderAdjustment = 0.0;

	/**
	 * The value for female gender adjustment
	 */
	@DatabaseField(canBeNull = false, columnName = COLUMN_FEMALE_GENDER_ADJUSTMENT)
	private double femaleGenderAdjustment = 0.0;

	/**
	 * The activity types known to the settings
	 */
	@ForeignCollectionField(eager = true, foreignFieldName = "parentSettings")
	private Collection<ActivityType> activityTypes = null;

	/**
	 * The definitions of the constants to the BPM/calorie formula
	 */
	@ForeignCollectionField(eager = true, foreignFieldName = "parentSettings")
	private Collection<BPMCalorieConstants> bpmCalorieDefs = null;

	/**
	 * The ID for having this stored in database, it will always be just a single instance of GlobalSettings in the
	 * database
	 */
	@DatabaseField(id = true, columnName = COLUMN_ID, allowGeneratedIdInsert = false)
	private int id = DEFAULT_ID;

	/**
	 * Create a default GlobalSettings object with some default values
	 * 
	 * @return The default GlobalSettings object
	 */
	public static GlobalSettings getDefault() {
		// Both lists start empty so serialize and unserialize, which neither check for null, can
		// run. The numeric settings stay at 0.0 until set.
		GlobalSettings gs = new GlobalSettings();
		gs.isLiveTrackingEnabled = false;
		gs.activityTypes = new ArrayList<ActivityType>();
		gs.bpmCalorieDefs = new ArrayList<BPMCalorieConstants>();

		return gs;
	}

	/**
	 * Retrieves whether live workout tracking is enabled
	 * 
	 * @return always false, the stored setting is ignored
	 */
	public boolean getLiveTrackingEnabled() {
		return false;
	}

	/**
	 * Retrieve the optimal age
	 * 
	 * @return The value for optimal age
	 */
	public double getOptimalAge() {
		return optimalAge;
	}

	/**
	 * Retrieve the age divider
	 * 
	 * @return The value for age divider
	 */
	public double getAgeDivider() {
		return ageDivider;
	}

	/**
	 * Retrieve the optimal BMI
	 * 
	 * @return The value for optimal BMI
	 */
	public double getOptimalBMI() {
		return optimalBMI;
	}

	/**
	 * Retrieve the BMI divider
	 * 
	 * @return The value for BMI divider
	 */
	public double getBMIDivider() {
		return bmiDivider;
	}

	/**
	 * Retrieve the male gender adjustment
	 * 
	 * @return The value for male gender adjustment
	 */
	public double getMaleGenderAdjustment() {
		return maleGenderAdjustment;
	}

	/**
	 * Retrieve the female gender adjustment
	 * 
	 * @return The value for female gender adjustment
	 */
	public double getFemaleGenderAdjustment() {
		return femaleGenderAdjustment;
	}

	/**
	 * Get activity types
	 * 
	 * @param ignoreStrengthFlex if {@code true} exclude {@link ActivityType} with {@link ActivityTypeId#STRENGTH_AND_FLEXIBILITY}
	 * @return A new sorted list of activity types
	 */
	public Collection<ActivityType> getActivityTypes(boolean ignoreStrengthFlex) {
		// Sorting a copy leaves the stored collection's order untouched, and callers get a list
		// they may change freely. The ArrayList constructor throws NullPointerException if
		// activityTypes was never set.
		List<ActivityType> sortList = new ArrayList<>(this.activityTypes);
		Collections.sort(sortList);
		if (ignoreStrengthFlex) {
			ActivityType sfType = getActivityTypeByID(ActivityTypeId.STRENGTH_AND_FLEXIBILITY.getId());
			if (sfType != null) {
				// remove(Object) drops the first element equal to sfType, and the rest keep their
				// sorted order.
				sortList.remove(sfType);
			}
		}

		return sortList;
	}

	/**
	 * Get activity types, excluding strength and flexibility
	 * 
	 * @return A new sorted list of activity types
	 */
	public Collection<ActivityType> getActivityTypes() {
		return getActivityTypes(true);
	}

	/**
	 * Retrieve the BPM/calorie definitions
	 * 
	 * @return The BPM/calorie definitions
	 */
	public Collection<BPMCalorieConstants> getBPMCalorieDefs() {
		// Returns the stored collection itself, so changes by the caller show up in serialize.
		return bpmCalorieDefs;
	}

	/**
	 * Set whether live workout tracking is enabled
	 * 
	 * @param isEnabled true is live workout tracking is enabled, else false
	 */
	public void setLiveTrackingEnabled(boolean isEnabled) {
		isLiveTrackingEnabled = isEnabled;
	}

	/**
	 * Set the optimal age
	 * 
	 * @param optimalAge The value for optimal age
	 */
	public void setOptimalAge(double optimalAge) {
		this.optimalAge = optimalAge;
	}

	/**
	 * Set the age divider
	 * 
	 * @param ageDivider The value for age divider
	 */
	public void setAgeDivider(double ageDivider) {
		this.ageDivider = ageDivider;
	}

	/**
	 * Set the optimal BMI
	 * 
	 * @param optimalBMI The value for optimal BMI
	 */
	public void setOptimalBMI(double optimalBMI) {
		this.optimalBMI = optimalBMI;
	}

	/**
	 * Set the BMI divider
	 * 
	 * @param bmiDivider The value for BMI divider
	 */
	public void setBMIDivider(double bmiDivider) {
		this.bmiDivider = bmiDivider;
	}

	/**
	 * Set the male gender adjustment
	 * 
	 * @param maleGenderAdjustment The value for male gender adjustment
	 */
	public void setMaleGenderAdjustment(double maleGenderAdjustment) {
		this.maleGenderAdjustment = maleGenderAdjustment;
	}

	/**
	 * Set the female gender adjustment
	 * 
	 * @param femaleGenderAdjustment The value for female gender adjustment
	 */
	public void setFemaleGenderAdjustment(double femaleGenderAdjustment) {
		this.femaleGenderAdjustment = femaleGenderAdjustment;
	}

	/**
	 * Set the activity types
	 * 
	 * @param types - a Collection of activity types
	 */
	public void setActivityTypes(Collection<ActivityType> types) {
		// Keeps the caller's collection rather than a copy. A null here makes serialize and
		// getActivityTypes throw.
		this.activityTypes = types;
	}

	/**
	 * Set the BPM/calorie definitions
	 * 
	 * @param bpmDefs the BPM/calorie definitions
	 */
	public void setBPMCalorieDefs(Collection<BPMCalorieConstants> bpmDefs) {
		bpmCalorieDefs = bpmDefs;
	}

	/**
	 * Gives you the ActivityType by ID from the collection of {@link ActivityType}, null on no match
	 * 
	 * @param actTypeID the ID
	 * @return the result
	 */
	public ActivityType getActivityTypeByID(int actTypeID) {
		ActivityType actType = null;
		if (this.activityTypes != null) {

			// If two entries share an id, the first in iteration order wins. Null entries are
			// skipped.
			for (ActivityType at : this.activityTypes) {
				if ((at != null) && (at.getActivityTypeId() == actTypeID)) {
					actType = at;
					break;
				}
			}
		}
		return actType;
	}

	/**
	 * Gives ActivityTypes found in collection of {@link ActivityType} for the given
	 * {@link PaceSpeedActivityTypeGroup}
	 * 
	 * @param activityTypeGroup the group to match
	 * @return the result, null if nothing matches
	 */
	public List<ActivityType> getActivityTypesForActivityTypeGroup(PaceSpeedActivityTypeGroup activityTypeGroup) {
		// Stays null unless something matches, so callers get null rather than an empty list.
		// activityTypeGroup must be non-null once a non-null entry is reached.
		List<ActivityType> ret = null;
		if (this.activityTypes != null) {
			for (ActivityType at : this.activityTypes) {
				if (at != null && activityTypeGroup.contains(at.getActivityTypeId())) {
					if (ret == null) {
						ret = new ArrayList<>();
					}

					ret.add(at);
				}
			}
		}
		return ret;
	}

	/**
	 * Changes all the Speed/Pace setting for all ActivityTypes to the default one.
	 * 
	 * NOTE: This method has passive side effect - it directly change all ActivityType's speed or pace setting
	 */
	public void resetPaceSpeedSettingsToDefaults() {
		if (activityTypes != null && !activityTypes.isEmpty()) {
			Iterator<ActivityType> at = activityTypes.iterator();
			while (at.hasNext()) {
				// Unlike the lookups, null entries are not skipped here. Each ActivityType is
				// changed in place.
				at.next().resetSpeedPaceSettingToDefault();
			}
		}
	}

	/**
	 * Retrieves preference for Speed/Pace usage for particular activity
	 * 
	 * @param activityTypeID
	 * @return the activity type's speed display preference, 2 if the activity type is not found
	 */
	public int getSpeedDisplayPrefForActivityID(final int activityTypeID) {
		// 2 comes back both when the collection is null and when no entry has this id.
		int pref = 2;
		if (activityTypes != null) {
			ActivityType activityType = this.getActivityTypeByID(activityTypeID);
			if (activityType != null) {
				pref = activityType.getSpeedDisplay();
			}
		}
		return pref;
	}

	/**
	 * Speed/Pace preferences of all activity types, each packed as the activity type id times 10
	 * plus 1 for speed or 0 for pace (e.g. 1231 = type 123 shown as speed).
	 * 
	 * @return the packed preferences, null if there are no activity types
	 */
	public List<Long> getSpeedDisplayPrefs() {
		List<Long> prefs = null;
		if (activityTypes != null) {
			prefs = new ArrayList<Long>();
			for (ActivityType activityType : activityTypes) {
				if (activityType != null) {
					prefs.add(activityType.getActivityTypeId() * 10L
							+ (activityType.getSpeedDisplay() == ActivityType.DISPLAY_SPEED ? 1 : 0));
				}
			}
		}
		return prefs;
	}

	/**
	 * Sets the speed display option on every activity type of the given group
	 * 
	 * @param group the group whose activity types are changed
	 * @param speedOrPaceOption the speed display option to set
	 */
	public void setSpeedDisplayForActivityTypeGroup(PaceSpeedActivityTypeGroup group, int speedOrPaceOption) {
		// This local list shadows the field but holds the same ActivityType objects, so each
		// change lands in activityTypes. With no match nothing changes.
		List<ActivityType> activityTypes = getActivityTypesForActivityTypeGroup(group);
		if (activityTypes != null) {
			for (ActivityType activityType : activityTypes) {
				activityType.setSpeedDisplay(speedOrPaceOption);
			}
		}
	}

	/**
	 * The write order here is the stream format and must match unserialize step for step. Each
	 * collection is written as an int count followed by its items, and both must be non-null.
	 */
	@Override
	public void serialize(DataOutputStream dos) throws IOException {
		dos.writeInt(FORMAT_VERSION_V2);
		dos.writeBoolean(this.isLiveTrackingEnabled);
		dos.writeDouble(this.optimalAge);
		dos.writeDouble(this.ageDivider);
		dos.writeDouble(this.optimalBMI);
		dos.writeDouble(this.bmiDivider);
		dos.writeDouble(this.maleGenderAdjustment);
		dos.writeDouble(this.femaleGenderAdjustment);
		dos.writeInt(this.activityTypes.size());
		for (ActivityType activity : this.activityTypes) {
			activity.serialize(dos);
		}
		dos.writeInt(this.bpmCalorieDefs.size());
		for (BPMCalorieConstants bpmDefs : this.bpmCalorieDefs) {
			bpmDefs.serialize(dos);
		}
	}

	@Override
	public void unserialize(DataInputStream dis) throws IOException {
		// The version only gates the BPM/calorie section. Every version is read as holding the
		// boolean, six doubles and the activity types in this order.
		final int formatVersion = dis.readInt();
		this.isLiveTrackingEnabled = dis.readBoolean();
		this.optimalAge = dis.readDouble();
		this.ageDivider = dis.readDouble();
		this.optimalBMI = dis.readDouble();
		this.bmiDivider = dis.readDouble();
		this.maleGenderAdjustment = dis.readDouble();
		this.femaleGenderAdjustment = dis.readDouble();
		// Items are appended, not replaced, so the collections must already exist, as from
		// getDefault. Any entries already there stay alongside the read ones.
		int numItems = dis.readInt();
		for (int i = 0; i < numItems; ++i) {
			ActivityType activity = new ActivityType();
			activity.unserialize(dis);
			this.activityTypes.add(activity);
		}

		// A stream below version 2 stops here, leaving bpmCalorieDefs as it was.
		if (formatVersion >= FORMAT_VERSION_V2) {
			numItems = dis.readInt();
			for (int i = 0; i < numItems; ++i) {
				BPMCalorieConstants bpmDefs = new BPMCalorieConstants();
				bpmDefs.unserialize(dis);
				this.bpmCalorieDefs.add(bpmDefs);
			}
		}
	}

	public int getId() {
		return id;
	}
}
