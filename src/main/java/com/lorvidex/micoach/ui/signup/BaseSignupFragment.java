package com.lorvidex.micoach.ui.signup;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.service.net.common.NetworkStatusService;
import com.lorvidex.micoach.client.service.net.communication.task.dto.RegisterNewUserDto;
import com.lorvidex.micoach.client.ui.alert.AlertDialogFactory;
import com.google.inject.Inject;

import roboguice.fragment.RoboFragment;

/**
 * Base function for signup module fragments
 */
public abstract class BaseSignupFragment extends RoboFragment {

    @Inject
    private AlertDialogFactory alertDialogFactory;

    @Inject
    private NetworkStatusService networkStatusService;

    /**
     * Launching next fragment
     * 
     * @param next
     *            the next fragment which should be launched
     */
    protected void launchNextFragment(BaseSignupFragment next) {

        // Hides the keyboard first so it does not stay open over the next fragment.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

        imm.hideSoftInputFromWindow(getActivity().findViewById(android.R.id.content).getWindowToken(), 0);

        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        if (fragmentManager != null) {
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

            // Fade in both directions, for the forward step and for the back-stack pop.
            fragmentTransaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out,
                    android.R.anim.fade_in, android.R.anim.fade_out);
            // Swaps this fragment for next in the content view. The back-stack entry is named
            // after this class, and Back undoes the swap to show this fragment again.
            fragmentTransaction.remove(this).add(android.R.id.content, next).addToBackStack(this.getClass().getName())
                    .commit();
        }
    }

    /**
     * The registration data the signup steps fill in, kept by the hosting SignupActivity.
     */
    protected RegisterNewUserDto getUserDto() {
        return ((SignupActivity) getActivity()).getUserDto();
    }

    /**
     * Checks network availability
     */
    protected boolean hasConnection() {
        return networkStatusService.isOnline(getActivity());
    }

    /**
     * shows no connection dialog
     */
    protected void showNoConnectionDialog() {
        // Title and message are joined into one body text with a line break between them.
        String message = getString(R.string.network_error_alert_title) + "\n"
                + getString(R.string.network_error_alert_message);
        alertDialogFactory.createOkAlertDialog(message, null, null).show();
    }

    /**
     * show local error on views
     * 
     * @param view
     *            the view which has issue with validation
     * @param container
     *            the container which can scrolled to show the error
     * @param message
     *            the error message
     */
    protected void showError(EditText view, ViewGroup container, String message) {
        view.setError(message);
        // Without a container only the error marker is set and nothing scrolls.
        if (container != null) {
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            container.scrollTo(location[0], location[1]);
        }
    }

    /**
     * show network error message
     */
    protected void showNetworkError(String aMessage) {
        // Uses the application context so the toast does not hold on to the activity.
        Toast.makeText(getActivity().getApplicationContext(), aMessage, Toast.LENGTH_LONG).show();
    }
}
