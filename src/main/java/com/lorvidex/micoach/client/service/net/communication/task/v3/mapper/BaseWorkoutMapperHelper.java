/*
 * Converts workout data between the v3 network DTOs and the local domain and store objects, in
 * both directions. Downloaded trainings go through createIntervalDefinition or
 * createTrainingComponentsList, which fan out into per-interval and per-exercise mappers.
 * createComponents walks stored training components back down through circuits, sets and exercises
 * to build upload DTOs. Sensors go out through createWorkoutSensors and come back through
 * createDeviceAccessories. The equipment, media and scheduled-workout helpers first build entry
 * lists and then hand them to the given persistence service in one updateList call, logging and
 * reporting any DataAccessException instead of throwing it.
 */
package com.lorvidex.micoach.client.service.net.communication.task.v3.mapper;

import com.lorvidex.common.util.TextUtils;
import com.lorvidex.micoach.client.service.net.communication.task.v3.dto.AdditionalNarrationDto;
import com.lorvidex.micoach.client.service.net.communication.task.v3.dto.IntervalDefinitionDto;
import com.lorvidex.micoach.client.service.net.communication.task.v3.dto.WorkoutMovementDto;
import com.lorvidex.micoach.client.service.net.communication.task.v3.dto.WorkoutSensorDto;
import com.lorvidex.micoach.client.service.net.communication.task.v3.dto.WorkoutTargetDto;
import com.lorvidex.micoach.client.service.net.communication.task.v3.dto.WorkoutTrainingComponentCircuitDto;
import com.lorvidex.micoach.client.service.net.communication.task.v3.dto.WorkoutTrainingComponentCircuitSetDto;
import com.lorvidex.micoach.client.service.net.communication.task.v3.dto.WorkoutTrainingComponentCircuitSetExerciseDto;
import com.lorvidex.micoach.client.service.net.communication.task.v3.dto.WorkoutTrainingComponentCircuitSetExerciseMovementAssetDto;
import com.lorvidex.micoach.client.service.net.communication.task.v3.dto.WorkoutTrainingComponentCirtuitSetExerciseEquipmentDto;
import com.lorvidex.micoach.client.service.net.communication.task.v3.dto.WorkoutTrainingComponentDto;
import com.lorvidex.micoach.client.service.net.communication.task.v3.dto.WorkoutTrainingDto;
import com.lorvidex.micoach.client.service.net.communication.task.v3.dto.WorkoutTrainingIntervalDto;
import com.lorvidex.micoach.client.store.domain.accessory.DeviceAccessory;
import com.lorvidex.micoach.client.store.domain.accessory.DeviceAccessoryType;
import com.lorvidex.micoach.client.store.domain.accessory.SfEquipmentEntry;
import com.lorvidex.micoach.client.store.domain.narration.AdditionalNarration;
import com.lorvidex.micoach.client.store.domain.narration.SteveIndex;
import com.lorvidex.micoach.client.store.domain.user.Gender;
import com.lorvidex.micoach.client.store.domain.workout.DurationType;
import com.lorvidex.micoach.client.store.domain.workout.ScheduledWorkout;
import com.lorvidex.micoach.client.store.domain.workout.TargetType;
import com.lorvidex.micoach.client.store.domain.workout.TargetZoneType;
import com.lorvidex.micoach.client.store.domain.workout.WorkoutType;
import com.lorvidex.micoach.client.store.domain.workout.cardio.ActivityTypeId;
import com.lorvidex.micoach.client.store.domain.workout.cardio.Interval;
import com.lorvidex.micoach.client.store.domain.workout.cardio.IntervalDefinition;
import com.lorvidex.micoach.client.store.domain.workout.cardio.IntervalType;
import com.lorvidex.micoach.client.store.domain.workout.cardio.MiCoachZoneType;
import com.lorvidex.micoach.client.store.domain.workout.sf.AssetMediaType;
import com.lorvidex.micoach.client.store.domain.workout.sf.BaseSfWorkout;
import com.lorvidex.micoach.client.store.domain.workout.sf.Circuit;
import com.lorvidex.micoach.client.store.domain.workout.sf.Movement;
import com.lorvidex.micoach.client.store.domain.workout.sf.MovementSet;
import com.lorvidex.micoach.client.store.domain.workout.sf.SfMediaUrlEntry;
import com.lorvidex.micoach.client.store.domain.workout.sf.SfMovementInfoEntry;
import com.lorvidex.micoach.client.store.domain.workout.sf.TrainingComponent;
import com.lorvidex.micoach.client.store.domain.workout.sf.TrainingComponentColor;
import com.lorvidex.micoach.client.store.domain.workout.sf.WorkoutMovement;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.persistency.workout.ScheduledWorkoutListService;
import com.lorvidex.micoach.persistency.workout.sf.SfEquipmentEntryService;
import com.lorvidex.micoach.persistency.workout.sf.SfMediaUrlEntryService;
import com.lorvidex.micoach.reporting.ReportUtil;
import com.lorvidex.utils.UtilsMath;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holder of static helpers with no mutable class state; callers pass in every list and service a
 * method uses, so nothing has to be set up before a call.
 */
