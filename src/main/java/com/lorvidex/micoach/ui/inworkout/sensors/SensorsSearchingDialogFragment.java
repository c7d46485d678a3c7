/*
 * Non-cancelable dialog fragment that hosts an InWorkoutSearchingForSensorsView. setState and
 * setCloseCallback store their values while the view does not exist, onCreateDialog applies them,
 * and later calls go straight to the view. onDetach drops the view and any stored values. onStart
 * and onStop bracket a timed event through a utility injected in onCreateDialog.
 */
package com.lorvidex.micoach.ui.inworkout.sensors;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AppCompatDialog;
import android.view.View;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.service.util.FlurryUtil;

import roboguice.RoboGuice;

public class SensorsSearchingDialogFragment extends DialogFragment implements InWorkoutSensorState{

	public static final String TAG = SensorsSearchingDialogFragment.class.getSimpleName();

    private InWorkoutSearchingForSensorsView searchingForSensorsView;
    private InWorkoutSensorsDataHolder sensorsData;
    private View.OnClickListener closeCallback;
	private FlurryUtil flurryUtil;

	@Override
	@NonNull
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		FragmentActivity context = getActivity();
		AppCompatDialog dialog = new AppCompatDialog(context, R.style.SearchingSensorDialogTheme);
        // Both the dialog and the fragment are marked non-cancelable, so back presses and outside
        // touches do not dismiss it.
        dialog.setCancelable(false);
        setCancelable(false);

        searchingForSensorsView = new InWorkoutSearchingForSensorsView(context);
        // Applies a callback or state that arrived before the view existed.
        if (closeCallback != null){
            searchingForSensorsView.setCloseCallback(closeCallback);
        }
        if (sensorsData != null){
            searchingForSensorsView.setState(sensorsData);
        }

		// Fetched here because onCreateDialog runs before onStart, which needs the utility.
		flurryUtil = RoboGuice.getInjector(getContext()).getInstance(FlurryUtil.class);

        dialog.setContentView(searchingForSensorsView);

        return dialog;
	}

    @Override
    public void setState(InWorkoutSensorsDataHolder sensorsData) {
        // Once the view exists, values are forwarded and not stored. After onDetach nulls the
        // view, values are stored again for the next onCreateDialog.
        if (searchingForSensorsView != null){
            searchingForSensorsView.setState(sensorsData);
        } else {
            this.sensorsData = sensorsData;
        }
    }

    @Override
    public void setCloseCallback(View.OnClickListener closeCallback) {
        if (searchingForSensorsView != null){
            searchingForSensorsView.setCloseCallback(closeCallback);
        } else {
            this.closeCallback = closeCallback;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing these means a reattached fragment starts with no stale view, callback or state.
        searchingForSensorsView = null;
        closeCallback = null;
        sensorsData = null;
    }

	@Override
	public void onStart() {
		super.onStart();
		// Starts the timed event under the same name that onStop ends, so the measured time covers
		// the period the dialog is started.
		flurryUtil.logTimedEvent("Searching For Sensors");
	}

	@Override
	public void onStop() {
		super.onStop();
		flurryUtil.endTimedEvent("Searching For Sensors");
	}
}
