/*
 * Carries a user's training plan as a web-service body and moves it between Android components as
 * a Parcelable. Its own fields sit alongside fields inherited from AbstractPlanBody, and both
 * groups are written by writeToParcel and read back by the private Parcel constructor in one fixed
 * sequence, so those two methods must always be changed together. isSfPlan classifies the plan
 * from the nested UserPlanTrainingBody, which must be set before that method is called.
 */
package com.lorvidex.micoach.client.service.net.communication.task.dto.ws;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.lorvidex.micoach.client.service.net.communication.task.dto.AbstractPlanBody;
import com.lorvidex.micoach.client.store.domain.plan.PlanType;

import java.util.Date;

public class UserPlanBody extends AbstractPlanBody implements Parcelable {
	/**
	 * Compared with the training's media type in isSfPlan; only an exact, case-sensitive match
	 * marks the plan as SF on that path.
	 */
	private static final String MEDIA_TYPE_SF = "application/vnd.micoach+strengthAndFlexPlan+v1+json";

	/**
	 * Rebuilds instances through the private constructor, which consumes values in the order
	 * writeToParcel produced them.
	 */
	public static final Parcelable.Creator<UserPlanBody> CREATOR = new Parcelable.Creator<UserPlanBody>() {
		@Override
		public UserPlanBody createFromParcel(Parcel source) {
			return new UserPlanBody(source);
		}

		@Override
		public UserPlanBody[] newArray(int size) {
			return new UserPlanBody[size];
		}
	};

	private String startingFrom;
	private String planId;
	private String daysPerWeek;
	private boolean createAssessmentWorkout;
	private UserPlanTrainingBody training;
	private String[] daysOfWeek;
	private int completedWorkoutsCount;
	private int workoutsCount;

	// ==========================================================================
	// Constructors
	// ==========================================================================

	public UserPlanBody() {
	}

	/**
	 * Reads fields in exactly the order writeToParcel writes them; inserting, removing or
	 * reordering one read without the matching write shifts every later value into the wrong
	 * field.
	 */
	private UserPlanBody(Parcel in) {
		startingFrom = in.readString();
		planId = in.readString();
		daysPerWeek = in.readString();
		createAssessmentWorkout = in.readByte() != 0;
		// Uses the nested type's own class loader so the parcelled training can be resolved when
		// this object is unparcelled.
		training = in.readParcelable(UserPlanTrainingBody.class.getClassLoader());
		daysOfWeek = in.createStringArray();
		trainingId = in.readString();
		href = in.readString();
		// -1 marks a missing start date; only values above -1 become a Date again, otherwise
		// startDate is left unassigned.
		long time = in.readLong();
		if (time > -1) {
			startDate = new Date(time);
		}

		longDay = in.readString();
		raceDate = in.readString();
		raceType = in.readString();
		planName = in.readString();
		isActive = in.readByte() != 0;
		isFixedSchedule = in.readByte() != 0;
		completedWorkoutsCount = in.readInt();
		workoutsCount = in.readInt();
	}

	// ==========================================================================
	// Getters & Setters
	// ==========================================================================

	public String getStartingFrom() {
		return startingFrom;
	}

	public void setStartingFrom(String startingFrom) {
		this.startingFrom = startingFrom;
	}

	@Override
	public String getHref() {
		return href;
	}

	@Override
	public void setHref(String href) {
		this.href = href;
	}

	public String getPlanId() {
		return planId;
	}

	public void setPlanId(String planId) {
		this.planId = planId;
	}

	public String getDaysPerWeek() {
		return daysPerWeek;
	}

	public void setDaysPerWeek(String daysPerWeek) {
		this.daysPerWeek = daysPerWeek;
	}

	public boolean isCreateAssessmentWorkout() {
		return createAssessmentWorkout;
	}

	public void setCreateAssessmentWorkout(boolean createAssessmentWorkout) {
		this.createAssessmentWorkout = createAssessmentWorkout;
	}

	/**
	 * If the training's media type is non-empty (TextUtils.isEmpty treats null and "" alike), the
	 * result is whether it equals MEDIA_TYPE_SF; otherwise the content type is compared with
	 * PlanType.SF's text value. For example a media type of "" falls through to the content-type
	 * check. A null training makes this throw NullPointerException.
	 */
	public boolean isSfPlan() {
		return (!TextUtils.isEmpty(training.getMediaType())) ? MEDIA_TYPE_SF.equals(training.getMediaType()) : PlanType.SF
				.getTextValue().equals(training.getContentType());
	}

	public UserPlanTrainingBody getTraining() {
		return training;
	}

	public void setTraining(UserPlanTrainingBody training) {
		this.training = training;
	}

	public String[] getDaysOfWeek() {
		return daysOfWeek;
	}

	public void setDaysOfWeek(String[] daysOfWeek) {
		this.daysOfWeek = daysOfWeek;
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
		// This write order is the read order of the Parcel constructor, including the inherited
		// fields from trainingId onward; keep both in step.
		dest.writeString(startingFrom);
		dest.writeString(planId);
		dest.writeString(daysPerWeek);
		// Booleans travel as one byte, 1 or 0, and the reader treats any non-zero byte as true.
		dest.writeByte((byte) (createAssessmentWorkout ? 1 : 0));
		dest.writeParcelable(training, 0);
		dest.writeStringArray(daysOfWeek);
		dest.writeString(trainingId);
		dest.writeString(href);
		// A null startDate is written as -1 so the reader can tell it apart from a set date.
		dest.writeLong(startDate != null ? startDate.getTime() : -1);
		dest.writeString(longDay);
		dest.writeString(raceDate);
		dest.writeString(raceType);
		dest.writeString(planName);
		dest.writeByte((byte) (isActive ? 1 : 0));
		dest.writeByte((byte) (isFixedSchedule ? 1 : 0));
		dest.writeInt(completedWorkoutsCount);
		dest.writeInt(workoutsCount);
	}

    public int getCompletedWorkoutsCount() {
        return completedWorkoutsCount;
    }

    public void setCompletedWorkoutsCount(int completedWorkoutsCount) {
        this.completedWorkoutsCount = completedWorkoutsCount;
    }

    public int getWorkoutsCount() {
        return workoutsCount;
    }

    public void setWorkoutsCount(int workoutsCount) {
        this.workoutsCount = workoutsCount;
    }
}
