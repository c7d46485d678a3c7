/*
 * Guice module that wires the coaching side of the app, where each bind line maps an interface to
 * the implementation the injector builds wherever that interface is requested. It covers time,
 * workout state, recording and session control, audio, phrases, run scoring, account reset,
 * readings, user profiles, GPS smoothing, Batelli preferences, workouts and calibration, and error
 * reporting. SQLite bindings come from an installed SQLiteModule, and one named integer constant
 * is supplied for the autolap limit. Swapping an implementation only means changing the matching
 * bind line here.
 */
package com.lorvidex.micoach.client;

import com.lorvidex.micoach.client.batelli.calibration.BatelliCalibrationService;
import com.lorvidex.micoach.client.batelli.calibration.DualModeBatelliCalibrationService;
import com.lorvidex.micoach.client.coaching.CoachingSensorDataBroadcastReceiver;
import com.lorvidex.micoach.client.service.android.CoreAccountResetService;
import com.lorvidex.micoach.client.service.android.SystemTimeProvider;
import com.lorvidex.micoach.client.service.coaching.ComplexWorkoutRecordingService;
import com.lorvidex.micoach.client.service.coaching.PhraseManager;
import com.lorvidex.micoach.client.service.coaching.WorkoutRecordingService;
import com.lorvidex.micoach.client.service.coaching.WorkoutStateMonitor;
import com.lorvidex.micoach.client.service.coaching.error.DefaultReportErrorService;
import com.lorvidex.micoach.client.service.coaching.error.ReportErrorService;
import com.lorvidex.micoach.client.service.coaching.state.DefaultWorkoutStateMonitor;
import com.lorvidex.micoach.client.service.gps.filter.DistanceSmoothingFilter;
import com.lorvidex.micoach.client.service.gps.filter.PaceSmoothingFilter;
import com.lorvidex.micoach.client.service.gps.filter.SimpleSpeedCalculator;
import com.lorvidex.micoach.client.service.gps.filter.SpeedCalculator;
import com.lorvidex.micoach.client.service.gps.filter.implementation.avg.AvgDistSmoothingFilter;
import com.lorvidex.micoach.client.service.gps.filter.implementation.avg.AvgPaceSmoothingFilter;
import com.lorvidex.micoach.client.service.media.AndroidAudioManagerService;
import com.lorvidex.micoach.client.service.media.AudioManagerService;
import com.lorvidex.micoach.client.service.media.narration.phrase.DefaultPhraseManager;
import com.lorvidex.micoach.client.service.workout.WorkoutEventLogger;
import com.lorvidex.micoach.client.service.workout.WorkoutEventLoggerProvider;
import com.lorvidex.micoach.client.service.workout.controller.DefaultWorkoutController;
import com.lorvidex.micoach.client.service.workout.controller.LegacyWorkoutSessionController;
import com.lorvidex.micoach.client.service.workout.controller.WorkoutController;
import com.lorvidex.micoach.client.service.workout.controller.WorkoutSessionController;
import com.lorvidex.micoach.client.service.workout.reading.DefaultWorkoutReadingCollector;
import com.lorvidex.micoach.client.service.workout.reading.WorkoutReadingCollector;
import com.lorvidex.micoach.client.service.workout.runscore.DefaultRunScoreService;
import com.lorvidex.micoach.client.service.workout.runscore.RunScoreService;
import com.lorvidex.micoach.client.store.TimeProvider;
import com.lorvidex.micoach.client.store.service.AccountResetService;
import com.lorvidex.micoach.persistency.batelli.BatelliPreferencesService;
import com.lorvidex.micoach.persistency.batelli.BatelliWorkoutsService;
import com.lorvidex.micoach.persistency.batelli.JsonBatelliPreferencesService;
import com.lorvidex.micoach.persistency.batelli.JsonBatelliWorkoutsService;
import com.lorvidex.micoach.persistency.user.SQLiteUserProfileService;
import com.lorvidex.micoach.persistency.user.UserProfileService;
import com.lorvidex.micoach.runscore.RunScoreApi;
import com.lorvidex.micoach.runscore.RunScoreNativeImpl;
import com.lorvidex.micoach.sensors.btle.broadcast.SensorServiceBroadcastReceiver;
import com.lorvidex.micoach.sqlite.binding.SQLiteModule;
import com.google.inject.AbstractModule;
import com.google.inject.name.Names;

public class CoachingModule extends AbstractModule
{

	@Override
	protected void configure()
	{
		bind(TimeProvider.class).to(SystemTimeProvider.class);
		bind(WorkoutStateMonitor.class).to(DefaultWorkoutStateMonitor.class);
		bind(WorkoutRecordingService.class).to(ComplexWorkoutRecordingService.class);
		bind(WorkoutSessionController.class).to(LegacyWorkoutSessionController.class);
		
		// This is a named binding, so only injection points annotated @Named("sensorDataReceiver")
		// for SensorServiceBroadcastReceiver receive the coaching receiver; an unannotated request
		// for that type is not met by this line.
		bind(SensorServiceBroadcastReceiver.class).annotatedWith(Names.named("sensorDataReceiver")).to(CoachingSensorDataBroadcastReceiver.class);
		// Client injects AudioManagerService and calls refresh and start on it, so those calls
		// reach AndroidAudioManagerService.
		bind(AudioManagerService.class).to(AndroidAudioManagerService.class);
		// Instances come from WorkoutEventLoggerProvider.get() rather than from a constructor, so
		// that provider decides how each logger is built.
		bind(WorkoutEventLogger.class).toProvider(WorkoutEventLoggerProvider.class);
		bind(PhraseManager.class).to(DefaultPhraseManager.class);
		bind(WorkoutController.class).to(DefaultWorkoutController.class);
		bind(RunScoreService.class).to(DefaultRunScoreService.class);
		bind(AccountResetService.class).to(CoreAccountResetService.class);
		bind(WorkoutReadingCollector.class).to(DefaultWorkoutReadingCollector.class);
		// Client's injected UserProfileService, which initialize uses to write the default weight
		// and height, resolves through this line to the SQLite implementation.
		bind(UserProfileService.class).to(SQLiteUserProfileService.class);
		
		// Called from configure because Guice accepts bindings only while the module is
		// configuring.
		bindSmoother();
		// The bindings from SQLiteModule join this injector; if any of them repeats a key already
		// bound here, Guice refuses to create the injector.
		install(new SQLiteModule());
		// Any @Named injection point whose name equals this whole string receives 99; a name that
		// differs by even one character gets nothing from this line.
		bindConstant().annotatedWith(Names.named("com.lorvidex.micoach.persistency.workout.cardio.data.WorkoutLapService.MAX_AUTOLAP_COUNT")).to(99);
		
		bind(RunScoreApi.class).to(RunScoreNativeImpl.class); 
		
		bind(BatelliPreferencesService.class).to(JsonBatelliPreferencesService.class);
		bind(BatelliWorkoutsService.class).to(JsonBatelliWorkoutsService.class);
		bind(BatelliCalibrationService.class).to(DualModeBatelliCalibrationService.class);
		
		bind(ReportErrorService.class).to(DefaultReportErrorService.class);
	}

	/**
	 * Groups the GPS filter bindings: distance and pace go to averaging filters, and speed goes to
	 * the simple calculator.
	 */
	private void bindSmoother() {
		bind(DistanceSmoothingFilter.class).to(AvgDistSmoothingFilter.class);
		bind(SpeedCalculator.class).to(SimpleSpeedCalculator.class);
		bind(PaceSmoothingFilter.class).to(AvgPaceSmoothingFilter.class);
	}

}
