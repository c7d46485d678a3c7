/*
 * Holds four zone durations and a distance. It is used both for one side of a comparison (the
 * user's stats or a plan level) and for the per-field absolute difference between two such sides.
 * Setters return this so calls can be chained.
 */
package com.lorvidex.micoach.client.data.focus;

public class FocusDiff {

	private int durationInBlueZone;
	
	private int durationInGreenZone;
	
	private int durationInYellowZone;
	
	private int durationInRedZone;
	
	private long distance;

	public int getDurationInBlueZone() {
		return durationInBlueZone;
	}

	public FocusDiff setDurationInBlueZone(int durationInBlueZone) {
		this.durationInBlueZone = durationInBlueZone;
		return this;
	}

	public int getDurationInGreenZone() {
		return durationInGreenZone;
	}

	public FocusDiff setDurationInGreenZone(int durationInGreenZone) {
		this.durationInGreenZone = durationInGreenZone;
		return this;
	}

	public int getDurationInYellowZone() {
		return durationInYellowZone;
	}

	public FocusDiff setDurationInYellowZone(int durationInYellowZone) {
		this.durationInYellowZone = durationInYellowZone;
		return this;
	}

	public int getDurationInRedZone() {
		return durationInRedZone;
	}

	public FocusDiff setDurationInRedZone(int durationInRedZone) {
		this.durationInRedZone = durationInRedZone;
		return this;
	}

	public long getDistance() {
		return distance;
	}

	public FocusDiff setDistance(long distance) {
		this.distance = distance;
		return this;
	}
	
	/**
	 * Returns a new object and leaves both inputs unchanged. For example, blue 600 against 900
	 * gives 300, and distance 5000 against 4200 gives 800. The result is the same whichever side
	 * is the receiver.
	 */
	public FocusDiff absDifferentiate(FocusDiff other) {
		FocusDiff ret = new FocusDiff();
		ret.setDurationInBlueZone(Math.abs(durationInBlueZone - other.getDurationInBlueZone()));
		ret.setDurationInGreenZone(Math.abs(durationInGreenZone - other.getDurationInGreenZone()));
		ret.setDurationInYellowZone(Math.abs(durationInYellowZone - other.getDurationInYellowZone()));
		ret.setDurationInRedZone(Math.abs(durationInRedZone - other.getDurationInRedZone()));
		ret.setDistance(Math.abs(distance - other.getDistance()));
		return ret;
	}
}
