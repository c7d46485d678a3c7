/*
 * Converts one v3 workouts response entry into stored domain objects. Sensor data points become
 * ReadingEvent objects, typed events become narration, song or lap markers, and fitness zones
 * become FitnessZone rows. createDao maps readings and markers as two separate lists and passes
 * both, with the workout's start timestamp, to WorkoutTimestampConverter. It then appends the
 * markers after the readings in one returned list, without sorting. createZones runs on its own
 * and links each zone to the given parent workout. Every method is static, and the class keeps no
 * state between calls.
 */
package com.lorvidex.micoach.client.service.net.communication.task.v3.mapper;

import com.lorvidex.micoach.client.gps.WorkoutEventConstants;
import com.lorvidex.micoach.client.service.net.communication.task.dto.workoutdata.WorkoutDataPoints;
import com.lorvidex.micoach.client.service.net.communication.task.dto.workoutdata.WorkoutMarkers;
import com.lorvidex.micoach.client.service.net.communication.task.streamreader.WorkoutTimestampConverter;
import com.lorvidex.micoach.client.service.net.communication.task.v3.dto.FitnessIntensityZoneDto;
import com.lorvidex.micoach.client.service.net.communication.task.v3.dto.FitnessZoneDto;
import com.lorvidex.micoach.client.service.net.communication.task.v3.dto.WorkoutDataPointDto;
import com.lorvidex.micoach.client.service.net.communication.task.v3.dto.WorkoutEventDto;
import com.lorvidex.micoach.client.service.net.communication.task.v3.dto.WorkoutsResponseEntry;
import com.lorvidex.micoach.client.store.domain.user.CoachingMethod;
import com.lorvidex.micoach.client.store.domain.workout.CompletedWorkout;
import com.lorvidex.micoach.client.store.domain.workout.cardio.FitnessZone;
import com.lorvidex.micoach.client.store.domain.workout.cardio.MiCoachZoneType;
import com.lorvidex.micoach.client.store.domain.workout.event.LapMarker;
import com.lorvidex.micoach.client.store.domain.workout.event.NarrationEvent;
import com.lorvidex.micoach.client.store.domain.workout.event.ReadingEvent;
import com.lorvidex.micoach.client.store.domain.workout.event.SongStartEvent;
import com.lorvidex.micoach.client.store.domain.workout.event.WorkoutEvent;
import com.lorvidex.utils.UtilsMath;

import java.util.ArrayList;
import java.util.List;

/**
 * Mapper of completed workout details data dto to dao
 */

public class CompletedWorkoutDetailsMapper {

    /**
     * Positions within the comma-separated narration note: trigger, target speed, duration and
     * duration type, in that order.
     */
    private static final int NARRATION_NOTE_FIELD_TRIGGER = 0;
    private static final int NARRATION_NOTE_FIELD_TARGET_SPEED = 1;
    private static final int NARRATION_NOTE_FIELD_DURATION = 2;
    private static final int NARRATION_NOTE_FIELD_DURATION_TYPE = 3;

    /**
     * Map workout data response entry to dao list
     * 
     * @param responseEntry response entry
     * @return list of workout events dao
     */
    public static List<WorkoutEvent> createDao(CompletedWorkout workout, WorkoutsResponseEntry responseEntry) {
        // Readings and markers stay in separate lists until the converter has handled them. Only
        // after that are the markers appended, so the result holds all readings first and then all
        // markers.
        List<WorkoutEvent> workoutEvents = createDataPointsDao(responseEntry).getAll();
        List<WorkoutEvent> workoutMarkers = createMarkersDao(responseEntry).getAll();
        WorkoutTimestampConverter converter = new WorkoutTimestampConverter();
        converter.updateTimestamps(workout.getWorkoutTs(), workoutEvents, workoutMarkers);
        workoutEvents.addAll(workoutMarkers);
        return workoutEvents;
    }