public class BaseWorkoutMapperHelper {

    /**
     * Serial given to an outgoing sensor when neither its real nor its stored serial number has
     * text.
     */
    private static final String DUMMY_SERIAL = "123456";

    private static final Logger LOGGER = LoggerFactory.getLogger(BaseWorkoutMapperHelper.class);

    /**
     * Offset added to a movement's own id when a set carries no movement id; for movement 42 the
     * set is sent with id 130000000042, far above the id it is built from.
     */
    private static final long MOVEMENT_ID_MAIN_NUMBER = 130000000000L;

    /**
     * Seconds-to-milliseconds factor used by convertTimestamp.
     */
    private static final long TO_MILLIS = 1000;

    /**
     * Movement id value on a MovementSet meaning the set has no id of its own, so one must be
     * derived from its movement.
     */
    private static final long DEFAULT_EMPTY_MOVEMENT_ID = 0L;

    /**
     * True only for the three assessment workout types; any other value fromValue returns gives
     * false.
     */
    public static boolean isWorkoutAssesment(String workoutTypeStr) {
        WorkoutType workoutType = WorkoutType.fromValue(workoutTypeStr);

        return (workoutType == WorkoutType.ASSESSMENT_WORKOUT)
                || (workoutType == WorkoutType.V3_ASSESSMENT)
                || (workoutType == WorkoutType.PACE_ASSESSMENT);

    }

    /**
     * Builds one sensor DTO per accessory in iteration order; for SF workouts stride devices are
     * filtered out after their DTO is built, so the result can be shorter than the input.
     */
    public static List<WorkoutSensorDto> createWorkoutSensors(Collection<DeviceAccessory> accessories, boolean
            isSfWorkout) {
        List<WorkoutSensorDto> list = new ArrayList<WorkoutSensorDto>();
        for (DeviceAccessory ac : accessories) {
            WorkoutSensorDto sensor = new WorkoutSensorDto();
            sensor.setName(ac.getName());
            // Heart-rate monitors and GPS get no calibration factor, so the DTO field keeps its
            // default for them; every other type carries the accessory's factor.
            if (!DeviceAccessoryType.HRM_DEVICES.contains(ac.getType()) &&
                    DeviceAccessoryType.GPS.getIntValue() != ac.getType()) {
                sensor.setCalibrationFactor(ac.getCalibrationFactor());
            }
            // The accessory's last-updated value is read as epoch milliseconds for the Date.
            sensor.setLastUpdated(new Date(ac.getLastUpdated()));
            sensor.setSerial(getNonNullSerialNumber(ac));

            DeviceAccessoryType type = DeviceAccessoryType.fromValue(ac.getType());
            // BTLE stride sensors are sent under the SS_V1 text, so mapping the DTO back in
            // createDeviceAccessories yields SS_V1, not SS_BTLE.
            sensor.setType(DeviceAccessoryType.SS_BTLE == type ? DeviceAccessoryType.SS_V1.getTextValue()
                    : type.getTextValue());
            // Stride sensors are dropped only for SF workouts; other workouts keep every
            // accessory.
            if (isSfWorkout) {
                if (!DeviceAccessoryType.STRIDE_DEVICES.contains(ac.getType())) {
                    list.add(sensor);
                }
            } else {
                list.add(sensor);
            }
        }
        return list;
    }

    /**
     * Falls back from the real serial to the stored serial and then to DUMMY_SERIAL, moving on
     * each time TextUtils.isEmpty reports the current value empty.
     */
    private static String getNonNullSerialNumber(DeviceAccessory deviceAccessory) {
        String serial = deviceAccessory.getRealSerialNumber();
        if (TextUtils.isEmpty(serial)) {
            serial = deviceAccessory.getSerialNum();
            // workaround - add dummy serial to workout if the original serial is not available
            if (TextUtils.isEmpty(serial)) {
                serial = DUMMY_SERIAL;
            }
        }
        return serial;
    }

    /**
     * Reverses createWorkoutSensors for downloaded sensors; a null input list gives null rather
     * than an empty list, so callers must check the result.
     */
    public static List<DeviceAccessory> createDeviceAccessories(List<WorkoutSensorDto> dtoSensors) {
        List<DeviceAccessory> device = null;
        if (dtoSensors != null) {
            // Presized to the DTO count because each sensor maps to exactly one accessory.
            device = new ArrayList<DeviceAccessory>(dtoSensors.size());
            for (WorkoutSensorDto item : dtoSensors) {
                DeviceAccessory i = new DeviceAccessory();

                i.setName(item.getName());
                i.setCalibrationFactor(item.getCalibrationFactor());
                // Every sensor DTO must carry a lastUpdated date here; it is stored back as epoch
                // milliseconds.
                i.setLastUpdated(item.getLastUpdated().getTime());
                // The single DTO serial fills both the stored and the real serial number, so
                // getNonNullSerialNumber later returns it unchanged whenever it has text.
                i.setSerialNum(item.getSerial());
                i.setRealSerialNumber(item.getSerial());
                i.setType(DeviceAccessoryType.fromValue(item.getType()).getIntValue());

                device.add(i);
            }
        }
        return device;
    }

