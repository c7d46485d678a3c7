/*
 * Plays the pairing video in settings mode with a skip button, and sends the user to the home
 * screen on leaving when the activity was opened from onboarding. createWhatsNewScreen builds the
 * intent with the onboarding flag and a title. onCreateEx reads them, registers for video events
 * and wires the skip button to onBackPressed. Each resume re-applies the video's mode and status
 * before resuming it, and the start and end of the video switch the button label between skip and
 * done.
 */
package com.lorvidex.micoach.ui.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.ui.IntentFactory;
import com.lorvidex.micoach.sensor.search.batelli.BatelliPairVideoWithTextView;
import com.lorvidex.micoach.sensor.search.batelli.BatelliSyncStatus;
import com.lorvidex.micoach.ui.batelli.BatelliPairingStatusView;
import com.lorvidex.micoach.ui.toolbar.AdidasToolbarActivity;
import com.google.inject.Inject;

import roboguice.inject.InjectView;

/**
 * Basic activity to display Batelli video and a skip button.
 *
 * When opened from onboarding, leaving it by onBackPressed() also opens the home screen.
 */
public class BatelliWhatsNewActivity extends AdidasToolbarActivity
        implements BatelliPairVideoWithTextView.BatelliPairVideoStatusListener {

    /**
     * This progress value is sent with the firmware-update status on every resume.
     */
    private static final int PROGRESS = 0;
    private static final String IS_FROM_ON_BOARDING = "BatelliWhatsNewActivity.is_from_onboarding";
    private static final String TITLE_RES_ID = "BatelliWhatsNewActivity.titleResId";

    @InjectView(R.id.batelli_pairing_video)
    private BatelliPairVideoWithTextView videoView;

    @InjectView(R.id.batelli_pairing_progress)
    private BatelliPairingStatusView statusView;

    private boolean isOnBoarding;

    @Inject
    private IntentFactory intentFactory;

    public static Intent createWhatsNewScreen(Context context, boolean isFromOnBoarding, int titleResId) {
        Intent returnIntent = new Intent(context, BatelliWhatsNewActivity.class);
        returnIntent.putExtra(IS_FROM_ON_BOARDING, isFromOnBoarding);
        returnIntent.putExtra(TITLE_RES_ID, titleResId);

        return returnIntent;
    }

    @Override
    protected void onCreateEx(Bundle savedInstanceState) {
        // Falls back to the what's-new title when the extra is absent.
        int titleResId = getIntent().getIntExtra(TITLE_RES_ID, R.string.activity_tracker_onboarding_title);
        setTitle(titleResId);

        videoView.setVideoCallbacks(this);

        // getExtras is read directly, so this activity expects to be started from
        // createWhatsNewScreen, which always sets this extra.
        isOnBoarding = getIntent().getExtras().getBoolean(IS_FROM_ON_BOARDING);

        statusView.enableSkipButton(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The inherited back handling runs first, and only then is the home screen started, for
        // onboarding only.
        super.onBackPressed();

        if (isOnBoarding) {
            startActivity(intentFactory.createHomeScreen());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Settings mode and the starting status are set before onResume so that the video resumes
        // in that state.
        videoView.setViewCalledFromSettings(true);
        videoView.setStatus(BatelliSyncStatus.BatelliFirmwareUpdateStarted, PROGRESS);
        videoView.onResume();
    }

    @Override
    protected void onDestroy() {
        // The video view is released before the superclass teardown runs.
        videoView.onActivityDestroy();
        super.onDestroy();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_batelli_pairing;
    }

    @Override
    public void onVideoStarted() {
        statusView.setSkipButtonText(R.string.kSkipStr);
    }

    @Override
    public void onVideoEnded() {
        statusView.setSkipButtonText(R.string.done);
    }

    @Override
    protected String getScreenFlurryId() {
        return "Batelli Whats New Screen";
    }
}
