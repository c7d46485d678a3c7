/*
 * Checks a typed PIN against the stored passcode and sends the user on once it matches. The
 * fragment reports the raw PIN through a listener set in onCreateEx. The PIN is hashed with
 * UtilsMath.hashPasscode and compared with the stored passcode string parsed as an int. Errors
 * collect in one reused list that is rebuilt on each attempt and shown in the fragment as a single
 * newline-joined message. On success, the two boolean extras pick the next step, and the home
 * route first resolves the scheduled workout type in a HomeScreenNavigationTask.
 */
package com.lorvidex.micoach.ui.startup;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.service.schedule_workout.HomeScreenNavigationTask;
import com.lorvidex.micoach.client.store.domain.workout.ScheduledWorkoutType;
import com.lorvidex.micoach.client.ui.IntentFactory;
import com.lorvidex.micoach.client.ui.startup_flow.PinCodeInputFragment;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.persistency.workout.ScheduledWorkoutListService;
import com.lorvidex.micoach.ui.onboarding.OnBoardingActivity;
import com.lorvidex.micoach.ui.toolbar.AdidasToolbarActivity;
import com.lorvidex.utils.UtilsMath;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import roboguice.inject.InjectExtra;
import roboguice.inject.InjectFragment;
import roboguice.inject.InjectResource;

/**
 * PIN check screen. On a correct PIN it either returns RESULT_OK to the settings privacy screen,
 * opens the onboarding tour (when not shown yet) or opens the home screen.
 */
public class OnboardingEnterPinActivity extends AdidasToolbarActivity {

    /**
     * Boolean extra read into showOnBoardingTutorial; SplashActivity sets it to the inverse of
     * whether onboarding was already shown.
     */
    public static final String SHOW_ON_BOARDING_TUTORIAL = "showOnBoardingScreen";

    /**
     * Read straight from the intent in onCreateEx rather than injected; when the extra is absent
     * the toolbar is hidden.
     */
    public static final String SHOW_TOOLBAR = "showToolbar";

    /**
     * Uses the fully qualified name as the key; when true, success only returns RESULT_OK, and
     * this check wins over the tutorial flag.
     */
    public static final String SETTINGS_PRIVACY_SCREEN =
            "com.lorvidex.micoach.ui.startup.OnboardingEnterPinActivity.SETTINGS_PRIVACY_SCREEN";

    @InjectFragment(R.id.onboarding_pin_widget)
    private PinCodeInputFragment pinInputFragment;

    @Inject
    private ScheduledWorkoutListService scheduledWorkoutListService;

    @Inject
    private LocalSettingsService localSettingsService;

    @Inject
    private IntentFactory intentFactory;

    private Logger logger = LoggerFactory.getLogger(getClass());

    @InjectResource(R.string.incorrect_pin)
    private String incorrectPinMessage;

    /**
     * One list is reused for every attempt; validatePin clears it first so errors from an earlier
     * attempt are not shown again.
     */
    private final List<String> validationErrors = new ArrayList<String>();

    /**
     * Both flags stay false when the caller does not pass the extra.
     */
    @InjectExtra(optional = true, value = SETTINGS_PRIVACY_SCREEN)
    private boolean isFromSettingsPrivacyScreen = false;

    @InjectExtra(optional = true, value = SHOW_ON_BOARDING_TUTORIAL)
    private boolean showOnBoardingTutorial = false;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_onboarding_pin;
    }

    @Override
    protected void onCreateEx(Bundle savedInstanceState) {

        // Show the toolbar only when the caller asks for it, hide it otherwise
        boolean showToolbar = false;
        if (getIntent() != null) {
            showToolbar = getIntent().getBooleanExtra(SHOW_TOOLBAR, false);
        }
        if (showToolbar) {
            setTitle(R.string.kSettingsPasscodeRememberPickerStr);
        } else {
            hideToolbar();
        }

        pinInputFragment.setOnPinCodeAcquiredListener(new PinCodeInputFragment.OnPinCodeAcquiredListener() {
            @Override
            public void pinCodeAcquired(int pin) {
                // The comparison is done on hashes, so the stored passcode must hold the hash of
                // the PIN, not the PIN itself.
                int hashedCode = UtilsMath.hashPasscode(pin);
                validatePin(hashedCode);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // True marks the Up item as handled; other items fall back to the superclass result.
        boolean result = true;

        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;

            default:
                result = super.onOptionsItemSelected(item);
                break;
        }

        return result;
    }

    private void validatePin(int pin) {
        validationErrors.clear();
        // The fragment's own input check gets the list first, so the incorrect-PIN message, if
        // any, comes after its messages.
        pinInputFragment.validateInput(validationErrors);
        if (pin != getStoredHashedPassCode()) {
            validationErrors.add(incorrectPinMessage);
        }

        if (validationErrors.isEmpty()) {
            flurryUtil.logEvent("start_login_success");
            onPasswordEnteredCorrectly();
        } else {
            handleValidationError();
        }
    }

    private int getStoredHashedPassCode() {
        // The stored string must be a decimal int, e.g. "48213" gives 48213; any other text makes
        // Integer.parseInt throw NumberFormatException.
        return Integer.parseInt(localSettingsService.getPasscode());
    }

    private void onPasswordEnteredCorrectly() {
        logger.debug("Password entered correctly. Starting application.");
        // Opened from settings, the caller only needs the OK result. Otherwise the tour opens when it
        // was never shown, or the home screen once the scheduled workout type is known.
        if (isFromSettingsPrivacyScreen) {
            setResult(RESULT_OK);
            finish();
        } else if (showOnBoardingTutorial) {
            startActivity(new Intent(this, OnBoardingActivity.class));
            finish();
        } else {
            // user entered password, the home screen must be shown
            HomeScreenNavigationTask navigationTask =
                    new HomeScreenNavigationTask(scheduledWorkoutListService,
                            new HomeScreenNavigationTask.HomeScreenNavigationCallback() {
                                @Override
                                public void success(ScheduledWorkoutType scheduledWorkoutType) {
                                    // The PIN screen finishes only inside the callback, so it
                                    // stays up until the workout type is known.
                                    startActivity(intentFactory.createHomeScreen(scheduledWorkoutType,
                                            localSettingsService));
                                    finish();
                                }
                            });

            navigationTask.execute();
        }
    }

    private void handleValidationError() {
        // Each error gets a trailing newline, e.g. ["Too short", "Incorrect PIN"] becomes "Too
        // short\nIncorrect PIN\n".
        String fullErrorMessage = "";

        for (String error : validationErrors) {
            fullErrorMessage = fullErrorMessage + error + "\n";
        }

        pinInputFragment.setError(fullErrorMessage);
    }
}
