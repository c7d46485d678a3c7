/*
 * Groups a list of child topic entries under one parent.
 */
package com.lorvidex.micoach.client.service.net.communication.task.v3.dto.newsletters;

import java.util.List;

/**
 * DTO class for serialization
 */
public class UserNewsletterParentDto {
	
	private List<UserNewsletterChildDto> userNewsletterChildren;
	
	/**
	 * Keeps the caller's list reference, so later changes to that list show up here.
	 */
	public UserNewsletterParentDto(List<UserNewsletterChildDto> userNewsletterChildren){
		this.userNewsletterChildren = userNewsletterChildren;
	}
	
	public List<UserNewsletterChildDto> getUserNewsletterChildren()
	{
		return userNewsletterChildren;
	}
	
	public void setUserNewsletterChildren(List<UserNewsletterChildDto> userNewsletterChildren)
	{
		this.userNewsletterChildren = userNewsletterChildren;
	}
}
