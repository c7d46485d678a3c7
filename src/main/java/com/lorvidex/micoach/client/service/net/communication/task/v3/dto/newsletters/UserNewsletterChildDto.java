/*
 * Holds one newsletter topic's id, name and subscription state.
 */
package com.lorvidex.micoach.client.service.net.communication.task.v3.dto.newsletters;

/**
 * DTO class for serialization
 */
public class UserNewsletterChildDto {
	
	private int topicId;
	
	private String topicName;
	
	private boolean subscribed;
	
	/**
	 * Leaves topicName null. With no no-argument constructor, every instance must be built with an
	 * id and a subscription state.
	 */
	public UserNewsletterChildDto(int topicId, boolean subscribed){
		this.topicId = topicId;
		this.subscribed = subscribed;
	}
	
	public int getTopicId()
	{
		return topicId;
	}
	
	public void setTopicId(int topicId)
	{
		this.topicId = topicId;
	}
	
	public boolean isSubscribed()
	{
		return subscribed;
	}
	
	public void setSubscribed(boolean subscribed)
	{
		this.subscribed = subscribed;
	}
	
	public String getTopicName()
	{
		return topicName;
	}
	
	public void setTopicName(String topicName)
	{
		this.topicName = topicName;
	}
}
