package com.lorvidex.micoach.client.service.net.communication.task;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.lorvidex.micoach.client.service.net.communication.ServerCommStatusHandler;
import com.lorvidex.micoach.client.service.net.communication.exception.ServerCommunicationException;
import com.lorvidex.micoach.client.service.net.communication.task.v3.AbstractOpenApiV3ServerCommunicationWithLoadMoreTask;
import com.lorvidex.micoach.client.service.net.communication.task.v3.dto.GearResponseEntry;
import com.lorvidex.micoach.client.service.net.communication.task.v3.dto.GearsResponse;
import com.lorvidex.micoach.client.service.net.communication.task.v3.dto.OpenApiV3Request;
import com.lorvidex.micoach.client.store.domain.marketing.GearDescription;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.persistency.marketing.GearDescriptionService;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.reporting.ReportUtil;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpMethod;

/**
 * The Class GetGearsTask.
 */
public class GetGearsTask extends AbstractOpenApiV3ServerCommunicationWithLoadMoreTask<GearsResponse> {

    /** The Constant LOGGER. */
    private static final Logger LOGGER = LoggerFactory.getLogger(GetGearsTask.class);
	
	/** The Constant SERVICE_PATH. */
	private static final String SERVICE_PATH = "Users/{userId}/gears?page=%d&itemsPerPage=%d&orderProperty=id&descending=true&includeInactive=true";

	/** The gear description service. */
	@Inject
	private GearDescriptionService gearDescriptionService;
	
	@Inject
	private LocalSettingsService localSettingsService;

	/**
	 * Instantiates a new gets the gears task.
	 * 
	 * @param context
	 *            the context
	 * @param httpManagerStatusHandler
	 *            the http manager status handler
	 * @param requestParams
	 *            the request parameters
	 */
	public GetGearsTask(Context context, ServerCommStatusHandler httpManagerStatusHandler, Bundle requestParams) {
		super(context, httpManagerStatusHandler, requestParams, GearsResponse.class);
		setUseUserCredentials(true);
		setRequestMethod(HttpMethod.GET);
	}

	@Override
	protected OpenApiV3Request getBody() {
		return null;
	}
	
	@Override
	protected String getServicePath() {
		// Page and items per page come from the load-more base class.
		return String.format(Locale.US, SERVICE_PATH, getPage(), getItemsPerPage());
	}

    /**
     * Process response.
     * 
     * @param serverCommunicationResultDto
     *            the server communication result dto
     */
	@Override
    protected void processResponse(GearsResponse serverCommunicationResultDto) throws ServerCommunicationException {
	    final GearsResponse dto = serverCommunicationResultDto;

	    // More pages are expected if nextPage is set or the total exceeds what has been fetched so
	    // far. Example: page 2 with 20 per page and a total of 45 gives 45 > 40, so more are
	    // loaded.
	    final boolean canLoadMore = !TextUtils.isEmpty(dto.getNextPage()) || dto.getTotalResults() > (getPage() * getItemsPerPage());
	    setCanLoadMore(canLoadMore);

        // clear local gears DB only for first page
        if (getPage() == 1) {
            try {
                gearDescriptionService.clearAll();
            } catch (DataAccessException e) {
                // report exception
                final String errorMessage = "Unable to clear all gears.";
                LOGGER.error(errorMessage, e);
                ReportUtil.logHandledException(errorMessage, e);
            }
        }

        // check if last used shoe was deleted on backend
        final List<GearDescription> gearsToUpdate = new ArrayList<GearDescription>();
		// 0 means no last-used shoe. It counts as found and is never reset.
		final int lastUsedShoesId = localSettingsService.getLastUsedShoesId();
        boolean lastUsedShoesFoundOnServer = (lastUsedShoesId == 0);
        // Each page is a new task, so earlier pages are looked up in the store: page 1 cleared it
        // and every page stored its gears. A failed lookup keeps the id.
        if (!lastUsedShoesFoundOnServer && getPage() > 1) {
            try {
                lastUsedShoesFoundOnServer = gearDescriptionService.findByGearId(lastUsedShoesId) != null;
            } catch (DataAccessException e) {
                lastUsedShoesFoundOnServer = true;
            }
        }
		
        // store results
        for (GearResponseEntry responseEntry : dto.getResults()) {
            final GearDescription gearDescription = new GearDescription();
            gearDescription.setShoeId(responseEntry.getId());
            gearDescription.setName(responseEntry.getName());
            gearDescription.setBrandName(responseEntry.getBrandName());
            gearDescription.setDistance(responseEntry.getDistance());
            gearDescription.setStartingDistance(responseEntry.getStartingDistance());
            gearDescription.setType(responseEntry.getType());
            gearDescription.setImageUrl(responseEntry.getImage());
            gearDescription.setState(responseEntry.getState());
            gearDescription.setActive(responseEntry.isActive());

            if (!lastUsedShoesFoundOnServer && lastUsedShoesId == responseEntry.getId()) {
            	lastUsedShoesFoundOnServer = true;
            }

            gearsToUpdate.add(gearDescription);
        }

        // if last user shoe was deleted
        if (!lastUsedShoesFoundOnServer && !canLoadMore) {
        	// The id is reset to 0 when it does not appear in the results of any page.
        	localSettingsService.setLastUsedShoesId(0);
        }
        
        try {
            // Update failures are swallowed. canLoadMore is already set, so paging is unaffected.
            gearDescriptionService.updateList(gearsToUpdate);
        } catch (DataAccessException e) {
            // failure is ignored
        }
	}
}
