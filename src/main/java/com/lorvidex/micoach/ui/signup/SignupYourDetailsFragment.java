/*
 * Shows the second signup step, where the user picks gender, height, weight, units, primary sport
 * and a PIN lock, plus a screen name for social signup only, and then submits them. The fragment
 * argument chooses the path. A normal signup copies the values into the shared user DTO and hands
 * off to SignupActivity. A social signup first checks the screen name on the server, then runs a
 * chain of update screens, each started with startActivityForResult and moved on by
 * onActivityResult. Spinner adapters and the units controller are built in onViewCreated and read
 * back at submit time, and the gender listener and validate share validGender.
 */
package com.lorvidex.micoach.ui.signup;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ScrollView;
import android.widget.Spinner;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.service.UserRegistrationService;
import com.lorvidex.micoach.client.service.net.communication.exception.ErrorCodeExtractor;
import com.lorvidex.micoach.client.service.net.communication.exception.OpenApiV3ErrorCode;
import com.lorvidex.micoach.client.service.net.communication.handler.CheckUserServerCommStatusHandler;
import com.lorvidex.micoach.client.service.net.communication.task.dto.DisplayPreferences;
import com.lorvidex.micoach.client.service.net.communication.task.dto.Gender;
import com.lorvidex.micoach.client.service.net.communication.task.dto.SportType;
import com.lorvidex.micoach.client.service.net.communication.task.dto.UpdateScreenNamePrimarySportDto;
import com.lorvidex.micoach.client.service.net.communication.task.dto.UpdateUserHeightAndWeightDto;
import com.lorvidex.micoach.client.store.domain.user.UnitsOfMeasurement;
import com.lorvidex.micoach.client.store.service.LanguageCodeProvider;
import com.lorvidex.micoach.client.ui.LoadingScreenIntentFactory;
import com.lorvidex.micoach.client.util.InfoUtils;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.ui.components.AdidasValidableEditText;
import com.lorvidex.micoach.ui.components.views.AdidasNewIndexableAdapter;
import com.lorvidex.micoach.ui.components.views.AdidasNewIndexableSpinner;
import com.lorvidex.micoach.ui.components.views.AdidasRippleButton;
import com.lorvidex.micoach.ui.components.views.AdidasSwitchButton;
import com.lorvidex.micoach.ui.models.SportTypeSelection;
import com.lorvidex.micoach.ui.signup.controller.HeightFormatter;
import com.lorvidex.micoach.ui.signup.controller.SportTypeMapping;
import com.lorvidex.micoach.ui.signup.controller.UnitsAwareNumberAdapter;
import com.lorvidex.micoach.ui.signup.controller.UnitsController;
import com.lorvidex.micoach.ui.signup.controller.WeightFormatter;
import com.lorvidex.micoach.ui.validator.AdidasValidateLogic;
import com.lorvidex.micoach.ui.validator.RegexValidator;
import com.lorvidex.ui.widget.AdidasSegmentButton;
import com.lorvidex.ui.widget.AdidasSegmentGroup;
import com.lorvidex.ui.widget.AdidasTextView;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

import roboguice.inject.InjectView;

/**
 * Uses getUserDto, hasConnection, showError, showNetworkError and showNoConnectionDialog from
 * BaseSignupFragment to share data with the host activity and to report problems.
 */
