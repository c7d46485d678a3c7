package com.lorvidex.micoach.client.service.net.communication.task;

import android.content.Context;
import android.os.Bundle;

import com.lorvidex.micoach.client.service.net.communication.ServerCommStatusHandler;
import com.lorvidex.micoach.client.service.net.communication.exception.ServerCommunicationException;
import com.lorvidex.micoach.client.service.net.communication.task.v3.dto.OpenApiV3Request;
import com.lorvidex.micoach.client.service.net.communication.task.v3.dto.OpenApiV3Token;

/**
 * Task used for checking a user's screen name on the server.
 */
public class CheckScreenNameV3Task extends AbstractOpenApiV3ServerCommunicationTask<OpenApiV3Token> {
	
    /**
     * getBody returns this object, so the setters must be called before the task executes.
     */
    private Body body = new Body();
    
    private static final String SERVICE_PATH = "Users/check";
    
    public CheckScreenNameV3Task(Context context, ServerCommStatusHandler statusHandler) {
        // An empty Bundle is passed so that init always gets non-null data.
        super(context, statusHandler, new Bundle(), OpenApiV3Token.class);
        
        // Only one attempt is made, with no retry on network errors.
        setMaxRetry(0);
    }

    @Override
    protected OpenApiV3Request getBody() {
        return body;
    }

    @Override
    protected String getServicePath() {
        return SERVICE_PATH;
    }

    @Override
    protected void processResponse(OpenApiV3Token response) throws ServerCommunicationException {
    	
    }
    
    /**
     * @return the public screen name of the user.
     */
    public String getScreenName() {
        return body.getScreenName();
    }

    /**
     * @param alias
     *            the public screen name of the user to set.
     */
    public void setScreenName(String alias) {
        body.setScreenName(alias);
    }

    /**
     * @return the e-mail of the user.
     */
    public String getEmail() {
        return body.getEmail();
    }

    /**
     * @param email
     *            the e-mail of the user to set.
     */
    public void setEmail(String email) {
        body.setEmail(email);
    }    
    
    /**
     * Request body holding the screen name and e-mail to check.
     */
    public class Body extends OpenApiV3Request {
    	
        private String screenName;
        
        private String email;

		public String getScreenName() {
			return screenName;
		}

		public void setScreenName(String screenName) {
			this.screenName = screenName;
		}

		public String getEmail() {
			return email;
		}

		public void setEmail(String email) {
			this.email = email;
		}
    }    
}
