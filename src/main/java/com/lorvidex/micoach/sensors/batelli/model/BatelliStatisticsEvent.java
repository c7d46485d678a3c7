/*
 * Holds one snapshot of workout statistics: heart rate, time, distance, calories, current and
 * average pace and speed, stride rate, steps, run score and a UTC timestamp. writeToParcel and
 * readFromParcel move the twelve fields in one fixed order, and CREATOR builds an empty instance
 * and fills it through readFromParcel. withRunScore and withAvgStats change this instance and
 * return it, so calls can be chained.
 */
package com.lorvidex.micoach.sensors.batelli.model;

import android.os.Parcel;
import android.os.Parcelable;

public class BatelliStatisticsEvent implements Parcelable {

	private int heartRate;
	private int workoutTime;
	private int distance;
	private int calories;
	private int pace;
	private int avgPace;
	private float speed;
	private float avgSpeed;
	private int strideRate;
	private int steps;
	private int runScore;
	private long timestampUTC;

	public void setHeartRate(int heartRate){
		this.heartRate = heartRate;
	}
	
	public void setWorkoutTime(int workoutTime){
		this.workoutTime = workoutTime;
	}
	
	public void setDistance(int distance){
		this.distance = distance;
	}
	
	public void setCalories(int calories){
		this.calories = calories;
	}
	
	public void setPace(int pace){
		this.pace = pace;
	}
	
	public void setAvgPace(int avgPace){
		this.avgPace = avgPace;
	}
	
	public void setSpeed(float speed){
		this.speed = speed;
	}
	
	public void setAvgSpeed(float avgSpeed){
		this.avgSpeed = avgSpeed;
	}
	
	public void setStrideRate(int strideRate){
		this.strideRate = strideRate;
	}
	
	public void setSteps(int steps){
		this.steps = steps;
	}

	public void setRunScore(int runScore) {
		this.runScore = runScore;		
	}

	public void setTimestampUTC(long timestampUTC) {
		this.timestampUTC = timestampUTC;
	}
		
	public int getHeartRate(){
		return heartRate;
	}
	
	public int getWorkoutTime(){
		return workoutTime;
	}
	
	public int getDistance(){
		return distance;
	}
	
	public int getCalories(){
		return calories;
	}

	public int getPace(){
		return pace;
	}

	public int getAvgPace(){
		return avgPace;
	}

	public float getSpeed(){
		return speed;
	}

	public float getAvgSpeed(){
		return avgSpeed;
	}

	public int getStrideRate(){
		return strideRate;
	}

	public int getSteps(){
		return steps;
	}
	
	public int getRunScore(){
		return runScore;
	}
	
	public long getTimestampUTC(){
		return timestampUTC;
	}
		
	/**
	 * Sets the run score on this object and returns the same object, not a copy.
	 */
	public BatelliStatisticsEvent withRunScore(int runScore){
		setRunScore(runScore);
		return this;		
	}
		
	/**
	 * Replaces the current values with averages: heart rate and stride rate come from the
	 * arguments, while pace and speed are copied from the stored avgPace and avgSpeed. For
	 * example, with pace 280 and avgPace 300, pace becomes 300 and the 280 is lost; avgPace and
	 * avgSpeed themselves are unchanged.
	 */
	public BatelliStatisticsEvent withAvgStats(int avgHeartRate, int avgStrideRate) {
		setHeartRate(avgHeartRate);
		setStrideRate(avgStrideRate);
		setPace(getAvgPace());
		setSpeed(getAvgSpeed());
		
		return this;
	}
		
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Field order here is the contract with readFromParcel; a new field must be added at the
		// same position in both, or every later value is read from the wrong place.
		dest.writeInt(heartRate);
		dest.writeInt(workoutTime);
		dest.writeInt(distance);
		dest.writeInt(calories);
		dest.writeInt(pace);
		dest.writeInt(avgPace);
		dest.writeFloat(speed);
		dest.writeFloat(avgSpeed);
		dest.writeInt(strideRate);
		dest.writeInt(steps);
		dest.writeInt(runScore);
		dest.writeLong(timestampUTC);
	}
	
	/**
	 * Private, and returns this so CREATOR can construct and fill an instance in one expression.
	 */
	private BatelliStatisticsEvent readFromParcel(Parcel src) {
		heartRate = src.readInt();
		workoutTime = src.readInt();
		distance = src.readInt();
		calories = src.readInt();
		pace = src.readInt();
		avgPace = src.readInt();
		speed = src.readFloat();
		avgSpeed = src.readFloat();
		strideRate = src.readInt();
		steps = src.readInt();
		runScore = src.readInt();
		timestampUTC = src.readLong();
		return this;
	}

	public static final Parcelable.Creator<BatelliStatisticsEvent> CREATOR = new Parcelable.Creator<BatelliStatisticsEvent>() {
		
		@Override
		public BatelliStatisticsEvent[] newArray(int size) {
			return new BatelliStatisticsEvent[size];
		}
		
		@Override
		public BatelliStatisticsEvent createFromParcel(Parcel source) {
				return new  BatelliStatisticsEvent().readFromParcel(source);
		}
	};
	/**
	 * Lists all twelve fields by name and value.
	 */
	@Override
	public String toString() {
		return "BatelliStatisticsEvent [heartRate=" + heartRate
				+ ", workoutTime=" + workoutTime + ", distance=" + distance
				+ ", calories=" + calories + ", pace=" + pace + ", avgPace="
				+ avgPace + ", speed=" + speed + ", avgSpeed=" + avgSpeed
				+ ", strideRate=" + strideRate + ", steps=" + steps
				+ ", runScore=" + runScore + ", timestampUTC=" + timestampUTC
				+ "]";
	}
}