    // This is used when the intervals not specified but the target is specified/necessary
    public static List<Interval> createIntervalsForCustom(WorkoutTrainingDto dto) {
        // Returns a one-element list: a single interval with no part type, first in order, whose
        // duration is the whole training target and whose zone colour comes from the DTO's
        // intensity zone.
        List<Interval> intervals = new ArrayList<Interval>();

        Interval interval = new Interval();

        interval.setIntervalPartType(IntervalType.NONE.getId());
        interval.setDuration(dto.getTarget());
        interval.setZoneColorId(MiCoachZoneType.fromValue(dto.getIntensityZone()).getId());
        interval.setIntervalOrderNumber(1);

        intervals.add(interval);
        return intervals;
    }

    /**
     * Single interval with no part type, the NONE zone colour and order 1; its duration is never
     * set, so it keeps the Interval default.
     */
    public static List<Interval> createIntervalsForNoZones() {
        List<Interval> intervals = new ArrayList<Interval>();
        Interval interval = new Interval();
        interval.setIntervalPartType(IntervalType.NONE.getId());
        interval.setZoneColorId(MiCoachZoneType.NONE.getId());
        interval.setIntervalOrderNumber(1);
        intervals.add(interval);
        return intervals;
    }

    /**
     * Maps a downloaded training's target settings into an IntervalDefinition; the order of the
     * steps matters because later steps override earlier ones.
     */
    public static IntervalDefinition createIntervalDefinition(WorkoutTrainingDto dto) {
        IntervalDefinition i = new IntervalDefinition();

        i.setNumMiddleIntervalRepeats(dto.getNumMiddleIntervalRepeats());
        i.setTarget(dto.getTarget());

        TargetType targetType = TargetType.fromValue(dto.getTargetType());
        i.setTargetType(targetType.getTextValue());

        DurationType durationType = DurationType.fromValue(dto.getWorkoutDurationType());
        // A training with an interval target that names no duration type is stored as an
        // interval-duration workout; for example duration NONE with PRE_DEFINED_INTERVAL stores
        // INTERVAL.
        if (durationType == DurationType.NONE && (targetType == TargetType.PRE_DEFINED_INTERVAL || targetType ==
                TargetType.USER_DEFINED_INTERVAL)) {
            durationType = DurationType.INTERVAL;
        }
        i.setDurationType(durationType.getIntValue());

        String activityTypeStr = dto.getActivityType();
        // A missing activity type defaults to running; a present one goes through
        // ActivityTypeId.fromValue.
        ActivityTypeId activityType = activityTypeStr != null ? ActivityTypeId.fromValue(activityTypeStr) :
                ActivityTypeId.RUN;
        i.setActivityTypeId(activityType.getId());

        TargetZoneType targetZoneType = TargetZoneType.fromValue(dto.getTargetZoneType());
        i.setTargetZoneType(targetZoneType.getTextValue());

        // A NONE target replaces whatever duration type was set above with OTHER; it cannot clash
        // with the INTERVAL promotion, which only happens for the two interval target types.
        if (targetType == TargetType.NONE) {
            i.setDurationType(DurationType.OTHER.getIntValue());
        }

        List<WorkoutTrainingIntervalDto> intervals = dto.getIntervals();
        int intensityType = 0;
        // With explicit intervals the preferred intensity type becomes 1 unless the mapped
        // definition reports itself as no-zone; that check runs after setIntervals, so it is made
        // on the intervals just mapped. Without intervals the definition gets the single
        // target-length interval from createIntervalsForCustom, and the intensity type stays 0.
        if (intervals != null && !intervals.isEmpty()) {
            i.setIntervals(createIntervals(intervals));
            // For no zone intervals the intensity type stays 0
            if (!intervals.isEmpty() && !i.isNoZoneIntervalDefinition()) {
                intensityType = 1;
            }
        } else {
            i.setIntervals(createIntervalsForCustom(dto));
        }
        i.setPreferredIntensityType(intensityType);

        return i;
    }

    /**
     * Builds a plan definition with fixed values: interval duration, pre-defined interval target
     * and running. Only the repeat count and the intervals come from the DTO. With no intervals,
     * neither the intervals nor the preferred intensity type are set, so both keep the
     * IntervalDefinition defaults.
     */
    public static IntervalDefinition createPlanIntervalDefinition(IntervalDefinitionDto dto) {
        IntervalDefinition i = new IntervalDefinition();

        i.setNumMiddleIntervalRepeats(dto.getNumMiddleIntervalRepeats());
        i.setDurationType(DurationType.INTERVAL.getIntValue());
        i.setTargetType(TargetType.PRE_DEFINED_INTERVAL.getTextValue());
        i.setActivityTypeId(ActivityTypeId.RUN.getId());

        List<WorkoutTrainingIntervalDto> intervals = dto.getIntervals();
        if (intervals != null && !intervals.isEmpty()) {
            i.setIntervals(BaseWorkoutMapperHelper.createIntervals(intervals));
            i.setPreferredIntensityType(1);
        }

        return i;
    }

