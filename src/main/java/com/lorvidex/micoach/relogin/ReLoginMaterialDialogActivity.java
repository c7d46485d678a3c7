/*
 * Dialog-style screen that asks the current user to sign in again, either with a password for the
 * stored email or through Facebook. Password login goes through AuthorizationService,
 * forgot-password through a server communication task, and Facebook through SocialLoginService,
 * which reports back via stateChanged once onActivityResult forwards its results. Success resets
 * the home sync manager and finishes with RESULT_OK. Cancel and back finish with RESULT_CANCELED
 * and also send a local RELOGIN_FAILED broadcast. The email comes from the stored user profile
 * during initialize and is used by both login and forgot-password.
 */
package com.lorvidex.micoach.relogin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.StringRes;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.lorvidex.micoach.OurApplication;
import com.lorvidex.micoach.R;
import com.lorvidex.micoach.base.MaterialDialogBaseActivity;
import com.lorvidex.micoach.client.service.net.common.NetworkStatusService;
import com.lorvidex.micoach.client.service.net.communication.ServerCommStatusHandler;
import com.lorvidex.micoach.client.service.net.communication.SimpleServerCommStatusHandler;
import com.lorvidex.micoach.client.service.net.communication.task.AbstractServerCommunicationTask;
import com.lorvidex.micoach.client.service.net.communication.task.dto.ServerCommunicationTaskResult;
import com.lorvidex.micoach.client.sso.AdidasPasswordValidator;
import com.lorvidex.micoach.client.sso.AuthorizationErrorType;
import com.lorvidex.micoach.client.sso.AuthorizationService;
import com.lorvidex.micoach.client.sso.AuthorizationServiceListener;
import com.lorvidex.micoach.client.sso.MiCoachV3AuthorizationService;
import com.lorvidex.micoach.client.sso.SocialLoginListener;
import com.lorvidex.micoach.client.sso.SocialLoginService;
import com.lorvidex.micoach.client.sso.SocialLoginState;
import com.lorvidex.micoach.client.ui.IntentFactory;
import com.lorvidex.micoach.client.ui.UIHelper;
import com.lorvidex.micoach.client.util.EmailMaskingHelper;
import com.lorvidex.micoach.client.util.OnErrorMessageMapper;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.persistency.user.UserProfileService;
import com.lorvidex.micoach.service.net.factory.ServerCommunicationTaskFactory;
import com.lorvidex.micoach.ui.components.AdidasNewEditText;
import com.lorvidex.micoach.ui.components.RippleHelper;
import com.lorvidex.micoach.ui.components.compat.AccentTextInputLayout;
import com.lorvidex.micoach.ui.components.views.AdidasRippleButton;
import com.lorvidex.micoach.ui.home.sync.BaseSyncManager;
import com.lorvidex.micoach.ui.notifications.AdidasNotificationManager;
import com.lorvidex.micoach.ui.notifications.AdidasNotificationType;
import com.google.inject.Inject;
import com.google.inject.name.Named;

import roboguice.inject.InjectView;

