/*
 * Carries one workout entry under an achievement: its date, its display value, its offset text
 * against the entry added after it, and its workout id. It also holds a numeric value, a unit and
 * a formatter that ProfileAchievementsItem uses to build that offset. Setters return the item so
 * calls can be chained. Only the date, the two strings and the id cross a parcel.
 */
package com.lorvidex.micoach.ui.home.achievements;

import android.os.Parcel;
import android.os.Parcelable;

import com.lorvidex.micoach.client.service.data.me.AchievementValueFormatter;

import java.util.Date;

public class AchievementWorkoutItem implements Parcelable {
    private Date achievementDate;
    private String achievementValue;
    /**
     * Used by ProfileAchievementsItem.addAchievementWorkout to format this item's offset; it must
     * be set on a record item before another item is added after it.
     */
    private AchievementValueFormatter valueOffsetFormatter;
    private String achievementValueOffset;
    private int workoutId;

    private float value;
    private String unit;

    public Date getAchievementDate() {
        return achievementDate;
    }

    public AchievementWorkoutItem setAchievementDate(Date achievementDate) {
        this.achievementDate = achievementDate;
        return this;
    }

    public String getAchievementValue() {
        return achievementValue;
    }

    public AchievementWorkoutItem setAchievementValue(String achievementValue) {
        this.achievementValue = achievementValue;
        return this;
    }

    public String getAchievementValueOffset() {
        return achievementValueOffset;
    }

    public AchievementWorkoutItem setAchievementValueOffset(String achievementValueOffset) {
        this.achievementValueOffset = achievementValueOffset;
        return this;
    }

    public int getWorkoutId() {
        return workoutId;
    }

    public AchievementWorkoutItem setWorkoutId(int workoutId) {
        this.workoutId = workoutId;
        return this;
    }

    public AchievementWorkoutItem setValue(float value) {
        this.value = value;
        return this;
    }

    public float getValue() {
        return value;
    }

    public AchievementWorkoutItem setUnit(String unit) {
        this.unit = unit;
        return this;
    }

    public String getUnit() {
        return unit;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public AchievementWorkoutItem() {

    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Value, unit and formatter
     * are not read, so a parcelled copy keeps them at 0, null and null.
     */
    protected AchievementWorkoutItem(Parcel in) {
        this.achievementDate = new Date(in.readLong());
        this.achievementValue = in.readString();
        this.achievementValueOffset = in.readString();
        this.workoutId = in.readInt();
    }

    /**
     * Lets Android rebuild items and arrays of items from a parcel, as getParcelableArrayList and
     * readTypedList do.
     */
    public static final Creator<AchievementWorkoutItem> CREATOR = new Creator<AchievementWorkoutItem>() {
        @Override
        public AchievementWorkoutItem createFromParcel(Parcel source) {
            return new AchievementWorkoutItem(source);
        }

        @Override
        public AchievementWorkoutItem[] newArray(int size) {
            return new AchievementWorkoutItem[size];
        }
    };

    /**
     * achievementDate must be non-null here, since its epoch millis are written as a long.
     * Reordering these writes breaks the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(achievementDate.getTime());
        dest.writeString(achievementValue);
        dest.writeString(achievementValueOffset);
        dest.writeInt(workoutId);
    }


    public AchievementWorkoutItem setValueOffsetFormatter(AchievementValueFormatter valueOffsetFormatter) {
        this.valueOffsetFormatter = valueOffsetFormatter;
        return this;
    }

    public AchievementValueFormatter getValueOffsetFormatter() {
        return valueOffsetFormatter;
    }
}
