package com.lorvidex.micoach.client.service.net.communication.task.v3.dto;

import android.text.TextUtils;

import com.lorvidex.micoach.client.store.domain.workout.cardio.MiCoachZoneType;

import java.util.ArrayList;
import java.util.Collection;

public class WorkoutTrainingIntervalDto {
	
	private int intervalOrderNumber;
	
	private int intervalTime;
	
	private int totalTimeInZone;
	
	private String intensityZone;
	
	private String miCoachZone;
	
	/**
	 * Starts empty. The setter stores whatever it is given, including null, and shares the
	 * caller's collection.
	 */
	private Collection<AdditionalNarrationDto> additionalNarrations = new ArrayList<AdditionalNarrationDto>();
	
	private String intervalType;

	/**
	 * @return the intervalType
	 */
	public String getIntervalType() {
		return intervalType;
	}

	/**
	 * @param intervalType the intervalType to set
	 */
	public void setIntervalType(String intervalType) {
		this.intervalType = intervalType;
	}

	/**
	 * @return the totalTimeInZone
	 */
	public int getTotalTimeInZone() {
		// Falls back to intervalTime when totalTimeInZone is 0 or negative, which includes never
		// set. For example, totalTimeInZone 0 with intervalTime 120 returns 120, and
		// totalTimeInZone 90 returns 90.
		return (totalTimeInZone > 0) ? totalTimeInZone : intervalTime;
	}

	/**
	 * @param totalTimeInZone the totalTimeInZone to set
	 */
	public void setTotalTimeInZone(int totalTimeInZone) {
		this.totalTimeInZone = totalTimeInZone;
	}

	/**
	 * @return the miCoachZone
	 */
	public String getMiCoachZone() {
		// Falls back to intensityZone only when miCoachZone is null. An empty miCoachZone is
		// returned as is here, unlike in getZoneType.
		return (miCoachZone != null) ? miCoachZone : intensityZone;
	}

	/**
	 * @param miCoachZone the miCoachZone to set
	 */
	public void setMiCoachZone(String miCoachZone) {
		this.miCoachZone = miCoachZone;
	}

	/**
	 * @return the intervalOrderNumber
	 */
	public int getIntervalOrderNumber() {
		return intervalOrderNumber;
	}

	/**
	 * @param intervalOrderNumber the intervalOrderNumber to set
	 */
	public void setIntervalOrderNumber(int intervalOrderNumber) {
		this.intervalOrderNumber = intervalOrderNumber;
	}

	/**
	 * @return the intervalTime
	 */
	public int getIntervalTime() {
		return intervalTime;
	}

	/**
	 * @param intervalTime the intervalTime to set
	 */
	public void setIntervalTime(int intervalTime) {
		this.intervalTime = intervalTime;
	}

	/**
	 * @return the intensityZone
	 */
	public String getIntensityZone() {
		return intensityZone;
	}

	/**
	 * @param intensityZone the intensityZone to set
	 */
	public void setIntensityZone(String intensityZone) {
		this.intensityZone = intensityZone;
	}

	public MiCoachZoneType getZoneType() {
        // Here an empty miCoachZone also falls back to intensityZone, so this and getMiCoachZone
        // can disagree. intensityZone may itself be null or empty and is passed on unchanged.
        String zone = miCoachZone;
        if (TextUtils.isEmpty(zone)) {
            zone = intensityZone;
        }
        return MiCoachZoneType.fromValue(zone);
	}

	/**
	 * @return the additionalNarrations
	 */
	public Collection<AdditionalNarrationDto> getAdditionalNarrations() {
		return additionalNarrations;
	}

	/**
	 * @param additionalNarrations the additionalNarrations to set
	 */
	public void setAdditionalNarrations(
			Collection<AdditionalNarrationDto> additionalNarrations) {
		this.additionalNarrations = additionalNarrations;
	}
}
