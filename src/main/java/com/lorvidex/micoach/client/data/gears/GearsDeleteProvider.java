/*
 * Deletes one gear. getTaskData builds a "DeleteGearOnServer" request carrying the gear id.
 * performPostDeleteAction then removes the local record and tells GearsProviderService about the
 * deletion. The provider has no data, cache id or load choice of its own: it returns null data and
 * no cache id, and it forces the task both in the constructor and in forceExecuteTask.
 */
package com.lorvidex.micoach.client.data.gears;

import android.content.Context;
import android.content.Intent;

import com.lorvidex.micoach.client.data.AbstractDataProvider;
import com.lorvidex.micoach.client.data.DataProviderListener;
import com.lorvidex.micoach.client.service.data.GearsProviderService;
import com.lorvidex.micoach.client.store.domain.marketing.GearDescription;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.persistency.gear.SQLiteGearDescriptionService;
import com.lorvidex.micoach.reporting.ReportUtil;
import com.google.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GearsDeleteProvider extends AbstractDataProvider<Void> {
    private int gearsId;

    private static final Logger LOGGER = LoggerFactory.getLogger(GearsDeleteProvider.class);

    @Inject
    private SQLiteGearDescriptionService gearDescriptionService;

    @Inject
    private GearsProviderService gearsProviderService;

    public GearsDeleteProvider(int gearsId, Context context, DataProviderListener<Void> dataListener) {
        super(context, dataListener, true);
        this.gearsId = gearsId;
    }

    @Override
    protected Intent getTaskData() {
        Intent intent = null;
        // An id of zero or less gives a null intent instead of a request.
        if (gearsId > 0) {
            intent = new Intent();
            intent.putExtra("CommProcessName", "DeleteGearOnServer");
            intent.putExtra("IntArg1", gearsId);
        }
        return intent;
    }

    @Override
    protected Void getDataFromService() {
        return null;
    }

    @Override
    public void performPostDeleteAction() {
        try {
            // The gear is looked up again by id, and an unknown id leaves nothing to clear.
            GearDescription gear = gearDescriptionService.findByGearId(gearsId);
            if (gear != null) {
                // The local record is cleared before GearsProviderService is told, and both calls
                // get the same GearDescription.
                gearDescriptionService.clear(gear);
                gearsProviderService.deleteGear(gear);
            }
        } catch (DataAccessException e) {
            String msg = "Error clearing a gear.";
            LOGGER.error(msg, e);
            ReportUtil.logHandledException(msg, e);
        }
    }

    /**
     * No cache id, so nothing is stored under a key for this provider.
     */
    @Override
    protected String getCacheId() {
        return null;
    }

    @Override
    protected boolean forceExecuteTask() {
        return true;
    }

}