    /**
     * Maps intervals one for one in list order; null input gives null and an empty list gives an
     * empty list.
     */
    public static List<Interval> createIntervals(List<WorkoutTrainingIntervalDto> dtoIntervals) {
        List<Interval> intervals = null;
        if (dtoIntervals != null) {
            intervals = new ArrayList<Interval>();
            for (WorkoutTrainingIntervalDto dtoInterval : dtoIntervals) {
                intervals.add(createInterval(dtoInterval));
            }
        }
        return intervals;
    }

    /**
     * Zone colour is read straight from the DTO's zone type, so getZoneType must return a value;
     * duration is the interval's total time in zone.
     */
    private static Interval createInterval(WorkoutTrainingIntervalDto i) {
        Interval interval = new Interval();
        interval.setIntervalPartType(IntervalType.fromValue(i.getIntervalType()).getId());
        interval.setDuration(i.getTotalTimeInZone());
        interval.setZoneColorId(i.getZoneType().getId());
        interval.setIntervalOrderNumber(i.getIntervalOrderNumber());
        interval.setAdditionalNarrations(createAdditionalNarrations(i.getAdditionalNarrations()));

        return interval;
    }

    /**
     * Keeps each narration's time offset and resolves its phrase id through the phrase index
     * type's valueOf; the input collection must not be null, and an empty one gives an empty list.
     */
    private static Collection<AdditionalNarration> createAdditionalNarrations(Collection<AdditionalNarrationDto>
                                                                                      additionalNarrations) {
        Collection<AdditionalNarration> narrations = new ArrayList<AdditionalNarration>();
        for (AdditionalNarrationDto dto : additionalNarrations) {
            AdditionalNarration additionalNarration = new AdditionalNarration();
            additionalNarration.setPhraseId(SteveIndex.valueOf(dto.getNarrationPhraseID()));
            additionalNarration.setTimeOffset(dto.getNarrationTimeOffset());
            narrations.add(additionalNarration);
        }

        return narrations;
    }

    /**
     * Shortcut for non-history workouts, so completed load, reps and time are left unset on every
     * movement.
     */
    public static List<TrainingComponent> createTrainingComponentsList(List<WorkoutTrainingComponentDto>
                                                                               dtoComponents, List<WorkoutMovementDto>
                                                                               dtoMovements, Gender gender) {
        return createTrainingComponentsList(dtoComponents, dtoMovements, false, gender);
    }

    /**
     * Maps each training component and flattens its circuits into WorkoutMovement rows; a null
     * component list gives null.
     */
    public static List<TrainingComponent> createTrainingComponentsList(List<WorkoutTrainingComponentDto>
                                                                               dtoComponents, List<WorkoutMovementDto>
                                                                               dtoMovements, boolean
                                                                               isHistoryWorkout, Gender gender) {
        List<TrainingComponent> components = null;
        if (dtoComponents != null) {
            components = new ArrayList<TrainingComponent>();
            for (WorkoutTrainingComponentDto dtoComponent : dtoComponents) {
                TrainingComponent trainingComponent = new TrainingComponent();
                trainingComponent.setName(dtoComponent.getName());
                trainingComponent.setDescription(dtoComponent.getDescription());
                trainingComponent.setRecommendedTime(dtoComponent.getRecommendedTime());
                // Colour text is turned into a stored id through
                // TrainingComponentColor.fromTextValue.
                trainingComponent.setColorId(TrainingComponentColor.fromTextValue(dtoComponent
                        .getTrainingComponentColor()).getId());
                trainingComponent.setOrderNumber(dtoComponent.getOrder());
                trainingComponent.setWorkoutMovements(createWorkoutMovements(dtoComponent.getCircuits(), dtoMovements,
                        isHistoryWorkout, gender));
                components.add(trainingComponent);
            }
        }
        return components;
    }

