/*
 * Login error screen that shows one of two error layouts in a ViewFlipper, chosen by an int screen
 * id from the launching intent. For the maintenance screen, when the throwable's cause is an
 * OpenApiV3Exception whose result holds both a start and a finish date, these are formatted in the
 * device locale and shown. Both layouts also receive a table of parameters named for flurry, built
 * from the error key and any dates. The layouts report finish or dismiss through
 * ErrorLayoutListener, which closes the activity, and back first lets the current layout dismiss
 * itself.
 */
package com.lorvidex.micoach.ui.login.error;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ViewFlipper;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.base.MiCoachParallaxBaseActivity;
import com.lorvidex.micoach.client.service.net.communication.exception.OpenApiV3Exception;
import com.lorvidex.micoach.client.service.net.communication.task.v3.dto.OpenApiV3ErrorContainer;
import com.lorvidex.micoach.client.store.service.LanguageCodeProvider;
import com.lorvidex.micoach.client.util.DateUtils;
import com.lorvidex.micoach.ui.inworkout.sensors.error.BaseErrorLayout;
import com.lorvidex.micoach.ui.inworkout.sensors.error.ErrorLayoutListener;
import com.lorvidex.micoach.ui.login.error.api.ApiErrorLayout;
import com.lorvidex.micoach.ui.login.error.maintenance.MaintenanceErrorLayout;
import com.google.inject.Inject;

import java.util.Hashtable;

public class ReportingLoginErrorActivity extends MiCoachParallaxBaseActivity implements ErrorLayoutListener {

	/**
	 * Used both as screen ids and, by value, as flipper child positions, so they must match the
	 * child order in the layout.
	 */
	public static final int CHILD_MAINTENANCE_SCREEN = 0;
	public static final int CHILD_API_SCREEN = 1;
	public static final String ARG_SCREEN_ID = "ReportingLoginErrorActivity.arg.screenId";
	/**
	 * The throwable travels as a Serializable extra and is read back with getSerializableExtra.
	 */
	public static final String ARG_THROWABLE = "ReportingLoginErrorActivity.arg.throwable";
	
	@Inject
	private LanguageCodeProvider languageCodeProvider;
	
	private ViewFlipper viewFlipper;
	
	private MaintenanceErrorLayout maintenanceErrorLayout;
	private ApiErrorLayout apiErrorLayout;
	
	/**
	 * Creates {@link Intent} for launching {@link ReportingLoginErrorActivity} for given args.
	 * 
	 * @param context {@link Context} used to create {@link Intent}
	 * @param screenId Screen id of screen which will be displayed in {@link ReportingLoginErrorActivity}
	 * @param throwable Holds data for displaying errors / exceptions.
	 */
	public static Intent createIntent(Context context, int screenId, Throwable throwable) {
		Intent in = new Intent(context, ReportingLoginErrorActivity.class);
		in.putExtra(ARG_SCREEN_ID, screenId);
		in.putExtra(ARG_THROWABLE, throwable);
		return in;
	}
	
	@Override
	protected void onCreateEx(Bundle savedInstanceState) {
		this.viewFlipper = (ViewFlipper) findViewById(R.id.reporting_login_error_view_flipper);
		this.maintenanceErrorLayout = (MaintenanceErrorLayout) findViewById(R.id.reporting_login_error_maintenance_error_layout);
		this.apiErrorLayout = (ApiErrorLayout) findViewById(R.id.reporting_login_error_api_error_layout);
		
		// A missing screen id defaults to 0, which selects the maintenance screen.
		int screenId = getIntent().getIntExtra(ARG_SCREEN_ID, 0);
		Throwable throwable = (Throwable) getIntent().getSerializableExtra(ARG_THROWABLE);
		
		initView(screenId, throwable); 
	}

	private void initView(final int screenId, final Throwable throwable) {	
		switch(screenId) {
		case CHILD_MAINTENANCE_SCREEN:
			this.maintenanceErrorLayout.setListener(this);

			
			// Position 0 is the maintenance layout, matching CHILD_MAINTENANCE_SCREEN.
			viewFlipper.setDisplayedChild(0);
			
			//extract error info
			String startDateTime = null;
			String finishDateTime = null;
			
			//try to extract scheduled maintenance interval times if any
			if (throwable != null && throwable.getCause() != null && throwable.getCause() instanceof OpenApiV3Exception) {
				if (((OpenApiV3Exception)throwable.getCause()).getResult() != null) {
					OpenApiV3ErrorContainer error = ((OpenApiV3Exception)throwable.getCause()).getResult().getError();
					// Dates are shown only when both are present; if either is missing, both stay
					// null and the layout receives nulls.
					if (error.getStartdate() != null && error.getFinishdate() != null) {
						//store values in order to be able to present them on maintenance screen
						startDateTime = DateUtils.formatDate(getApplicationContext(), error.getStartdate(), languageCodeProvider.getDeviceLocale(), true, null);
						finishDateTime = DateUtils.formatDate(getApplicationContext(), error.getFinishdate(), languageCodeProvider.getDeviceLocale(), true, null);
					}
				}
			}
			
			this.maintenanceErrorLayout.setData(generateflurryParams(throwable, startDateTime, finishDateTime), startDateTime, finishDateTime);
						
			break;
		case CHILD_API_SCREEN:
			this.apiErrorLayout.setListener(this);
		
			// Position 1 is the API layout, matching CHILD_API_SCREEN; this screen never receives
			// dates.
			viewFlipper.setDisplayedChild(1);
			
			this.apiErrorLayout.setData(generateflurryParams(throwable, null, null));			
			
			break;
		default:
			// Any other screen id closes the activity at once without showing a layout.
			finish();			
		}
		
	}
	
	/**
	 * Example: a cause of OpenApiV3Exception with key K and both dates gives {info: K, start date:
	 * S, finish date: F}; without dates only info is set; a null throwable or any other cause
	 * gives an empty table.
	 */
	private Hashtable<String, String> generateflurryParams(Throwable throwable, String startDateTime, String finishDateTime) {
		Hashtable<String, String> initParams = new Hashtable<String, String>();
		
		if (throwable != null && throwable.getCause() != null && throwable.getCause() instanceof OpenApiV3Exception) {
			if (((OpenApiV3Exception)throwable.getCause()).getResult() != null) {
				initParams.put("info", ((OpenApiV3Exception)throwable.getCause()).getResult().getError().getKey());
				
				//set startDate and finishDate for flurry
				if (startDateTime != null && finishDateTime != null) {
					initParams.put("start date", startDateTime);
					initParams.put("finish date", finishDateTime);
				}
			}
		}
		
		return initParams;
	}
	
	@Override
	protected int getLayoutResId() {
		return R.layout.reporting_login_error_activity;
	}

	@Override
	public void onFinish() {
		// Both listener callbacks simply close the activity.
		finish();
	}

	@Override
	public void onDismiss() {
		finish();		
	}

	@Override
	public void onBackPressed() {
		View current = viewFlipper.getCurrentView();
		
		// Back closes the activity unless the displayed child is a BaseErrorLayout whose
		// onBackDismissIfIsPossible returns true, meaning the layout handled it and the screen
		// stays.
		if (current == null || !(current instanceof BaseErrorLayout) || !(((BaseErrorLayout)current).onBackDismissIfIsPossible())) {
			finish();
		}
	}
}
