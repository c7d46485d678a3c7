/*
 * Turns a failed request into a message for the user. The public overloads look for a typed server
 * error, either an OpenApiV3Exception (directly or as the wrapped cause) or an error container,
 * and map its type to a string resource. Activation failures are mapped by their error code. When
 * nothing maps, they return the caller's default text if the device is online and the network text
 * if it is offline. getMaintenanceErrorString gives only the maintenance message, and null
 * otherwise. Services come from the RoboGuice injector for the given context on each call.
 */
package com.lorvidex.micoach.client.util;

import android.content.Context;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.service.net.common.NetworkStatusService;
import com.lorvidex.micoach.client.service.net.communication.exception.ActivationAuthenticationException;
import com.lorvidex.micoach.client.service.net.communication.exception.OpenApiV3Exception;
import com.lorvidex.micoach.client.service.net.communication.exception.ServerCommunicationErrorCodes;
import com.lorvidex.micoach.client.service.net.communication.task.v3.dto.OpenApiV3ErrorContainer;
import com.lorvidex.micoach.client.service.net.communication.task.v3.dto.OpenApiV3ErrorContainerType;
import com.lorvidex.micoach.client.store.service.LanguageCodeProvider;
import com.google.inject.Injector;

import java.util.Date;

import roboguice.RoboGuice;

/**
 * Error mapper.
 * 
 */
public class OnErrorMessageMapper {

	/**
	 * Gets on error string. This method passes error, which should be shown to user.
	 * It checks if device is online, if it connected it will use default error string passed here, if not network problem is shown.
	 * 
	 * @param context context
	 * @param networkError network error
	 * @param defaultError default error
	 * @param cause cause
	 * @return on error string
	 */
	public static String getOnErrorString(final Context context,final String networkError,
			final String defaultError, final Throwable cause) {
	    
	    NetworkStatusService networkStatusService;
	    // The methods are static, so the network service is looked up from the context's injector
	    // rather than injected.
	    Injector injector = RoboGuice.getInjector(context);
	    networkStatusService = injector.getInstance(NetworkStatusService.class);   
		String errorText = null;
		// A null cause skips straight to the online check.
		if (cause != null) {
			OpenApiV3Exception openApiV3Exception = null;
			// The wrapped cause is checked first, so when both the throwable and its cause are
			// OpenApiV3Exceptions, the cause's error is used.
			if (cause.getCause() instanceof OpenApiV3Exception) {
				openApiV3Exception = (OpenApiV3Exception) cause.getCause();
			} else if (cause instanceof OpenApiV3Exception) {
				openApiV3Exception = (OpenApiV3Exception) cause;
			}
			// If the result or its error is null, the activation checks run instead. When this
			// branch is taken but the type has no mapping, errorText stays null and the fallback
			// below decides.
			if (openApiV3Exception != null && openApiV3Exception.getResult() != null && openApiV3Exception.getResult().getError() != null) {
				final OpenApiV3ErrorContainerType errorType = openApiV3Exception.getResult().getError().getType();
				// Start and finish dates are passed along for every type but are read only for
				// maintenance.
				errorText = getErrorTextFromOpenApiV3ErrorContainerType(context, errorType, 
				        openApiV3Exception.getResult().getError().getStartdate(), openApiV3Exception.getResult().getError().getFinishdate());
			} else if (cause instanceof ActivationAuthenticationException) {
				// The throwable itself is checked first, then its wrapped cause below.
				errorText = getErrorTextFromActivationAuthenticationException(context,
						(ActivationAuthenticationException) cause);
			} else if (cause.getCause() instanceof ActivationAuthenticationException) {
				// For example, a wrapper whose cause has the BAD_CREDENTIALS code gives the
				// invalid credentials text.
				errorText = getErrorTextFromActivationAuthenticationException(context,
						(ActivationAuthenticationException) cause.getCause());
			}
		}
				
		// Example: a plain IOException while offline returns networkError, and the same exception
		// while online returns defaultError.
		if (errorText == null) {
			if (networkStatusService.isOnline()) {
				errorText = defaultError;
			} else {
				// The network text is chosen only when nothing mapped; a mapped server message is
				// returned even while offline.
				errorText = networkError;
			}
		}
		
		return errorText;
	}

