/*
 * Turns a session read through the device controller model into the sensor model used elsewhere in
 * the app. convert copies the summary values, turns the start and end Date objects into
 * millisecond longs, and builds new lists of data points and markers in their original order.
 * Workout and marker types are mapped enum to enum by explicit switches. An unmapped value throws
 * IllegalArgumentException, so the whole convert call fails and no partly filled session is
 * returned.
 */
package com.lorvidex.micoach.batelli;

import com.lorvidex.micoach.batelli.controller.BatelliSession;
import com.lorvidex.micoach.batelli.controller.BatelliSessionDataPoint;
import com.lorvidex.micoach.batelli.controller.BatelliSessionMarker;
import com.lorvidex.micoach.sensors.batelli.model.BatelliSensorSession;
import com.lorvidex.micoach.sensors.batelli.model.BatelliSensorSessionDataPoint;
import com.lorvidex.micoach.sensors.batelli.model.BatelliSensorSessionMarker;
import com.lorvidex.micoach.sensors.batelli.model.BatelliSessionMarkerType;
import com.lorvidex.micoach.sensors.batelli.model.BatelliWorkoutType;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BatelliSessionConverter {

    /**
     * Used only for the informational line written when a free workout is mapped.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(BatelliSessionConverter.class);

    private static final Set<BatelliSessionMarker.Type> VALID_MARKER_TYPES = new HashSet<BatelliSessionMarker.Type>();

    static {
        VALID_MARKER_TYPES.add(BatelliSessionMarker.Type.AutoSplitByDistance);
        VALID_MARKER_TYPES.add(BatelliSessionMarker.Type.AutoSplitByTime);
        VALID_MARKER_TYPES.add(BatelliSessionMarker.Type.ManualSplitByDistance);
        VALID_MARKER_TYPES.add(BatelliSessionMarker.Type.ManualSplitByTime);
        VALID_MARKER_TYPES.add(BatelliSessionMarker.Type.PauseWorkout);
        VALID_MARKER_TYPES.add(BatelliSessionMarker.Type.ResumeWorkout);
    }

    /**
     * The session, its two Date timestamps, its data point list and its marker list must all be
     * non-null, because each is dereferenced without a check. Each setter fills an independent
     * field, so the order of the calls does not matter.
     */
    public static BatelliSensorSession convert(BatelliSession session) {
        BatelliSensorSession sensorSession = new BatelliSensorSession();
        sensorSession.setType(getBatelliWorkoutType(session.getType()));
        sensorSession.setAvgHeartRate(session.getAvgHeartRate());
        sensorSession.setAvgStrideRate(session.getAvgStrideRate());
        sensorSession.setWorkoutId(session.getWorkoutId());
        sensorSession.setRunScore(session.getRunScore());
        sensorSession.setTotalCalories(session.getTotalCalories());
        sensorSession.setTotalDistance(session.getTotalDistance());
        sensorSession.setAvgPace(session.getAvgPace());
        sensorSession.setDataPoints(convertDatapoints(session.getDataPoints()));
        // Date.getTime gives milliseconds since the epoch, so a Date ten seconds after the epoch
        // becomes 10000.
        sensorSession.setEndWorkoutTimestamp(session.getEndWorkoutTimestamp().getTime());
        sensorSession.setStartWorkoutTimestamp(session.getStartWorkoutTimestamp().getTime());
        sensorSession.setMarkers(convertMarkers(session.getMarkers()));
        return sensorSession;
    }

    /**
     * Keeps every marker, including connection, narration and zone events, in input order. Only
     * the type is translated, while the timestamp and value are copied as they are, and an empty
     * input gives an empty list.
     */
    private static List<BatelliSensorSessionMarker> convertMarkers(List<BatelliSessionMarker> markers) {
        List<BatelliSensorSessionMarker> batelliSensorSessionMarkers
                = new ArrayList<BatelliSensorSessionMarker>();
        for (BatelliSessionMarker batelliSessionMarker : markers) {
            BatelliSensorSessionMarker batelliSensorSessionMarker = new BatelliSensorSessionMarker();
            batelliSensorSessionMarker.setTimestamp(batelliSessionMarker.getTimestamp());
            batelliSensorSessionMarker.setValue(batelliSessionMarker.getValue());
            batelliSensorSessionMarker.setType(mapMarkerType(batelliSessionMarker.getType()));

            batelliSensorSessionMarkers.add(batelliSensorSessionMarker);
        }
        return batelliSensorSessionMarkers;
    }

    /**
     * Maps each controller marker type to the sensor constant with the same meaning, one case per
     * constant. A constant added to the controller enum without a case here falls to default and
     * throws, so the two enums must be extended together.
     */
    private static BatelliSessionMarkerType mapMarkerType(BatelliSessionMarker.Type type) {
        BatelliSessionMarkerType batelliSessionMarkerType;

        switch (type) {
            case AutoSplitByDistance:
                batelliSessionMarkerType = BatelliSessionMarkerType.AUTO_SPLIT_BY_DISTANCE;
                break;
            case AutoSplitByTime:
                batelliSessionMarkerType = BatelliSessionMarkerType.AUTO_SPLIT_BY_TIME;
                break;
            case BLEConnectEvent:
                batelliSessionMarkerType = BatelliSessionMarkerType.BLE_CONNECT_EVENT;
                break;
            case BLEDisconnectEvent:
                batelliSessionMarkerType = BatelliSessionMarkerType.BLE_DISCONNECT_EVENT;
                break;
            case DiskFull:
                batelliSessionMarkerType = BatelliSessionMarkerType.DISKFULL;
                break;
            case Empty:
                batelliSessionMarkerType = BatelliSessionMarkerType.EMPTY;
                break;
            case HeartRateFound:
                batelliSessionMarkerType = BatelliSessionMarkerType.HEARTRATE_FOUND;
                break;
            case HeartRateLost:
                batelliSessionMarkerType = BatelliSessionMarkerType.HEARTRATE_LOST;
                break;
            case ManualSplitByDistance:
                batelliSessionMarkerType = BatelliSessionMarkerType.MANUAL_SPLIT_BY_DISTANCE;
                break;
            case ManualSplitByTime:
                batelliSessionMarkerType = BatelliSessionMarkerType.MANUAL_SPLIT_BY_TIME;
                break;
            case NarrationMaintainZone:
                batelliSessionMarkerType = BatelliSessionMarkerType.NARRATION_MAINTAIN_ZONE;
                break;
            case NarrationSlowDown:
                batelliSessionMarkerType = BatelliSessionMarkerType.NARRATION_SLOW_DOWN;
                break;
            case NarrationSpeedUp:
                batelliSessionMarkerType = BatelliSessionMarkerType.NARRATION_SPEED_UP;
                break;
            case PauseWorkout:
                batelliSessionMarkerType = BatelliSessionMarkerType.PAUSE_WORKOUT;
                break;
            case ResumeWorkout:
                batelliSessionMarkerType = BatelliSessionMarkerType.RESUME_WORKOUT;
                break;
            case TotalTimeWhenVibraOn:
                batelliSessionMarkerType = BatelliSessionMarkerType.TOTAL_TIME_WHEN_VIBRAON;
                break;
            case WorkoutEnd:
                batelliSessionMarkerType = BatelliSessionMarkerType.WORKOUTEND;
                break;
            case ZoneChangeDown:
                batelliSessionMarkerType = BatelliSessionMarkerType.ZONE_CHANGE_DOWN;
                break;
            case ZoneChangeUp:
                batelliSessionMarkerType = BatelliSessionMarkerType.ZONE_CHANGE_UP;
                break;
            case ZoneMaintain:
                batelliSessionMarkerType = BatelliSessionMarkerType.ZONE_MAINTAIN;
                break;
            // This is reached only for a controller constant with no case above, and the exception
            // propagates out of convert.
            default:
                throw new IllegalArgumentException("Unknown session marker type: " + type);
        }
        return batelliSessionMarkerType;
    }


    /**
     * Creates one sensor data point per controller point and copies heart rate, timestamp,
     * distance, speed, stride rate and calories unchanged. The new list keeps the input's order
     * and length.
     */
    private static List<BatelliSensorSessionDataPoint> convertDatapoints(List<BatelliSessionDataPoint> dataPoints) {
        List<BatelliSensorSessionDataPoint> batelliSessionDataPoints
                = new ArrayList<BatelliSensorSessionDataPoint>();
        for (BatelliSessionDataPoint batelliSessionDataPoint : dataPoints) {
            BatelliSensorSessionDataPoint batelliSensorSessionDataPoint = new BatelliSensorSessionDataPoint();
            batelliSensorSessionDataPoint.setHeartRate(batelliSessionDataPoint.getHeartRate());
            batelliSensorSessionDataPoint.setTimestamp(batelliSessionDataPoint.getTimestamp());
            batelliSensorSessionDataPoint.setDistance(batelliSessionDataPoint.getDistance());
            batelliSensorSessionDataPoint.setSpeed(batelliSessionDataPoint.getSpeed());
            batelliSensorSessionDataPoint.setStrideRate(batelliSessionDataPoint.getStrideRate());
            batelliSensorSessionDataPoint.setCalories(batelliSessionDataPoint.getCalories());
            batelliSessionDataPoints.add(batelliSensorSessionDataPoint);
        }
        return batelliSessionDataPoints;
    }

    /**
     * The four workout types map one to one. Any other value throws, so a session with an unknown
     * type cannot be converted at all.
     */
    private static BatelliWorkoutType getBatelliWorkoutType(BatelliSession.WorkoutType type) {
        BatelliWorkoutType batelliWorkoutType;

        switch (type) {
            case Assessment:
                batelliWorkoutType = BatelliWorkoutType.ASSESSMENT;
                break;
            case Free:
                // Only the free type is logged, and its mapping is the same direct copy as in the
                // other cases.
                LOGGER.info("Workout type: FREE, remains FREE.");
                batelliWorkoutType = BatelliWorkoutType.FREE;
                break;
            case Planned:
                batelliWorkoutType = BatelliWorkoutType.PLANNED;
                break;
            case Gym:
                batelliWorkoutType = BatelliWorkoutType.GYM;
                break;
            default:
                throw new IllegalArgumentException("Unknown WorkoutType: " + type);
        }
        return batelliWorkoutType;
    }
}