public class ReLoginMaterialDialogActivity extends MaterialDialogBaseActivity implements OnClickListener,
		OnFocusChangeListener, SocialLoginListener
{
	/**
	 * Action of the local broadcast sent on cancel; only receivers registered with
	 * LocalBroadcastManager get it.
	 */
	public static final String RELOGIN_FAILED = "ReLoginMaterialDialogActivity.RELOGIN_FAILED";

	@InjectView(R.id.re_login_tv_email)
	private TextView tvEmail;

	@Inject
	private UserProfileService userProfileService;

	@InjectView(R.id.re_login_et_passoword)
	private AdidasNewEditText passwordEdit;

	@InjectView(R.id.re_login_btn_forgot_password)
	private View btnForgotPassword;

	@InjectView(R.id.re_login_credentials_layout)
	private View credentialsLayout;

	@InjectView(R.id.sign_in_with_fb_btn)
	private AdidasRippleButton facebookButton;

	@Inject
	private AuthorizationService authorizationService;

	@Inject
	private ServerCommunicationTaskFactory communicationTaskFactory;

	@Inject
	private NetworkStatusService networkStatusService;

	@Inject
	private AdidasNotificationManager adidasNotificationManager;

	@Inject
	@Named("HomeSyncManager")
	private BaseSyncManager homeSyncManager;

	@Inject
	private SocialLoginService socialLoginService;

	@Inject
	private IntentFactory intentFactory;

	@InjectView(R.id.re_login_et_input_layout)
	private AccentTextInputLayout passwordInputLayout;

	@Inject
	private LocalSettingsService localSettingsService;

	/**
	 * Id of the error notification shown last by showError; it is 0 until one is shown, replaced
	 * on each showError and removed in onDestroy.
	 */
	private int errorMessageNotificationId;

	private AdidasPasswordValidator passwordValidator;

	private String email;

	public static Intent createIntent(Context context)
	{
		final Intent intent = new Intent(context, ReLoginMaterialDialogActivity.class);

		// Starting an activity from a non-Activity context needs NEW_TASK; otherwise Android
		// rejects the start.
		if (!(context instanceof Activity))
		{
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}

		return intent;
	}

	@Override
	protected int getContentLayoutRes()
	{
		return R.layout.re_login_material_activity;
	}

	@Override
	protected boolean useButtons()
	{
		return true;
	}

	@Override
	protected void onCreateEx(final Bundle savedInstanceState)
	{
		okButton.setText(getString(R.string.create_a_new_account_login));
		cancelButton.setText(
				getString(R.string.cancel_uppercase));

		initialize();
	}

	private void initialize()
	{

		passwordValidator = new AdidasPasswordValidator(getString(R.string.invalid_password));

		okButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		btnForgotPassword.setOnClickListener(this);
		passwordEdit.setOnFocusChangeListener(this);
		facebookButton.setOnClickListener(this);

		// Facebook mode is used only when Facebook login is enabled and a Facebook email is stored
		// locally.
		showFacebook(OurApplication.isFbLoginEnabled() && !TextUtils.isEmpty(localSettingsService.getFacebookEmail()));

		// The full address is kept for the server calls, while the view shows only its masked
		// form.
		email = userProfileService.getUserProfile().getEmailAddress();
		tvEmail.setText(EmailMaskingHelper.maskEmail(email));

		RippleHelper.applyRippleSimple(UIHelper.getColor(this, R.color.grey_ripple_with_transparency), btnForgotPassword);

		passwordEdit.setOnEditorActionListener(passwordActionListener);
	}

	private void showFacebook(boolean show)
	{
		// The two modes exclude each other: either the password fields with dialog buttons, or the
		// Facebook button alone.
		UIHelper.setViewVisibility(credentialsLayout, !show);
		UIHelper.setViewVisibility(findViewById(R.id.dialog_button_holder), !show);
		UIHelper.setViewVisibility(facebookButton, show);
	}

	private void login()
	{
		// Validation comes first, so an invalid password shows an inline error and makes no
		// network call; when offline, a short notification is shown instead.
		if (validatePassword())
		{
			if (networkStatusService.isOnline())
			{
				// The progress bar stays visible until one of the listener callbacks hides it.
				showProgressBar(true);
				authorizationService.login(email, passwordEdit.getText().toString(),
						new AuthorizationServiceListener()
						{

							@Override
							public void success()
							{
								showProgressBar(false);

								onReLoginSuccess();
							}

							@Override
							public void error(AuthorizationErrorType errorType, Throwable t)
							{
								showProgressBar(false);

								// The throwable is mapped to a message, falling back to the
								// network or general error string, and the message is shown in a
								// popup dialog.
								final String errorMessage = OnErrorMessageMapper.getOnErrorString(
										getApplicationContext(),
										getString(R.string.network_error_alert_message),
										getString(R.string.general_error_message),
										t);

								startActivity(intentFactory.createPopUpDialogIntent(R.string.kOKCmndStr, 0,
										errorMessage));
							}

						});
			}
			else
			{
				showError(R.string.network_error_alert_message);
			}
		}
	}

	private boolean validatePassword()
	{
		boolean isPasswordValid = passwordValidator.isPasswordValid(passwordEdit.getText().toString());
		// A valid password passes null, which clears any earlier inline error.
		showPasswordErrorInput(isPasswordValid ? null : passwordValidator.getErrorMessage());
		return isPasswordValid;
	}

	private void showPasswordErrorInput(String error)
	{
		// A null or empty error turns off the layout's error display instead of showing an empty
		// message.
		if (TextUtils.isEmpty(error))
		{
			passwordInputLayout.setErrorEnabled(false);
		}
		else
		{
			passwordInputLayout.setErrorEnabled(true);
			passwordInputLayout.setError(error);
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus)
	{
		// Validating when focus leaves shows the error before the user submits.
		if (!hasFocus)
		{
			validatePassword();
		}
	}

	private void onReLoginSuccess()
	{
		// The sync manager is reset before RESULT_OK is returned, on both the password and
		// Facebook paths.
		homeSyncManager.reset();
		setResult(RESULT_OK);
		finish();
	}

	private void onReLoginCanceled()
	{
		setResult(RESULT_CANCELED);
		// The broadcast lets listeners that are not waiting for this activity's result react to
		// the failed re-login.
		LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(RELOGIN_FAILED));
		finish();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();

		passwordValidator = null;

		clearNotification(errorMessageNotificationId);
	}

	@Override
	public void onBackPressed()
	{
		// Back goes through the cancel path instead of the default finish, so the broadcast and
		// RESULT_CANCELED are still sent.
		onReLoginCanceled();
	}

	private void showError(@StringRes int stringRes)
	{
		// Removing the previous notification first keeps at most one tracked error visible; the
		// new one shows for 4000 ms.
		clearNotification(errorMessageNotificationId);
		errorMessageNotificationId = adidasNotificationManager.show(AdidasNotificationType.ERROR, stringRes, 4000L);
	}

	private void clearNotification(int notificationId)
	{
		adidasNotificationManager.removeNotification(notificationId, false);
	}

	private void forgotPassword()
	{
		if (networkStatusService.isOnline())
		{
			showProgressBar(true);
			// The task is built from the forgot-password intent for the stored email, and the
			// handler hides the progress bar on error, success and cancel.
			AbstractServerCommunicationTask<?> communicationTask = communicationTaskFactory
					.createCommunicationTask(
							MiCoachV3AuthorizationService.createForgotPasswordIntent(email),
							createForgotPasswordServerCommHandler());
			communicationTask.execute();
		}
		else
		{
			showError(R.string.network_error_alert_message);
		}
	}

	private void showForgotPasswordConfirmDialog()
	{
		final Intent intent = intentFactory.createPopUpDialogIntent(R.string.kOKCmndStr, 0,
				R.string.forgotten_password_emailed_description,
				R.string.forgot_your_password);

		startActivity(intent);
	}

	private void handleError(@StringRes int error)
	{
		// Notifications shown here are not stored in errorMessageNotificationId, so onDestroy does
		// not remove them.
		adidasNotificationManager.showUnique(AdidasNotificationType.ERROR, error);
	}

	private ServerCommStatusHandler createForgotPasswordServerCommHandler()
	{
		return new SimpleServerCommStatusHandler()
		{
			@Override
			public void onError(int alertMessageId, Throwable throwable)
			{
				showProgressBar(false);
				handleError(alertMessageId);
			}

			@Override
			public <T extends ServerCommunicationTaskResult> void onSucess(T value)
			{
				showProgressBar(false);
				showForgotPasswordConfirmDialog();
			}

			@Override
			public void onCancelled()
			{
				showProgressBar(false);
			}
		};
	}

	private final OnEditorActionListener passwordActionListener = new OnEditorActionListener()
	{
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
		{
			boolean processed = false;
			// Action 0 is IME_ACTION_UNSPECIFIED, which a hardware Enter key reports. Any such
			// action is consumed, but login runs only when there is no event (soft keyboard) or on
			// ACTION_DOWN, so a key's down and up events do not log in twice.
			if (actionId == EditorInfo.IME_ACTION_DONE || actionId == 0)
			{
				processed = true;
				if (event == null || event.getAction() == KeyEvent.ACTION_DOWN)
				{
					login();
					UIHelper.hideKeyboard(passwordEdit);
				}
			}
			return processed;
		}
	};

	@Override
	protected String getScreenFlurryId()
	{
		return "Relogin Screen";
	}

	@Override
	public void onClick(View view)
	{
		// Routes clicks by view id; the OK button logs in and bailButton cancels.
		switch (view.getId())
		{
			case R.id.okButton:
				login();
				break;
			case R.id.bailButton:
				onReLoginCanceled();
				break;
			case R.id.re_login_btn_forgot_password:
				forgotPassword();
				break;
			case R.id.sign_in_with_fb_btn:
				loginWithFacebook();
				break;
			default:
				break;
		}
	}

	private void loginWithFacebook()
	{
		// The progress bar is hidden again in stateChanged, whatever state arrives.
		showProgressBar(true);
		socialLoginService.reLogin(this, getString(R.string.facebook_app_id), this);
	}

	@Override
	public void stateChanged(SocialLoginState state)
	{
		showProgressBar(false);

		// The error states show a generic popup, ReLoginWrongEmail switches back to password mode,
		// LoginSuccess takes the same path as a password login, and other states only hide the
		// progress bar.
		switch (state)
		{
			case Error:
			case ConnectError:
			case SignUpError:
			case SocialLoginError:
				startActivity(intentFactory.createPopUpDialogIntent(R.string.kOKCmndStr, 0,
						R.string.login_landing_login_error));
				break;
			case ReLoginWrongEmail:
				showFacebook(false);
				break;
			case LoginSuccess:
				onReLoginSuccess();
				break;
			default:
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Forwarded so the social login service can finish its flow, and that flow reports back
		// through stateChanged.
		socialLoginService.onActivityResult(requestCode, resultCode, data);
	}
}