	/**
	 * Gets on error string. This method passes error, which should be shown to user.
	 * It checks if device is online, if it connected it will use default error string passed here, if not network problem is shown.
	 * 
	 * @param context context
	 * @param networkError network error
	 * @param defaultError default error
	 * @param exception exception
	 * @return on error string
	 */
	public static String getOnErrorString(final Context context, final String networkError, final String defaultError, final OpenApiV3ErrorContainer exception) {
	    NetworkStatusService networkStatusService;
        Injector injector = RoboGuice.getInjector(context);
        networkStatusService = injector.getInstance(NetworkStatusService.class);        
		String errorText = null;
		// Only a non-null key admits the mapping, although it is the type that gets mapped; a
		// container with a type but no key goes straight to the fallback.
		if (exception != null && exception.getKey() != null) {
                final OpenApiV3ErrorContainerType errorType = exception.getType();
                errorText = getErrorTextFromOpenApiV3ErrorContainerType(context, errorType, exception.getStartdate(), 
                        exception.getFinishdate());			
		} 
		if (errorText == null) {
			if (networkStatusService.isOnline()) {
				errorText = defaultError;
			} else {
				errorText = networkError;
			}
		}
		
		return errorText;
	}

	/**
	 * Compares the type against each handled constant in turn; a null type, or one with no branch,
	 * returns null, which callers treat as unmapped.
	 */
	private static String getErrorTextFromOpenApiV3ErrorContainerType(final Context context, final OpenApiV3ErrorContainerType errorType, 
	        final Date maintenanceStartDate, final Date maintenanceStopDate) {
		String errorText = null;
		
		LanguageCodeProvider languageCodeProvider;
        Injector injector = RoboGuice.getInjector(context);
        // The locale provider is looked up on every call, whatever the type, though only the
        // maintenance branch uses it.
        languageCodeProvider = injector.getInstance(LanguageCodeProvider.class);
		
		// Enum constants are singletons, so the == comparisons are exact.
		if (errorType == OpenApiV3ErrorContainerType.MICOACH_API_MAINTENANCE) {
		    // Both dates are needed for the message with the interval; if either is missing, the
		    // plain maintenance text is used.
		    if (maintenanceStartDate != null && maintenanceStopDate != null) {
		        // The start date fills the first format argument and the finish date the second.
		        errorText = context.getString(R.string.micoach_api_maintenance_with_interval, 
		                DateUtils.formatDate(context, maintenanceStartDate, languageCodeProvider.getDeviceLocale(), true, null),
		                DateUtils.formatDate(context, maintenanceStopDate, languageCodeProvider.getDeviceLocale(), true, null));
		    } else {
		        errorText = getString(context, R.string.micoach_api_maintenance);
		    }
		} else if (errorType == OpenApiV3ErrorContainerType.ACCOUNT_ALREADY_EXISTS) {
			errorText = getString(context, R.string.micoach_api_account_already_exist);
		} else if (errorType == OpenApiV3ErrorContainerType.BAD_REQUEST) {
			errorText = getString(context, R.string.micoach_api_bad_request);
		} else if (errorType == OpenApiV3ErrorContainerType.CANNOT_FOLLOW_YOURSELF) {
			errorText = getString(context, R.string.micoach_api_cannot_follow_yourself);
		} else if (errorType == OpenApiV3ErrorContainerType.DEVICE_NOT_FOUND) {
			errorText = getString(context, R.string.micoach_api_device_not_found);
		} else if (errorType == OpenApiV3ErrorContainerType.EMAIL_ADDRESS_INVALID) {
			errorText = getString(context, R.string.micoach_api_email_address_invalid);
		} else if (errorType == OpenApiV3ErrorContainerType.EMAIL_NOT_FOUND) {
			errorText = getString(context, R.string.micoach_api_email_not_found);
		} else if (errorType == OpenApiV3ErrorContainerType.EVENT_NOT_FOUND) {
			errorText = getString(context, R.string.micoach_api_event_not_found);
		} else if (errorType == OpenApiV3ErrorContainerType.FILE_TOO_LARGE) {
			errorText = getString(context, R.string.micoach_api_file_to_large);
		} else if (errorType == OpenApiV3ErrorContainerType.HEIGHT_LIMIT_ERROR) {
			errorText = getString(context, R.string.micoach_api_height_limit_error);
		} else if (errorType == OpenApiV3ErrorContainerType.INVALID_DATA_PROVIDED) {
			errorText = getString(context, R.string.micoach_api_invalid_data_provided);
		} else if (errorType == OpenApiV3ErrorContainerType.INVALID_LOCALE) {
			errorText = getString(context, R.string.micoach_api_invalid_local);
		} else if (errorType == OpenApiV3ErrorContainerType.INVALID_USER_CREDENTIALS) {
			errorText = getString(context, R.string.micoach_api_invalid_user_credentials);
		} else if (errorType == OpenApiV3ErrorContainerType.MAX_LEN_ERROR) {
			errorText = getString(context, R.string.micoach_api_max_len_error);
		} else if (errorType == OpenApiV3ErrorContainerType.MIN_AGE_ERROR) {
			errorText = getString(context, R.string.micoach_api_min_age_error);
		} else if (errorType == OpenApiV3ErrorContainerType.PASSWORD_POLICY_NOT_MET) {
			errorText = getString(context, R.string.micoach_api_password_policy_not_met);
		} else if (errorType == OpenApiV3ErrorContainerType.PERMISSION_ERROR) {
			errorText = getString(context, R.string.micoach_api_permission_error);
		} else if (errorType == OpenApiV3ErrorContainerType.SCREEN_NAME_INVALID) {
			errorText = getString(context, R.string.micoach_api_screen_name_invalid);
		} else if (errorType == OpenApiV3ErrorContainerType.SCREEN_NAME_TAKEN) {
			errorText = getString(context, R.string.micoach_api_screen_name_taken);
		} else if (errorType == OpenApiV3ErrorContainerType.UNAUTHORIZED) {
			errorText = getString(context, R.string.micoach_api_unauthorized);
		} else if (errorType == OpenApiV3ErrorContainerType.UNAUTHORIZED_ACTION) {
			errorText = getString(context, R.string.micoach_api_unauthorized_action);
		} else if (errorType == OpenApiV3ErrorContainerType.UNKNOWN_ERROR) {
			errorText = getString(context, R.string.micoach_api_unknown_error);
		} else if (errorType == OpenApiV3ErrorContainerType.USER_AVATAR_NOT_FOUND) {
			errorText = getString(context, R.string.micoach_api_user_avatar_not_found);
		} else if (errorType == OpenApiV3ErrorContainerType.USER_AVATAR_NOT_SUPPORTED) {
			errorText = getString(context, R.string.micoach_api_user_avatar_not_supported);
		} else if (errorType == OpenApiV3ErrorContainerType.USER_NOT_FOUND) {
			errorText = getString(context, R.string.micoach_api_user_not_found);
		} else if (errorType == OpenApiV3ErrorContainerType.USER_RELATIONSHIP_ALREADY_EXISTS) {
			errorText = getString(context, R.string.micoach_api_user_relationship_already_exist);
		} else if (errorType == OpenApiV3ErrorContainerType.USER_RELATIONSHIP_NOT_FOUND) {
			errorText = getString(context, R.string.micoach_api_user_relationship_not_found);
		} else if (errorType == OpenApiV3ErrorContainerType.WEIGHT_LIMIT_ERROR) {
			errorText = getString(context, R.string.micoach_api_weight_limit_error);
		} else if (errorType == OpenApiV3ErrorContainerType.WORKOUT_NOT_FOUND) {
			errorText = getString(context, R.string.micoach_api_workout_not_found);
		} else if (errorType == OpenApiV3ErrorContainerType.JIVE_ERROR) {
		    // This type gets the general technical issue text rather than a dedicated one.
		    errorText = getString(context,R.string.technical_issue_error);
		} else if (errorType == OpenApiV3ErrorContainerType.WORKOUT_CANNOT_BE_COMPLETED_IN_FUTURE) {
            errorText = getString (context,R.string.micoach_api_workout_cannot_be_completed_in_future);
        } else if (errorType == OpenApiV3ErrorContainerType.INVALID_COUNTRY) {
            // Shown as unavailability in the user's region.
            errorText = getString (context,R.string.unavailable_in_this_region);
        }
		
		return errorText;
	}
	
