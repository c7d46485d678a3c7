/*
 * Downloads one training's content over a GET to the OpenApi v3 endpoint and stores its workouts
 * in the saved plan, cardio or SfPlan, whose training id matches the response. The constructor
 * reads the training id and expand level from the bundle, getServicePath builds the URL from them,
 * and processResponse hands the result to fillPlanData. fillPlanData loads both plans into fields
 * before fillWorkoutList runs, because fillWorkoutList reads their names. Each mapped workout goes
 * into the cardio list or the sf list, and only the list for the matching plan is saved.
 */
package com.lorvidex.micoach.client.service.net.communication.task.v3;

import android.content.Context;
import android.os.Bundle;

import com.lorvidex.micoach.client.service.net.communication.ServerCommStatusHandler;
import com.lorvidex.micoach.client.service.net.communication.exception.ServerCommunicationException;
import com.lorvidex.micoach.client.service.net.communication.task.AbstractOpenApiV3ServerCommunicationTask;
import com.lorvidex.micoach.client.service.net.communication.task.dto.DownloadContentTrainingsResultEntry;
import com.lorvidex.micoach.client.service.net.communication.task.v3.dto.IntervalDefinitionDto;
import com.lorvidex.micoach.client.service.net.communication.task.v3.dto.OpenApiV3Request;
import com.lorvidex.micoach.client.service.net.communication.task.v3.mapper.BaseWorkoutMapperHelper;
import com.lorvidex.micoach.client.service.net.communication.task.v3.mapper.PlanMapper;
import com.lorvidex.micoach.client.store.domain.plan.cardio.CardioPlan;
import com.lorvidex.micoach.client.store.domain.plan.sf.SfPlan;
import com.lorvidex.micoach.client.store.domain.user.Gender;
import com.lorvidex.micoach.client.store.domain.workout.BaseWorkout;
import com.lorvidex.micoach.client.store.domain.workout.cardio.BaseIntervalWorkout;
import com.lorvidex.micoach.client.store.domain.workout.sf.BaseSfWorkout;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.persistency.plan.PlanService;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.persistency.workout.sf.SfEquipmentEntryService;
import com.lorvidex.micoach.persistency.workout.sf.SfMediaUrlEntryService;
import com.lorvidex.micoach.persistency.workout.sf.SfMovementInfoService;
import com.lorvidex.micoach.reporting.ReportUtil;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpMethod;

/**
 * Load trainings
 */
