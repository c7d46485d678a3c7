package com.lorvidex.micoach.client.service.net.communication.task.v3.mapper;

import com.lorvidex.micoach.client.gps.WorkoutEventConstants;
import com.lorvidex.micoach.client.service.net.communication.task.v3.dto.WorkoutEventDto;
import com.lorvidex.micoach.client.store.domain.workout.event.LapMarker;
import com.lorvidex.micoach.client.store.domain.workout.event.ReadingEvent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Converts DB data into event DTO used by Open API
 */
public class WorkoutEventMapper
{

    /**
     * Maps workout event reading set from database and maps it to dto
     * 
     * @param readingEventIterator
     *            iterator over event stored in db relevant for given workout
     * @param isSfWorkout
     *            flag which indicates whether this workout is SF workout
     * 
     * @param timestamp
     *            the date of event start, used for calculation of
     *            timeFromStart value
     * @return list of created DTOs
     */
    public static List<WorkoutEventDto> getEvents(Iterator<? extends ReadingEvent> readingEventIterator,
            boolean isSfWorkout, long timestamp)
    {
        List<WorkoutEventDto> events = new ArrayList<>();
        Iterator<? extends ReadingEvent> mapPoints = readingEventIterator;

        // The iterator is consumed. An empty iterator gives an empty list.
        while (mapPoints.hasNext())
        {
            ReadingEvent e = mapPoints.next();

            // Both divisions are integer (long) divisions done before the float conversion, so the
            // result is always whole. Example: event 12345, start 1000 gives 123 - 1 = 122. The
            // value is negative if the event precedes the start.
            float timeFromStart = (e.getTimestamp() / 100L - timestamp / 1000L);
            WorkoutEventDto eventDto = new WorkoutEventDto();
            eventDto.setTimeFromStart(timeFromStart);
            eventDto.setType(eventCodeToString(e.getEventCode()));
            // Speed and distance are left out for SF workouts. Heart rate is set in both cases.
            if (!isSfWorkout)
            {
                eventDto.setAverageSpeed(e.getSpeed());
                eventDto.setDistance(e.getDistance());
            }
            eventDto.setAverageHeartRate(e.getHrm());

            events.add(eventDto);
        }

        return events;
    }

    /**
     * Get lap marker events, kept apart from the regular events
     * 
     * @param lapMarkerIterator
     *            The lap marker reading iterator
     * @param timestamp
     *            the date of event start, used for calculation of
     *            timeFromStart value
     * @return the lap marker events dtos
     */
    public static List<WorkoutEventDto> getLapMarkerEvents(
            Iterator<? extends LapMarker> lapMarkerIterator,
            long timestamp)
    {
        List<WorkoutEventDto> events = new ArrayList<>();
        Iterator<? extends LapMarker> mapPoints = lapMarkerIterator;

        while (mapPoints.hasNext())
        {
            LapMarker e = mapPoints.next();

            // Uses the same time arithmetic as getEvents, so lap and regular events share one time
            // base.
            float timeFromStart = (e.getTimestamp() / 100L - timestamp / 1000L);
            WorkoutEventDto eventDto = new WorkoutEventDto();
            eventDto.setTimeFromStart(timeFromStart);
            // Lap markers carry only time and type, with no speed, distance or heart rate.
            eventDto.setType(eventCodeToString(e.getEventCode()));

            events.add(eventDto);
        }

        return events;
    }

    /**
     * Helper method used for mapping event code DB ID to workout event type
     * 
     * @param eventCode
     *            event code on which we are mapping
     * @return string representation of event type, or null for unknown codes
     */
    private static String eventCodeToString(byte eventCode)
    {
        // Codes not listed below leave this null, so the DTO is sent with a null type.
        String type = null;
        switch (eventCode)
        {
            // Two codes map to the same "pause" type.
            case WorkoutEventConstants.PAUSE_EVENT:
            case WorkoutEventConstants.INVALID_GPS_EVENT:
                type = "pause";
                break;

            case WorkoutEventConstants.RESUMED_EVENT:
                type = "resume";
                break;

            case WorkoutEventConstants.GPS_LOST_EVENT:
                type = "gpsLost";
                break;

            case WorkoutEventConstants.GPS_FOUND_EVENT:
                type = "gpsFound";
                break;

            case WorkoutEventConstants.NARRATION_EVENT:
                type = "narration";
                break;

            case WorkoutEventConstants.SONG_START_EVENT:
                type = "songStart";
                break;

            case WorkoutEventConstants.HRM_SDM_EVENT:
                type = "hrsEvent";
                break;

            case WorkoutEventConstants.HRM_FOUND_EVENT:
                type = "hrFound";
                break;

            case WorkoutEventConstants.HRM_LOST_EVENT:
                type = "hrLost";
                break;

            case WorkoutEventConstants.SDM_FOUND_EVENT:
                type = "ssFound";
                break;

            case WorkoutEventConstants.SDM_LOST_EVENT:
                type = "ssLost";
                break;

            case WorkoutEventConstants.LAP_MARKER_AUTO_SPLIT_KM:
                type = "perKmSplit";
                break;

            case WorkoutEventConstants.LAP_MARKER_AUTO_SPLIT_MILE:
                type = "perMileSplit";
                break;

            case WorkoutEventConstants.LAP_MARKER_MANUAL_STATUS_CODE:
                type = "newLap";
                break;

            case WorkoutEventConstants.LAP_MARKER_AUTO_STATUS_CODE:
                type = "autoLap";
                break;
            default:
                break;
        }

        return type;
    }
}
