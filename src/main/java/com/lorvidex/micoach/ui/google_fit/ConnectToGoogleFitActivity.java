/*
 * Screen that offers to connect Google Fit before the user reaches the home screen. The connect
 * button shows the progress bar and hands this activity, statusHandler and GOOGLE_FIT_REQUEST_CODE
 * to a lazily built GoogleFitManager. A success or error from the handler opens the home screen,
 * and a cancel only hides the bar. A RESULT_OK that comes back under the same request code starts
 * the connection again. The not-now button goes straight home, and back is ignored while the bar
 * is showing.
 */
package com.lorvidex.micoach.ui.google_fit;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.base.MiCoachBaseActivity;
import com.lorvidex.micoach.client.service.google_fit.GoogleFitManager;
import com.lorvidex.micoach.client.service.net.communication.SimpleServerCommStatusHandler;
import com.lorvidex.micoach.client.service.net.communication.task.dto.ServerCommunicationTaskResult;
import com.lorvidex.micoach.client.ui.IntentFactory;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.persistency.user.UserProfileService;
import com.lorvidex.micoach.ui.components.parallax.ParallaxImageView;
import com.lorvidex.micoach.ui.components.views.AdidasRippleButton;
import com.lorvidex.micoach.ui.components.views.AdidasTransparentRippleButton;
import com.lorvidex.micoach.ui.lib.widget.AdidasProgressBar;
import com.google.inject.Inject;

import roboguice.inject.InjectView;

public class ConnectToGoogleFitActivity extends MiCoachBaseActivity implements View.OnClickListener {

    /**
     * Passed to GoogleFitManager and matched in onActivityResult; a result with any other request
     * code only hides the progress bar.
     */
    private static final int GOOGLE_FIT_REQUEST_CODE = 1000;

    @Inject
    private IntentFactory intentFactory;
    @Inject
    private LocalSettingsService localSettingsService;
    @Inject
    private UserProfileService userProfileService;

    @InjectView(R.id.google_fit_parallax)
    private ParallaxImageView parallaxImageView;
    @InjectView(R.id.google_fit_connect_btn)
    private AdidasRippleButton connectBtn;
    @InjectView(R.id.google_fit_not_now_btn)
    private AdidasTransparentRippleButton notNowBtn;
    @InjectView(R.id.progress_bar)
    private AdidasProgressBar adidasProgressBar;

    /**
     * Built on first use by getGoogleFitManager and reused for later connect attempts.
     */
    private GoogleFitManager googleFitManager;

    /**
     * Success and error both move on to the home screen, while a cancel only hides the bar and
     * leaves the user here to choose again.
     */
    private SimpleServerCommStatusHandler statusHandler = new SimpleServerCommStatusHandler() {
        @Override
        public <T extends ServerCommunicationTaskResult> void onSucess(T result) {
            super.onSucess(result);
            openHomeScreen();
            adidasProgressBar.hide();
        }

        @Override
        public void onError(int status, Throwable e) {
            super.onError(status, e);
            openHomeScreen();
            adidasProgressBar.hide();
        }

        @Override
        public void onCancelled() {
            super.onCancelled();
            adidasProgressBar.hide();
        }
    };

    @Override
    protected String getScreenFlurryId() {
        return "Health Connect Screen";
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views marked with InjectView are filled in when the content view is set, so the
        // listeners can only be attached after this call.
        setContentView(R.layout.activity_connect_to_google_fit);
        connectBtn.setOnClickListener(this);
        notNowBtn.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Guarded so a missing parallax view skips sensor registration instead of failing.
        if (parallaxImageView != null) {
            parallaxImageView.registerSensorManager();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Mirrors the registration in onResume, so the sensors are not used while the screen is
        // paused.
        if (parallaxImageView != null) {
            parallaxImageView.unregisterSensorManager(false);
        }
    }

    @Override
    public void onClick(View v) {
        if (connectBtn.equals(v)) {
            // The bar stays visible until the status handler or onActivityResult hides it, and
            // while it shows, onBackPressed blocks leaving.
            adidasProgressBar.setVisibility(View.VISIBLE);
            connectToGoogle();
        } else if (notNowBtn.equals(v)) {
            openHomeScreen();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for this screen's request code retries the connection with the same
        // handler; any other outcome hides the bar so the user can act again.
        if (requestCode == GOOGLE_FIT_REQUEST_CODE && resultCode == RESULT_OK) {
            connectToGoogle();
        } else {
            adidasProgressBar.hide();
        }
    }

    private void connectToGoogle() {
        getGoogleFitManager().connectAndUpdateUserWithGoogleFitData(this, statusHandler, GOOGLE_FIT_REQUEST_CODE);
    }

    private GoogleFitManager getGoogleFitManager() {
        if (googleFitManager == null) {
            // The manager is given the injected profile and settings services.
            googleFitManager = new GoogleFitManager(userProfileService, localSettingsService);
        }
        return googleFitManager;
    }

    private void openHomeScreen() {
        // Reached from the not-now button and from the success and error callbacks; this activity
        // does not call finish itself.
        startActivity(intentFactory.createHomeScreen("RunTabFragment"));
    }

    public static Intent createIntent(final Context context) {
        final Intent parentHubScreenIntent = new Intent(context, ConnectToGoogleFitActivity.class);
        // NEW_TASK with CLEAR_TASK starts this screen as the root of a fresh task, removing the
        // activities already in it.
        parentHubScreenIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        return parentHubScreenIntent;
    }

    @Override
    public void onBackPressed() {
        // Back is swallowed while a connection is in progress; once the bar is hidden, the default
        // back handling runs.
        if (!adidasProgressBar.isShowing()) {
            super.onBackPressed();
        }
    }
}
