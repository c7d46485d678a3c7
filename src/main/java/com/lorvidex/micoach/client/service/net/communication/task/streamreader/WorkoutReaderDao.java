/*
 * Acts as both reader and record: read parses one history entry from the tab stream into a target
 * instance, which then serves the values through getters. After the flat fields come three counted
 * sections. Color bar intervals are built inline, accessories go to the injected
 * DeviceAccessoryReader, and training components go to readTrainingComponent, which passes each
 * movement to the injected MovementReader. The nested readers always get isHistoric true. The
 * reading instance needs its injected readers whenever an accessory or component count is above
 * zero.
 */
package com.lorvidex.micoach.client.service.net.communication.task.streamreader;

import com.lorvidex.micoach.client.service.net.StreamTabTokenizer;
import com.lorvidex.micoach.client.store.domain.accessory.DeviceAccessory;
import com.lorvidex.micoach.client.store.domain.workout.cardio.Interval;
import com.lorvidex.micoach.client.store.domain.workout.sf.Circuit;
import com.lorvidex.micoach.client.store.domain.workout.sf.Movement;
import com.lorvidex.micoach.client.store.domain.workout.sf.TrainingComponent;
import com.google.inject.Inject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * One completed workout of the user's history as the legacy sync answer lists it. The record
 * reads itself from the stream, in this order: completed workout id, workout type id, workout
 * type (1 cardio, 2 strength and flexibility), activity type id, name, local start time (seconds),
 * duration (seconds), distance (metres), calories, min, max and average heart rate, min, max and
 * average stride rate, assessment flag, GPS flag, heart rate data flag, stride sensor data flag,
 * route flag, rating, note, shoe id, coach feedback, order number, device id, run score, then the
 * counted color bar intervals (order number, zone color id, duration), the counted accessories and
 * the counted training components. Flags are 1 for true.
 */
public class WorkoutReaderDao extends AbstractTokenStreamReader<WorkoutReaderDao> {

    /**
     * Set by Guice injection; it stays null on an instance created without the injector, which is
     * a problem only once an accessory count is above zero.
     */
    @Inject
    private DeviceAccessoryReader deviceAccessoryReader;

    @Inject
    private MovementReader movementReader;

    private int completedWorkoutID;

    private int workoutTypeID;

    /**
     * Only checked to be non-negative, so values other than 1 and 2 are stored as read.
     */
    private int workoutType;

    private int actTypeID;

    private String workoutName;

    private long localStartTime;

    private long workoutDuration;

    private float totalDistance;

    private float totalCalories;

    /**
     * The heart rate and stride rate fields are read with plain readInt and no bounds, so any
     * integer, including a negative one, is stored as given.
     */
    private int minHeartRate;

    private int maxHeartRate;

    private int avgHeartRate;

    private int minStrideRate;

    private int maxStrideRate;

    private int avgStrideRate;

    /**
     * The five flag fields from here on are read with inclusive bounds 0 and 1, so only 0 or 1
     * passes validation.
     */
    private int isAssessment;

    private int gpsActive;

    private int hasHRMData;

    private int hasSSData;

    private int hasAssociatedRoute;

    private int userRating;

    private String userNote;

    private int shoeID;

    private String coachFeedback;

    private int workoutOrderNumber;

    private int deviceID;

    private int runScore;

    /**
     * All three lists start empty. read only appends and never clears them, so reading into a
     * target that already holds items keeps the old items ahead of the new ones.
     */
    private List<Interval> colorBarIntervals = new ArrayList<Interval>();

    private List<DeviceAccessory> deviceAccessories = new ArrayList<DeviceAccessory>();

    private List<TrainingComponent> trainingComponents = new ArrayList<TrainingComponent>();

    /**
     * Fills and returns target, not this; isHistoric does not change this layout.
     */
    @Override
    public WorkoutReaderDao read(StreamTabTokenizer tokenizer, WorkoutReaderDao target, boolean isHistoric)
            throws IOException {
        // Each call consumes exactly one token, so moving or dropping any of these lines shifts
        // every later field onto the wrong token.
        target.completedWorkoutID = readValidateInt(tokenizer, 0, null);
        target.workoutTypeID = readValidateInt(tokenizer, 0, null);
        target.workoutType = readValidateInt(tokenizer, 0, null);
        target.actTypeID = readValidateInt(tokenizer, 0, null);
        // Names, notes and feedback are taken as raw string tokens without validation.
        target.workoutName = tokenizer.nextStringToken();
        target.localStartTime = readValidateLong(tokenizer, 0L, null);
        target.workoutDuration = readValidateLong(tokenizer, 0L, null);
        target.totalDistance = readValidateFloat(tokenizer, 0f, null);
        target.totalCalories = readValidateFloat(tokenizer, 0f, null);
        target.minHeartRate = readInt(tokenizer);
        target.maxHeartRate = readInt(tokenizer);
        target.avgHeartRate = readInt(tokenizer);
        target.minStrideRate = readInt(tokenizer);
        target.maxStrideRate = readInt(tokenizer);
        target.avgStrideRate = readInt(tokenizer);
        target.isAssessment = readValidateInt(tokenizer, 0, 1);
        target.gpsActive = readValidateInt(tokenizer, 0, 1);
        target.hasHRMData = readValidateInt(tokenizer, 0, 1);
        target.hasSSData = readValidateInt(tokenizer, 0, 1);
        target.hasAssociatedRoute = readValidateInt(tokenizer, 0, 1);
        target.userRating = readInt(tokenizer);
        target.userNote = tokenizer.nextStringToken();
        target.shoeID = readInt(tokenizer);
        target.coachFeedback = tokenizer.nextStringToken();
        target.workoutOrderNumber = readInt(tokenizer);
        target.deviceID = readValidateInt(tokenizer, 0, null);
        target.runScore = readInt(tokenizer);

        // Each count comes before its entries. For example, a count of 2 is followed by six ints:
        // order number, zone color id and duration for each interval. A count of 0 reads nothing
        // more for the section.
        int count = readValidateInt(tokenizer, 0, null);
        for (int i = 0; i < count; i++) {
            Interval interval = new Interval();
            interval.setIntervalOrderNumber(readValidateInt(tokenizer, 0, null));
            interval.setZoneColorId(readValidateInt(tokenizer, 0, null));
            interval.setDuration(readValidateInt(tokenizer, 0, null));
            target.colorBarIntervals.add(interval);
        }

        // The count variable is reused for each section; the previous value is no longer needed
        // once its loop has finished.
        count = readValidateInt(tokenizer, 0, null);
        for (int i = 0; i < count; i++) {
            // Each accessory gets a fresh object and the historic layout, whatever isHistoric was
            // for this record.
            target.deviceAccessories.add(deviceAccessoryReader.read(tokenizer, new DeviceAccessory(), true));
        }

        count = readValidateInt(tokenizer, 0, null);
        for (int i = 0; i < count; i++) {
            // The components read here are appended to the target record, in stream order.
            target.trainingComponents.add(readTrainingComponent(tokenizer));
        }
        return target;
    }