public class SignupYourDetailsFragment extends BaseSignupFragment {
    /**
     * Request codes for the four child activities. onActivityResult matches each code together
     * with its expected result code, so the codes must stay distinct.
     */
    private static final int ACTIVTY_REQUEST_CODE_ENTER_PIN_CODE = 0;
    private static final int REQUEST_CODE_UPDATE_SCREEN_NAME_AND_PRIMARY_SPORT = 1;
    private static final int REQUEST_CODE_UPDATE_HEIGHT_AND_WEIGHT = 2;
    private static final int REQUEST_CODE_UPDATE_PROFILE = 3;
    /**
     * Starting selections, passed to setDefaultValue, which asks the units controller for the
     * matching spinner position.
     */
    private static final double DEFAULT_HEIGHT = 74.0;
    private static final double DEFAULT_WEIGHT = 60d;
    /**
     * Argument key written by createFragment and read back in onCreate.
     */
    private static final String KEY_SOCIAL_SIGNUP = "KEY_SOCIAL_SIGNUP";
    /**
     * Describes two to fourteen ASCII letters or digits, so "runner42" fits while "a" or "my_name"
     * does not. Only the social signup screen name validator uses it.
     */
    private static final Pattern SCREEN_NAME_PATTERN = Pattern.compile("[a-zA-Z0-9]{2,14}");
    /**
     * The order of this list is the order of the primary sport spinner. Its first entry, RUN, is
     * preselected by initPrimarySports.
     */
    private static final List<SportType> AVAILABLE_SPORT_TYPES = Arrays.asList(
            SportType.RUN, SportType.WALK, SportType.CYCLE, SportType.SOCCER,
            SportType.STRENGTH_AND_FLEXIBILITY, SportType.AMERICAN_FOOTBALL, SportType.TENNIS, SportType.SWIMMING,
            SportType.SQUASH, SportType.BASKETBALL, SportType.WEIGHT_TRAINING, SportType.SKIING_BOARDING,
            SportType.HIKING, SportType.NORDIC_SKIING, SportType.HANDBALL, SportType.RUGBY, SportType.HOCKEY,
            SportType.OTHER);
    /**
     * fillDto and updateHeightAndWeight multiply weight spinner values by this to get grams, e.g.
     * 60 becomes 60000.
     */
    private static final int KILOGRAM_TO_GRAM_MULTIPLIER = 1000;
    /**
     * Pieces of the platform description sent with signup, joined by the space separator in the
     * order name, OS version, application name, application version.
     */
    private static final String PLATFORM_DESCRIPTION_FIELD_SEPARATOR = " ";
    private static final String PLATFORM_NAME = "Android";
    private static final String APPLIACTION_NAME = "Train & Run";
    private static final String SCREEN_NAME_FORMAT = "[a-zA-Z0-9]{2,14}";

