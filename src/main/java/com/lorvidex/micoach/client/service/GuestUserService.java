/*
 * Decides whether the current user counts as a guest by testing the stored profile's email address
 * against Android's email pattern.
 */
package com.lorvidex.micoach.client.service;

import android.util.Patterns;

import com.lorvidex.micoach.persistency.user.UserProfileService;
import com.google.inject.Inject;

public class GuestUserService {
	private final UserProfileService userProfileService;

	  @Inject   
	  public GuestUserService(UserProfileService userProfileService) 	  
	 {          
	   this.userProfileService = userProfileService; 
	 }  
	  
	/**
	 * check to see if user is a guest
	 */
	public boolean isGuestUser() {
		boolean ret = false;
		boolean patternMatch = false;
		
		if (userProfileService.getUserProfile() != null) {
			String emailAddress = userProfileService.getUserProfile().getEmailAddress();
			
			if (emailAddress != null && !emailAddress.isEmpty()) {
				// Guest means the address is present but fails the pattern; a null profile, a null
				// or empty address, or a valid address all give false.
				if (!Patterns.EMAIL_ADDRESS.matcher(
						userProfileService.getUserProfile().getEmailAddress()).matches())
				{					
					patternMatch = true;
				}
			}
					
			ret = patternMatch;
		}
		return ret;
	}
}
