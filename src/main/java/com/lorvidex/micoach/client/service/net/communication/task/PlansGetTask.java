package com.lorvidex.micoach.client.service.net.communication.task;

import android.content.Context;
import android.os.Bundle;

import com.lorvidex.micoach.client.service.net.communication.ServerCommStatusHandler;
import com.lorvidex.micoach.client.service.net.communication.exception.ServerCommunicationException;
import com.lorvidex.micoach.client.service.net.communication.task.dto.PlansGetResponse;
import com.lorvidex.micoach.client.service.net.communication.task.dto.ws.UserPlanBody;
import com.lorvidex.micoach.client.service.net.communication.task.v3.dto.OpenApiV3Request;
import com.lorvidex.micoach.client.service.net.communication.task.v3.mapper.PlanMapper;
import com.lorvidex.micoach.client.store.domain.plan.BasePlan;
import com.lorvidex.micoach.client.store.domain.plan.cardio.CardioPlan;
import com.lorvidex.micoach.client.store.domain.plan.sf.SfPlan;
import com.lorvidex.micoach.client.store.domain.workout.BaseWorkout;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.persistency.plan.PlanService;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.reporting.ReportUtil;
import com.google.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpMethod;

/**
 * Retrieves the active plan for the user.
 */
public class PlansGetTask extends AbstractOpenApiV3ServerCommunicationTask<PlansGetResponse> {

    /** The Constant LOGGER. **/
    private static final Logger LOGGER = LoggerFactory.getLogger(PlansGetTask.class);

    /** Expand fields for the /Plans call. */
    private static final String EXPAND = "&expandLevel=1&expand=true";

    /** The Constant SERVICE_PATH. */
    private static final String SERVICE_PATH = "Users/{userId}/plans?itemsPerPage=25&page=1&isActive=true";

    /** The Constant MAX_RETRIES. */
    private static final int MAX_RETRIES = 2;

    /** The plan service. */
    @Inject
    private PlanService planService;

    /** The settings service. */
    @Inject
    private LocalSettingsService settingsService;

    /** Indicates if the call should include the expands. */
    private final boolean expand;

    /**
     * Instantiates a new plans get task.
     * 
     * @param context
     *            the context
     * @param statusHandler
     *            the status handler
     * @param data
     *            the data
     */
    public PlansGetTask(Context context, ServerCommStatusHandler statusHandler, Bundle data) {
        // Expands are on by default.
        this(context, statusHandler, data, true);
    }

    /**
     * Instantiates a new plans get task.
     * 
     * @param context
     *            the context
     * @param statusHandler
     *            the status handler
     * @param data
     *            the data
     * @param expand
     *            the expand
     */
    public PlansGetTask(Context context, ServerCommStatusHandler statusHandler, Bundle data, boolean expand) {
        super(context, statusHandler, data, PlansGetResponse.class);
        this.setUseUserCredentials(true);
        this.setRequestMethod(HttpMethod.GET);
        this.expand = expand;
        // A failed fetch is retried at most twice.
        setMaxRetry(PlansGetTask.MAX_RETRIES);
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.lorvidex.micoach.client.service.net.communication.task.AbstractOpenApiV3ServerCommunicationTask#getBody()
     */
    @Override
    protected OpenApiV3Request getBody() {
        // A GET carries no body.
        return null;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.lorvidex.micoach.client.service.net.communication.task.AbstractOpenApiV3ServerCommunicationTask#getServicePath
     * ()
     */
    @Override
    protected String getServicePath() {

        // The base path already holds the "?", so every later parameter must start with "&". Only
        // the first page of up to 25 active plans is asked for.
        StringBuilder pathBuilder = new StringBuilder(PlansGetTask.SERVICE_PATH);
        if (this.expand) {
            // With expand on and language "en", the path is
            // "Users/{userId}/plans?itemsPerPage=25&page=1&isActive=true&expandLevel=1&expand=true&lang=en".
            pathBuilder.append(PlansGetTask.EXPAND);
        }

        pathBuilder.append("&lang=");

        // settingsService is injected, so it must be set before the path is built.
        pathBuilder.append(this.settingsService.getLanguageCode());

        return pathBuilder.toString();
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.lorvidex.micoach.client.service.net.communication.task.AbstractOpenApiV3ServerCommunicationTask#processResponse
     * (com.lorvidex.micoach.client.service.net.communication.task.v3.dto.OpenApiV3Response)
     */
    @Override
    protected void processResponse(PlansGetResponse response) throws ServerCommunicationException {

        // The start time is used only for the duration logged at the end.
        long start = System.currentTimeMillis();

        // These flags record which plan kinds came in the response. A kind left false is
        // cleared below.
        boolean isSfPlanUpdated = false;
        boolean isCardioPlanUpdated = false;

        for (UserPlanBody plan : response.getResults()) {
            // The mapper decides the subtype. Anything that is not a CardioPlan is treated as an
            // SfPlan.
            BasePlan<? extends BaseWorkout> dao = PlanMapper.createDao(this.planService, plan);

            dao.setLastUpdated(System.currentTimeMillis());

            try {

                if (dao instanceof CardioPlan) {
                    this.planService.updateCardioPlan((CardioPlan) dao, false);
                    isCardioPlanUpdated = true;
                } else {
                    // Another subtype would throw ClassCastException here, which the
                    // DataAccessException catch does not handle.
                    this.planService.updateSfPlan((SfPlan) dao, false);
                    isSfPlanUpdated = true;
                }
            } catch (DataAccessException e) {
                // A failed save is logged and reported, and the loop goes on. Its flag is set
                // too, so the local plan of that kind is kept rather than cleared below.
                if (dao instanceof CardioPlan) {
                    isCardioPlanUpdated = true;
                } else {
                    isSfPlanUpdated = true;
                }
                String msg = "Unable to update plan.";
                LOGGER.error(msg, e);
                ReportUtil.logHandledException(msg, e);
            }
        }

        // A missing cardio plan replaces the local one with an empty CardioPlan. Cardio and SF
        // have separate try blocks, so a failure on one still lets the other run.
        try {

            // check if we got cardio plan, if not remove local one
            if (!isCardioPlanUpdated) {
                CardioPlan cardioPlan = new CardioPlan();
                cardioPlan.setLastUpdated(System.currentTimeMillis());
                this.planService.updateCardioPlan(cardioPlan, false);
            }
        } catch (DataAccessException e) {
            String msg = "Unable to remove Cardio plan.";
            LOGGER.error(msg, e);
            ReportUtil.logHandledException(msg, e);
        }

        // An empty or SF-less response likewise replaces the local SF plan with an empty SfPlan.
        try {

            // check if we got SF plan, if not remove local one
            if (!isSfPlanUpdated) {
                SfPlan sfPlan = new SfPlan();
                sfPlan.setLastUpdated(System.currentTimeMillis());
                this.planService.updateSfPlan(sfPlan, false);
            }
        } catch (DataAccessException e) {
            String msg = "Unable to remove SF plan.";
            LOGGER.error(msg, e);
            ReportUtil.logHandledException(msg, e);
        }

        LOGGER.debug("-- PLAN update GET PLAN: {} ms", System.currentTimeMillis() - start);
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.lorvidex.micoach.client.service.net.communication.task.AbstractServerCommunicationTask#setStatusHandler(com.lorvidex
     * .micoach.client.service.net.communication.ServerCommStatusHandler)
     */
    @Override
    public void setStatusHandler(ServerCommStatusHandler statusHandler) {
        super.setStatusHandler(statusHandler);
    }

}