    /**
     * Passing the flag through the arguments bundle, rather than a field, lets it survive when the
     * framework recreates the fragment.
     */
    public static SignupYourDetailsFragment createFragment(final boolean isSocialSignup) {
        final SignupYourDetailsFragment fragment = new SignupYourDetailsFragment();
        final Bundle bundle = new Bundle();
        bundle.putBoolean(KEY_SOCIAL_SIGNUP, isSocialSignup);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Views bound from the inflated layout. Every setup step uses them, which is why all setup
     * runs in onViewCreated after its super call and none of it runs in onCreate.
     */
    @InjectView(R.id.signup_yourdetails_metric)
    private AdidasSegmentButton metricOption;
    @InjectView(R.id.signup_yourdetails_units)
    private AdidasSegmentGroup metricGroup;
    @InjectView(R.id.signup_yourdetails_imperial)
    private AdidasSegmentButton imperialOption;
    @InjectView(R.id.yourdetails_screen_name_asterisk)
    private View screenNameAsterisk;
    @InjectView(R.id.signup_details_AdidasTextView_genderErrorLabel)
    private AdidasTextView genderErrorTextView;
    @InjectView(R.id.signup_details_AdidasSegmentGroup_gender)
    private AdidasSegmentGroup genderSegmentGroup;
    @InjectView(R.id.yourdetails_AdidasTextView_additional_info)
    private AdidasTextView additionalInfotextView;
    @InjectView(R.id.yourdetails_AdidasIndexableSpinner_height)
    private Spinner heightSpinner;
    @InjectView(R.id.yourdetails_AdidasIndexableSpinner_weight)
    private Spinner weightSpinner;
    @InjectView(R.id.yourdetails_AdidasTextView_screen_name)
    private AdidasTextView screenNameTextView;
    @InjectView(R.id.yourdetails_AdidasTextView_yourdetails)
    private AdidasTextView yourDetailsTextView;
    @InjectView(R.id.yourdetails_screen_name)
    private AdidasValidableEditText screenNameEditText;
    @InjectView(R.id.yourdetails_screen_name_requirement)
    private AdidasTextView screenNameRequirement;
    @InjectView(R.id.yourdetails_screenNameErrorLabel)
    private AdidasTextView screenNameErrorTextView;
    @InjectView(R.id.yourdetails_AdidasIndexableSpinner_primarysport)
    private AdidasNewIndexableSpinner<SportTypeSelection> primarySport;
    @InjectView(R.id.yourdetails_AdidasButton_next)
    private AdidasRippleButton nextButton;
    @InjectView(R.id.yourdetails_AdidasSwitch_pincode)
    private AdidasSwitchButton pincode;
    @InjectView(R.id.yourdetails_ScrollView_root)
    private ScrollView rootScrollView;

    /**
     * intentFactory builds the server task intents, registrationService checks screen names, and
     * languageCodeProvider picks the default units and feeds the update DTO.
     */
    @Inject
    private LoadingScreenIntentFactory intentFactory;
    @Inject
    private ErrorCodeExtractor errorCodeExtractor;
    @Inject
    private LocalSettingsService localSettingsService;
    @Inject
    private UserRegistrationService registrationService;
    @Inject
    private LanguageCodeProvider languageCodeProvider;

    /**
     * Created in initUnitsController. The adapters turn a selected position back into a number,
     * and the controller holds the current units that fillDto reads.
     */
    private UnitsAwareNumberAdapter heightAdapter;
    private UnitsAwareNumberAdapter weightAdapter;
    private UnitsController unitsController;

    private boolean isSocialSignup;
    /**
     * Becomes true only when the gender group reports a change and is never reset, so a single
     * gender pick satisfies validate for the life of the fragment.
     */
    private boolean validGender;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null if the fragment was built without createFragment, and isSocialSignup
        // then keeps its default of false.
        final Bundle args = getArguments();
        if (args != null) {
            isSocialSignup = args.getBoolean(KEY_SOCIAL_SIGNUP, false);
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle data) {
        // attachToRoot is false because the fragment manager adds the returned view itself.
        return inflater.inflate(R.layout.activity_signup_yourdetails, container, false);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        // Order matters. initUnitsController creates unitsController before setDefaultValue uses
        // it, and every view touched here must already be bound by the super call.
        super.onViewCreated(view, savedInstanceState);
        initSocialSignup();
        initGenderSegmentedGroup();
        initPincodeSwitch();
        initNextButton();
        initUnitsController();
        initPrimarySports();
    }

    private void initSocialSignup() {
        // Only social signups show the screen name field and get a regex validator. In the normal
        // flow the field keeps its layout state and no validator is attached here.
        if (isSocialSignup) {
            yourDetailsTextView.setVisibility(View.GONE);
            additionalInfotextView.setVisibility(View.VISIBLE);
            screenNameTextView.setVisibility(View.VISIBLE);
            screenNameEditText.setVisibility(View.VISIBLE);
            screenNameAsterisk.setVisibility(View.VISIBLE);
            screenNameRequirement.setVisibility(View.VISIBLE);
            screenNameEditText.setErrorLabel(screenNameErrorTextView);
            screenNameEditText.addValidator(new RegexValidator(SCREEN_NAME_PATTERN, getString(R.string.invalid_screen_name)));
        }
    }

    private void initGenderSegmentedGroup() {
        genderSegmentGroup.setOnCheckedChangeListener(genderChangedListener);
    }

    private void initUnitsController() {
        this.heightAdapter = new UnitsAwareNumberAdapter(getActivity(), new HeightFormatter(getActivity()));
        heightSpinner.setAdapter(heightAdapter);
        heightSpinner.setOnItemSelectedListener(onItemSelectedListener);
        this.weightAdapter = new UnitsAwareNumberAdapter(getActivity(), new WeightFormatter(getActivity()));
        weightSpinner.setAdapter(weightAdapter);
        weightSpinner.setOnItemSelectedListener(onItemSelectedListener);

        this.unitsController = new UnitsController(heightSpinner, weightSpinner);

        UnitsOfMeasurement units;
        // default units based on language code
        if (languageCodeProvider.getLanguageCode().toLowerCase().equals("uk")
                || languageCodeProvider.getLanguageCode().toLowerCase().equals("us")) {
            units = UnitsOfMeasurement.IMPERIAL;
        } else {
            units = UnitsOfMeasurement.METRIC;
        }
        // Both defaults go through the unitsController built just above, which must exist before
        // these calls.
        setDefaultValue(heightSpinner, heightAdapter, DEFAULT_HEIGHT);
        setDefaultValue(weightSpinner, weightAdapter, DEFAULT_WEIGHT);

        unitsController.setUnits(units);
        if (UnitsOfMeasurement.IMPERIAL.equals(units)) {
            imperialOption.setChecked(true);
        } else {
            metricOption.setChecked(true);
        }
        // Attached last, so the initial checking of an option above happens before this listener
        // is in place. Later taps reach unitsController through updateUnits.
        this.metricGroup.setOnCheckedChangeListener(unitsChangedListener);
    }

    /**
     * Shared by all three spinners: any selection, or loss of selection, clears focus from all of
     * them, so no spinner keeps focus after a choice.
     */
    private final AdapterView.OnItemSelectedListener onItemSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(final AdapterView<?> parent, final View view, final int position, final long id) {
            clearSpinnersFocus();
        }

        @Override
        public void onNothingSelected(final AdapterView<?> parent) {
            clearSpinnersFocus();
        }

    };