    /**
     * Component id, name, order number, color id, recommended time, then the counted circuits,
     * each with its order number, number of sets and counted movements (historic layout).
     */
    private TrainingComponent readTrainingComponent(StreamTabTokenizer tokenizer) throws IOException {
        // Reads one training component with its nested circuits. For example, a circuit count of 1
        // with a movement count of 2 consumes order number, number of sets, the count 2 and then
        // two whole movement records before the next component starts.
        TrainingComponent component = new TrainingComponent();
        component.setTcId(readValidateInt(tokenizer, 0, null));
        component.setName(tokenizer.nextStringToken());
        component.setOrderNumber(readValidateInt(tokenizer, 0, null));
        component.setColorId(readValidateInt(tokenizer, 0, null));
        component.setRecommendedTime(readValidateInt(tokenizer, 0, null));
        int numCircuits = readValidateInt(tokenizer, 0, null);
        List<Circuit> circuits = new ArrayList<Circuit>();
        for (int i = 0; i < numCircuits; i++) {
            Circuit circuit = new Circuit();
            circuit.setCircuitOrderNumber(readValidateInt(tokenizer, 0, null));
            circuit.setNumSets(readValidateInt(tokenizer, 0, null));
            // The movement count is read after the set count, so these two reads cannot be
            // swapped.
            int numMovements = readValidateInt(tokenizer, 0, null);
            List<Movement> movements = new ArrayList<Movement>();
            for (int j = 0; j < numMovements; j++) {
                movements.add(movementReader.read(tokenizer, new Movement(), true));
            }
            // The lists are attached after their loops finish, so a movement read that fails
            // partway leaves this component unbuilt.
            circuit.setMovements(movements);
            circuits.add(circuit);
        }
        component.setCircuits(circuits);
        return component;
    }

    public int getCompletedWorkoutID() {
        return completedWorkoutID;
    }

    public int getWorkoutTypeID() {
        return workoutTypeID;
    }

    public int getWorkoutType() {
        return workoutType;
    }

    public int getActTypeID() {
        return actTypeID;
    }

    public String getWorkoutName() {
        return workoutName;
    }

    public long getLocalStartTime() {
        return localStartTime;
    }

    public long getWorkoutDuration() {
        return workoutDuration;
    }

    public float getTotalDistance() {
        return totalDistance;
    }

    public float getTotalCalories() {
        return totalCalories;
    }

    public int getMinHeartRate() {
        return minHeartRate;
    }

    public int getMaxHeartRate() {
        return maxHeartRate;
    }

    public int getAvgHeartRate() {
        return avgHeartRate;
    }

    public int getMinStrideRate() {
        return minStrideRate;
    }

    public int getMaxStrideRate() {
        return maxStrideRate;
    }

    public int getAvgStrideRate() {
        return avgStrideRate;
    }

    public int getIsAssessment() {
        return isAssessment;
    }

    public int getGpsActive() {
        return gpsActive;
    }

    public int getHasHRMData() {
        return hasHRMData;
    }

    public int getHasSSData() {
        return hasSSData;
    }

    public int getHasAssociatedRoute() {
        return hasAssociatedRoute;
    }

    public int getUserRating() {
        return userRating;
    }

    public String getUserNote() {
        return userNote;
    }

    public int getShoeID() {
        return shoeID;
    }

    public String getCoachFeedback() {
        return coachFeedback;
    }

    public int getWorkoutOrderNumber() {
        return workoutOrderNumber;
    }

    public int getDeviceID() {
        return deviceID;
    }

    public int getRunScore() {
        return runScore;
    }

    /**
     * Returns the live list typed as a Collection, so a caller's changes alter this record.
     */
    public Collection<Interval> getColorBarIntervals() {
        return colorBarIntervals;
    }

    public Collection<DeviceAccessory> getDeviceAccessories() {
        return deviceAccessories;
    }

    public Collection<TrainingComponent> getTrainingComponents() {
        return trainingComponents;
    }
}
