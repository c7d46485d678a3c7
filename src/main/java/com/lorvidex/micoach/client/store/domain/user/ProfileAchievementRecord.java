/*
 * Stores one profile achievement as an ORMLite row in the ProfileAchievements table. Its primary
 * key is not generated by the database; it is derived from the String hash of the record's content
 * fields. getId computes that key the first time it finds the id null or 0 and then keeps it, so
 * later content changes do not alter it; createId forces this step. Every setter except
 * setActivityType returns the record, so calls can be chained. update copies another record's
 * content into this one and keeps the local activity type when the incoming one is NONE.
 */
package com.lorvidex.micoach.client.store.domain.user;

import com.lorvidex.micoach.client.store.domain.workout.cardio.ActivityTypeId;
import com.lorvidex.micoach.persistency.IdentifiableEntity;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = ProfileAchievementRecord.TABLE_NAME)
public class ProfileAchievementRecord implements IdentifiableEntity<Integer> {
    public static final String TABLE_NAME = "ProfileAchievements";
    public static final String COLUMN_ID = "id";

    public static final String COLUMN_MEDIUM_IMAGE = "mediumImage";
    public static final String COLUMN_SMALL_IMAGE = "smallImage";
    public static final String COLUMN_VALUE = "value";
    public static final String COLUMN_UNIT = "unit";
    public static final String COLUMN_NAME = "name";
    public static final String COLUMN_VALUE_TYPE = "valueType";
    public static final String COLUMN_WORKOUT_NAME = "workoutName";
    public static final String COLUMN_WORKOUT_ID = "workoutId";
    public static final String COLUMN_WORKOUT_DATE = "workoutDate";
    public static final String COLUMN_TYPE = "type";
    public static final String COLUMN_MILESTONE_TITLE = "milestoneTitle";
    public static final String COLUMN_ACTIVITY_TYPE = "activityType";
    public static final String COLUMN_MILESTONE_NAME = "milestoneName";

    public static final String MILESTONE_TYPE = "milestone";

    /**
     * The key is declared with id = true rather than generated, so it must hold a value before a
     * row is written. Until getId or createId runs, the field keeps its initial 0.
     */
    @DatabaseField(columnName = ProfileAchievementRecord.COLUMN_ID, id = true, index = true)
    private Integer id = 0;

    /**
     * Defaults to the NONE id. update reads this default as "no activity type supplied".
     */
    @DatabaseField(columnName = ProfileAchievementRecord.COLUMN_ACTIVITY_TYPE, dataType = DataType.INTEGER)
    private int activityType = ActivityTypeId.NONE.getId();

    @DatabaseField(columnName = ProfileAchievementRecord.COLUMN_MEDIUM_IMAGE, dataType = DataType.STRING)
    private String mediumImage;
    @DatabaseField(columnName = ProfileAchievementRecord.COLUMN_SMALL_IMAGE, dataType = DataType.STRING)
    private String smallImage;
    @DatabaseField(columnName = ProfileAchievementRecord.COLUMN_VALUE, dataType = DataType.LONG)
    private long value;
    @DatabaseField(columnName = ProfileAchievementRecord.COLUMN_UNIT, dataType = DataType.STRING)
    private String unit;
    @DatabaseField(columnName = ProfileAchievementRecord.COLUMN_NAME, dataType = DataType.STRING)
    private String name;
    @DatabaseField(columnName = ProfileAchievementRecord.COLUMN_VALUE_TYPE, dataType = DataType.STRING)
    private String valueType;
    @DatabaseField(columnName = ProfileAchievementRecord.COLUMN_WORKOUT_NAME, dataType = DataType.STRING)
    private String workoutName;
    @DatabaseField(columnName = ProfileAchievementRecord.COLUMN_WORKOUT_ID, dataType = DataType.INTEGER)
    private int workoutId;
    @DatabaseField(columnName = ProfileAchievementRecord.COLUMN_WORKOUT_DATE, dataType = DataType.LONG)
    private long workoutDate;
    @DatabaseField(columnName = ProfileAchievementRecord.COLUMN_TYPE, dataType = DataType.STRING)
    private String type;
    @DatabaseField(columnName = ProfileAchievementRecord.COLUMN_MILESTONE_TITLE, dataType = DataType.STRING)
    private String milestoneTitle;
    @DatabaseField(columnName = ProfileAchievementRecord.COLUMN_MILESTONE_NAME, dataType = DataType.STRING)
    private String milestoneName;

    /**
     * @see com.lorvidex.micoach.persistency.IdentifiableEntity#getId()
     */
    @Override
    public Integer getId() {
        // A stored 0 counts the same as null, so a fresh record gets its key on first access. If
        // the hash itself comes out as 0, the field stays 0, and every later call recomputes the
        // hash and returns 0 again.
        if ((this.id == null) || (0 == this.id)) {
            // Once assigned, the id is never refreshed. Calling a setter or update afterwards
            // leaves the old key in place even though the content it was hashed from has changed.
            this.id = createHash();
        }
        return this.id;
    }

    /**
     * Builds the id from the hash of the record's content fields.
     */
    private Integer createHash() {
        // String concatenation turns null fields into the text "null", so missing values still
        // hash consistently. For example, value 5, name "Run" and every other string null, with
        // date and workout id 0, hash the text "5nullRunnullnullnullnull00null". The images and
        // activityType are not part of the hash, so two records that differ only in those fields
        // get the same key.
        return (String.valueOf(getValue()) + getMilestoneTitle() + getName()
                + getType() + getUnit() + getValueType()
                + getWorkoutName() + String.valueOf(getWorkoutDate()) + String.valueOf(getWorkoutId())
                + getMilestoneName()).hashCode();
    }

