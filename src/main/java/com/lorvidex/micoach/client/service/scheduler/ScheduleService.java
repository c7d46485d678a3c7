package com.lorvidex.micoach.client.service.scheduler;

/**
 * Schedule to determine whether content can be shown on home screen.
 * 
 */
public interface ScheduleService {

	/**
	 * Gets current timestamp;
	 * @return current timestamp
	 */
	public long getTimestamp();

	/**
	 * Sets timestamp
	 * @param timestamp timestamp
	 */
	public void setTimestamp(long timestamp);
	
    /**
     * @return boolean whether should show content.
     */
    public boolean scheduleNow();

    /**
     * Never show content.
     */
    public void scheduleNever();

    /**
     * will be called after show content.
     */
    public void reschedule();
}
