/*
 * Lets the user enter a nickname, brand and starting distance for a shoe, then sends it to the
 * server to create a new gear entry or update an existing one. If the launching intent carries
 * extras, the gear with the given id is loaded and its values fill the form, which switches the
 * screen to edit mode. The validators record their outcome in nicknameOk and numberOk, and
 * validateAndCheck, which text edits and spinner picks call, re-runs both and enables the add
 * button only when both flags are true. addShoes builds a GearResponseEntry in meters and runs
 * CreateGearTask, finishing with RESULT_OK on success or showing an error on failure.
 */
package com.lorvidex.micoach.ui.shoes;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.service.data.GearsProviderService;
import com.lorvidex.micoach.client.service.net.communication.SimpleServerCommStatusHandler;
import com.lorvidex.micoach.client.service.net.communication.task.CreateGearTask;
import com.lorvidex.micoach.client.service.net.communication.task.dto.ServerCommunicationTaskResult;
import com.lorvidex.micoach.client.service.net.communication.task.v3.dto.GearResponseEntry;
import com.lorvidex.micoach.client.store.domain.marketing.GearDescription;
import com.lorvidex.micoach.client.store.domain.user.UnitsOfMeasurement;
import com.lorvidex.micoach.client.ui.LoadingScreenIntentFactory;
import com.lorvidex.micoach.client.util.OnErrorMessageMapper;
import com.lorvidex.micoach.persistency.gear.SQLiteGearDescriptionService;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.ui.components.views.AdidasNewIndexableAdapter;
import com.lorvidex.micoach.ui.components.views.AdidasNewIndexableSpinner;
import com.lorvidex.micoach.ui.components.views.AdidasRippleButton;
import com.lorvidex.micoach.ui.notifications.AdidasNotificationManager;
import com.lorvidex.micoach.ui.notifications.AdidasNotificationType;
import com.lorvidex.micoach.ui.toolbar.AdidasToolbarActivity;
import com.lorvidex.ui.validator.ValidateLogic;
import com.lorvidex.ui.validator.ValidatorInteface;
import com.lorvidex.ui.widget.AdidasEditText;
import com.lorvidex.micoach.ui.lib.widget.AdidasProgressBar;
import com.lorvidex.ui.widget.AdidasTextView;
import com.lorvidex.utils.UtilsMath;
import com.google.inject.Inject;

import java.util.Arrays;

import roboguice.inject.InjectView;

public class AddShoesActivity extends AdidasToolbarActivity
{
	/**
	 * Intent extra key holding the int id of the shoe to edit; its presence puts the screen in
	 * edit mode.
	 */
	public static String EXTRAS_SHOES_ID = "ShoeID"; //$NON-NLS-1$

	/**
	 * Used as a divisor to turn stored meters into kilometers, e.g. 250000 m / 1000 = 250 km.
	 */
	public static float FROM_METERS_TO_KM = 1000f;

	private final class ShoesTextWatcher implements TextWatcher
	{
		@Override
		public void afterTextChanged(Editable editable)
		{
			validateAndCheck();
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after)
		{
			// Not in use
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count)
		{
			// Not in use
		}
	}

	@Inject
	private GearsProviderService gearsProviderService;

	@javax.inject.Inject
	private SQLiteGearDescriptionService gearDescriptionService;

	@Inject
	private LocalSettingsService localSettingsService;

	@InjectView(R.id.shoes_nickname_input)
	private AdidasEditText nicknameEditText;

	@InjectView(R.id.shoes_time_estimate_edit)
	private AdidasEditText timeEstimateEditText;

	@InjectView(R.id.shoes_unit_text)
	private AdidasTextView timeEstimateUnitText;

	@InjectView(R.id.shoes_brand_spinner)
	private AdidasNewIndexableSpinner<String> brandSpinner;

	@InjectView(R.id.add_shoes_progress)
	private AdidasProgressBar progress;

	@InjectView(R.id.shoes_add_button)
	private AdidasRippleButton addButton;

	@Inject
	private AdidasNotificationManager adidasNotificationManager;

	/**
	 * Set once in onCreateEx from the distance unit preference; it governs both how the stored
	 * distance is shown and how the typed value is converted back.
	 */
	private boolean isMetric;