    /**
     * @return the mediumImage
     */
    public String getMediumImage() {
        return this.mediumImage;
    }

    /**
     * @param mediumImage the mediumImage to set
     */
    public ProfileAchievementRecord setMediumImage(final String mediumImage) {
        this.mediumImage = mediumImage;
        // Returning this lets a record be filled in one chained expression, such as new
        // ProfileAchievementRecord().setName(n).setValue(v).
        return this;
    }

    /**
     * @return the smallImage
     */
    public String getSmallImage() {
        return this.smallImage;
    }

    /**
     * @param smallImage the smallImage to set
     */
    public ProfileAchievementRecord setSmallImage(final String smallImage) {
        this.smallImage = smallImage;
        return this;
    }

    /**
     * @return the value
     */
    public long getValue() {
        return this.value;
    }

    /**
     * @param value the value to set
     */
    public ProfileAchievementRecord setValue(final long value) {
        this.value = value;
        return this;
    }

    /**
     * @return the unit
     */
    public String getUnit() {
        return this.unit;
    }

    /**
     * @param unit the unit to set
     * @return ProfileAchievementRecord
     */
    public ProfileAchievementRecord setUnit(final String unit) {
        this.unit = unit;
        // The unit text is one of the inputs to the hash-based id, so changing it before the first
        // getId call changes the key the record receives.
        return this;
    }

    /**
     * @return the name
     */
    public String getName() {
        return this.name;
    }

    /**
     * @param name - the name to set
     * @return ProfileAchievementRecord
     */
    public ProfileAchievementRecord setName(final String name) {
        this.name = name;
        return this;
    }

    /**
     * @return the valueType
     */
    public String getValueType() {
        return this.valueType;
    }

    /**
     * @param valueType - the valueType to set
     * @return ProfileAchievementRecord
     */
    public ProfileAchievementRecord setValueType(final String valueType) {
        this.valueType = valueType;
        // The value type is part of the hash input as well, so the same rule about timing relative
        // to getId applies.
        return this;
    }

    /**
     * @return the workoutId
     */
    public int getWorkoutId() {
        return this.workoutId;
    }

    /**
     * @param workoutId - the workoutId to set
     * @return ProfileAchievementRecord
     */
    public ProfileAchievementRecord setWorkoutId(final int workoutId) {
        this.workoutId = workoutId;
        return this;
    }

    /**
     * @return the workoutName
     */
    public String getWorkoutName() {
        return this.workoutName;
    }

    /**
     * @param workoutName - the workoutName to set
     * @return ProfileAchievementRecord
     */
    public ProfileAchievementRecord setWorkoutName(final String workoutName) {
        this.workoutName = workoutName;
        return this;
    }

    /**
     * @return the workoutDate
     */
    public long getWorkoutDate() {
        return this.workoutDate;
    }

    /**
     * @param workoutDate - the workoutDate to set
     * @return ProfileAchievementRecord
     */
    public ProfileAchievementRecord setWorkoutDate(final long workoutDate) {
        this.workoutDate = workoutDate;
        // The workout date is stored as a long and is turned into its decimal text inside
        // createHash.
        return this;
    }

    /**
     * @return the type
     */
    public String getType() {
        return this.type;
    }

    /**
     * @param type the type to set
     */
    public ProfileAchievementRecord setType(final String type) {
        this.type = type;
        return this;
    }

    /**
     * @return the milestoneTitle
     */
    public String getMilestoneTitle() {
        return this.milestoneTitle;
    }

    /**
     * @param milestoneTitle the milestoneTitle to set
     */
    public ProfileAchievementRecord setMilestoneTitle(final String milestoneTitle) {
        this.milestoneTitle = milestoneTitle;
        return this;
    }

    /**
     * @return the activityType
     */
    public int getActivityType() {
        return activityType;
    }

    /**
     * @param activityType the activityType to set
     */
    public void setActivityType(int activityType) {
        // This setter returns void, unlike the others, so it cannot sit in the middle of a setter
        // chain.
        this.activityType = activityType;
    }

    /**
     * Copies the content of the given record; the activity type only if it is set.
     */
    public void update(ProfileAchievementRecord webItem) {
        // Reads the field directly to compare it against NONE. When the incoming record carries no
        // activity type, the value already stored here is kept.
        if (webItem.activityType != ActivityTypeId.NONE.getId()) {
            this.setActivityType(webItem.getActivityType());
        }
        // Every other content field is overwritten unconditionally, including with null, so empty
        // incoming values clear the local ones. The id is not copied, and it is not recomputed
        // either.
        this.setMediumImage(webItem.getMediumImage());
        this.setMilestoneTitle(webItem.getMilestoneTitle());

        this.setName(webItem.getName());
        this.setSmallImage(webItem.getSmallImage());
        this.setType(webItem.getType());
        this.setUnit(webItem.getUnit());
        this.setValue(webItem.getValue());
        this.setValueType(webItem.getValueType());
        this.setWorkoutDate(webItem.getWorkoutDate());
        this.setWorkoutId(webItem.getWorkoutId());
        this.setWorkoutName(webItem.getWorkoutName());
        this.setMilestoneName(webItem.getMilestoneName());
    }

    /**
     * Creates the id of entity
     */
    public void createId() {
        // getId already stores the computed key in the field. This call exists so the key can be
        // fixed explicitly at a chosen moment, before any later content changes.
        id = getId();
    }

    /**
     * @return the milestoneName
     */
    public String getMilestoneName() {
        return milestoneName;
    }

    /**
     * @param milestoneName the milestoneName to set
     */
    public ProfileAchievementRecord setMilestoneName(final String milestoneName) {
        this.milestoneName = milestoneName;
        // The milestone name is the last component concatenated into the hash input.
        return this;
    }
}
