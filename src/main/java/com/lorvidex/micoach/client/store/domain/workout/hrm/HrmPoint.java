/*
 * Holds one hrm reading as a mutable float value; the no-argument constructor starts it at 0.0.
 */
package com.lorvidex.micoach.client.store.domain.workout.hrm;

public class HrmPoint {
	private float hrmValue;

	public HrmPoint() {
		this(0.0f);
	}

	public HrmPoint(float hrmValue) {
		this.hrmValue = hrmValue;
	}

	public float getHrmValue() {
		return hrmValue;
	}

	public void setHrmValue(float hrmValue) {
		this.hrmValue = hrmValue;
	}

}
