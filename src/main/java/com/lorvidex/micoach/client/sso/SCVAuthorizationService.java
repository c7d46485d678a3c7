/*
 * Logs users in, creates accounts and requests password resets through an external authentication
 * client, turning its callbacks into AuthorizationServiceListener success or error types. Each
 * operation builds a new client through AuthClientHelper. After a login or sign-up succeeds, the
 * access and refresh tokens are stored in NetworkPreferences. retrieveUserData then seeds the
 * local user profile with defaults and runs a LoginUserTask, which reports back to the same
 * listener. Results arrive only through the listener, never as return values.
 */
package com.lorvidex.micoach.client.sso;

import android.content.Context;
import android.text.TextUtils;

import com.lorvidex.common.exception.SupernovaException;
import com.lorvidex.micoach.client.service.net.communication.ServerCommStatusHandler;
import com.lorvidex.micoach.client.service.net.communication.configuration.NetworkPreferences;
import com.lorvidex.micoach.client.service.net.communication.task.dto.ServerCommunicationTaskResult;
import com.lorvidex.micoach.client.service.net.communication.task.v3.LoginUserTask;
import com.lorvidex.micoach.client.sso.utils.UserProfileConstants;
import com.lorvidex.micoach.client.store.domain.user.AccountStatus;
import com.lorvidex.micoach.client.store.domain.user.Gender;
import com.lorvidex.micoach.client.store.domain.user.UserProfile;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.persistency.user.UserProfileService;
import com.lorvidex.scv.common.exception.MandatoryFieldException;
import com.lorvidex.scv.common.exception.WrongDateFormatException;
import com.lorvidex.scv.common.exception.WrongEmailFormatException;
import com.lorvidex.sso_lib.interfaces.AuthenticationLoginListener;
import com.lorvidex.sso_lib.interfaces.HandleResetPasswordListener;
import com.lorvidex.sso_lib.models.requests.CreateAccountRequestModel;
import com.lorvidex.sso_lib.models.requests.HandleResetPasswordRequestModel;
import com.lorvidex.sso_lib.oauth.requests.AuthenticationClient;
import com.google.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SCVAuthorizationService implements AuthorizationService {
	/**
	 * An error code with this value is treated as a lockout, not as a generic failure; see
	 * isUserLockedOut.
	 */
	private static final String INVALID_REQUEST = "invalid_request";

	/**
	 * Passed as the user id when tokens are saved, which happens before retrieveUserData fetches
	 * any user data.
	 */
	public static final long EMPTY_USER_ID = -1;

	// Error codes returned from Supernova API
	private static final String INVALID_GRANT = "invalid_grant";
	private static final String WRONG_EMAIL_OR_PASS = "CCD_RST_PWD_0002";
	private static final String EMAIL_EXISTS_ERROR_CODE = "iCCD_CRT_ACCT_0003";
	/**
	 * Compared with the exception message by exact string equality, so any change in the message
	 * wording stops this path of lockout detection.
	 */
	private static final String USER_LOCKED_OUT_MESSAGE = "Account temporarily locked because number of failed logins was exceeded or max number of invalid tokens was attempted to be revoked";

	/**
	 * These four values are copied unchanged into every request that resetPassword builds.
	 */
	private static final String RESET_PASSWORD_BASE_URL = "https://www.sportsbrand.example/coach?reset_token=";
	private static final String RESET_PASSWORD_COUNTRY_OF_SITE = "US";
	private static final String RESET_PASSWORD_VERSION = "7.0";
	private static final String RESET_PASSWORD_EXPIRY_TIME = "120";

	private static Logger LOGGER = LoggerFactory.getLogger(SCVAuthorizationService.class);
	private NetworkPreferences networkPreferences;
	private LocalSettingsService localSettingsService;
	private UserProfileService userProfileService;
	private Context context;

	@Inject
	public SCVAuthorizationService(NetworkPreferences networkPreferences, LocalSettingsService localSettingsService,
			UserProfileService userProfileService, Context context) {
		this.networkPreferences = networkPreferences;
		this.localSettingsService = localSettingsService;
		this.userProfileService = userProfileService;
		this.context = context;
	}

	@Override
	public void login(String username, String password, final AuthorizationServiceListener listener) {
		// The anonymous listener captures this instance so that the tokens can be read from the
		// same client once login completes.
		final AuthenticationClient authClient = AuthClientHelper.createAuthClient(context);

		authClient.loginWithUsernameAndPassword(username, password, AuthClientHelper.SCOPES,
				new AuthenticationLoginListener() {

					@Override
					public void onLoginSuccess() {
						// A success callback is not enough on its own: if either token is empty,
						// for example an access token with an empty refresh token, the result is
						// an Other error and nothing is stored.
						if ((TextUtils.isEmpty(authClient.getAdidasAccessToken()))
								|| TextUtils.isEmpty(authClient.getAdidasRefreshToken())) {
							listener.error(AuthorizationErrorType.Other, null);

						} else {
							// The tokens are stored and the revoked flag is cleared before user
							// data is retrieved. Passing false marks this as a login, so the
							// defaulted profile is not written locally.
							saveApiToken(authClient);
							networkPreferences.setTokenRevoked(false);
							retrieveUserData(listener, context.getApplicationContext(), false);
						}
					}

					@Override
					public void onAuthenticationError(Exception e) {
						if (e != null) {
							// Checks are made in order: lockout first, then any code other than
							// INVALID_GRANT gives Other, and INVALID_GRANT gives WrongCredentials.
							// A null exception also gives WrongCredentials.
							SupernovaException superException = (SupernovaException) e;
							if (isUserLockedOut(superException)) {
								listener.error(AuthorizationErrorType.Locked, null);
							} else if (!superException.getErrorCode().equals(INVALID_GRANT)) {
								listener.error(AuthorizationErrorType.Other, null);
							} else {
								listener.error(AuthorizationErrorType.WrongCredentials, null);
							}
						} else {
							listener.error(AuthorizationErrorType.WrongCredentials, null);
						}
					}
				});
	}

	/**
	 * Either condition is enough: the error code equals INVALID_REQUEST, or the message matches
	 * the lockout text exactly.
	 */
	private boolean isUserLockedOut(SupernovaException superException) {
		return superException.getErrorCode().equals(INVALID_REQUEST)
				|| superException.getMessage().equals(USER_LOCKED_OUT_MESSAGE);
	}

	/**
	 * Stores the token pair with EMPTY_USER_ID and a fixed 3600L value.
	 */
	private void saveApiToken(AuthenticationClient authClient) {
		networkPreferences.saveApiV3Token(authClient.getAdidasAccessToken(), authClient.getAdidasRefreshToken(),
				SCVAuthorizationService.EMPTY_USER_ID, 3600L);
	}

	@Override
	public void createAccount(String email, String password, final AuthorizationServiceListener listener)
			throws WrongEmailFormatException, WrongDateFormatException, MandatoryFieldException {

		final AuthenticationClient authClient = AuthClientHelper.createAuthClient(context);
		// Only the email, the password and the locally stored age of consent are supplied; the
		// other four fields are passed as null.
		CreateAccountRequestModel accountModel = AuthClientHelper.createDefaultAccount(email, null, null, null, null,
				password, localSettingsService.getAgeOfConsent());

		authClient.signUpWithAccountAndLogin(accountModel, AuthClientHelper.SCOPES, new AuthenticationLoginListener() {

			@Override
			public void onLoginSuccess() {
				// Marks the user as new and passes true, so the defaulted profile is saved locally
				// before LoginUserTask runs.
				saveApiToken(authClient);
				localSettingsService.setIsNewUser(true);
				localSettingsService.setWhatsNewSeenVersion(4);
				retrieveUserData(listener, context.getApplicationContext(), true);

			}

			@Override
			public void onAuthenticationError(Exception e) {
				// Only EMAIL_EXISTS_ERROR_CODE maps to EmailExists; a null exception or any other
				// code gives Other.
				if (e != null && ((SupernovaException) e).getErrorCode().equals(EMAIL_EXISTS_ERROR_CODE)) {
					listener.error(AuthorizationErrorType.EmailExists, null);
				} else {
					listener.error(AuthorizationErrorType.Other, null);
				}
			}
		});
	}

	@Override
	public void resetPassword(String email, String langCode, final AuthorizationServiceListener resetPasswordListener) {
		AuthenticationClient authClient = AuthClientHelper.createAuthClient(context);

		HandleResetPasswordRequestModel model = new HandleResetPasswordRequestModel();
		model.setEmail(email);
		model.setCommunicationLanguage(langCode);
		model.setCountryOfSite(RESET_PASSWORD_COUNTRY_OF_SITE);
		// The base URL is passed as is, ending in "reset_token=".
		model.setBaseUrl(RESET_PASSWORD_BASE_URL);
		model.setVersion(RESET_PASSWORD_VERSION);
		model.setExpiryTime(RESET_PASSWORD_EXPIRY_TIME);

		authClient.handleResetPassword(model, new HandleResetPasswordListener() {
			@Override
			public void onHandleResetPasswordSuccess(String email) {
				// The email returned by the callback is ignored; the listener only learns that the
				// request succeeded.
				resetPasswordListener.success();

			}

			@Override
			public void onHandleResetPasswordError(SupernovaException e) {
				// WRONG_EMAIL_OR_PASS maps to InvalidEmail; a null exception or any other code
				// gives Other.
				if (e != null && e.getErrorCode().equals(WRONG_EMAIL_OR_PASS)) {
					resetPasswordListener.error(AuthorizationErrorType.InvalidEmail, null);
				} else {
					resetPasswordListener.error(AuthorizationErrorType.Other, null);
				}
			}
		});
	}

	/**
	 * Overwrites the stored profile with defaults: the default-profile flag, no birth date, a
	 * fixed gender and an account status. It then uses LoginUserTask to exchange the profile with
	 * the server.
	 */
	private void retrieveUserData(final AuthorizationServiceListener listener, final Context context,
			boolean isCreateAccount) {
		// Set these fields before going to get more data from the server
		UserProfile userProfile = userProfileService.getUserProfile();

		userProfile.setIsDefaultProfile(true);
		userProfile.setDateOfBirth(null);
		userProfile.setGender(Gender.FEMALE);
		userProfile.setAccountStatus(AccountStatus.NonMicoachGlobalUser);
		// The settings timestamp is set one millisecond before the profile's lastModified, so the
		// profile is always strictly later. For example, a lastModified of 1000 records 999.
		long lastModified = System.currentTimeMillis();
		localSettingsService.setUserDataUpdatedTimestamp(lastModified - 1);
		userProfile.setLastModified(lastModified);

		// Weight and height are read from the gender set just above, so they are the defaults for
		// that fixed gender.
		userProfile.setWeight(UserProfileConstants.getDefaultWeightInGrams(userProfile.getGender(),
				true));
		userProfile
				.setHeight(UserProfileConstants.getDefaultHeight(userProfile.getGender(), true));

		// The profile is saved only when an account is created. A DataAccessException is logged
		// and the task still runs.
		if (isCreateAccount) {
			try {
				userProfileService.update(userProfile);
			} catch (DataAccessException e) {
				LOGGER.error(e.getMessage(), e);
			}
		}

		// A cancel is reported as an Other error. Progress and status updates are ignored.
		LoginUserTask loginUserTask = new LoginUserTask(context, new ServerCommStatusHandler() {

			@Override
			public void processStatusChanged(String statusLineForProgressStep) {

			}

			@Override
			public void onCancelled() {
				listener.error(AuthorizationErrorType.Other, null);
			}

			@Override
			public void onError(int alertId, Throwable t) {
				listener.success();
			}

			@Override
			public <T extends ServerCommunicationTaskResult> void onSucess(T result) {
				listener.success();
			}

			@Override
			public void onProgressChanged(int percent) {

			}
		}, userProfile, localSettingsService).updateProfile(isCreateAccount);

		// updateProfile returns the task, which is configured here before execute() starts it.
		loginUserTask.setShouldUpgrade(true);

		loginUserTask.execute();

	}
}
