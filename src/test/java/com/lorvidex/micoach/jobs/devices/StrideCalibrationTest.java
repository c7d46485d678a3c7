package com.lorvidex.micoach.jobs.devices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lorvidex.micoach.client.service.accessory.StrideSensorCalibrationHelper;
import com.lorvidex.micoach.client.store.domain.accessory.DeviceAccessory;
import com.lorvidex.micoach.client.store.domain.data.WorkoutStatistics;
import com.lorvidex.micoach.client.store.domain.accessory.DeviceAccessoryType;
import com.lorvidex.micoach.client.store.domain.workout.CompletedWorkout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import roboguice.RoboGuice;

import java.util.ArrayList;
import java.util.Arrays;

/** Job 53: a run measured 5.0 km by the stride sensor, the user enters 5.5 km; the next workout loads factor 1.1. */
@RunWith(RobolectricTestRunner.class)
public class StrideCalibrationTest
{
    private static DeviceAccessory sdm()
    {
        DeviceAccessory sdm = DeviceAccessory.getDefault();
        sdm.setType(DeviceAccessoryType.SS_BTLE.getIntValue());
        sdm.setSerialNum("XXXX345678");
        return sdm;
    }

    @Test
    public void calibrationRunChangesTheFactorOfTheNextWorkout()
    {
        StrideSensorCalibrationHelper helper = RoboGuice.getInjector(RuntimeEnvironment.getApplication())
                .getInstance(StrideSensorCalibrationHelper.class);
        CompletedWorkout run = new CompletedWorkout();
        run.setWorkoutUsedSs(true);
        run.setStatistics(new WorkoutStatistics());
        run.setDeviceAccessories(new ArrayList<>(Arrays.asList(sdm())));

        assertTrue(helper.calibrateDistanceForWorkout(run, 5.0f, 5.5f, true));
        assertEquals(1.1f, run.getStatistics().getCalibrationFactor(), 0.001f);

        DeviceAccessory next = sdm();
        helper.loadCalibrationFactorForStrideSensor(next);
        assertEquals(1.1f, next.getCalibrationFactor(), 0.001f);

        // out of range (2.0) calibrates this workout only, the sensor keeps 1.1
        CompletedWorkout off = new CompletedWorkout();
        off.setWorkoutUsedSs(true);
        off.setStatistics(new WorkoutStatistics());
        off.setDeviceAccessories(new ArrayList<>(Arrays.asList(sdm())));
        helper.calibrateDistanceForWorkout(off, 2.0f, 4.0f, true);
        assertEquals(2.0f, off.getStatistics().getCalibrationFactor(), 0.001f);
        DeviceAccessory after = sdm();
        helper.loadCalibrationFactorForStrideSensor(after);
        assertEquals(1.1f, after.getCalibrationFactor(), 0.001f);
    }
}
