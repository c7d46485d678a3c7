package com.lorvidex.micoach.client.service.net.communication.handler;

import com.lorvidex.micoach.client.service.net.communication.ServerCommStatusHandler;
import com.lorvidex.micoach.client.service.net.communication.exception.OpenApiV3ErrorCode;
import com.lorvidex.micoach.client.service.net.communication.exception.OpenApiV3Exception;
import com.lorvidex.micoach.client.service.net.communication.task.dto.ServerCommunicationTaskResult;
import com.lorvidex.micoach.client.service.net.communication.task.v3.dto.OpenApiV3ErrorContainer;

import java.util.HashMap;
import java.util.Map;

import org.springframework.web.client.ResourceAccessException;

/**
 * Reports whether an email or screen name is still free. Only the two "already in use" server
 * errors end in requestFinished(false, ...), and every other error goes to requestFailed.
 */
public abstract class CheckUserServerCommStatusHandler implements
		ServerCommStatusHandler {
	
	public enum Key {
		EMAIL, SCREEN_NAME
	}
	
	/**
	 * Holds one value per Key. Setting a key again replaces the earlier value, and an unset key
	 * reads as null.
	 */
	private Map<Key, String> values = new HashMap<Key, String>();
	
	public String getValueToCheck(Key key) {
		return this.values.get(key);
	}

	public void setValueToCheck(Key key, String valueToCheck) {
		this.values.put(key, valueToCheck);
	}

	@Override
	public void processStatusChanged(String statusLineForProgressStep) {
		
	}

	@Override
	public <T extends ServerCommunicationTaskResult> void onSucess(T serverResult) {
		requestFinished(true, null);
	}

	@Override
	public void onProgressChanged(int percent) {

	}

	@Override
	public void onError(int alertId, Throwable t) {
		// A server error key can only come from a ResourceAccessException caused by an
		// OpenApiV3Exception. Anything else is treated as a communication failure.
		if (!(t instanceof ResourceAccessException && t.getCause() instanceof OpenApiV3Exception)) {
			requestFailed(alertId, t);
			return;
		}
		OpenApiV3Exception e = (OpenApiV3Exception) t.getCause();
		// Without an error key there is nothing to match, so the error stays a failure.
		if (e.getResult() == null || e.getResult().getError() == null || e.getResult().getError().getKey() == null) {
			requestFailed(alertId, t);
			return;
		}

		OpenApiV3ErrorContainer container = e.getResult().getError();
		OpenApiV3ErrorCode error = OpenApiV3ErrorCode.parseString(container.getKey());
		
		// An unknown key parses to null and counts as a failure, just like any other code.
		if (error != null && (error.equals(OpenApiV3ErrorCode.SCREEN_NAME_TAKEN)|| error.equals(OpenApiV3ErrorCode.ACCOUNT_ALREADY_EXISTS))){
			requestFinished(false, error);
		} else {
			requestFailed(alertId, t);
		}
	}

	@Override
	public void onCancelled() {
		
	}
	
	/**
	 * Called when the request has been sent with success. The result might be
	 * whether the username or email is in use or not.
	 * 
	 * @param success
	 *            If <code>true</code> the user data can be used, not previously
	 *            registered. Otherwise it means that the user data is already
	 *            registered in the server.
	 * @param error
	 *            Error which set to false the success param, in order to be able
	 *            to differen between the different errors.
	 */
	abstract protected void requestFinished(boolean success, OpenApiV3ErrorCode error);
	
	/**
	 * Called when there is a failure with the communication.
	 * 
	 * @param alertId
	 * @param t
	 */
	abstract protected void requestFailed(int alertId, Throwable t);

}
