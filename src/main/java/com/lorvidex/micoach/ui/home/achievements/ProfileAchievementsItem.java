/*
 * Describes one achievement card: its images, name, description, type, value and units, plus the
 * workouts grouped under it. addAchievementWorkout appends workouts; for record-type achievements
 * it also writes each previous entry's difference from the newly added one as offset text. The
 * object is parcelable so it can be put in a Bundle, and the grouped workouts travel as a typed
 * list of AchievementWorkoutItem.
 */
package com.lorvidex.micoach.ui.home.achievements;

import android.os.Parcel;
import android.os.Parcelable;

import com.lorvidex.micoach.client.service.data.me.AchievementValueFormatter;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ProfileAchievementsItem implements Parcelable {

    private String largeImage;
    private String smallImage;
    private long value;
    private Date workoutDate;
    private String units;

    private String type;
    private String achievementName;
    private String achievementDescription;
    private String achievementValue;

    private int workoutId;

    /**
     * Starts empty and is never replaced, so the Parcel constructor can fill it and
     * getNumberOfGroupedAchievements never sees null. The getter returns this same list, not a
     * copy.
     */
    private List<AchievementWorkoutItem> achievementWorkoutList = new ArrayList<>();

    public ProfileAchievementsItem() {

    }

    /**
     * Must read in the same order as writeToParcel. workoutDate is not parcelled, so a rebuilt
     * item has a null date. Each grouped item comes back with only its date, its two strings and
     * its id.
     */
    protected ProfileAchievementsItem(Parcel in) {
        this.value = in.readLong();
        this.largeImage = in.readString();
        this.smallImage = in.readString();
        this.units = in.readString();
        this.type = in.readString();
        this.achievementName = in.readString();
        this.achievementDescription = in.readString();
        this.achievementValue = in.readString();
        in.readTypedList(this.achievementWorkoutList, AchievementWorkoutItem.CREATOR);
        this.workoutId = in.readInt();
    }

    public static final Creator<ProfileAchievementsItem> CREATOR = new Creator<ProfileAchievementsItem>() {
        @Override
        public ProfileAchievementsItem createFromParcel(Parcel source) {
            return new ProfileAchievementsItem(source);
        }

        @Override
        public ProfileAchievementsItem[] newArray(int size) {
            return new ProfileAchievementsItem[size];
        }
    };

    public String getLargeImage() {
        return largeImage;
    }

    public ProfileAchievementsItem setLargeImage(String largeImage) {
        this.largeImage = largeImage;
        return this;
    }

    public String getSmallImage() {
        return smallImage;
    }

    public ProfileAchievementsItem setSmallImage(String smallImage) {
        this.smallImage = smallImage;
        return this;
    }

    public long getValue() {
        return value;
    }

    public ProfileAchievementsItem setValue(long value) {
        this.value = value;
        return this;
    }

    public String getUnits() {
        return units;
    }

    public ProfileAchievementsItem setUnits(String units) {
        this.units = units;
        return this;
    }

    public Date getWorkoutDate() {
        return workoutDate;
    }

    public ProfileAchievementsItem setWorkoutDate(Date workoutDate) {
        this.workoutDate = workoutDate;
        return this;
    }

    public String getType() {
        return type;
    }

    public ProfileAchievementsItem setType(String type) {
        this.type = type;
        return this;
    }

    public String getAchievementName() {
        return achievementName;
    }

    public ProfileAchievementsItem setAchievementName(String achievementName) {
        this.achievementName = achievementName;
        return this;
    }

    public String getAchievementDescription() {
        return achievementDescription;
    }

    public ProfileAchievementsItem setAchievementDescription(String achievementDescription) {
        this.achievementDescription = achievementDescription;
        return this;
    }

    public String getAchievementValue() {
        return achievementValue;
    }

    public ProfileAchievementsItem setAchievementValue(String achievementValue) {
        this.achievementValue = achievementValue;
        return this;
    }

    /**
     * The number of workouts grouped under this achievement, taken from the list size.
     */
    public int getNumberOfGroupedAchievements() {
        return achievementWorkoutList.size();
    }

    public int getWorkoutId() {
        return workoutId;
    }

    public ProfileAchievementsItem setWorkoutId(int workoutId) {
        this.workoutId = workoutId;
        return this;
    }

    public List<AchievementWorkoutItem> getAchievementWorkoutList() {
        return achievementWorkoutList;
    }

    /**
     * Appends a workout and sets offset text. The type must be set first: a null or non-record
     * type takes the else branch and gives the new item an empty offset. For records, the new item
     * gets no offset of its own. Instead, the previous last item's offset becomes its own value
     * minus the new value, with a sign. Example: last 12.5 and new 10.0 give 2.5 with a plus; last
     * 10.0 and new 12.5 give -2.5, shown as a minus followed by the formatted 2.5.
     */
    public ProfileAchievementsItem addAchievementWorkout(AchievementWorkoutItem achievementWorkoutItem) {

        if (AchievementType.RECORD.equalsIgnoreCase(this.type)) {
            AchievementWorkoutItem lastAchievement = null;

            if (!achievementWorkoutList.isEmpty()) {
                lastAchievement = achievementWorkoutList.get(achievementWorkoutList.size() - 1);
            }

            if (lastAchievement != null) {
                // The previous item's formatter is reused and its value overwritten. A record item
                // added without a formatter makes this line throw when the next item arrives.
                AchievementValueFormatter valueFormatter = lastAchievement.getValueOffsetFormatter();
                float offsetValue = lastAchievement.getValue() - achievementWorkoutItem.getValue();
                // A zero difference counts as positive, so equal values show a plus sign.
                boolean hasPlus = offsetValue >= 0;
                valueFormatter.setValue(Math.abs(offsetValue));
                lastAchievement.setAchievementValueOffset(
                        String.format(hasPlus ? "+%s" : "-%s", valueFormatter.format(true)));
            }
        } else {
            achievementWorkoutItem.setAchievementValueOffset("");
        }

        achievementWorkoutList.add(achievementWorkoutItem);
        return this;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the list after the scalar fields and workoutId last; any change to this order needs
     * the same change in the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.value);
        dest.writeString(this.largeImage);
        dest.writeString(this.smallImage);
        dest.writeString(this.units);
        dest.writeString(this.type);
        dest.writeString(this.achievementName);
        dest.writeString(this.achievementDescription);
        dest.writeString(this.achievementValue);
        dest.writeTypedList(this.achievementWorkoutList);
        dest.writeInt(this.workoutId);
    }
}