	private static String getErrorTextFromActivationAuthenticationException(final Context context, final ActivationAuthenticationException cause) {
		String errorText = null;
		// The locked check comes first, so a cause carrying both codes gets the locked message; a
		// cause with neither code gives null.
		if (cause.hasErrorCode(ServerCommunicationErrorCodes.ACCOUNT_LOCKED
				.getErrorCode())) {
			errorText = getString(context, R.string.login_activation_error_account_locked);
		} else if (cause.hasErrorCode(ServerCommunicationErrorCodes.BAD_CREDENTIALS.getErrorCode())) {
			// Reuses the same text as the INVALID_USER_CREDENTIALS server type.
			errorText = getString(context, R.string.micoach_api_invalid_user_credentials);
		}

		return errorText;
	}
	
	/**
	 * A thin wrapper over Context.getString, used by the mappings that take no format arguments.
	 */
	private static String getString(final Context context, final int resourceId) {
		return context.getString(resourceId);
	}
	
	/**
	 * Gets error string for maintenance.
	 * 
	 * @param context context
	 * @param cause cause
	 * @return error string
	 */
    public static String getMaintenanceErrorString(final Context context, final Throwable cause) {
        String errorText = null;
        // Only the wrapped cause is inspected here, unlike getOnErrorString, which also accepts
        // the throwable itself.
        if (cause != null && cause.getCause() instanceof OpenApiV3Exception) {
            final OpenApiV3Exception openApiV3Exception = (OpenApiV3Exception)cause.getCause();
            // A null result gives null rather than the fallback texts used by getOnErrorString.
            if (openApiV3Exception.getResult() != null) {
                final OpenApiV3ErrorContainer exception = openApiV3Exception.getResult().getError();
                // Matched by comparing the key string with the constant's name, not by the
                // container's type.
                if (exception != null && OpenApiV3ErrorContainerType.MICOACH_API_MAINTENANCE.name().equals(exception.getKey())) {
                    String date = null;
                    String maintenanceStopDate = null;
                    LanguageCodeProvider languageCodeProvider;
                    Injector injector = RoboGuice.getInjector(context);
                    languageCodeProvider = injector.getInstance(LanguageCodeProvider.class);
                    // Formatting uses the device locale from the provider, as the mapping path
                    // does, so both paths render the dates the same way.
                    if (exception.getStartdate() != null && exception.getFinishdate() != null) {
                        date = DateUtils.formatDate(context, exception.getStartdate(), languageCodeProvider.getDeviceLocale(), true, null);
                        maintenanceStopDate = DateUtils.formatDate(context, exception.getFinishdate(), languageCodeProvider.getDeviceLocale(), true, null);
                    }
                    // The interval text is used only when both dates were present and formatted to
                    // non-null strings.
                    if (date != null && maintenanceStopDate != null) {
                        errorText = context.getString(R.string.micoach_api_maintenance_with_interval, date, maintenanceStopDate);
                    } else {
                        errorText = context.getString(R.string.micoach_api_maintenance);
                    }
                }
            }
        }

        // Null means the failure was not a maintenance error, and callers must handle it.
        return errorText;
	}
	
}
