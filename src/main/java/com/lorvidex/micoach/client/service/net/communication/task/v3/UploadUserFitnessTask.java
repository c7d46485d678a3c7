/*
 * Sends the user's coaching method to the server. It reuses GetUserFitnessTask's path and response
 * handling but switches to PUT and supplies a body. getBody reads the stored profile when the body
 * is requested and fills a GetUserFitnessResponse object with only the coaching method's text
 * value.
 */
package com.lorvidex.micoach.client.service.net.communication.task.v3;

import android.content.Context;

import com.lorvidex.micoach.client.service.net.communication.ServerCommStatusHandler;
import com.lorvidex.micoach.client.service.net.communication.task.v3.dto.GetUserFitnessResponse;
import com.lorvidex.micoach.client.service.net.communication.task.v3.dto.OpenApiV3Request;
import com.lorvidex.micoach.client.store.domain.user.UserProfile;
import com.lorvidex.micoach.persistency.user.UserProfileService;

import org.springframework.http.HttpMethod;

public class UploadUserFitnessTask extends GetUserFitnessTask {

    private UserProfileService profileService;

    public UploadUserFitnessTask(Context context, ServerCommStatusHandler statusHander,
	    UserProfileService profileService) {
	super(context, statusHander);
	this.profileService = profileService;
	setRequestMethod(HttpMethod.PUT);
    }

    @Override
    protected OpenApiV3Request getBody() {
	// The profile is read when the body is requested, not at construction, so edits made in
	// between are included.
	UserProfile user = profileService.getUserProfile();
	GetUserFitnessResponse req = new GetUserFitnessResponse();
	// Only the coaching method is set; every other field of the object keeps its default.
	req.setCoachingMethod(user.getCoachingMethodPreference().getTextValue());

	return req;
    }

}
