/*
 * Fetches one gear by its id. getTaskData sends a "getSingleGear" request with that id.
 * getDataFromService looks the gear up in local storage and returns null when it is missing or the
 * lookup fails. getCacheId keys the cache by class name and id, so each gear is cached apart.
 */
package com.lorvidex.micoach.client.data.gears;

import android.content.Context;
import android.content.Intent;

import com.lorvidex.micoach.client.data.AbstractDataProvider;
import com.lorvidex.micoach.client.data.DataProviderListener;
import com.lorvidex.micoach.client.store.domain.marketing.GearDescription;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.persistency.marketing.GearDescriptionService;
import com.lorvidex.micoach.reporting.ReportUtil;
import com.google.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The Class SingleGearDataProvider. Data provider for single gear data.
 */
public class SingleGearDataProvider extends AbstractDataProvider<GearDescription> {
    protected static final Logger LOGGER = LoggerFactory.getLogger(SingleGearDataProvider.class);

    @Inject
    private GearDescriptionService gearsService;

    /**
     * Set once per instance; the same id goes into the request, the local lookup and the cache
     * key.
     */
    private final int shoeID;

    /**
     * Instantiates a new single gear data provider.
     * 
     * @param context
     *            the context
     * @param dataListener
     *            the data listener
     * @param forceLoad
     *            the force load
     * @param shoeID
     *            the shoeID of the data element
     */
    public SingleGearDataProvider(Context context, DataProviderListener<GearDescription> dataListener,
            boolean forceLoad, int shoeID) {
        super(context, dataListener, forceLoad);
        this.shoeID = shoeID;
    }

    @Override
    protected Intent getTaskData() {
        Intent intent = new Intent();
        intent.putExtra("CommProcessName", "getSingleGear");
        intent.putExtra("IntArg1", shoeID);
        return intent;
    }

    @Override
    protected GearDescription getDataFromService() {
        GearDescription gear = null;

        try {
            // A DataAccessException leaves gear as null, so the caller cannot tell a failed lookup
            // from a missing gear.
            gear = gearsService.findByGearId(shoeID);
        } catch (DataAccessException e) {
            String msg = "Error searching a gear with id: " + shoeID;
            LOGGER.error(msg, e);
            ReportUtil.logHandledException(msg, e);
        }

        return gear;
    }

    @Override
    protected String getCacheId() {
        // For id 12 this gives "SingleGearDataProvider_12"; the boxed Integer is printed by %s.
        return String.format("%s_%s", getClass().getSimpleName(), Integer.valueOf(shoeID));
    }
}
