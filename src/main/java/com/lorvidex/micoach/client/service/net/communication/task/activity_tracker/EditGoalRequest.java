/*
 * Holds one activity goal: its target value, type, interval, start date and last update time.
 * Every setter returns this so a goal can be built in one chained expression, and the class serves
 * as the element type of both the goal list response and the goals edit request.
 */
package com.lorvidex.micoach.client.service.net.communication.task.activity_tracker;

import java.util.Date;

public class EditGoalRequest
{
	private long target;
	private String type;
	private String interval;
	private Date startDate;
	private Date lastUpdated;

	public long getTarget()
	{
		return target;
	}

	public EditGoalRequest setTarget(long target)
	{
		this.target = target;
		return this;
	}

	/** @return the type */
	public String getType()
	{
		return type;
	}

	/** @param type the type to set */
	public EditGoalRequest setType(String type)
	{
		this.type = type;
		return this;
	}

	public String getInterval()
	{
		return interval;
	}

	public EditGoalRequest setInterval(String interval)
	{
		this.interval = interval;
		return this;
	}

	public Date getStartDate()
	{
		return startDate;
	}

	public EditGoalRequest setStartDate(Date startDate)
	{
		this.startDate = startDate;
		return this;
	}

	public Date getLastUpdated()
	{
		return lastUpdated;
	}

	public EditGoalRequest setLastUpdated(Date lastUpdated)
	{
		this.lastUpdated = lastUpdated;
		return this;
	}

}
