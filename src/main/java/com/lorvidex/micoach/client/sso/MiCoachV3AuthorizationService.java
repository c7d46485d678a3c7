/*
 * Runs email-and-password login, account creation and password reset, each as a server
 * communication task. Each task's handler turns the outcome into success or an
 * AuthorizationErrorType on the caller's listener. Login and account creation look at the cause of
 * the error: activation exceptions map by error code, OpenApiV3 exceptions by the key in their
 * result, and anything else maps to Other. A successful login also starts a daily-goals fetch, and
 * a successful account creation marks the user as new.
 */
package com.lorvidex.micoach.client.sso;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lorvidex.micoach.client.service.net.communication.SimpleServerCommStatusHandler;
import com.lorvidex.micoach.client.service.net.communication.exception.ActivationAuthenticationException;
import com.lorvidex.micoach.client.service.net.communication.exception.OpenApiV3Exception;
import com.lorvidex.micoach.client.service.net.communication.exception.ServerCommunicationErrorCodes;
import com.lorvidex.micoach.client.service.net.communication.task.AbstractServerCommunicationTask;
import com.lorvidex.micoach.client.service.net.communication.task.activity_tracker.GetDailyGoalsTask;
import com.lorvidex.micoach.client.service.net.communication.task.auth.RegisterNewUserMultiTask;
import com.lorvidex.micoach.client.service.net.communication.task.dto.RegisterNewUserDto;
import com.lorvidex.micoach.client.service.net.communication.task.dto.ServerCommunicationTaskResult;
import com.lorvidex.micoach.client.service.net.communication.task.v3.OldLoginUserTask;
import com.lorvidex.micoach.client.service.net.communication.task.v3.dto.OpenApiV3ErrorContainerType;
import com.lorvidex.micoach.client.store.service.LanguageCodeProvider;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.service.net.factory.ServerCommunicationTaskFactory;
import com.lorvidex.scv.common.exception.MandatoryFieldException;
import com.lorvidex.scv.common.exception.WrongDateFormatException;
import com.lorvidex.scv.common.exception.WrongEmailFormatException;
import com.google.inject.Inject;

/**
 * Apart from the context, dependencies are injected into fields, so they are set only after the
 * constructor returns.
 */
public class MiCoachV3AuthorizationService implements AuthorizationService
{
    @Inject
    private LocalSettingsService localSettingsService;

    @Inject
    private ServerCommunicationTaskFactory communicationTaskFactory;

    @Inject
    private LanguageCodeProvider languageCodeProvider;

    private Context appContext;

    @Inject
    public MiCoachV3AuthorizationService(Application context)
    {
        // Used as the context for every task this class starts.
        this.appContext = context;
    }

    @Override
    public void login(String email, String password, final AuthorizationServiceListener listener)
    {
        // The task's input: the credentials under these two keys.
        Bundle bundle = new Bundle();
        bundle.putString("EmailAddress", email);
        bundle.putString("Password", password);

        new OldLoginUserTask(appContext, new SimpleServerCommStatusHandler()
        {
            @Override
            public void onCancelled()
            {
                // A cancelled login is reported as Other with no throwable.
                listener.error(AuthorizationErrorType.Other, null);
            }

            @Override
            public <T extends ServerCommunicationTaskResult> void onSucess(T result)
            {
                // Started without a handler and not awaited, so success is reported before the
                // goals arrive.
                new GetDailyGoalsTask(appContext, null, new Bundle()).execute();
                listener.success();
            }

            @Override
            public void onError(int alertId, Throwable t)
            {
                AuthorizationErrorType errorType;

                // Only the cause is examined; the throwable passed in wraps the real exception.
                if (t != null && t.getCause() instanceof ActivationAuthenticationException)
                {
                    ActivationAuthenticationException exception = (ActivationAuthenticationException) t.getCause();
                    // BAD_CREDENTIALS is checked first, so an exception carrying both codes maps
                    // to WrongCredentials.
                    if (exception.hasErrorCode(ServerCommunicationErrorCodes.BAD_CREDENTIALS.getErrorCode()))
                    {
                        errorType = AuthorizationErrorType.WrongCredentials;
                    }
                    else if (exception.hasErrorCode(ServerCommunicationErrorCodes.ACCOUNT_LOCKED.getErrorCode()))
                    {
                        errorType = AuthorizationErrorType.Locked;
                    }
                    else
                    {
                        errorType = AuthorizationErrorType.ApiError;
                    }
                }
                else if (t != null && t.getCause() instanceof OpenApiV3Exception)
                {
                    // No key gives Other; a key that fromValue does not know returns null and
                    // gives ApiError.
                    String errorKey = getOpenApiV3ExceptionKey(t.getCause());
                    if (errorKey != null)
                    {
                        OpenApiV3ErrorContainerType errorType2 = OpenApiV3ErrorContainerType.fromValue(errorKey);
                        if (errorType2 != null)
                        {
                            switch (errorType2)
                            {
                                // For login, both of these are reported as the generic Other.
                                case INVALID_USER_CREDENTIALS:
                                case PASSWORD_POLICY_NOT_MET:
                                    errorType = AuthorizationErrorType.Other;
                                    break;

                                case EMAIL_ADDRESS_INVALID:
                                    errorType = AuthorizationErrorType.InvalidEmail;
                                    break;

                                case MICOACH_API_MAINTENANCE:
                                    errorType = AuthorizationErrorType.Maintenance;
                                    break;

                                default:
                                    errorType = AuthorizationErrorType.ApiError;
                                    break;
                            }
                        }
                        else
                        {
                            errorType = AuthorizationErrorType.ApiError;
                        }
                    }
                    else
                    {
                        errorType = AuthorizationErrorType.Other;
                    }
                }
                else
                {
                    errorType = AuthorizationErrorType.Other;
                }
                // The original throwable is always passed on, so the caller can still inspect it.
                listener.error(errorType, t);
            }
        }, bundle).execute();
    }