    /**
     * Create data points dao
     * 
     * @param responseEntry response entry for set or interval workout
     * @return workout data points dao
     */
    private static WorkoutDataPoints createDataPointsDao(WorkoutsResponseEntry responseEntry) {
        WorkoutDataPoints dataPoints = new WorkoutDataPoints();

        // Each data point yields exactly one ReadingEvent, so the result has the same count and
        // order as the response.
        for (WorkoutDataPointDto dataPoint : responseEntry.getDataPoints()) {
            ReadingEvent event = new ReadingEvent();
            Double latitude = dataPoint.getLatitude();
            Double longitude = dataPoint.getLongitude();

            // readings without a location but with sensor data get a dedicated event code
            if (((latitude == null && longitude == null) || (latitude != null && latitude == 0 && longitude != null && longitude == 0))
                    && (dataPoint.getHeartRate() > 0 || dataPoint.getStrideRate() > 0 || dataPoint.getCalories() > 0)) {
                event.setEventCode(WorkoutEventConstants.HRM_SDM_EVENT);
            }

            event.setTimestamp(BaseWorkoutMapperHelper.convertTimestamp(dataPoint.getTimeFromStart()));
            event.setCalories(dataPoint.getCalories());
            event.setDistance(dataPoint.getDistance());
            event.setHrm(dataPoint.getHeartRate());
            event.setIntervalOrderNumber(dataPoint.getIntervalOrderNumber());
            event.setSpeed(getWorkoutDataPointDtoSpeed(dataPoint));
            // A missing coordinate is not set, so the event keeps whatever default ReadingEvent
            // has for it.
            if(latitude != null) {
                event.setLatitude(latitude);
            }

            if(longitude != null) {
                event.setLongitude(longitude);
            }

            event.setAltitude(dataPoint.getAltitude());
            event.setLatLonAccuracy(dataPoint.getGpsUncertainty());
            event.setStrideRate(dataPoint.getStrideRate());
            event.setTotalSteps(dataPoint.getSteps());

            dataPoints.add(event);
        }

        return dataPoints;
    }

    /**
     * Prefers the reported speed and falls back to converting pace only when the speed gives 0. A
     * speed of 3500.9 becomes 3500 by truncation. With speed 0 and a positive pace, the pace is
     * turned into a speed by UtilsMath.paceToSpeed and then scaled by kphToThousandthMetersPerSec.
     * With neither value positive, the result is 0.
     */
    private static int getWorkoutDataPointDtoSpeed(WorkoutDataPointDto dataPoint) {

        int speedFromDatapoint = 0;

        if (dataPoint.getSpeed() > 0) {
            speedFromDatapoint = (int) dataPoint.getSpeed();
        }

        // Checking speedFromDatapoint == 0 also covers a positive speed below 1, which truncates
        // to 0 and so still lets pace decide.
        if ((dataPoint.getPace() > 0) && (speedFromDatapoint == 0)) {
            speedFromDatapoint = (int) UtilsMath.kphToThousandthMetersPerSec(UtilsMath.paceToSpeed(dataPoint.getPace()));
        }

        return speedFromDatapoint;
    }

    /**
     * Create workout markers dao
     * 
     * @param responseEntry response entry for set or interval workout
     * @return workout markers dao
     */
    private static WorkoutMarkers createMarkersDao(WorkoutsResponseEntry responseEntry) {
        WorkoutMarkers markers = new WorkoutMarkers();

        // Chooses the event class and code from the type string. "newAutoLap" and "autoLap" both
        // map to the auto lap code, and "newLap" is the only manual one. A null or unknown type
        // falls through to a bare ReadingEvent and gets no event code here.
        for (WorkoutEventDto workoutEventDto : responseEntry.getEvents()) {
            WorkoutEvent workoutEvent;

            if ("narration".equals(workoutEventDto.getType())) {
                workoutEvent = createNarrationEventDao(workoutEventDto);
                workoutEvent.setEventCode(WorkoutEventConstants.NARRATION_EVENT);
            } else if ("songStart".equals(workoutEventDto.getType())) {
                workoutEvent = createSongStartEnvent(workoutEventDto);
                workoutEvent.setEventCode(WorkoutEventConstants.SONG_START_EVENT);
            } else if ("newAutoLap".equals(workoutEventDto.getType())) {
                workoutEvent = createLapMarker(workoutEventDto);
                workoutEvent.setEventCode(WorkoutEventConstants.LAP_MARKER_AUTO_STATUS_CODE);
            } else if ("autoLap".equals(workoutEventDto.getType())) {
                workoutEvent = createLapMarker(workoutEventDto);
                workoutEvent.setEventCode(WorkoutEventConstants.LAP_MARKER_AUTO_STATUS_CODE);
            } else if ("newLap".equals(workoutEventDto.getType())) {
                workoutEvent = createLapMarker(workoutEventDto);
                workoutEvent.setEventCode(WorkoutEventConstants.LAP_MARKER_MANUAL_STATUS_CODE);
            } else if ("perKmSplit".equals(workoutEventDto.getType())) {
                workoutEvent = createLapMarker(workoutEventDto);
                workoutEvent.setEventCode(WorkoutEventConstants.LAP_MARKER_AUTO_SPLIT_KM);
            } else if ("perMileSplit".equals(workoutEventDto.getType())) {
                workoutEvent = createLapMarker(workoutEventDto);
                workoutEvent.setEventCode(WorkoutEventConstants.LAP_MARKER_AUTO_SPLIT_MILE);
            } else {
                workoutEvent = createReadingEvent(workoutEventDto);
            }

            // The timestamp is set after the branch, so every marker type gets it, whichever
            // factory built it.
            workoutEvent.setTimestamp(BaseWorkoutMapperHelper.convertTimestamp(workoutEventDto.getTimeFromStart()));
            markers.add(workoutEvent);
        }

        return markers;
    }

