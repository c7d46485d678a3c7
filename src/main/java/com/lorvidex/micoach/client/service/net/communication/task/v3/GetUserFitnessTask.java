/*
 * Downloads the user's fitness data (height, weight, coaching method and intensity zones) with an
 * authenticated GET and stores it. processResponse maps each server zone to a MiCoachZone. When a
 * Batelli is paired, it compares the coaching method and zones with the stored ones and, if either
 * differs, marks the device settings dirty for upload and changed. It then writes height, weight,
 * zones and method to the user profile, saves the coaching method in local settings and stamps the
 * update time. The paired check must run before updateFitnessData, because it reads the stored
 * profile zones that this call replaces.
 */
package com.lorvidex.micoach.client.service.net.communication.task.v3;

import android.content.Context;
import android.os.Bundle;

import com.lorvidex.micoach.client.service.net.communication.ServerCommStatusHandler;
import com.lorvidex.micoach.client.service.net.communication.exception.ServerCommunicationException;
import com.lorvidex.micoach.client.service.net.communication.task.AbstractOpenApiV3ServerCommunicationTask;
import com.lorvidex.micoach.client.service.net.communication.task.v3.dto.FitnessIntensityZoneDto;
import com.lorvidex.micoach.client.service.net.communication.task.v3.dto.GetUserFitnessResponse;
import com.lorvidex.micoach.client.service.net.communication.task.v3.dto.OpenApiV3Request;
import com.lorvidex.micoach.client.service.net.communication.task.v3.mapper.BaseWorkoutMapperHelper;
import com.lorvidex.micoach.client.store.domain.user.CoachingMethod;
import com.lorvidex.micoach.client.store.domain.workout.cardio.MiCoachZone;
import com.lorvidex.micoach.client.store.domain.workout.cardio.MiCoachZoneType;
import com.lorvidex.micoach.client.store.util.MiCoachZoneHelper;
import com.lorvidex.micoach.persistency.batelli.BatelliSharedPreferencesHelper;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.persistency.user.UserProfileService;
import com.lorvidex.micoach.sensors.database.SensorDatabase;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.springframework.http.HttpMethod;

public class GetUserFitnessTask extends AbstractOpenApiV3ServerCommunicationTask<GetUserFitnessResponse>
{
    private static final String SERVICE_PATH = "Users/{userId}/fitness";
    
    @Inject
    private UserProfileService userProfileService;
    
    @Inject
    private LocalSettingsService settingsService;
    
    @Inject
    private SensorDatabase sensorDatabase;
    
    @Inject
    private BatelliSharedPreferencesHelper batelliSharedPreferencesHelper;

    public GetUserFitnessTask(Context contextArg, ServerCommStatusHandler handlerArg)
    {
        super(contextArg, handlerArg, new Bundle(), GetUserFitnessResponse.class);
        setUseUserCredentials(true);
        setRequestMethod(HttpMethod.GET);
    }

    @Override
    protected OpenApiV3Request getBody()
    {
        // no request body
        return null;
    }

    @Override
    protected String getServicePath()
    {
        return SERVICE_PATH;
    }

    @Override
    protected void processResponse(GetUserFitnessResponse responseArg) throws ServerCommunicationException
    {
        // A null response stores nothing and leaves the update timestamp unchanged.
        if (responseArg == null)
        {
            return;
        }

        final CoachingMethod serverCoachingMethod = CoachingMethod.fromValue(responseArg.getCoachingMethod());
        Collection<MiCoachZone> miCoachZones = createMicoachZones(responseArg.getIntensityZones());
        
        // check if batelli's zones need updating
        boolean isFitSmartPaired = sensorDatabase.hasPairedBatelli();
        if (isFitSmartPaired)
        {
            final CoachingMethod currentCoachingMethod = settingsService.getCoachingMethod();
            // A changed coaching method is enough by itself; the zone comparison is then skipped
            // by the short-circuit ||.
            boolean coachingMethodChanged = !serverCoachingMethod.equals(currentCoachingMethod);            

            // Both sides are wrapped in new ArrayLists, shallow copies of the stored and the new
            // zones, before being passed to the helper.
            List<MiCoachZone> miCoachZonesList = new ArrayList<MiCoachZone>(userProfileService.getUserProfile().getMiCoachZones());
            boolean updatedZones = coachingMethodChanged 
                                   || MiCoachZoneHelper.checkforZonesUpdate(
                                           miCoachZonesList, new ArrayList<MiCoachZone>(miCoachZones));

            if (updatedZones)
            {
                // zones have changed, batelli has to update them
                batelliSharedPreferencesHelper.setDirtyAndUpload();
                batelliSharedPreferencesHelper.setSettingsChanged();
            }
        }
        
        // A missing height or weight is stored as 0, the value setHeightAndWeightToDefaultValues
        // treats as unset.
        userProfileService.updateFitnessData(
            (responseArg.getHeightInCentimeters() == null ? 0 : responseArg.getHeightInCentimeters().intValue()),
            (responseArg.getWeightInGrammes() == null ? 0 : responseArg.getWeightInGrammes().intValue()),
            miCoachZones, serverCoachingMethod);

        // The local coaching method is overwritten only after the comparison above has used its
        // old value.
        settingsService.setCoachingMethod(serverCoachingMethod);
        
        // Finally update the timestamp if we get all the data
        settingsService.setUserDataUpdatedTimestamp(System.currentTimeMillis());
    }
    
    /**
     * A null zone list gives an empty collection, and zones keep the server's order. The lower
     * pace boundary becomes the slow speed and the upper pace boundary the fast speed, both via
     * BaseWorkoutMapperHelper.convertToSpeed. The bpm bounds are copied unchanged, and the colour
     * id is the id of the zone type.
     */
    private static Collection<MiCoachZone> createMicoachZones(List<FitnessIntensityZoneDto> intensityZones)
    {
        Collection<MiCoachZone> miCoachZones = new ArrayList<MiCoachZone>();
        if (intensityZones != null)
        {
            for (FitnessIntensityZoneDto fitnessItensityZone : intensityZones)
            {
                MiCoachZone miCoachZone = new MiCoachZone();
                MiCoachZoneType miCoachZoneType = MiCoachZoneType.fromValue(fitnessItensityZone.getZone());
                miCoachZone.setColorId(miCoachZoneType.getId());
                miCoachZone.setSlowSpeedBoundary(BaseWorkoutMapperHelper.convertToSpeed(
                        fitnessItensityZone.getLowerPaceBoundary()));
                miCoachZone.setFastSpeedBoundary(BaseWorkoutMapperHelper.convertToSpeed(
                        fitnessItensityZone.getUpperPaceBoundary()));
                miCoachZone.setLowerBpmBoundary(fitnessItensityZone.getLowerBpmBoundary());
                miCoachZone.setUpperBpmBoundary(fitnessItensityZone.getUpperBpmBoundary());
                miCoachZones.add(miCoachZone);
            }
        }
        return miCoachZones;
    }
}