    /**
     * Callers check instanceof OpenApiV3Exception before calling, since the cast needs it. Returns
     * null when the result or its error is missing.
     */
    private String getOpenApiV3ExceptionKey(Throwable t)
    {
        String result = null;
        OpenApiV3Exception exception = (OpenApiV3Exception) t;
        if (exception.getResult() != null && exception.getResult().getError() != null)
        {
            result = exception.getResult().getError().getKey();
        }
        return result;
    }

    @Override
    public void createAccount(String email, String password, final AuthorizationServiceListener listener)
                throws WrongEmailFormatException,
                WrongDateFormatException,
                MandatoryFieldException
    {
        // An exception thrown while the DTO is built leaves createAccount before any task starts,
        // and no listener method is called.
        RegisterNewUserDto dto = AuthClientHelper.getRegisterNewUserDto(email, password, languageCodeProvider);
        new RegisterNewUserMultiTask(appContext, new SimpleServerCommStatusHandler()
        {
            @Override
            public void onError(int alertId, Throwable t)
            {
                AuthorizationErrorType errorType;
                // Unlike login, there is no activation-exception branch, and three more error keys
                // are recognised: existing account, locale and country.
                if (t != null && t.getCause() instanceof OpenApiV3Exception)
                {
                    String errorKey = getOpenApiV3ExceptionKey(t.getCause());
                    if (errorKey != null)
                    {
                        OpenApiV3ErrorContainerType errorType2 = OpenApiV3ErrorContainerType.fromValue(errorKey);
                        if (errorType2 != null)
                        {
                            switch (errorType2)
                            {
                                case INVALID_USER_CREDENTIALS:
                                case PASSWORD_POLICY_NOT_MET:
                                    errorType = AuthorizationErrorType.Other;
                                    break;

                                case EMAIL_ADDRESS_INVALID:
                                    errorType = AuthorizationErrorType.InvalidEmail;
                                    break;

                                case MICOACH_API_MAINTENANCE:
                                    errorType = AuthorizationErrorType.Maintenance;
                                    break;

                                case ACCOUNT_ALREADY_EXISTS:
                                    errorType = AuthorizationErrorType.EmailExists;
                                    break;

                                case INVALID_LOCALE:
                                    errorType = AuthorizationErrorType.InvalidLocale;
                                    break;

                                case INVALID_COUNTRY:
                                    errorType = AuthorizationErrorType.InvalidCountry;
                                    break;

                                default:
                                    errorType = AuthorizationErrorType.ApiError;
                                    break;
                            }
                        }
                        else
                        {
                            errorType = AuthorizationErrorType.ApiError;
                        }
                    }
                    else
                    {
                        errorType = AuthorizationErrorType.Other;
                    }
                }
                else
                {
                    errorType = AuthorizationErrorType.Other;
                }
                listener.error(errorType, t);
            }

            @Override
            public void onCancelled()
            {
                listener.error(AuthorizationErrorType.Other, null);
            }

            @Override
            public <T extends ServerCommunicationTaskResult> void onSucess(T result)
            {
                // The listener hears of success before the new-user flags are stored.
                listener.success();

                localSettingsService.setIsNewUser(true);
                // Whats new does not have to be shown to new users
                localSettingsService.setWhatsNewSeenVersion(4);
            }
        }, dto).execute();
    }

    @Override
    public void resetPassword(String email, String langCode, final AuthorizationServiceListener resetPasswordListener)
    {
        // The factory builds the task from the intent's extras.
        AbstractServerCommunicationTask<?> communicationTask = communicationTaskFactory
                .createCommunicationTask(createForgotPasswordIntent(email), new SimpleServerCommStatusHandler()
                {
                    @Override
                    public void onError(int alertId, Throwable t)
                    {
                        // Every reset failure is Other, whatever its cause.
                        resetPasswordListener.error(AuthorizationErrorType.Other, t);
                    }

                    @Override
                    public <T extends ServerCommunicationTaskResult> void onSucess(T result)
                    {
                        resetPasswordListener.success();
                    }

                    @Override
                    public void onCancelled()
                    {
                        resetPasswordListener.error(AuthorizationErrorType.Other, null);
                    }
                });
        communicationTask.execute();
    }

    /**
     * The process-name extra and the email are read by the task factory; the language code given
     * to resetPassword is not added.
     */
    public static Intent createForgotPasswordIntent(String email)
    {
        Intent intent = new Intent();
        intent.putExtra("CommProcessName", "ResetPasword");
        intent.putExtra("EmailAddress", email);
        return intent;
    }
}
