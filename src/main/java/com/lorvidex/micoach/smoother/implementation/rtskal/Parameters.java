package com.lorvidex.micoach.smoother.implementation.rtskal;

/**
 * GpsReadingPreprocessor rejects accuracy at or above ACCURACY_LIMIT. It applies
 * ACCELERATION_LIMIT only when raw speed has risen. DefaultKalmanSpeedSmoother uses
 * SAMPLE_LIMIT_REDUCED_FOR_FIRST_START for the first point after each reset.
 */
public final class Parameters {	
	
    /**
     * length of the period since empty point to cut into full seconds periods
     */
    public static final long PERIOD_LENGTH = 1000;	                    
    
	// BASIC PARAMETERS FOR PIPELINE
    /** Defines highest measurement error of speed signal */
	public static final double SPEED_MEASUREMENT_NOISE = 10;         	   
	/** Defines lowest noise of speed signal */
	public static final double SPEED_NOISE_LOW = 0.01;                 
	/** Defines middle noise of speed signal */
	public static final double SPEED_NOISE_MID = 0.05;                	            
	/** Defines highest noise of speed signal */
	public static final double SPEED_NOISE_HIGH = 0.1;                  
	/** Defines GPS samples counter limit for low noise */
	public static final double SPEED_NOISE_LOW_CUT = 700;      
	/** Defines GPS samples counter limit for mid noise */
	public static final double SPEED_NOISE_MID_CUT = 2000;	            
    
	/**
	 * Weight of the speed measurement used when restarting
	 */
	public static final double RESTART_SPEED_MEASUREMENT_WEIGHT = 0.8;

	/**
	 * AccuracyLimit - readings with accuracy at or above ACCURACY_LIMIT are ignored
	 */
	public static final float ACCURACY_LIMIT = 20.0f;
	
	/**
	 * number of samples needed to consider that user has stopped
	 */
	public static final int SAMPLE_LIMIT_FOR_STOPPING = 3; 
	
	/**
	 * GPS samples number limit for restarting after stop
	 */
	public static final int SAMPLE_LIMIT_FOR_RESTARTING = 5;	    
    
	/**
	 * Speed limit below which the user is considered stopped.
	 */
	public static final int SPEED_LIMIT_FOR_STOPPED = 250;
    
    /**
     *  Readings with acceleration at or above this limit are dropped automatically
     */
    public static final int ACCELERATION_LIMIT = 10;
    
	/**
	 * GPS samples number limit for first start - used for first running
	 * detection
	 */
	public static final int SAMPLE_LIMIT_REDUCED_FOR_FIRST_START = 2;
	
    /**
     * Holds constants only; the private constructor prevents instances.
     */
    private Parameters() {	    	
    }    
}
