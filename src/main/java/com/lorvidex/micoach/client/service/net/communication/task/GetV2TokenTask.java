/*
 * Exchanges an activation code for a V2 access token by sending a GetV2TokenRequest, then stores a
 * combined code built from the response. The constructor fixes the device, application and key
 * fields, init adds the prefixed code and creation time, and getBody assembles all of them into
 * the request. Callers pass the code in a bundle created by withActivationCode, which is where
 * init reads it.
 */
package com.lorvidex.micoach.client.service.net.communication.task;

import android.content.Context;
import android.os.Bundle;

import com.lorvidex.micoach.client.service.configuration.Configuration;
import com.lorvidex.micoach.client.service.configuration.NetConfig;
import com.lorvidex.micoach.client.service.net.communication.ServerCommStatusHandler;
import com.lorvidex.micoach.client.service.net.communication.exception.ServerCommunicationException;
import com.lorvidex.micoach.client.service.net.communication.task.dto.ws.GetV2TokenRequest;
import com.lorvidex.micoach.client.service.net.communication.task.dto.ws.OpenApiV2Token;
import com.lorvidex.micoach.client.service.net.communication.task.v3.dto.OpenApiV3Request;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.util.ActivationCodeUtils;
import com.google.inject.Inject;

import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Task for getting a V2 token for an activation code from server
 */
public class GetV2TokenTask extends AbstractOpenApiV3ServerCommunicationTask<OpenApiV2Token> {
	private static final String SERVICE_PATH = "OAuth2/MobileToken";

	private static final Logger LOGGER = LoggerFactory
			.getLogger(GetV2TokenTask.class);

	/**
	 * Code sent to the server with the configured prefix in front. It is set in init, so getBody
	 * depends on init having run.
	 */
	private String activationCode;

	private Date createdDate;

	private String device;

	private String deviceType;

	private String application;

	private String deviceDescription;

	private String apiKey;

	@Inject
	private LocalSettingsService localSettingsService;

	@Inject
	private Configuration configuration;

	/**
	 * Constructs the task
	 * 
	 * @param context
	 *            application context
	 * @param statusHandler
	 *            handler for status messages sent from server communication
	 *            tasks.
	 */
	public GetV2TokenTask(Context context,
			ServerCommStatusHandler statusHandler, Bundle data) {
		super(context, statusHandler, data, OpenApiV2Token.class);
		this.device = NetConfig.getClientDeviceId();
		this.deviceType = String.valueOf(NetConfig.getOpenApiV3DeviceId());
		this.application = NetConfig.getAppId();
		this.deviceDescription = "";
		this.apiKey = configuration.getServerV3ApiKey();
		setUseUserCredentials(true);
	}

	@Override
	protected OpenApiV3Request getBody() {
		return new GetV2TokenRequest(activationCode, createdDate, device,
				deviceType, application, deviceDescription, apiKey);
	}

	@Override
	protected void processResponse(OpenApiV2Token response)
			throws ServerCommunicationException {
		// Drops as many leading characters as the configured prefix has, undoing the prefix added
		// in init. With a three-character prefix, a seven-character returned code keeps its last
		// four. A code shorter than the prefix makes substring throw
		// StringIndexOutOfBoundsException. The stripped code and the access token are then merged
		// into the value that replaces the stored activation code.
		String prefix = configuration.getConfigType().getActPrefix();
		String actCode = response.getActivationCode().substring(prefix.length());
		String hybridActivationCode = ActivationCodeUtils.getHybridActivationCode(actCode, response.getAccessToken());
		
		LOGGER.debug( "Get V2 token resulted in an activation code" );
		
		localSettingsService.setActivationCode( hybridActivationCode );
	}

	@Override
	protected void init(Bundle bundle) {
		this.activationCode = configuration.getConfigType().getActPrefix() + bundle.getString("activationCode");
		// The creation time is taken when init runs, not when the task is constructed.
		this.createdDate = new Date();
	}

	@Override
	protected String getServicePath() {
		return SERVICE_PATH;
	}

	/**
	 * Builds the bundle that init expects, with the code stored under the activationCode key.
	 */
	public static Bundle withActivationCode(String activationCode) {
		Bundle b = new Bundle();
		b.putString("activationCode", activationCode);
		return b;
	}
}