    private void clearSpinnersFocus() {
        heightSpinner.clearFocus();
        weightSpinner.clearFocus();
        primarySport.clearFocus();
    }

    /**
     * Asks the units controller which position in the adapter matches value, then selects that
     * position.
     */
    private void setDefaultValue(final Spinner spinner, final UnitsAwareNumberAdapter adapter, final double value) {
        spinner.setSelection(unitsController.getNewSelectionPosition(adapter, value));
    }

    private void initPincodeSwitch() {
        // The stored lock state is restored before the listener is set, so this initial setChecked
        // never opens the PIN screen.
        pincode.setChecked(localSettingsService.isPasscodeLocked());
        pincode.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
                // Acts only while the fragment is visible. Turning the switch on opens the PIN
                // entry screen for a result, and turning it off clears the lock at once.
                if (isVisible()) {
                    if (isChecked) {
                        final Intent intent = new Intent(getActivity(), SignupEnterPinActivity.class);
                        startActivityForResult(intent, ACTIVTY_REQUEST_CODE_ENTER_PIN_CODE);
                    } else {
                        localSettingsService.setPasscodeLock(false);
                    }
                }
            }
        });
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Cancelling PIN entry unchecks the switch, which fires the switch listener again with
        // false and clears the lock if the fragment is visible. For social signup an OK result
        // moves the chain from height and weight to screen name and sport, then to a profile
        // fetch, then to closing the activity. Any other result code leaves the chain where it
        // stopped.
        if (requestCode == ACTIVTY_REQUEST_CODE_ENTER_PIN_CODE && resultCode == Activity.RESULT_CANCELED) {
            pincode.setChecked(false);
        } else if (requestCode == REQUEST_CODE_UPDATE_SCREEN_NAME_AND_PRIMARY_SPORT && resultCode == Activity.RESULT_OK) {
            updateUserProfile();
        } else if (requestCode == REQUEST_CODE_UPDATE_PROFILE && resultCode == Activity.RESULT_OK) {
            onProfileUpdateFinished();
        } else if (requestCode == REQUEST_CODE_UPDATE_HEIGHT_AND_WEIGHT && resultCode == Activity.RESULT_OK) {
            updateScreenNameAndPrimarySport();
        }
    }

    private void updateUserProfile() {
        // Runs after both updates succeed. Its result comes back under
        // REQUEST_CODE_UPDATE_PROFILE.
        final Intent task = intentFactory.createGetUserProfileTask();
        startActivityForResult(task, REQUEST_CODE_UPDATE_PROFILE);
    }

    private void onProfileUpdateFinished() {
        // Last step of the social chain: reports success to the host activity and closes it.
        getActivity().setResult(Activity.RESULT_OK);
        getActivity().finish();
    }

    private void initPrimarySports() {
        // Each sport is paired with its localized label through SportTypeMapping. Position 0 is
        // selected so validate finds a selected sport from the start.
        final List<SportTypeSelection> sports = new ArrayList<>();
        for (final SportType sportType : AVAILABLE_SPORT_TYPES) {
            sports.add(new SportTypeSelection(sportType, getString(SportTypeMapping.getSportTypeByResourceId(sportType))));
        }
        final AdidasNewIndexableAdapter<SportTypeSelection> adapter = new AdidasNewIndexableAdapter<SportTypeSelection>(
                getActivity(), sports);
        primarySport.setAdapter(adapter);
        primarySport.setSelection(0);
        primarySport.setOnItemSelectedListener(onItemSelectedListener);
    }

    private void initNextButton() {
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                validate();
            }
        });
    }

    /**
     * Runs on every Next tap, and shows the gender error if no gender was ever picked. A social
     * signup also needs a screen name that passes its validators and a connection, and then asks
     * the server whether the name is free. A normal signup ignores the screen name result and goes
     * straight to fillDto.
     */
    private void validate() {
        boolean validPrimarySport = false;
        boolean validScreenName = false;

        if (!validGender) {
            genderErrorTextView.setVisibility(View.VISIBLE);
        }
        if (primarySport.getSelectedItemPosition() != AdapterView.INVALID_POSITION) {
            validPrimarySport = true;
        }

        // Called in both flows, though only the social branch uses the result.
        validScreenName = screenNameEditText.validate(AdidasValidateLogic.SOURCE.SUBMIT);

        if (validPrimarySport && validScreenName && validGender && isSocialSignup) {
            if (hasConnection()) {
                screenNameStatusHandler.setValueToCheck(CheckUserServerCommStatusHandler.Key.SCREEN_NAME, screenNameEditText.getText().toString());
                registrationService.checkScreenName(screenNameStatusHandler);
            } else {
                showNoConnectionDialog();
            }
        }

        if (validPrimarySport && !isSocialSignup && validGender) {
            fillDto();
        }
    }

    private void fillDto() {
        // Reads back the numbers behind the selected positions, in whatever units the controller
        // currently shows.
        final double heightValue = heightAdapter.getItem(heightSpinner.getSelectedItemPosition());
        final double weightValue = weightAdapter.getItem(weightSpinner.getSelectedItemPosition());
        final SportType selectedSport = ((SportTypeSelection) primarySport.getSelectedItem()).getSportType();

        // Weight is scaled to grams directly, e.g. 60 becomes 60000.0. Height is converted from
        // inches only in imperial mode and is otherwise used as centimetres.
        double weightInGrams = weightValue * KILOGRAM_TO_GRAM_MULTIPLIER;
        // Stays 0 if the controller reports neither unit system.
        double heightInCentimeters = 0;
        if (UnitsOfMeasurement.IMPERIAL == unitsController.getUnits()) {
            heightInCentimeters = HeightFormatter.convertInchToCm(heightValue);
        } else if (UnitsOfMeasurement.METRIC == unitsController.getUnits()) {
            heightInCentimeters = heightValue;
        }

        // Display preferences follow the chosen system as a whole: metric gives KM, KG and CM, and
        // anything else gives MILES, LBS and INCH.
        final boolean isMetric = (UnitsOfMeasurement.METRIC == unitsController.getUnits());
        final DisplayPreferences displayPreferences = new DisplayPreferences();
        displayPreferences.setUnitOfDistance(isMetric ? DisplayPreferences.UnitOfDistance.KM : DisplayPreferences.UnitOfDistance.MILES);
        displayPreferences.setUnitOfWeight(isMetric ? DisplayPreferences.UnitOfWeight.KG : DisplayPreferences.UnitOfWeight.LBS);
        displayPreferences.setUnitOfHeight(isMetric ? DisplayPreferences.UnitOfHeight.CM : DisplayPreferences.UnitOfHeight.INCH);

        // Gender is set only when one of the two known buttons is checked. Otherwise the DTO keeps
        // whatever gender it already held.
        if (genderSegmentGroup.getCheckedAdidasSegmentButtonId() == R.id.signup_details_AdidasSegmentButton_male) {
            getUserDto().setGender(Gender.MALE);
        } else if (genderSegmentGroup.getCheckedAdidasSegmentButtonId() == R.id.signup_details_AdidasSegmentButton_female) {
            getUserDto().setGender(Gender.FEMALE);
        }
        // Rounded to the nearest whole unit, e.g. 180.4 cm becomes 180 and 60500.6 g becomes
        // 60501.
        getUserDto().setHeightInCentimeters((int) Math.round(heightInCentimeters));
        getUserDto().setWeightInGrammes((int) Math.round(weightInGrams));
        getUserDto().setPrimarySportType(selectedSport);
        getUserDto().setDisplayPreferences(displayPreferences);
        getUserDto().setPlatformDescription(generatePlatformDescriptionString(PLATFORM_DESCRIPTION_FIELD_SEPARATOR));
        // Runs last because the signup reads the DTO filled above.
        startSignup();
    }

    /**
     * Puts separator between the four fields but not after the last one.
     */
    private String generatePlatformDescriptionString(String separator) {
        final StringBuilder sb = new StringBuilder();
        sb.append(PLATFORM_NAME).append(separator);
        sb.append(InfoUtils.getOSVersion()).append(separator);
        sb.append(APPLIACTION_NAME).append(separator);
        sb.append(InfoUtils.getApplicationVersionName());
        return sb.toString();
    }

    private void startSignup() {
        if (hasConnection()) {
            // Disabling the button stops repeated submits while SignupActivity runs the signup.
            // enableNextButton is the public way to turn it back on.
            nextButton.setEnabled(false);
            ((SignupActivity) getActivity()).initiateSignup();
        } else {
            showNoConnectionDialog();
        }
    }

    private void startProfileUpdate() {
        // First link of the social update chain, started once the server reports the screen name
        // as available.
        updateHeightAndWeight();
    }

    private void updateScreenNameAndPrimarySport() {
        // Sends the current language code, the typed screen name and the sport's toString value.
        // The OK result triggers updateUserProfile.
        SportType selectedSport = ((SportTypeSelection) primarySport.getSelectedItem()).getSportType();
        String languageCode = languageCodeProvider.getLanguageCode();
        String screenName = screenNameEditText.getText().toString();

        UpdateScreenNamePrimarySportDto updateDto = new UpdateScreenNamePrimarySportDto(languageCode, screenName, selectedSport.toString());

        Intent updateIntent = intentFactory.createUpdateScreenNameAndPrimarySportIntent(getActivity(), updateDto);
        startActivityForResult(updateIntent, REQUEST_CODE_UPDATE_SCREEN_NAME_AND_PRIMARY_SPORT);
    }

    private void updateHeightAndWeight() {
        // Spinner values are cast to int, which truncates: 175.9 becomes 175, and a weight of 70.9
        // becomes 70 and then 70000 grams. The OK result leads to updateScreenNameAndPrimarySport.
        double cm = heightAdapter.getItem(heightSpinner.getSelectedItemPosition());
        int cmInt = (int) cm;
        double kg = weightAdapter.getItem(weightSpinner.getSelectedItemPosition());
        int gramm = ((int) kg) * KILOGRAM_TO_GRAM_MULTIPLIER;

        UpdateUserHeightAndWeightDto updateDto = new UpdateUserHeightAndWeightDto(cmInt, gramm);
        Intent updateIntent = intentFactory.createUpdateHeightAndWeightIntent(getActivity(), updateDto);
        startActivityForResult(updateIntent, REQUEST_CODE_UPDATE_HEIGHT_AND_WEIGHT);
    }

    /**
     * Receives the server answer for the screen name check started in validate.
     */
    private final CheckUserServerCommStatusHandler screenNameStatusHandler = new CheckUserServerCommStatusHandler() {

        @Override
        protected void requestFinished(final boolean available, final OpenApiV3ErrorCode code) {
            // The label text is reset first. A taken name shows the taken message through
            // showError, which is also given the scroll view. A free name hides the label and
            // starts the update chain.
            screenNameErrorTextView.setText(R.string.invalid_screen_name);
            if (!available) {
                showError(screenNameEditText, rootScrollView, getString(R.string.screen_name_already_taken));
            } else {
                screenNameErrorTextView.gone();
                startProfileUpdate();
            }
        }

        @Override
        protected void requestFailed(final int alertId, final Throwable t) {
            // The message is the alert text followed by the error codes taken from the failure's
            // cause, in parentheses.
            final String errorMessage = getString(alertId) + " (" + errorCodeExtractor.getErrorCodes(t.getCause()) + ")";
            showNetworkError(errorMessage);
        }
    };

    private final AdidasSegmentGroup.OnCheckedChangeListener unitsChangedListener = new AdidasSegmentGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(final AdidasSegmentGroup group, final int checkedId) {
            // Any id other than the imperial button selects metric units.
            if (checkedId == R.id.signup_yourdetails_imperial) {
                updateUnits(UnitsOfMeasurement.IMPERIAL);
            } else {
                updateUnits(UnitsOfMeasurement.METRIC);
            }
        }
    };

    private final AdidasSegmentGroup.OnCheckedChangeListener genderChangedListener = new AdidasSegmentGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(final AdidasSegmentGroup group, final int checkedId) {
            // Any change in the gender group counts as a valid pick and hides the error that
            // validate shows.
            genderErrorTextView.setVisibility(View.GONE);
            validGender = true;
        }
    };

    private void updateUnits(final UnitsOfMeasurement units) {
        unitsController.setUnits(units);
    }

    /**
     * Public counterpart to the disabling in startSignup, letting other code turn Next back on.
     */
    public void enableNextButton() {
        nextButton.setEnabled(true);
    }
}
