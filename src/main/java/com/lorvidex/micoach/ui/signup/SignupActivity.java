/*
 * Hosts the multi-step signup flow by putting the login-info step into the content area and owning
 * the registration DTO that the steps fill in through getUserDto. The DTO is kept across
 * recreation in the saved-state bundle. Back presses pop the fragment back stack one step at a
 * time and only cancel the activity at the first step. initiateSignup shows a blocking progress
 * dialog and passes the DTO to the registration service. Its handler either returns email and
 * password with RESULT_OK and finishes, or shows a toast and re-enables the last fragment's next
 * button.
 */
package com.lorvidex.micoach.ui.signup;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.service.UserRegistrationService;
import com.lorvidex.micoach.client.service.net.communication.ServerCommStatusHandler;
import com.lorvidex.micoach.client.service.net.communication.exception.ErrorCodeExtractor;
import com.lorvidex.micoach.client.service.net.communication.task.dto.RegisterNewUserDto;
import com.lorvidex.micoach.client.service.net.communication.task.dto.ServerCommunicationTaskResult;
import com.lorvidex.ui.widget.extension.base.AdidasRoboActivity;

import java.util.List;

/**
 * The Class SignupActivity.
 */
public class SignupActivity extends AdidasRoboActivity {

    /**
     * Bundle key under which userDto is written in onSaveInstanceState and read back in onCreate.
     */
    private static final String USER_DTO = "userDto";
    
    /**
     * Extra keys on the result intent after a successful registration, under which the caller
     * finds the registered email and password.
     */
    public static final String EXTRA_SIGNUP_EMAIL = "signupEmailKey";
    public static final String EXTRA_SIGNUP_PASSWORD = "signupPasswordKey";

    private FragmentManager fm;

    /** Aggregates user's informations. **/
    private RegisterNewUserDto userDto;

    /** Progress dialog of the running registration, dismissed when the activity is destroyed. */
    private Dialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hideActionBar();

        fm = getSupportFragmentManager();

        // First creation only: after recreation the fragment manager restores its own fragments,
        // so adding the first step again would stack a second copy, and the partly filled DTO
        // comes from the bundle instead of starting empty.
        if (savedInstanceState == null) {
            addFirstFragment();
            userDto = new RegisterNewUserDto();
        } else {
            userDto = (RegisterNewUserDto) savedInstanceState.getParcelable(USER_DTO);
        }
    }
    
    public RegisterNewUserDto getUserDto() {
        return userDto;
    }
    
    private void addFirstFragment() {
        FragmentTransaction ft = fm.beginTransaction();
        ft.add(android.R.id.content, createFirstFragment()).commit();
    }

    private Fragment createFirstFragment() {
        return new SignupLoginInfoFragment();
    }
    
    @Override
    public void onBackPressed() {
        // While steps remain on the back stack, back returns to the previous step; only at the
        // first step does it cancel the whole activity with RESULT_CANCELED.
        if (fm.getBackStackEntryCount() > 0) {
            fm.popBackStack();
        } else {
            setResult(Activity.RESULT_CANCELED);
            super.onBackPressed();
        }
    }

    public void initiateSignup() {
        final Dialog dialog = new Dialog(this);
        // Kept in a field so onDestroy can dismiss it if the activity goes away mid-request; the
        // handler keeps its own reference for the normal outcomes.
        progressDialog = dialog;
        setUpDialog(dialog);
        dialog.show();

        UserRegistrationService signupService = new UserRegistrationService(getApplicationContext());
        signupService.registerNewUser(createHandler(dialog), userDto);
    }

    private void setUpDialog(final Dialog dialog) {
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.old_server_communication_screen_content);
        // Neither back nor an outside touch closes it, so the form can't be used while the request
        // runs; only the handler callbacks or onDestroy dismiss it.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        TextView longText = (TextView) dialog.findViewById(R.id.loading_screen_txtState);
        TextView titleText = (TextView) dialog.findViewById(R.id.loading_screen_txtTitle);

        longText.setText(getString(R.string.please_wait_while_we_set_up_your_account));
        titleText.setText(getString(R.string.sign_up_in_progress_dialog_title));
    }
    
    private ServerCommStatusHandler createHandler(final Dialog dialog) {
        return new ServerCommStatusHandler() {

            @Override
            public void processStatusChanged(String statusLineForProgressStep) {
            }

            @Override
            public <T extends ServerCommunicationTaskResult> void onSucess(T result) {
                dialog.dismiss();
                
                // Reuses the launching intent to carry the result, adding the credentials the user
                // just registered.
                Intent returnIntent = getIntent();
                returnIntent.putExtra(EXTRA_SIGNUP_EMAIL, userDto.getEmail());
                returnIntent.putExtra(EXTRA_SIGNUP_PASSWORD, userDto.getPassword());
                setResult(Activity.RESULT_OK, returnIntent);
                
                finish();
            }

            @Override
            public void onProgressChanged(int percent) {
            }

            @Override
            public void onError(int alertId, Throwable t) {

                // Message is the alert string followed by the error codes extracted from the
                // throwable's cause, in parentheses.
                Toast.makeText(
                        getApplicationContext(),
                        getString(alertId) + " (" + new ErrorCodeExtractor().getErrorCodes(t.getCause()) + ")",
                        Toast.LENGTH_LONG).show();
                // The last fragment in the manager's list is taken to be the your-details step
                // that started the signup; re-enabling its next button lets the user retry.
                List<Fragment> fragments = fm.getFragments();

                SignupYourDetailsFragment f = (SignupYourDetailsFragment) fragments.get(fragments.size() - 1);
                f.enableNextButton();
                
                dialog.dismiss();
            }

            @Override
            public void onCancelled() {
                dialog.dismiss();
            }
        };
    }

    @Override
    protected void onDestroy() {
        // Dismissed before super so a dialog still showing doesn't outlive its activity's window.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = null;
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves the DTO with whatever fields the steps have filled so far.
        outState.putParcelable(USER_DTO, userDto);
        super.onSaveInstanceState(outState);
    }
}