    /**
     * Flattens circuits, then sets, then exercises into one list, keeping each level's order
     * number on the movement so the nesting can be rebuilt. Circuits or sets whose child list is
     * null are skipped, as is any exercise whose movement id matches none of dtoMovements, so the
     * result can hold fewer rows than there are exercises.
     */
    public static List<WorkoutMovement> createWorkoutMovements(List<WorkoutTrainingComponentCircuitDto> dtoCircuits,
                                                               List<WorkoutMovementDto> dtoMovements,
                                                               boolean isHistoryWorkout, Gender gender) {
        List<WorkoutMovement> workoutMovements = new ArrayList<WorkoutMovement>();
        for (WorkoutTrainingComponentCircuitDto dtoCircuit : dtoCircuits) {
            List<WorkoutTrainingComponentCircuitSetDto> dtoSets = dtoCircuit.getSets();
            if (dtoSets == null)
                continue;
            for (WorkoutTrainingComponentCircuitSetDto dtoSet : dtoSets) {
                List<WorkoutTrainingComponentCircuitSetExerciseDto> dtoExercises = dtoSet.getExercises();
                if (dtoExercises == null)
                    continue;
                for (WorkoutTrainingComponentCircuitSetExerciseDto dtoExercise : dtoExercises) {
                    // Linear search for each exercise; when ids repeat, the first matching
                    // movement in dtoMovements wins.
                    WorkoutMovementDto dtoMovement = findMovement(dtoMovements, dtoExercise.getMovement().getId());
                    if (dtoMovement == null)
                        continue;
                    WorkoutMovement workoutMovement = new WorkoutMovement();
                    workoutMovement.setCircuitOrderNumber(dtoCircuit.getOrder());
                    workoutMovement.setSetOrderNumber(dtoSet.getOrder());
                    workoutMovement.setExcerciseOrderNumber(dtoExercise.getOrder());

                    // Thumbnail and video URLs come from the asset list for the given gender;
                    // either is null when no asset of that media type exists.
                    workoutMovement.setThumbnailUrlId(getMediaAssetUrl(dtoMovement, AssetMediaType.IMAGE_TYPE,
                            gender));
                    workoutMovement.setVideoUrlId(getMediaAssetUrl(dtoMovement, AssetMediaType.VIDEO_TYPE,
                            gender));

                    workoutMovement.setName(dtoMovement.getName());
                    workoutMovement.setCoachingTips(dtoMovement.getCoachingTips());
                    workoutMovement.setFeelIt(dtoMovement.getFeelIt());
                    workoutMovement.setDescription(dtoMovement.getDescription());
                    workoutMovement.setMovementId(dtoMovement.getMovementId());

                    boolean isCompleted = dtoExercise.isCompleted();
                    // Set completedReps, completedLoad, completedTime from WorkoutSets (Exercises)
                    // Only for history workouts
                    if (isHistoryWorkout) {
                        // An exercise not marked completed records zero load, reps and time here,
                        // whatever values its DTO holds.
                        workoutMovement.setCompletedLoad(isCompleted ? dtoExercise.getLoad() : 0);
                        workoutMovement.setCompletedReps(isCompleted ? dtoExercise.getNumberOfRepetitions() : 0);
                        workoutMovement.setCompletedTime(isCompleted ? dtoExercise.getTime() : 0);
                    }

                    // Targets start from the exercise's own reps, load and time; only a completed
                    // exercise with a target object takes each non-null target field instead. For
                    // example, 8 reps done against a target of 10 gives targetReps 10 when
                    // completed and 8 when not.
                    WorkoutTargetDto workoutTarget = dtoExercise.getTarget();
                    int reps = dtoExercise.getNumberOfRepetitions();
                    int load = dtoExercise.getLoad();
                    int time = dtoExercise.getTime();

                    if ((workoutTarget != null) && isCompleted) {
                        if (workoutTarget.getNumberOfRepetitions() != null) {
                            // set targetReps from reps in the target
                            reps = workoutTarget.getNumberOfRepetitions();
                        }
                        if (workoutTarget.getLoad() != null) {
                            // set targetLoad from load in the target
                            load = workoutTarget.getLoad();
                        }
                        if (workoutTarget.getTime() != null) {
                            // set targetTime from time in the target
                            time = workoutTarget.getTime();
                        }
                    }

                    // Targets are set on every movement, history workout or not.
                    workoutMovement.setTargetLoad(load);
                    workoutMovement.setTargetReps(reps);
                    workoutMovement.setTargetTime(time);
                    workoutMovements.add(workoutMovement);

                }
            }
        }
        return workoutMovements;
    }

    /**
     * Reads the male assets only for Gender.MALE; any other gender value, null included, reads the
     * female list.
     */
    private static String getMediaAssetUrl(WorkoutMovementDto dtoMovement, AssetMediaType mediaType, Gender gender) {
        // Warning: in movement may be present many assets urls for particular media type. Only the first matching
        // one is taken
        String mediaUrlstr = null;
        List<WorkoutTrainingComponentCircuitSetExerciseMovementAssetDto> assets = gender == Gender.MALE ?
                dtoMovement.getMaleAssets() : dtoMovement.getFemaleAssets();
        for (WorkoutTrainingComponentCircuitSetExerciseMovementAssetDto asset : assets) {
            // Each asset's media type text is resolved through AssetMediaType.getMediaType and
            // compared by identity with the requested constant; the first match ends the loop, and
            // null is returned when none matches.
            AssetMediaType assetMediaType = AssetMediaType.getMediaType(asset.getMediaType());
            if (assetMediaType == mediaType) {
                mediaUrlstr = asset.getHref();
                break;
            }
        }
        return mediaUrlstr;
    }

    /**
     * Returns the first movement with the given id, or null; dtoMovements must not be null.
     */
    private static WorkoutMovementDto findMovement(List<WorkoutMovementDto> dtoMovements, long id) {
        for (WorkoutMovementDto dtoMovement : dtoMovements) {
            if (dtoMovement.getMovementId() == id) {
                return dtoMovement;
            }
        }
        return null;
    }

