package com.lorvidex.micoach.ui.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.text.InputType;
import android.view.View;
import android.widget.ProgressBar;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.service.net.communication.ServerCommStatusHandler;
import com.lorvidex.micoach.client.service.net.communication.exception.ErrorCodeExtractor;
import com.lorvidex.micoach.client.service.net.communication.task.AbstractServerCommunicationTask;
import com.lorvidex.micoach.client.service.net.communication.task.dto.ServerCommunicationTaskResult;
import com.lorvidex.micoach.service.net.factory.ServerCommunicationTaskFactory;
import com.lorvidex.micoach.ui.components.AdidasValidableEditText;
import com.lorvidex.micoach.ui.components.views.AdidasRippleButton;
import com.lorvidex.micoach.ui.validator.AdidasValidateLogic;
import com.lorvidex.micoach.ui.lib.app.AdidasDialogBuilder;
import com.lorvidex.ui.widget.AdidasTextView;

/**
 * The Class ForgottenPasswordHandler.<br/>
 * Class created to encapsulate the behaviour about forgot password [displaying the forgot password dialog, ...]
 */
public class ForgottenPasswordHandler {

    /** The Activity to be used as parent for all dialogs. */
    private final Activity parentActivity;

    /** The factory. */
    private final ServerCommunicationTaskFactory communicationTaskfactory;

    /** The error code extractor. */
    private final ErrorCodeExtractor errorCodeExtractor;

    /** The email edit text. */
    private AdidasValidableEditText emailEditText;

    /** The progress bar. */
    private ProgressBar progressBar;

    /** The submit button. */
    private AdidasRippleButton submitButton;

    /** The forgot password dialog. */
    private final AlertDialog forgotPasswordDialog;

    /** The communication task. */
    private AbstractServerCommunicationTask<?> communicationTask;

    /**
     * Instantiates a new forgotten password handler.
     * 
     * @param parentActivity
     *            the activity to be used as parent for all dialogs created/under this handler management.
     * @param communicationTaskfactory
     *            the communication task factory
     * @param errorCodeExtractor
     *            the error code extractor
     */
    public ForgottenPasswordHandler(Activity parentActivity,
            ServerCommunicationTaskFactory communicationTaskfactory,
            ErrorCodeExtractor errorCodeExtractor) {
        this.parentActivity = parentActivity;
        this.communicationTaskfactory = communicationTaskfactory;
        this.errorCodeExtractor = errorCodeExtractor;
        // Built once and reused on every show, so views looked up from it belong to this one
        // dialog across repeated openings.
        this.forgotPasswordDialog = new AdidasDialogBuilder().createAdidasDialog(
                this.parentActivity, R.layout.dialog_forgotpassword,
                this.parentActivity.getString(R.string.forgot_your_password), false);
        // The back key can close the dialog, which leaves no task running because a task only
        // starts from submit.
        this.forgotPasswordDialog.setCancelable(true);
    }

