package com.lorvidex.micoach.client.service.net.communication.task.v3.dto;

/**
 * Statistics for one workout. Every field is a primitive, so a stat that was never set reads as 0
 * and looks the same as a measured zero.
 */
public class WorkoutStatsDto {
    private int time;
    private int calories;
    private int cadence;
    private int boostScore;
    private int runScore;
    private int minHeartRate;
    private int maxHeartRate;
    private int avgHeartRate;
    private int activeTime;
	/**
	 * These times have no unit set here. They keep whatever unit the caller supplied.
	 */
	private int fastestOneMileTime;
	private int fastestOneKMTime;
	private int maxStrideRate;
	private int minStrideRate;
	private int avgStrideRate;
	private int highIntensityDistance;
	private int numberOfSprints;
	private int totalWeightLifted;
	private int totalAltitudeGain;
	/**
	 * Stored separately from maxHeartRate. Nothing in this class links the two or checks one
	 * against the other.
	 */
	private int userMaxHeartRate;
	private int distance;
	/**
	 * Only the float stats (quickness, speeds, paces) are guarded. Their setters store 0 in place
	 * of positive or negative infinity. Int setters store any value as given.
	 */
	private float quickness;
	private int hustle;
	private int vertical;
	private float maxSpeed;
    private float minSpeed;
    private float avgSpeed;
    private float minPace;
    private float maxPace;
    private float avgPace;
	
	/**
	 * @return the vertical
	 */
	public int getVertical() {
		return vertical;
	}
	/**
	 * @param vertical the vertical to set
	 */
	public void setVertical(int vertical) {
		this.vertical = vertical;
	}
	/**
	 * @return the hustle
	 */
	public int getHustle() {
		return hustle;
	}
	/**
	 * @param hustle the hustle to set
	 */
	public void setHustle(int hustle) {
		this.hustle = hustle;
	}
	/**
	 * @return the quickness
	 */
	public float getQuickness() {
		return quickness;
	}
	/**
	 * @param quickness the quickness to set
	 */
	public void setQuickness(float quickness) {
	    // For example, setQuickness(Float.POSITIVE_INFINITY) stores 0 and setQuickness(2.5f)
	    // stores 2.5f. NaN is not infinite, so it passes through unchanged.
	    this.quickness = (Float.isInfinite(quickness)) ? 0 : quickness;
	}
	/**
	 * @return the distance
	 */
	public int getDistance() {
		return distance;
	}
	/**
	 * @param distance the distance to set
	 */
	public void setDistance(int distance) {
		this.distance = distance;
	}
	/**
	 * @return the userMaxHeartRate
	 */
	public int getUserMaxHeartRate() {
		return userMaxHeartRate;
	}
	/**
	 * @param userMaxHeartRate the userMaxHeartRate to set
	 */
	public void setUserMaxHeartRate(int userMaxHeartRate) {
		this.userMaxHeartRate = userMaxHeartRate;
	}
	
	
	

    /**
     * @return the maxSpeed
     */
    public float getMaxSpeed() {
        return maxSpeed;
    }

    /**
     * sets the maxSpeed
     * @param maxSpeed
     */
    public void setMaxSpeed(float maxSpeed) {
        // Positive and negative infinity both become 0. NaN is kept.
        this.maxSpeed = (Float.isInfinite(maxSpeed)) ? 0 : maxSpeed;
    }

    /**
     * @return the minSpeed
     */
    public float getMinSpeed() {
        return minSpeed;
    }

    /**
     * @param minSpeed
     *        min speed for run
     */
    public void setMinSpeed(float minSpeed) {
        // Infinity becomes 0 and NaN is kept. Nothing checks that minSpeed is at most maxSpeed.
        this.minSpeed = (Float.isInfinite(minSpeed)) ? 0 : minSpeed;
    }

    /**
     * @return the avgSpeed
     */
    public float getAvgSpeed() {
        return avgSpeed;
    }

    /**
     * @param avgSpeed
     *        average speed for run
     */
    public void setAvgSpeed(float avgSpeed) {
        // Infinity becomes 0 and NaN is kept.
        this.avgSpeed = (Float.isInfinite(avgSpeed)) ? 0 : avgSpeed;
    }
    
    /**
     * @param totalAltitudeGain
     *        total altitude gain for run
     */
    public void setTotalAltitudeGain(int totalAltitudeGain) {
        this.totalAltitudeGain = totalAltitudeGain;
    }

    /**
     * @return the totalAltitudeGain
     */
    public int getTotalAltitudeGain() {
        return totalAltitudeGain;
    }
	
	
	/**
	 * Stride rates are plain ints with no range or ordering check between min, avg and max.
	 */
	public void setAvgStrideRate(int avgStrideRate) {
		this.avgStrideRate = avgStrideRate;
	}
	
	public int getAvgStrideRate() {
		return avgStrideRate;
	}
	
	public void setMaxStrideRate(int maxStrideRate) {
		this.maxStrideRate = maxStrideRate;
	}
	
	public int getMaxStrideRate() {
		return maxStrideRate;
	}
	
	public void setMinStrideRate(int minStrideRate) {
		this.minStrideRate = minStrideRate;
	}
	