    /**
     * Builds a movement info entry only when both coaching tips and name are present, otherwise
     * returns null; description and feel-it text fall back to empty strings. Its id is the
     * movement id run through mapV3ToId, so 130000000042 becomes 42.
     */
    @Deprecated
    public static SfMovementInfoEntry getMovementInfoFromDto(WorkoutMovementDto dtoMovement) {
        SfMovementInfoEntry infoEntry = null;

        //check for not nullable
        if (dtoMovement.getCoachingTips() != null && dtoMovement.getName() != null) {
            infoEntry = new SfMovementInfoEntry();

            infoEntry.setMovementId(dtoMovement.getMovementId());
            infoEntry.setCoachTips(dtoMovement.getCoachingTips() != null ? dtoMovement.getCoachingTips() : "");
            infoEntry.setDescription(dtoMovement.getDescription() != null ? dtoMovement.getDescription() : "");
            infoEntry.setFeelItText(dtoMovement.getFeelIt() != null ? dtoMovement.getFeelIt() : "");
            infoEntry.setName(dtoMovement.getName());

            infoEntry.setId(mapV3ToId(String.valueOf(dtoMovement.getMovementId())));
        }

        return infoEntry;
    }

    /**
     * Turns a seconds value into whole milliseconds, truncating toward zero: 1.5f gives 1500 and
     * 0.0004f gives 0.
     */
    public static long convertTimestamp(float timestamp) {
        return (long) (TO_MILLIS * timestamp);
    }

    /**
     * Passes the value through UtilsMath.paceToSpeed and then kphToThousandthMetersPerSec, rounds
     * to zero decimals and casts to int. A zero input short-circuits to 0, so no conversion is
     * attempted for it.
     */
    public static int convertToSpeed(float velocity) {
        float paceInSecPerKm = velocity;
        int speed = 0;
        if (velocity != 0) {
            speed = (int) UtilsMath.round(UtilsMath.kphToThousandthMetersPerSec(UtilsMath.paceToSpeed(paceInSecPerKm)),
                    0);
        }
        return speed;
    }

    // Transforms a link string to the value of the last part of the link
    public static String parseTrainingId(String href) {
        // Returns the text between the last slash and the first question mark. It returns null if
        // there is no slash, nothing lies between them, or the question mark comes before the last
        // slash. For example, runs/7731?lang=en gives 7731 (slash at 4, question mark at 9), while
        // runs/7731/ gives null because the end does not pass the slash.
        String sFileId = null;
        if (href != null) {
            int iStart = href.lastIndexOf("/");
            int iParamSepPos = href.indexOf("?");
            int iEnd = iParamSepPos == -1 ? href.length() : iParamSepPos;
            if (iStart > -1 && iEnd > iStart + 1 && iEnd <= href.length()) {
                sFileId = href.substring(iStart + 1, iEnd);
            }
        }
        return sFileId;
    }

    // Transforms a link string to the value of the last part of the link
    public static String parseIdFromLocationUri(String href) {
        // Returns everything after the last slash, or null when there is none; unlike
        // parseTrainingId it keeps any query part, and a trailing slash yields an empty string.
        // For example, plans/55 gives 55.
        String sFileId = null;
        if (href != null) {
            int iStart = href.lastIndexOf("/");
            if (iStart > -1 && iStart < href.length()) {
                sFileId = href.substring(iStart + 1);
            }
        }
        return sFileId;
    }

    /**
     * Keeps at most the last ten characters and parses them as an int, so 130000000042 becomes
     * 0000000042 and then 42; shorter ids are parsed whole. Null or text that is not a valid int
     * makes Integer.valueOf throw NumberFormatException.
     */
    public static int mapV3ToId(String v3id) {
        String normalized;
        if (v3id != null && v3id.length() > 10) {
            normalized = v3id.substring(v3id.length() - 10);
        } else {
            normalized = v3id;
        }
        return Integer.valueOf(normalized);
    }

    /**
     * Appends one entry per equipment of every movement to dbEquipments, in movement order;
     * nothing is saved here, and the same equipment on several movements yields several entries.
     */
    public static void createEquipments(Long workoutId, List<WorkoutMovementDto> dtoMovements,
                                        List<SfEquipmentEntry> dbEquipments) {
        for (WorkoutMovementDto dtoMovement : dtoMovements) {
            createEquipmentsDao(workoutId, dtoMovement, dbEquipments);
        }
    }

    /**
     * Builds the entries into a fresh list and saves them in one call; a save failure is logged
     * and reported, not thrown.
     */
    public static void createAndPersistsEquipments(Long workoutId, List<WorkoutMovementDto> dtoMovements,
                                                   SfEquipmentEntryService sfEquipmentEntryService) {
        List<SfEquipmentEntry> entries = new ArrayList<SfEquipmentEntry>();
        createEquipments(workoutId, dtoMovements, entries);
        persistEquipmentEntries(sfEquipmentEntryService, entries);
    }


    /**
     * Each entry is tied to the given workout id; the movement's equipment list must not be null.
     */
    private static void createEquipmentsDao(long workoutId, WorkoutMovementDto dtoMovement, List<SfEquipmentEntry>
            equipmentEntries) {
        for (WorkoutTrainingComponentCirtuitSetExerciseEquipmentDto dtoEquipment : dtoMovement.getEquipments()) {
            SfEquipmentEntry equipmentEntry = new SfEquipmentEntry();
            equipmentEntry.setImageUrl(dtoEquipment.getEquipmentImageUrl());
            equipmentEntry.setWorkoutId(workoutId);
            equipmentEntry.setDescription(dtoEquipment.getEquipmentDescription());
            equipmentEntry.setName(dtoEquipment.getEquipmentName());

            equipmentEntries.add(equipmentEntry);
        }
    }

