/*
 * Requests the list of narration voices for Android, optionally filtered by language, and stores
 * one NarrationDescription per voice that has a downloadable file. The language is read once in
 * the constructor and used only by getServicePath. processResponse converts the whole response
 * into one list and passes it to NarrationDescriptionService.updateList. A storage error is logged
 * and swallowed, so the task does not fail because of it.
 */
package com.lorvidex.micoach.client.service.net.communication.task;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.lorvidex.micoach.client.service.net.communication.ServerCommStatusHandler;
import com.lorvidex.micoach.client.service.net.communication.exception.ServerCommunicationException;
import com.lorvidex.micoach.client.service.net.communication.task.dto.NarrationVoiceFileResponse;
import com.lorvidex.micoach.client.service.net.communication.task.dto.NarrationVoiceResponse;
import com.lorvidex.micoach.client.service.net.communication.task.dto.NarrationVoicesResponse;
import com.lorvidex.micoach.client.service.net.communication.task.v3.dto.OpenApiV3Request;
import com.lorvidex.micoach.client.store.domain.narration.NarrationDescription;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.persistency.narration.NarrationDescriptionService;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpMethod;

/**
 * Task to get and store a list of NarrationVoiceDescriptions.
 */
public class GetNarrationVoicesTask extends AbstractOpenApiV3ServerCommunicationTask<NarrationVoicesResponse> {

    /** The Constant LOGGER. */
    private static final Logger LOGGER = LoggerFactory.getLogger(GetNarrationVoicesTask.class);
	/** The Constant LANGUAGE_QUERY. */
	private static final String LANGUAGE_QUERY = "&lang=%s";
	/** The Constant SERVICE_PATH. */
	private static final String SERVICE_PATH = "content/narrationVoices?deviceType=android";
	
	/** The language. */
	private String language;

	/** The narration description service. */
	@Inject
    private NarrationDescriptionService narrationDescriptionService;

    /**
	 * Instantiates a new gets the narration voices task.
	 * 
	 * @param context
	 *            the context
	 * @param httpManagerStatusHandler
	 *            the http manager status handler
	 * @param requestParams
	 *            the request parameters
	 */
	public GetNarrationVoicesTask(Context context, ServerCommStatusHandler httpManagerStatusHandler, Bundle requestParams) {
        super(context, httpManagerStatusHandler, requestParams, NarrationVoicesResponse.class);
        setRequestMethod(HttpMethod.GET);
        // The language is taken here rather than in init, so it is fixed for the life of the task.
        language = requestParams.getString("narrationVoicesLanguageQuery");
    }

    @Override
    protected OpenApiV3Request getBody() {
        return null;
    }

    @Override
	protected String getServicePath() {
		String suffix = "";
		// A null or empty language adds nothing; "de" gives
		// "content/narrationVoices?deviceType=android&lang=de".
		if (!TextUtils.isEmpty(language)) {
			suffix = String.format(LANGUAGE_QUERY, language);
		}
		return SERVICE_PATH + suffix;
	}

	@Override
    protected void processResponse(NarrationVoicesResponse serverCommunicationResultDto) throws ServerCommunicationException {
		final NarrationVoicesResponse dto = serverCommunicationResultDto;
		final List<NarrationDescription> dataList = new ArrayList<NarrationDescription>();
		
		for (NarrationVoiceResponse narration : dto.getNarrations()) {
			NarrationDescription model = new NarrationDescription();
			String url = null;
			// Only the first file with a non-empty asset URL is used; any later files of the same
			// voice are ignored.
			for (NarrationVoiceFileResponse f : narration.getFiles()) {
				if (!TextUtils.isEmpty(f.getAssetFileUrl())) {
					url = f.getAssetFileUrl();
					break;
				}
			}
			
			// A voice with no usable URL is skipped rather than stored without a file.
			if (url != null) {
				model.setLanguageCode(narration.getLang());
				model.setFileUrl(url);
				model.setName(narration.getDisplayName());
				model.setNarrationId(narration.getId());
				// The update time is the device's clock at conversion, not a value from the
				// server.
				model.setUpdateTime(Calendar.getInstance().getTime());
				dataList.add(model);
			}
		}
		
	    try {
	        // The list is passed even when empty, for example when no voice had a file URL.
	        narrationDescriptionService.updateList(dataList);
        } catch (DataAccessException e) {
        	// The error is logged and not rethrown, so the caller sees no failure from storage.
        	LOGGER.error(e.getMessage(), e);
        }
	}
	
}
