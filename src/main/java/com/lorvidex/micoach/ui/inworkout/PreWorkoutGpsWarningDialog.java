/*
 * Fills the shared question layout with the GPS-off texts, relabels the base dialog's ok and
 * cancel buttons and hides its bottom cancel button, so each of the three exits sets one result
 * and finishes. PreWorkoutHandlingActivity answers RESULT_GO_WITHOUT_GPS by switching GPS off for
 * the workout and starting recording, RESULT_OK by starting recording, and any other result by
 * finishing.
 */
package com.lorvidex.micoach.ui.inworkout;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.base.MaterialDialogBaseActivity;
import com.lorvidex.micoach.sensors.service.gps.GpsHelper;
import com.google.inject.Inject;

import roboguice.inject.InjectView;

/**
 * Tells the user that GPS is off in the device settings. The positive button opens the location
 * settings and returns RESULT_OK. The negative button returns RESULT_GO_WITHOUT_GPS; it reads
 * "Skip" before a workout, or "Cancel" when ARG_SHOW_CANCEL_TEXT is set. Back returns
 * RESULT_CANCELED.
 */
public class PreWorkoutGpsWarningDialog extends MaterialDialogBaseActivity {

    public static final String ARG_SHOW_CANCEL_TEXT = "PreWorkoutGpsWarningDialog.ShowCancelText";

    /**
     * RESULT_FIRST_USER keeps this code apart from RESULT_OK and RESULT_CANCELED, which the caller
     * also handles.
     */
    public static final int RESULT_GO_WITHOUT_GPS = Activity.RESULT_FIRST_USER;

    @InjectView(R.id.text)
    private TextView tvDialogText;

    @InjectView(R.id.tvTitle)
    private TextView tvTitle;

    @Inject
    private GpsHelper gpsHelper;

    @Override
    protected boolean useButtons() {
        return true;
    }

    @Override
    protected int getContentLayoutRes() {
        return R.layout.old_popup_question;
    }

    @Override
    protected void onCreateEx(Bundle savedInstanceState) {
        tvTitle.setText(R.string.kGPSOffStr);
        tvDialogText.setText(R.string.enable_gps_in_settings_text);

        okButton.setText(R.string.go_to_settings);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The result is RESULT_OK whether or not the user then turns GPS on in the
                // settings, so the caller has to read the GPS state itself.
                gpsHelper.askToEnableGps(PreWorkoutGpsWarningDialog.this);
                setResult(Activity.RESULT_OK);
                finish();
            }
        });

        // A missing extra counts as false, which gives the Skip label.
        boolean showCancelText = getIntent().getBooleanExtra(ARG_SHOW_CANCEL_TEXT, false);
        cancelButton.setText(showCancelText ? R.string.kCancelStr : R.string.kSkipStr);
        cancelButton.setVisibility(View.VISIBLE);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_GO_WITHOUT_GPS);
                finish();
            }
        });
        bottomCancelButton.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        setResult(Activity.RESULT_CANCELED);
        finish();
    }
}