    /**
     * Collects the distinct thumbnail and video URLs of the stored workout and saves them in one
     * call; a save failure is logged, not thrown.
     */
    public static void createAndPersistsMediaEntries(BaseSfWorkout dbWorkout, SfMediaUrlEntryService
            sfMediaUrlEntryService) {
        List<SfMediaUrlEntry> entries = new ArrayList<SfMediaUrlEntry>();

        createMediaEntries(dbWorkout, entries);
        persistMediaInfoEntries(sfMediaUrlEntryService, entries);
    }

    /**
     * Create unique list of medias
     */
    public static void createMediaEntries(BaseSfWorkout dbWorkout, List<SfMediaUrlEntry> entries) {
        // Keyed by URL string, so a URL used by several movements yields one entry.
        Map<String, SfMediaUrlEntry> map = new HashMap<String, SfMediaUrlEntry>();

        if (dbWorkout.getTrainingComponents() != null) {
            List<TrainingComponent> dbTrainingComponents = new ArrayList<TrainingComponent>(dbWorkout
                    .getTrainingComponents());
            for (TrainingComponent trainingComponent : dbTrainingComponents) {
                if (trainingComponent.getWorkoutMovements() != null) {
                    List<WorkoutMovement> workoutMovements = new ArrayList<WorkoutMovement>(trainingComponent
                            .getWorkoutMovements());
                    for (WorkoutMovement workoutMovement : workoutMovements) {
                        // Thumbnail is recorded before video, so a URL used as both is stored with
                        // the image type.
                        createMediaEntry(map, workoutMovement.getThumbnailUrlId(), AssetMediaType.IMAGE_TYPE);
                        createMediaEntry(map, workoutMovement.getVideoUrlId(), AssetMediaType.VIDEO_TYPE);
                    }
                }
            }
        }

        // Appends to the caller's list without clearing it, in HashMap iteration order rather than
        // workout order.
        entries.addAll(map.values());
    }

    /**
     * The first media type seen for a URL is kept; later calls with the same URL change nothing.
     */
    private static void createMediaEntry(Map<String, SfMediaUrlEntry> map, String url, AssetMediaType mediaType) {
        if (!map.containsKey(url)) {
            SfMediaUrlEntry mediaUrlEntry = new SfMediaUrlEntry();
            mediaUrlEntry.setURLType(mediaType.getId());
            mediaUrlEntry.setURLStr(url);
            map.put(url, mediaUrlEntry);
        }
    }

    /**
     * Saves all entries in one updateList call; null or empty input is skipped, and a
     * DataAccessException is logged and reported while the method returns normally.
     */
    public static void persistEquipmentEntries(SfEquipmentEntryService sfEquipmentEntryService, List<SfEquipmentEntry>
            entries) {
        LOGGER.debug("-- persistEquipmentEntries: {}", entries != null ? entries.size() : 0);
        if (entries != null && !entries.isEmpty()) {
            try {
                sfEquipmentEntryService.updateList(entries);
            } catch (DataAccessException e) {
                String msg = "Unable to add equipment entries";
                LOGGER.error(msg, e);
                ReportUtil.logHandledException(msg, e);
            }
        }
    }

    /**
     * Same flow as persistEquipmentEntries, without the debug count.
     */
    public static void persistMediaInfoEntries(SfMediaUrlEntryService sfMediaUrlEntryService, List<SfMediaUrlEntry>
            entries) {
        if (entries != null && !entries.isEmpty()) {
            try {
                sfMediaUrlEntryService.updateList(entries);
            } catch (DataAccessException e) {
                String msg = "Unable to add media entries";
                LOGGER.error(msg, e);
                ReportUtil.logHandledException(msg, e);
            }
        }
    }

    /**
     * Upload direction: rebuilds the nested component, circuit, set and exercise DTOs from stored
     * training components in their iteration order; isWeightMetric is passed down to the load
     * rounding.
     */
    public static List<WorkoutTrainingComponentDto> createComponents(boolean isWeightMetric,
                                                                     Collection<TrainingComponent>
                                                                             sfTrainingComponents) {
        List<WorkoutTrainingComponentDto> components = new ArrayList<WorkoutTrainingComponentDto>(sfTrainingComponents
                .size());
        for (TrainingComponent component : sfTrainingComponents) {
            WorkoutTrainingComponentDto component2 = new WorkoutTrainingComponentDto();
            component2.setName(component.getName());
            component2.setCircuits(createCircuits(isWeightMetric, component.getCircuits()));
            component2.setRecommendedTime(component.getRecommendedTime());
            component2.setOrder(component.getOrderNumber());
            // The colour id goes back to its text form through TrainingComponentColor.fromId.
            TrainingComponentColor trainingComponentColor = TrainingComponentColor.fromId(component.getColorId());
            component2.setTrainingComponentColor(trainingComponentColor.getTextValue());
            components.add(component2);
        }
        return components;
    }