    private static WorkoutEvent createNarrationEventDao(WorkoutEventDto dto) {
        NarrationEvent narration = new NarrationEvent();
        // The note must hold at least four comma-separated integers. Fewer fields throw
        // ArrayIndexOutOfBoundsException, and a non-numeric field throws NumberFormatException,
        // which stops the whole mapping. For example, "1,3000,60,2" gives trigger 1, target speed
        // 3000, duration 60 and duration type 2.
        String[] fields = dto.getNote().split(",");
        narration.setTrigger(Integer.parseInt(fields[NARRATION_NOTE_FIELD_TRIGGER]));
        narration.setTargetSpeed(Integer.parseInt(fields[NARRATION_NOTE_FIELD_TARGET_SPEED]));
        narration.setDuration(Integer.parseInt(fields[NARRATION_NOTE_FIELD_DURATION]));
        narration.setDurationType(Integer.parseInt(fields[NARRATION_NOTE_FIELD_DURATION_TYPE]));
        return narration;
    }

    private static WorkoutEvent createSongStartEnvent(WorkoutEventDto dto) {
        SongStartEvent songStart = new SongStartEvent();
        songStart.setSongInfo(dto.getNote());
        return songStart;
    }

    /**
     * Copies the lap statistics only. The caller sets the event code that tells auto, manual,
     * kilometre and mile laps apart.
     */
    private static WorkoutEvent createLapMarker(WorkoutEventDto dto) {
        LapMarker lapMarker = new LapMarker();
        lapMarker.setDistance(dto.getDistance());
        lapMarker.setAvgHeartRate(dto.getAverageHeartRate());
        lapMarker.setAvgSpeed(dto.getAverageSpeed());
        lapMarker.setTimeFromStart(dto.getTimeFromStart());
        return lapMarker;
    }

    /**
     * Fallback for unrecognised event types: apart from the timestamp set by the caller, only the
     * heart rate is filled, with 0.
     */
    private static WorkoutEvent createReadingEvent(WorkoutEventDto dto) {
        ReadingEvent readingEvent = new ReadingEvent();
        readingEvent.setHrm(0);

        return readingEvent;
    }

    /**
     * Create zones for list of fitness zones dto
     * 
     * @param workout parent completed workout
     * @param dto response entry holding the fitness zones
     * @return fitness zone dao
     */
    public static List<FitnessZone> createZones(CompletedWorkout workout, WorkoutsResponseEntry dto) {
        List<FitnessZone> fitnessZones = new ArrayList<FitnessZone>();

        // Produces one FitnessZone for each intensity zone of each zone group. Two groups of five
        // zones therefore give ten rows. The coaching method is resolved once per group and shared
        // by all of its zones.
        for (FitnessZoneDto zoneDto : dto.getFitnessZones()) {
            CoachingMethod coachingMethod = CoachingMethod.fromValue(zoneDto.getCoachingMethod());
            for (FitnessIntensityZoneDto intensityZone : zoneDto.getIntensityZones()) {
                FitnessZone fitnessZone = new FitnessZone();
                fitnessZone.setParentCompletedWorkout(workout);
                fitnessZone.setCoachingMethod(coachingMethod.getValue());
                fitnessZone.setColorId(MiCoachZoneType.fromValue(intensityZone.getZone()).getId());
                // The PACE method takes the pace boundaries, and any other method takes the BPM
                // boundaries.
                fitnessZone.setLowerBoundary(
                        coachingMethod == CoachingMethod.PACE ? intensityZone.getLowerPaceBoundary() : intensityZone
                                .getLowerBpmBoundary());
                fitnessZone.setUpperBoundary(
                        coachingMethod == CoachingMethod.PACE ? intensityZone.getUpperPaceBoundary() : intensityZone
                                .getUpperBpmBoundary());
                fitnessZones.add(fitnessZone);
            }
        }

        return fitnessZones;
    }
}