	@Inject
	protected LoadingScreenIntentFactory syncIntentFactory;

	private boolean nicknameOk = false;
	/**
	 * Starts true because an empty distance is accepted and sent as 0; nicknameOk starts false
	 * because an empty nickname is rejected.
	 */
	private boolean numberOk = true;

	// null - AddShoesActivity is used for adding a new gear
	// otherwise - the gear being edited

	private GearDescription gearEdit = null;

	@Override
	protected int getLayoutResId()
	{
		return R.layout.activity_add_shoes;
	}

	@Override
	protected void onCreateEx(Bundle savedInstanceState)
	{

		setTitle(getString(R.string.shoes_add));

		Resources res = getResources();
		isMetric = (UnitsOfMeasurement.METRIC == localSettingsService.getDistanceUnitPreference());

		AdidasNewIndexableAdapter<String> brandAdapter = new AdidasNewIndexableAdapter<String>(this,
				Arrays.asList(getResources().getStringArray(R.array.shoes_brands)));
		brandSpinner.setAdapter(brandAdapter);
		brandSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{
			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id)
			{
				validateAndCheck();
			}

			@Override
			public void onNothingSelected(AdapterView<?> adapterView)
			{

			}
		});

		timeEstimateUnitText.setText((isMetric) ? res.getString(R.string.kKilometersAbbrevStr).toUpperCase() : res.getString(
				R.string.kMilesAbbrevStr).toUpperCase());

		nicknameEditText.setShowOnlyValidatorErrorIcon(true);
		timeEstimateEditText.setShowOnlyValidatorErrorIcon(true);

		Bundle bundleFromIntent = getIntent().getExtras();
		if (bundleFromIntent != null)
		{
			int shoeID = bundleFromIntent.getInt(EXTRAS_SHOES_ID);

			gearEdit = gearDescriptionService.findById(shoeID);

			nicknameEditText.setText(gearEdit.getName());

			addButton.setText(getString(R.string.shoes_edit));

			// A positive stored value is turned from meters to kilometers; zero or a negative
			// value is used as it is.
			float distance = gearEdit.getStartingDistance() > 0 ? gearEdit.getStartingDistance() / FROM_METERS_TO_KM : gearEdit
					.getStartingDistance();
			if (!isMetric)
			{
				// Example in imperial units: 250 km becomes about 155.3 miles, which the next line
				// rounds to 0 places and shows as "155".
				distance = UtilsMath.kmToMiles(distance);
			}

			timeEstimateEditText.setText(Integer.toString((int) UtilsMath.round(distance, 0)));

			int position = brandAdapter.getPosition(gearEdit.getBrandName());
			// A brand that is not in the shoes_brands array gives -1, so the first brand is
			// selected instead.
			brandSpinner.setSelection((position == -1) ? 0 : position);
		}
		else
		{
			brandSpinner.setSelection(0);
		}

		// Each validator stores its result in the matching flag as well as returning it, so
		// validateAndCheck can read the flags right after calling validate.
		nicknameEditText.addValidator(new ValidatorInteface()
		{
			@Override
			public boolean validate(Object target)
			{
				// The check runs on the trimmed text, matching the trimming done in addShoes.
				return nicknameOk = (!((AdidasEditText) target).getText().toString().trim().isEmpty());
			}

			@Override
			public String getErrorMessage()
			{
				return null;
			}
		});

		timeEstimateEditText.addValidator(new ValidatorInteface()
		{
			@Override
			public boolean validate(Object target)
			{
				try
				{
					String number = ((AdidasEditText) target).getText().toString();

					// More than three characters fails, so at most 999 km or miles can be entered.
					if (number.length() > 3)
					{
						return numberOk = false;
					}

					if (!number.isEmpty())
					{
						// The parsed value is thrown away; the call only checks that the text is
						// an integer, so "1a" throws and sets numberOk to false.
						Integer.parseInt(number);
					}

				}
				catch (NumberFormatException | NullPointerException e)
				{
					return numberOk = false;
				}
				return numberOk = true;
			}

			@Override
			public String getErrorMessage()
			{
				return null;
			}
		});

		TextWatcher watcher = new ShoesTextWatcher();
		// One watcher serves both fields, so an edit in either one re-runs both validators.
		nicknameEditText.addTextChangedListener(watcher);
		timeEstimateEditText.addTextChangedListener(watcher);

		progress.setIndetermined(true);
	}

	@Override
	protected void onResume()
	{
		super.onResume();

		// In edit mode this replaces the "add" title set in onCreateEx.
		if (gearEdit != null)
		{
			setTitle(getString(R.string.shoes_edit));
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{

		boolean handled = false;

		switch (item.getItemId())
		{
			// The toolbar home button behaves like the back button.
			case android.R.id.home:
				onBackPressed();
				handled = true;
				break;
			default:
				handled = super.onOptionsItemSelected(item);
				break;
		}

		return handled;
	}

	private void validateAndCheck()
	{
		nicknameEditText.validate(ValidateLogic.SOURCE.FOCUS_CHANGE);
		timeEstimateEditText.validate(ValidateLogic.SOURCE.FOCUS_CHANGE);
		// Both validate calls must run first, because they refresh the flags read here.
		addButton.setEnabled(numberOk && nicknameOk);
	}

	public void showErrorNotification(String msg)
	{
		adidasNotificationManager.show(AdidasNotificationType.ERROR, msg, 4000L);
	}

	public void addShoes(View view)
	{
		progress.show();

		GearResponseEntry gearToAdd = new GearResponseEntry();
		// The brand is the spinner's selected string, which onCreateEx always sets, to position 0
		// when nothing else applies.
		gearToAdd.setBrandName((String) brandSpinner.getSelectedItem());
		gearToAdd.setName(nicknameEditText.getText().toString().trim());
		gearToAdd.setActive(true);
		// The typed whole number is scaled by 1000 to meters; an empty field gives 0.
		int distance = TextUtils.isEmpty(timeEstimateEditText.getText().toString()) ? 0 : Integer.parseInt(timeEstimateEditText
				.getText().toString()) * 1000;
		if (!isMetric)
		{
			// The value is already scaled by 1000, so converting it as miles yields meters, e.g.
			// 100 mi gives 100000 and then about 160934.
			distance = (int) UtilsMath.milesToKm(distance);
		}

		gearToAdd.setDistance(distance);
		// Current distance and starting distance both get the entered value.
		gearToAdd.setStartingDistance(distance);
		gearToAdd.setType("shoe"); //$NON-NLS-1$

		// -1 marks a new gear; in edit mode the edited shoe's id is passed so that gear is the one
		// updated.
		CreateGearTask task = new CreateGearTask(this, (null != gearEdit) ? gearEdit.getShoeId() : -1, new SimpleServerCommStatusHandler()
		{
			@Override
			public void processStatusChanged(String statusLineForProgressStep)
			{
				super.processStatusChanged(statusLineForProgressStep);
			}

			@Override
			public void onProgressChanged(int progressStep)
			{
				super.onProgressChanged(progressStep);
			}

			@Override
			public void onCancelled()
			{
				super.onCancelled();
			}

			@Override
			public <T extends ServerCommunicationTaskResult> void onSucess(T result)
			{
				// The calling activity receives RESULT_OK, and finishing the activity also removes
				// the progress bar shown at the start of addShoes.
				AddShoesActivity.this.setResult(Activity.RESULT_OK);
				finish();
			}

			@Override
			public void onError(int alertMessageResId, Throwable e)
			{
				// The progress bar is hidden only here, so after a failure the form becomes usable
				// again and the user can retry.
				progress.hide();
				showErrorNotification(OnErrorMessageMapper.getOnErrorString(getApplicationContext(),
						getString(R.string.network_error_alert_message), getString(alertMessageResId), e));
			}
		}, createBundleFromGear(gearToAdd));

		task.execute();
	}

	private Bundle createBundleFromGear(GearResponseEntry gearr)
	{
		Bundle gearBundle = new Bundle();
		// The gear goes to CreateGearTask as a Parcelable stored under this fully qualified key.
		gearBundle.putParcelable("com.lorvidex.micoach.client.service.net.communication.task.CreateGearTask.PARAM_GEAR", gearr); //$NON-NLS-1$
		return gearBundle;
	}
}
