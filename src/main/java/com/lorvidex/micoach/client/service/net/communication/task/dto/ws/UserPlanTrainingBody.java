/*
 * Describes the training behind a user plan: links, media and content types, aliases, fitness
 * level and scheduling counts, exposed through plain getters and setters. It travels between
 * Android components as a Parcelable, with writeToParcel and the private Parcel constructor
 * handling the same thirteen fields in the same order. isCardioPlan and parseTrainingId derive
 * values from the stored fields. trainingId is the one field left out of the parcel, so after
 * unparcelling parseTrainingId falls back to the href.
 */
package com.lorvidex.micoach.client.service.net.communication.task.dto.ws;

import android.os.Parcel;
import android.os.Parcelable;

import com.lorvidex.micoach.client.service.net.communication.task.v3.mapper.BaseWorkoutMapperHelper;

public class UserPlanTrainingBody implements Parcelable {

	/**
	 * The exact, case-sensitive content type that isCardioPlan treats as cardio.
	 */
	private static final String CARDIO_PLAN = "cardioPlan";
	/**
	 * Creates instances through the private constructor, which reads the parcel in writeToParcel's
	 * order.
	 */
	public static final Parcelable.Creator<UserPlanTrainingBody> CREATOR = new Parcelable.Creator<UserPlanTrainingBody>() {
		@Override
		public UserPlanTrainingBody createFromParcel(Parcel source) {
			return new UserPlanTrainingBody(source);
		}

		@Override
		public UserPlanTrainingBody[] newArray(int size) {
			return new UserPlanTrainingBody[size];
		}
	};
	/**
	 * Explicit training id; when it is null, parseTrainingId derives one from href instead. It is
	 * neither written to nor read from a parcel.
	 */
	private String trainingId;
	private String href;
	private String mediaType;
	private String id;
	private String planFamilyAlias;
	private String goalAlias;
	private String workoutCategoryAlias;
	/**
	 * This and the other int and boolean fields default to 0 or false when never set.
	 */
	private int fitnessLevel;
	private String planAlias;
	private String contentType;
	private int recommendedDaysOfWeek;
	private int numWorkoutsPerWeek;
	private int numOfWorkouts;
	private boolean isFixedSchedule;

	// ==========================================================================
	// Constructors
	// ==========================================================================

	public UserPlanTrainingBody() {
	}

	// ==========================================================================
	// Getters & Setters
	// ==========================================================================

	public String getHref() {
		return href;
	}

	public void setHref(String href) {
		this.href = href;
	}

	public String getMediaType() {
		return mediaType;
	}

	public void setMediaType(String mediaType) {
		this.mediaType = mediaType;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPlanFamilyAlias() {
		return planFamilyAlias;
	}

	public void setPlanFamilyAlias(String planFamilyAlias) {
		this.planFamilyAlias = planFamilyAlias;
	}

	public String getGoalAlias() {
		return goalAlias;
	}

	public void setGoalAlias(String goalAlias) {
		this.goalAlias = goalAlias;
	}

	public String getWorkoutCategoryAlias() {
		return workoutCategoryAlias;
	}

	public void setWorkoutCategoryAlias(String workoutCategoryAlias) {
		this.workoutCategoryAlias = workoutCategoryAlias;
	}

	public int getFitnessLevel() {
		return fitnessLevel;
	}

	public void setFitnessLevel(int fitnessLevel) {
		this.fitnessLevel = fitnessLevel;
	}

	public String getPlanAlias() {
		return planAlias;
	}

	public void setPlanAlias(String planAlias) {
		this.planAlias = planAlias;
	}

	public String getContentType() {
		return contentType;
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	/**
	 * Returns true only when contentType is non-null and equals CARDIO_PLAN exactly. A null gives
	 * false, and so does a value differing only in case, such as "CardioPlan".
	 */
	public boolean isCardioPlan() {
		return (getContentType() != null) ? contentType.equals(CARDIO_PLAN) : false;
	}

	public int getRecommendedDaysOfWeek() {
		return recommendedDaysOfWeek;
	}

	public void setRecommendedDaysOfWeek(int recommendedDaysOfWeek) {
		this.recommendedDaysOfWeek = recommendedDaysOfWeek;
	}

	public int getNumWorkoutsPerWeek() {
		return numWorkoutsPerWeek;
	}

	public void setNumWorkoutsPerWeek(int numWorkoutsPerWeek) {
		this.numWorkoutsPerWeek = numWorkoutsPerWeek;
	}

	public int getNumOfWorkouts() {
		return numOfWorkouts;
	}

	public void setNumOfWorkouts(int numOfWorkouts) {
		this.numOfWorkouts = numOfWorkouts;
	}

	public boolean isFixedSchedule() {
		return isFixedSchedule;
	}

	public void setFixedSchedule(boolean isFixedSchedule) {
		this.isFixedSchedule = isFixedSchedule;
	}

	// ==========================================================================
	// Parcelable realization
	// ==========================================================================

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order here defines the parcel layout that the private constructor reads; any change
		// must be mirrored there, or each later value lands in the wrong field.
		dest.writeString(href);
		dest.writeString(mediaType);
		dest.writeString(id);
		dest.writeString(planFamilyAlias);
		dest.writeString(goalAlias);
		dest.writeString(workoutCategoryAlias);
		dest.writeInt(fitnessLevel);
		dest.writeString(planAlias);
		dest.writeString(contentType);
		dest.writeInt(recommendedDaysOfWeek);
		dest.writeInt(numWorkoutsPerWeek);
		dest.writeInt(numOfWorkouts);
		// Stored as 1 or 0 in a single byte; the reader maps any non-zero byte to true.
		dest.writeByte((byte) (isFixedSchedule ? 1 : 0));
	}

	/**
	 * Consumes values in writeToParcel's order. trainingId is not read, so it stays null on the
	 * unparcelled copy until setTrainingId is called.
	 */
	private UserPlanTrainingBody(Parcel in) {
		href = in.readString();
		mediaType = in.readString();
		id = in.readString();
		planFamilyAlias = in.readString();
		goalAlias = in.readString();
		workoutCategoryAlias = in.readString();
		fitnessLevel = in.readInt();
		planAlias = in.readString();
		contentType = in.readString();
		recommendedDaysOfWeek = in.readInt();
		numWorkoutsPerWeek = in.readInt();
		numOfWorkouts = in.readInt();
		isFixedSchedule = in.readByte() != 0;
	}

	public String parseTrainingId() {
		// Prefers the stored trainingId; only when it is null is href handed to
		// BaseWorkoutMapperHelper to obtain the id. An unparcelled instance therefore takes the
		// href path unless setTrainingId has been called since.
		return trainingId != null ? trainingId : BaseWorkoutMapperHelper.parseTrainingId(href);
    }

    public String getTrainingId() {
        return trainingId;
    }

    public void setTrainingId(String trainingId) {
        this.trainingId = trainingId;
    }
}
