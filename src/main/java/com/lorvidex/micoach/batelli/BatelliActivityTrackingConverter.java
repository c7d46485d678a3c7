/*
 * Copies an activity record from the controller model into the sensor model, field by field.
 * convert first decides validity and then fills the data points through convertDatapoints, which
 * maps each point with convertDataPoint and keeps the input order.
 */
package com.lorvidex.micoach.batelli;

import com.lorvidex.micoach.batelli.controller.BatelliActivityRecord;
import com.lorvidex.micoach.batelli.controller.BatelliActivityRecordDataPoint;
import com.lorvidex.micoach.sensors.batelli.model.BatelliSensorActivityRecord;
import com.lorvidex.micoach.sensors.batelli.model.BatelliSensorActivityRecordDataPoint;
import com.lorvidex.micoach.sensors.batelli.model.BatelliSensorActivityRecordMarkerData;

import java.util.ArrayList;
import java.util.List;

public class BatelliActivityTrackingConverter {


    public static BatelliSensorActivityRecord convert(BatelliActivityRecord activityRecord) {
        BatelliSensorActivityRecord sensorActivityRecord;
        // A null record still yields an object, marked invalid and with no data points set, so
        // callers always get a non-null result to check.
        if (activityRecord == null) {
            sensorActivityRecord = new BatelliSensorActivityRecord(false);
        } else {
            sensorActivityRecord = new BatelliSensorActivityRecord(activityRecord.isRecordValid());
            sensorActivityRecord.setDataPoints(convertDatapoints(activityRecord.getDataPoints()));
            sensorActivityRecord.setMarkers(convertMarkers(activityRecord.getDataPoints()));
        }

        return sensorActivityRecord;
    }

    private static List<BatelliSensorActivityRecordMarkerData> convertMarkers(List<BatelliActivityRecordDataPoint> dataPoints) {
        return null;
    }

    /**
     * Builds a new list with the same length and order as the input, and an empty input gives an
     * empty list. The input must not be null, since it is iterated directly.
     */
    private static List<BatelliSensorActivityRecordDataPoint> convertDatapoints(List<BatelliActivityRecordDataPoint>
                                                                                        dataPoints) {
        List<BatelliSensorActivityRecordDataPoint> dataSensorPoints = new ArrayList<BatelliSensorActivityRecordDataPoint>();

        for (BatelliActivityRecordDataPoint dataPoint : dataPoints) {
            dataSensorPoints.add(convertDataPoint(dataPoint));
        }

        return dataSensorPoints;
    }

    /**
     * Copies the six per-point fields one to one, with no unit conversion or range checks, so a
     * field added to either model needs its own line here.
     */
    private static BatelliSensorActivityRecordDataPoint convertDataPoint(BatelliActivityRecordDataPoint data) {
        BatelliSensorActivityRecordDataPoint dataPoint = new BatelliSensorActivityRecordDataPoint();

        dataPoint.setTimestamp(data.getTimestamp());
        dataPoint.setSteps(data.getSteps());
        dataPoint.setHeartRateQuality(data.getHeartRateQuality());
        dataPoint.setHeartRate(data.getHeartRate());
        dataPoint.setCalories(data.getCalories());
        dataPoint.setDistance(data.getDistance());

        return dataPoint;
    }
}