    /**
     * One circuit DTO per circuit, carrying its order number and the sets built by
     * createMovements.
     */
    private static List<WorkoutTrainingComponentCircuitDto> createCircuits(boolean isWeightMetric,
                                                                           Collection<Circuit> circuits) {
        List<WorkoutTrainingComponentCircuitDto> circuitDtos = new ArrayList<WorkoutTrainingComponentCircuitDto>
                (circuits.size());
        for (Circuit circuit : circuits) {
            WorkoutTrainingComponentCircuitDto circuitDto = new WorkoutTrainingComponentCircuitDto();
            circuitDto.setOrder(circuit.getCircuitOrderNumber());
            circuitDto.setSets(createMovements(isWeightMetric, circuit));
            circuitDtos.add(circuitDto);
        }
        return circuitDtos;
    }

    /**
     * Turns movement-major storage into set-major DTOs: set k of every movement becomes the next
     * exercise of set k. For example, movements A and B with two sets each give set 1 = [A1 order
     * 1, B1 order 2] and set 2 = [A2 order 1, B2 order 2].
     */
    private static List<WorkoutTrainingComponentCircuitSetDto> createMovements(boolean isWeightMetric, Circuit
            circuit) {
        List<WorkoutTrainingComponentCircuitSetDto> setsList = new ArrayList<WorkoutTrainingComponentCircuitSetDto>();
        boolean setsListCreated = false;
        for (Movement movement : circuit.getMovements()) {
            int numOfSets = movement.getMovementSets().size();
            // Set DTOs are created once, from the first movement's set count, and numbered from 1;
            // each later movement must have no more sets than the first, since its sets are
            // indexed into this list.
            if (!setsListCreated) {
                for (int i = 0; i < numOfSets; i++) {
                    WorkoutTrainingComponentCircuitSetDto componentCircuitSetDto = new
                            WorkoutTrainingComponentCircuitSetDto();
                    componentCircuitSetDto.setOrder(i + 1);
                    setsList.add(componentCircuitSetDto);
                }
                setsListCreated = true;
            }
            int index = 0;
            for (MovementSet movementSet : movement.getMovementSets()) {
                // The exercise order is the current size of that set's exercise list, so exercises
                // are numbered by movement position within the set.
                setsList.get(index).getExercises().add(createExercise(isWeightMetric, setsList.get(index)
                        .getExercises().size(), movementSet, movement.getMovementId()));
                index++;
            }
        }
        return setsList;
    }

    /**
     * Sends the completed values of one movement set; load goes through
     * UtilsMath.sf_GetRoundedWeight with the metric flag and is then rounded to a whole number.
     */
    private static WorkoutTrainingComponentCircuitSetExerciseDto createExercise(boolean isWeightMetric, int order,
                                                                                MovementSet movementSet, long
                                                                                        movementId) {
        WorkoutTrainingComponentCircuitSetExerciseDto exerciseDto = new
                WorkoutTrainingComponentCircuitSetExerciseDto();
        exerciseDto.setOrder(order + 1);
        exerciseDto.setLoad(Math.round(UtilsMath.sf_GetRoundedWeight(movementSet.getCompletedLoad(), isWeightMetric)));
        exerciseDto.setTime(movementSet.getCompletedTime());
        exerciseDto.setNumberOfRepetitions(movementSet.getCompletedReps());
        // An exercise counts as completed if any of time, load or reps is above zero; all zeros or
        // negatives mean not completed.
        exerciseDto.setIsCompleted(movementSet.getCompletedTime() > 0 || movementSet.getCompletedLoad() > 0 ||
                movementSet.getCompletedReps() > 0);
        // Only the prescribed reps are sent as the target.
        exerciseDto.setTarget(movementSet.getPrescribedReps());
        exerciseDto.setMovement(createMovement(movementSet, movementId));
        return exerciseDto;
    }

    /**
     * Uses the set's own movement id or, when it equals DEFAULT_EMPTY_MOVEMENT_ID, an id derived
     * from the parent movement's id.
     */
    private static WorkoutMovementDto createMovement(MovementSet movementSet, long movementId) {
        WorkoutMovementDto movementDto = new WorkoutMovementDto();
        movementDto.setId(movementSet.getMovementId() == DEFAULT_EMPTY_MOVEMENT_ID ? createNewMovementIdFromOldOne(
                movementId) : movementSet.getMovementId());
        return movementDto;
    }

    private static long createNewMovementIdFromOldOne(long movementId) {
        // offsets the old movement id into a separate id range
        return MOVEMENT_ID_MAIN_NUMBER + movementId;
    }

    /**
     * Saves the scheduled workouts in one updateList call when there are any; a
     * DataAccessException is logged and reported, and the method returns normally.
     */
    public static void persistScheduledWorkouts(ScheduledWorkoutListService scheduledWorkoutListService, List<ScheduledWorkout> entries) {
        // if there is some data do save it in DB
        if (entries != null && !entries.isEmpty()) {
            try {
                scheduledWorkoutListService.updateList(entries);
            } catch (DataAccessException e) {
                String msg = "Unable to add scheduled workouts.";
                LOGGER.error(msg, e);
                ReportUtil.logHandledException(msg, e);
            }
        }

    }
}