	public int getMinStrideRate() {
		return minStrideRate;
	}
    
    /**
     * @param fastestOneMileTime
     *        the time it took to cover fastest mile of run during an active training session
     */
    public void setFastestOneMileTime(int fastestOneMileTime) {
        this.fastestOneMileTime = fastestOneMileTime;
    }

    /**
     * @return the time it took to cover fastest mile of run during an active training session
     */
    public int getFastestOneMileTime() {
        return fastestOneMileTime;
    }
	
    /**
     * @param fastestOneKMTime
     *        the time it took to cover fastest kilometer of run during an active training session
     */
    public void setFastestOneKMTime(int fastestOneKMTime) {
        this.fastestOneKMTime = fastestOneKMTime;
    }

    /**
     * @return the time it took to cover fastest kilometer of run during an active training session
     */
    public int getFastestOneKMTime() {
        return fastestOneKMTime;
    }

    /**
     * @param time
     *        the time of whole active training session
     */
    public void setTime(int time) {
        this.time = time;
    }

    public int getTime() {
        return time;
    }

    /**
     * @param calories
     *        Amount of calories burned
     */
    public void setCalories(int calories) {
        this.calories = calories;
    }

    public int getCalories() {
        return calories;
    }


    /**
     * @param cadence
     *        the number of the steps per minute
     */
    public void setCadence(int cadence) {
        this.cadence = cadence;
    }

    public int getCadence() {
        return cadence;
    }


    /**
     * @param boostScore
     *        Evaluation of how hard training has been
     */
    public void setBoostScore(int boostScore) {
        this.boostScore = boostScore;
    }

    public int getBoostScore() {
        return boostScore;
    }

    /**
     * @param runScore
     *        the run evaluation
     */
    public void setRunScore(int runScore) {
        this.runScore = runScore;
    }

    public int getRunScore() {
        return runScore;
    }
    
    /**
     * @param minPace
     *        min pace for run
     */
    public void setMinPace(float minPace) {
        // Infinity becomes 0 and NaN is kept. Nothing checks the order of min, avg and max pace.
        this.minPace = (Float.isInfinite(minPace)) ? 0 : minPace;
    }

    /**
     * @return the minPace
     */
    public float getMinPace() {
        return minPace;
    }

    /**
     * @param maxPace
     *        max pace for run
     */
    public void setMaxPace(float maxPace) {
        // Infinity becomes 0 and NaN is kept.
        this.maxPace = (Float.isInfinite(maxPace)) ? 0 : maxPace;
    }

    /**
     * @return the maxPace
     */
    public float getMaxPace() {
        return maxPace;
    }

    /**
     * @param avgPace
     *        average pace for run
     */
    public void setAvgPace(float avgPace) {
        // Infinity becomes 0 and NaN is kept.
        this.avgPace = (Float.isInfinite(avgPace)) ? 0 : avgPace;
    }

    /**
     * @return the avgPace
     */
    public float getAvgPace() {
        return avgPace;
    }

    /**
     * @param minHeartRate 
     *                The training minimum heart rate
     */
    public void setMinHeartRate(int minHeartRate) {
    	this.minHeartRate = minHeartRate;
    }
    
    public int getMinHeartRate() {
    	return minHeartRate;
    }
    
    /**
     * @param maxHeartRate 
     *                The training maximum heart rate
     */
    public void setMaxHeartRate(int maxHeartRate) {
    	this.maxHeartRate = maxHeartRate;
    }
    
    public int getMaxHeartRate() {
    	return maxHeartRate;
    }
    
    /**
     * @param avgHeartRate 
     *                The training average heart rate
     */
    public void setAvgHeartRate(int avgHeartRate) {
    	this.avgHeartRate = avgHeartRate;
    }
    
    public int getAvgHeartRate() {
    	return avgHeartRate;
    }
    
    /**
     * @param activeTime 
     *                The duration of active part of the training session
     */
    public void setActiveTime(int activeTime) {
    	this.activeTime = activeTime;
    }
    
    public int getActiveTime() {
    	return activeTime;
    }
    
	/**
	 * @return the highIntensityDistance 
	 */
	
	public int getHighIntensityDistance() {
		return highIntensityDistance;
	}

	/**
	 * @param highIntensityDistance the highIntensityDistance to set
	 */
	public void setHighIntensityDistance(int highIntensityDistance) {
		this.highIntensityDistance = highIntensityDistance;
	}
	/**
	 * @return the numberOfSprints 
	 */
	public int getNumberOfSprints() {
		return numberOfSprints;
	}

	/**
	 * @param numberOfSprints the numberOfSprints to set
	 */
	public void setNumberOfSprints(int numberOfSprints) {
		this.numberOfSprints = numberOfSprints;
	}

	/**
	 * @return the totalWeightLifted
	 */
	public int getTotalWeightLifted () {
		return totalWeightLifted;
	}

	/**
	 * @param totalWeightLifted the totalWeightLifted to set
	 */
	public void setTotalWeightLifted(int totalWeightLifted) {
		this.totalWeightLifted = totalWeightLifted;
	}

}