@Deprecated
public class DownloadContentTrainingsTask extends
		AbstractOpenApiV3ServerCommunicationTask<DownloadContentTrainingsResultEntry> {
	private static final Logger LOGGER = LoggerFactory.getLogger(DownloadContentTrainingsTask.class);

	private final long trainingId;
	private final int expandLevel;

	@Inject
	private PlanService planService;

	@Inject
	private LocalSettingsService settingsService;

	@Inject
	private SfMediaUrlEntryService mediaUrlEntryService;

	@Inject
	private SfEquipmentEntryService equipmentEntryService;

	@Inject
	private SfMovementInfoService movementInfoService;

	/**
	 * Placeholders in order are training id, expand level and language code; for example id 42,
	 * level 1 and language en give content/trainings/42?&expandLevel=1&expand=true&lang=en.
	 */
	private static final String SERVICE_PATH = "content/trainings/%s?&expandLevel=%d&expand=true&lang=%s";

	/**
	 * Set by fillPlanData and read by fillWorkoutList for workout names; either may be null when
	 * planService returns none.
	 */
	private CardioPlan cardioPlan;
	private SfPlan sfPlan;

	/**
	 * constructor
	 * 
	 * @param context
	 *            Application's context
	 * @param statHandler
	 *            Server Communication Status Handler
	 * @param dataArgs
	 *            Input data argument
	 */
	public DownloadContentTrainingsTask(Context context, ServerCommStatusHandler statHandler, Bundle dataArgs) {
		super(context, statHandler, dataArgs, DownloadContentTrainingsResultEntry.class);
		setUseUserCredentials(true);
		setRequestMethod(HttpMethod.GET);

		// IntArg1 defaults to 1 when absent, while a missing LongArg1 yields 0 under
		// Bundle.getLong's default.
		expandLevel = dataArgs.getInt("IntArg1", 1);
		trainingId = dataArgs.getLong("LongArg1");
	}

	/** {@inheritDoc} */
	@Override
	protected OpenApiV3Request getBody() {
		return null;
	}

	/** {@inheritDoc} */
	@Override
	protected String getServicePath() {
		// Locale.US keeps the %d expand level in ASCII digits whatever the device locale is.
		return String.format(Locale.US, SERVICE_PATH, trainingId, expandLevel, settingsService.getLanguageCode());
	}

	/** {@inheritDoc} */
	@Override
	protected void processResponse(DownloadContentTrainingsResultEntry resultEntry) throws ServerCommunicationException {
		updateTrainings(resultEntry, true);
	}

	private void updateTrainings(DownloadContentTrainingsResultEntry resultEntry, boolean deleteOld)
			throws ServerCommunicationException {
		fillPlanData(resultEntry);
	}

	private void fillPlanData(DownloadContentTrainingsResultEntry resultEntry) {
		// The response's own training id picks the plan to update; a non-numeric string throws
		// NumberFormatException before any plan is read.
		long trainingIdToFind = Long.parseLong(resultEntry.getTrainingId());

		final List<BaseIntervalWorkout> planWorlouts = new ArrayList<BaseIntervalWorkout>();
		final List<BaseSfWorkout> planSfWorkouts = new ArrayList<BaseSfWorkout>();

		try {
			// Both plans must be loaded before fillWorkoutList, which reads their names from these
			// fields.
			cardioPlan = planService.getCardioPlan();
			sfPlan = planService.getSfPlan();
			// Both lists are filled from every training, and the list for the plan that does not
			// match is dropped.
			fillWorkoutList(resultEntry, planWorlouts, planSfWorkouts);

			// Cardio is checked first, so if both plans carry this id only the cardio plan is
			// updated.
			if (cardioPlan != null && cardioPlan.getTrainingId() == trainingIdToFind) {
				cardioPlan.setPlannedWorkouts(planWorlouts);
				planService.updateCardioPlan(cardioPlan);
			} else if (sfPlan != null && sfPlan.getTrainingId() == trainingIdToFind) {
				sfPlan.setPlannedWorkouts(planSfWorkouts);
				planService.updateSfPlan(sfPlan);
			} else {
				// This IllegalStateException is not a DataAccessException, so the catch below lets
				// it propagate out of processResponse.
				throw new IllegalStateException("Could not find parent plan.");
			}

		} catch (DataAccessException e) {
			// Storage failures are logged and reported but not rethrown, so this method returns
			// normally.
			String errorMessage = "Unable to update plan.";
			LOGGER.error(errorMessage, e);
			ReportUtil.logHandledException(errorMessage, e);
		}
	}

	private void fillWorkoutList(DownloadContentTrainingsResultEntry resultEntry,
			final List<BaseIntervalWorkout> planWorlouts, final List<BaseSfWorkout> planSfWorkouts) {
		// 1-based counter shared by both workout kinds: the third training gets order number 3
		// whichever list it joins.
		int i = 0;
		Gender gender = profileService.getUserProfile().getGender();

		for (IntervalDefinitionDto trainingDto : resultEntry.getTrainings()) {
			BaseWorkout baseWorkoutDao = PlanMapper.createBaseWorkoutDao(trainingDto, gender);
			i++;
			String workoutName = null;

			if (baseWorkoutDao instanceof BaseIntervalWorkout) {
				planWorlouts.add((BaseIntervalWorkout) baseWorkoutDao);
				// A workout takes its parent plan's name, or an empty string when that plan is
				// null.
				workoutName = (cardioPlan != null) ? cardioPlan.getPlanName() : "";
			} else if (baseWorkoutDao instanceof BaseSfWorkout) {
				planSfWorkouts.add((BaseSfWorkout) baseWorkoutDao);
				workoutName = (sfPlan != null) ? sfPlan.getPlanName() : "";

				// Only strength workouts get movement info, keyed by the workout's v3 id and
				// stored through the three sf services.
				BaseWorkoutMapperHelper.createMovementsInfoDao(baseWorkoutDao.getV3Id(), trainingDto.getMovements(),
						movementInfoService, mediaUrlEntryService, equipmentEntryService, gender);
			}

			// A workout of neither subtype is still named null and numbered but joins no list.
			baseWorkoutDao.setWorkoutName(workoutName);
			baseWorkoutDao.setWorkoutOrderNumber(i);
			// Every workout gets list order 1.
			baseWorkoutDao.setListOrder(1);
		}
	}
}