    /**
     * Shows forgot password dialog.
     */
    public void showForgotPasswordDialog() {
        // Show email dialog and setup edit text
        this.forgotPasswordDialog.show();
        // The view lookups run after show(), so the dialog's content is in place when findViewById
        // is called.
        setupEditText();
        this.progressBar = (ProgressBar) this.forgotPasswordDialog
                .findViewById(R.id.forgotpassword_AdidasEditText_progress);
        this.submitButton = (AdidasRippleButton) this.forgotPasswordDialog
                .findViewById(R.id.forgotpassword_submit_button);
        this.submitButton.setEnabled(true);
        this.progressBar.setVisibility(View.GONE);
        // Add listener to submit button
        this.submitButton.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                handleSubmit();
            }
        });
    }

    // ---------------- PRIVATE METHODS --------------------//

    /**
     * Setup edit texts. This setup is for email edit text
     */
    private void setupEditText() {
        this.emailEditText = (AdidasValidableEditText) this.forgotPasswordDialog
                .findViewById(R.id.forgotpassword_AdidasEditText_email);
        this.emailEditText.setErrorLabel((AdidasTextView) this.forgotPasswordDialog
                .findViewById(R.id.forgotpassword_AdidasTextView_emailErrorLabel));
        this.emailEditText.setInputType(InputType.TYPE_CLASS_TEXT
                | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
    }

    /**
     * Handle submit.<br/>
     * At first disable the submit button and validate the email address. If is valid create intent and start the
     * communication task to reset user password
     */
    private void handleSubmit() {
        // Disabled first so repeated taps cannot start a second task. It is enabled again on
        // invalid input, in onError, or when the dialog is shown again.
        this.submitButton.setEnabled(false);
        // Clears any error from an earlier attempt before validating again.
        this.emailEditText.setError("");

        if (this.emailEditText.validate(AdidasValidateLogic.SOURCE.SUBMIT)) {
            this.progressBar.setVisibility(View.VISIBLE);
            // Start communication task
            this.communicationTask = this.communicationTaskfactory.createCommunicationTask(getIntent(), getHandler());
            this.communicationTask.execute();
        } else {
            this.emailEditText.setError(this.parentActivity.getString(R.string.invalid_email_address));
            // Re-enable the button
            this.submitButton.setEnabled(true);
        }
    }

    /**
     * Gets the handler for the reset password communication task.
     * 
     * @return the handler
     */
    private ServerCommStatusHandler getHandler() {
        return new ServerCommStatusHandler()
        {

            @Override
            public void processStatusChanged(String statusLineForProgressStep) {}

            @Override
            public <T extends ServerCommunicationTaskResult> void onSucess(T result) {
                // The form is closed before the confirmation opens, so the two dialogs are never
                // shown together.
                dismissForgotPasswordDialog();
                showConfirmDialog();
            }

            @Override
            public void onProgressChanged(int percent) {
            }

            @Override
            public void onError(int alertId, Throwable t) {
                handleError(alertId, t);
                // Restores the form so the user can correct the address and retry. The error text
                // set just above stays visible.
                ForgottenPasswordHandler.this.submitButton.setEnabled(true);
                ForgottenPasswordHandler.this.progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onCancelled() {
                dismissForgotPasswordDialog();
            }
        };
    }

    /**
     * Handle error.
     * 
     * @param alertId
     *            the alert id
     * @param t
     *            the throwable
     */
    private void handleError(int alertId, Throwable t) {
        // Show an error message depending on error
        String errorMessage = this.parentActivity.getString(alertId);
        // alertId is used as a string resource id, and its text appears in the email field's error
        // label.
        this.emailEditText.setError(errorMessage);
    }

    /**
     * Dismiss forgot password dialog.
     */
    private void dismissForgotPasswordDialog() {
        if (this.forgotPasswordDialog != null && this.forgotPasswordDialog.isShowing()) {
            this.forgotPasswordDialog.dismiss();
        }
        // Set again by setupEditText the next time the dialog is shown.
        this.emailEditText = null;
    }

    /**
     * Show confirm dialog.
     */
    private void showConfirmDialog() {
        AlertDialog confirmDialog = new AdidasDialogBuilder().createAdidasDialog(this.parentActivity,
                R.layout.dialog_confirmpasswordreset, this.parentActivity.getString(R.string.forgot_your_password),
                false);
        confirmDialog.setCancelable(true);
        confirmDialog.show();
    }

    /**
     * Gets the intent for the communication task.
     * 
     * @return the intent
     */
    private Intent getIntent() {
        Intent intent = new Intent(this.parentActivity, LoginActivity.class);
        // Trimmed so that surrounding spaces typed in the field are not sent with the address.
        intent.putExtra("EmailAddress", this.emailEditText.getText().toString().trim());
        // The factory receives these extras, and the process name is passed exactly as written
        // here.
        intent.putExtra("CommProcessName", "ResetPasword");
        return intent;
    }
}
