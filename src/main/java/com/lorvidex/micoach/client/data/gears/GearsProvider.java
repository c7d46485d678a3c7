/*
 * Serves the gear list page by page. getTaskData builds a "getGears" request with a page number
 * and a page size of 30. On a load-more call, the page number comes from the gears already stored
 * locally. getDataFromService reads the local gears, optionally including retired ones, and wraps
 * them in GearsPagedData with a flag saying whether more pages can be fetched.
 */
package com.lorvidex.micoach.client.data.gears;

import android.content.Context;
import android.content.Intent;

import com.lorvidex.micoach.client.data.AbstractPagedDataProvider;
import com.lorvidex.micoach.client.data.DataProviderListener;
import com.lorvidex.micoach.client.store.domain.marketing.GearDescription;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.persistency.marketing.GearDescriptionService;
import com.lorvidex.micoach.reporting.ReportUtil;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The Class GearsProvider. Data provider for gears data. Supports paged requests.
 */
public class GearsProvider extends AbstractPagedDataProvider<GearsPagedData> {
    protected static final Logger LOGGER = LoggerFactory.getLogger(GearsProvider.class);

    @Inject
    private GearDescriptionService gearsService;

    /**
     * Defaults to false and affects only the local read in getDataFromService; it is never put
     * into the request intent.
     */
    private boolean includeRetired = false;

    /**
     * Instantiates a new gears data provider.
     * 
     * @param context
     *            the context
     * @param dataListener
     *            the data listener
     * @param forceLoad
     *            the force load
     * @param loadMore
     *            the load more
     */
    public GearsProvider(Context context, DataProviderListener<GearsPagedData> dataListener, boolean forceLoad,
            boolean loadMore) {
        super(context, dataListener, forceLoad, loadMore);
    }

    public void setIncludeRetired(boolean includeRetired) {
        this.includeRetired = includeRetired;
    }

    public boolean isIncludeRetired() {
        return includeRetired;
    }

    @Override
    protected Intent getTaskData() {
        Intent intent = new Intent();
        intent.putExtra("CommProcessName", "getGears");

        // A first load, or a load-more whose local listing fails, asks for page 1.
        int nextPage = 1;
        if (isLoadMore()) {
            try {
                List<GearDescription> synchronizedWorkouts = gearsService.listEntities();
                // The next page is one past the page computed from every stored gear.
                nextPage = calculateCurrentPage(synchronizedWorkouts) + 1;
            } catch (DataAccessException e) {
                String msg = "Error fetching gears.";
                LOGGER.error(msg, e);
                ReportUtil.logHandledException(msg, e);
            }
        }

        intent.putExtra("IntArg1", nextPage);
        // The page size of 30 is the same divisor used for the canLoadMore check below.
        intent.putExtra("IntArg2", 30);
        return intent;
    }

    @Override
    protected GearsPagedData getDataFromService() {
        List<GearDescription> gears = new ArrayList<GearDescription>();
        try {
            // If this throws, gears stays an empty list, so a non-null GearsPagedData with no
            // items is still returned.
            gears = gearsService.listEntities(includeRetired);
        } catch (DataAccessException e) {
            String msg = "Error fetching gears.";
            LOGGER.error(msg, e);
            ReportUtil.logHandledException(msg, e);
        }

        GearsPagedData pagedData;
        // A null result comes only from listEntities returning null, and then the whole paged data
        // is null.
        if (gears == null) {
            pagedData = null;
        } else {
            pagedData = new GearsPagedData();
            // When the data is not from the server, a full multiple of 30 suggests another page.
            // For example, 60 local gears give 60 % 30 == 0 and true, while 45 give false unless
            // isCanLoadMore is already true. An empty list also gives true.
            pagedData.setCanLoadMore(isCanLoadMore()
                    || (!isDataFromServer() && gears.size() % 30 == 0));
            pagedData.setData(gears);
        }
        return pagedData;
    }

}
