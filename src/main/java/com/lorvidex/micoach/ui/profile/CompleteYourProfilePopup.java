/*
 * Dialog activity that asks the user for profile fields still at their default values: birth date,
 * height, weight and gender, each section shown only when the stored value is still the default.
 * onCreateEx loads the profile and the age of consent, then builds the pickers, recording in the
 * check flags which sections were shown. Pressing OK writes the shown values into a freshly loaded
 * profile, stores it, sets RESULT_OK_CHANGED or RESULT_OK_NOT_CHANGED, and starts an upload whose
 * observer finishes the activity when server data or an error arrives. Cancel, back and the
 * do-not-show-again button finish right away with their own result codes.
 */
package com.lorvidex.micoach.ui.profile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.StringRes;
import android.text.InputType;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.base.MaterialDialogBaseActivity;
import com.lorvidex.micoach.client.data.Action;
import com.lorvidex.micoach.client.data.ObserverImpl;
import com.lorvidex.micoach.client.service.data.CompletedWorkoutHistoryProviderService;
import com.lorvidex.micoach.client.service.data.UserDataSyncManager;
import com.lorvidex.micoach.client.sso.utils.UserProfileConstants;
import com.lorvidex.micoach.client.store.domain.user.Gender;
import com.lorvidex.micoach.client.store.domain.user.UnitsOfMeasurement;
import com.lorvidex.micoach.client.store.domain.user.UserProfile;
import com.lorvidex.micoach.client.store.service.LanguageCodeProvider;
import com.lorvidex.micoach.client.ui.IntentFactory;
import com.lorvidex.micoach.client.ui.UIHelper;
import com.lorvidex.micoach.client.util.DateUtils;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.persistency.user.UserProfileService;
import com.lorvidex.micoach.ui.components.RippleHelper;
import com.lorvidex.micoach.ui.components.compat.AdidasRadioButton;
import com.lorvidex.micoach.ui.components.drawables.RoundRectangleDrawable;
import com.lorvidex.micoach.ui.components.numberpicker.AdidasNumberPicker;
import com.lorvidex.micoach.utils.UnitFormatter;
import com.lorvidex.utils.UtilsMath;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.slf4j.LoggerFactory;

import roboguice.inject.InjectView;

/**
 * Height and weight pickers hold indices offset by minHeight and minWeight, and month pickers hold
 * Calendar's zero-based months, so values are converted back in saveData.
 */
@SuppressWarnings({"PMD.ExcessiveParameterList", "PMD.BooleanGetMethodName"})
public class CompleteYourProfilePopup extends MaterialDialogBaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    /**
     * Result codes
     */
    public static final int RESULT_DO_NOT_SHOW_AGAIN = 123;
    // Set after a successful save when anyChangesMade finds at least one field differing from its
    // default.
    public static final int RESULT_OK_CHANGED = 124;
    // Set after a successful save when every checked field still equals its default.
    public static final int RESULT_OK_NOT_CHANGED = 125;

    // Intent extra read in onCreateEx; when it is missing the button is shown, because the read
    // defaults to true.
    private static final String EXTRA_SHOW_DO_NOT_SHOW_AGAIN_BUTTON = "CompleteYourProfilePopup." +
            "ShowDoNotShowAgainButton";

    /**
     * Whether the matching picker was shown and has to be checked for changes
     */
    private boolean checkDate;
    private boolean checkHeight;
    private boolean checkWeight;

    /**
     * Number of months in year
     */
    private static final int MONTHS_OF_YEAR = 12;

    /**
     * Number of months
     */
    private static final int NUMBER_OF_MONTHS = 12;

    /**
     * Kilograms to grams multiplier
     */
    private static final int KILOGRAM_TO_GRAM = 1000;

    /**
     * One month more
     */
    private static final int ONE_MONTH_MORE = 1;

    @Inject
    private UserProfileService userProfileService;

    @Inject
    private LocalSettingsService localSettingsService;

    @Inject
    private LanguageCodeProvider languageCodeProvider;

    @Inject
    private IntentFactory intentFactory;

    @Inject
    private CompletedWorkoutHistoryProviderService completedWorkoutHistoryProviderService;

    @Inject
    private UserDataSyncManager userDataSyncManager;

    private UserProfile userProfile;

    @InjectView(R.id.birth_date)
    private View birthDate;

    @InjectView(R.id.date_picker)
    private View datePicker;

    @InjectView(R.id.height_view)
    private View heightView;

    @InjectView(R.id.weight_view)
    private View weightView;

    @InjectView(R.id.gender_text)
    private View genderTextView;

    @InjectView(R.id.radio_group_gender)
    private View genderLayout;

    @InjectView(R.id.date_picker_1)
    private AdidasNumberPicker numberPicker1;

    @InjectView(R.id.date_picker_2)
    private AdidasNumberPicker numberPicker2;

    @InjectView(R.id.date_picker_3)
    private AdidasNumberPicker yearPicker;

    @InjectView(R.id.picker_height)
    private AdidasNumberPicker pickerHeight;

    @InjectView(R.id.picker_weight)
    private AdidasNumberPicker pickerWeight;

    @InjectView(R.id.radio_button_female)
    private AdidasRadioButton radioButtonFemale;

    @InjectView(R.id.radio_button_male)
    private AdidasRadioButton radioButtonMale;

    @InjectView(R.id.do_not_show_again_button)
    private TextView btnDontShowAgain;

    // Assigned only when the birth date section is shown; they stay null otherwise, and saveData
    // and initPickers use a null monthPicker to mean the date was not asked.
    private AdidasNumberPicker dayPicker;
    private AdidasNumberPicker monthPicker;
    // Offsets added back to the picker indices in saveData to turn a picker position into a height
    // or weight.
    private int minHeight;
    private int minWeight;
    private UnitsOfMeasurement heightUnit;
    private UnitsOfMeasurement weightUnit;

    // Scratch calendar reused by adjustPickers to work out month lengths for the chosen year and
    // month.
    private Calendar adjustCal = Calendar.getInstance();

    // Latest selectable birth date: the current month and day in the year that lies minAge years
    // back; set in initDatePickers.
    private int maxYear;
    private int maxMonth;
    private int maxDay;
    private int minAge;

    // Attached to the year and month pickers only, so changing the day never triggers a re-clamp
    // of the ranges.
    private final AdidasNumberPicker.OnValueChangeListener pickerValueChangeListener = new AdidasNumberPicker.OnValueChangeListener() {
        @Override
        public void onValueChange(AdidasNumberPicker picker, int oldVal, int newVal) {
            adjustPickers();
        }
    };

    /**
     * Creates start intent with setted flag to show or not Do Not Show Again button
     *
     * @param context                    context
     * @param showDoNotShowAgainButton flag
     * @return start intent
     */
    public static Intent createIntent(Context context, boolean showDoNotShowAgainButton) {
        Intent intent = new Intent(context, CompleteYourProfilePopup.class);
        intent.putExtra(EXTRA_SHOW_DO_NOT_SHOW_AGAIN_BUTTON, showDoNotShowAgainButton);

        return intent;
    }

    @Override
    protected boolean useButtons() {
        return true;
    }

    @Override
    protected int getContentLayoutRes() {
        return R.layout.activity_complete_your_profile;
    }

    @Override
    protected void onCreateEx(Bundle savedInstanceState) {
        // Set first, so finishing by any path other than a successful save or the
        // do-not-show-again button reports a canceled result.
        setResult(Activity.RESULT_CANCELED);
        userProfile = userProfileService.getUserProfile();

        boolean showDoNotShowAgainButton = getIntent().getBooleanExtra
                (EXTRA_SHOW_DO_NOT_SHOW_AGAIN_BUTTON, true);
        UIHelper.setViewVisibility(btnDontShowAgain, showDoNotShowAgainButton);

        // minAge has to be known before init, since initDatePickers uses it both for the latest
        // selectable year and for isValidDate.
        minAge = localSettingsService.getAgeOfConsent();
        init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposes the sync manager together with the activity, which also ends any upload started
        // in uploadUserProfile.
        userDataSyncManager.dispose();
    }

    @Override
    public void onBackPressed() {
        cancel();
    }

    private void init() {
        cancelButton.setText(R.string.complete_your_profile_cancel);
        okButton.setText(R.string.complete_your_profile_complete);

        // Units are read before initPickers because the height and weight pickers choose their
        // labels and ranges from them.
        heightUnit = localSettingsService.getHeightUnitPreference();
        weightUnit = localSettingsService.getWeightUnitPreference();

        initPickers();
        setWidgetHandlers();
    }

    private void setWidgetHandlers() {
        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        btnDontShowAgain.setOnClickListener(this);
        radioButtonMale.setOnCheckedChangeListener(this);
        radioButtonFemale.setOnCheckedChangeListener(this);
        UIHelper.setBackgroundDrawable(createPressEffectDrawable(), btnDontShowAgain);
    }

    // Builds a ripple background from three rounded rectangles sharing the dialog's corner radius:
    // transparent when idle, grey when pressed, and a mask in the dialog background colour.
    private Drawable createPressEffectDrawable() {
        int cornerRadius = getResources().getDimensionPixelSize(R.dimen.dialog_corner_radius);

        int greyRippleColor = UIHelper.getColor(this, R.color
                .material_press_effect_light_theme);
        int backgroundColor = UIHelper.getColor(this, R.color.dialog_background_color);

        Drawable normalDrawable = new RoundRectangleDrawable(Color.TRANSPARENT, Color
                .TRANSPARENT, 0, cornerRadius);
        Drawable pressedDrawable = new RoundRectangleDrawable(greyRippleColor, Color
                .TRANSPARENT, 0, cornerRadius);
        Drawable maskDrawable = new RoundRectangleDrawable(backgroundColor, Color.TRANSPARENT,
                0, cornerRadius);

        return RippleHelper.createRippleDrawable(normalDrawable, pressedDrawable, maskDrawable,
                greyRippleColor);
    }

    private void initDatePickers() {
        // The date section is shown only while the stored birth date is still the default;
        // otherwise both date views are hidden and the day and month pickers stay null.
        if (UserProfileConstants.isDefaultBirthDay(userProfile.getDateOfBirth())) {
            checkDate = true;
            // The first two pickers swap roles so that day and month appear in the locale's date
            // order.
            boolean monthFirst = DateUtils.isMonthFirst();

            if (monthFirst) {
                monthPicker = numberPicker1;
                dayPicker = numberPicker2;
            } else {
                dayPicker = numberPicker1;
                monthPicker = numberPicker2;
            }

            Calendar now = Calendar.getInstance();
            int currentYear = now.get(Calendar.YEAR);
            // Without a usable stored date, the selection starts thirty years before the current
            // year, on today's month and day.
            int selectedYear = currentYear - 30;
            int selectedMonth = now.get(Calendar.MONTH);
            int selectedDay = now.get(Calendar.DAY_OF_MONTH);

            // The stored date is preselected only when it is at least minAge years old, measured
            // in months: with minAge 16 it needs 192 months or more.
            if (isValidDate(userProfile.getDateOfBirth())) {
                Date birthDay = userProfile.getDateOfBirth();

                Calendar cal = Calendar.getInstance();
                cal.setTime(birthDay);

                // The year is taken from the stored birth date.
                selectedYear = cal.get(Calendar.YEAR);
                selectedMonth = cal.get(Calendar.MONTH);
                selectedDay = cal.get(Calendar.DAY_OF_MONTH);
            }

            // Selectable years run from the current year minus 98 up to the current year minus
            // minAge.
            yearPicker.setMinValue(now.get(Calendar.YEAR) - 98);
            maxYear = currentYear - minAge;
            maxMonth = now.get(Calendar.MONTH);
            maxDay = now.get(Calendar.DAY_OF_MONTH);

            yearPicker.setMaxValue(maxYear);
            yearPicker.setValue(selectedYear);

            monthPicker.setDisplayedValues(DateUtils.getMonthNames());
            // Months use Calendar's zero-based constants, 0 to 11, which also index the month
            // names shown.
            monthPicker.setMinValue(Calendar.JANUARY);
            monthPicker.setMaxValue(Calendar.DECEMBER);
            monthPicker.setValue(selectedMonth);

            dayPicker.setMinValue(1);
            // Days start at 1 to 31 for every month; adjustPickers narrows this range only after
            // the year or month changes.
            dayPicker.setMaxValue(31);
            dayPicker.setValue(selectedDay);
        } else {
            birthDate.setVisibility(View.GONE);
            datePicker.setVisibility(View.GONE);
        }
    }

    private boolean isValidDate(Date dateOfBirth) {
        int months = UserProfileConstants.monthsSinceBirth(dateOfBirth);

        return months >= minAge * MONTHS_OF_YEAR;
    }

    private void initHeightPicker() {
        // The height section is shown only while the stored height is the default for the stored
        // gender; the picker then offers 61 to 242 cm or 24 to 100 in.
        if (UserProfileConstants.isDefaultGenderHeight(userProfile.getGender(), userProfile.getHeight())) {
            checkHeight = true;
            boolean isMetric = heightUnit == UnitsOfMeasurement.METRIC;
            String unit = isMetric ?
                    getString(R.string.kCentimetersAbbrevStr) :
                    getString(R.string.kInchesAbbrevStr);
            minHeight = isMetric ? 61 : 24;

            int maxValue = isMetric ? 242 : 100;

            // The starting value depends on gender and unit; as an index, 170 cm in metric is 170
            // - 61 = 109.
            int defaultValue = UserProfileConstants.getDefaultHeight(userProfile.getGender(), isMetric);

            commonHeightWeightInit(pickerHeight, unit, minHeight, maxValue, defaultValue);
        } else {
            heightView.setVisibility(View.GONE);
        }
    }

    private void initWeightPicker() {
        // The weight section follows the same rule as height, offering 30 to 255 in metric or 67
        // to 562 otherwise.
        if (UserProfileConstants.isDefaultGenderWeight(userProfile.getGender(), userProfile.getWeight())) {
            checkWeight = true;
            boolean isMetric = weightUnit == UnitsOfMeasurement.METRIC;
            String unit = UnitFormatter.getUnitAsString(7, isMetric);
            minWeight = isMetric ? 30 : 67;

            int maxValue = isMetric ? 255 : 562;

            int defaultValue = UserProfileConstants.getDefaultWeight(userProfile.getGender(), isMetric);

            commonHeightWeightInit(pickerWeight, unit, minWeight, maxValue, defaultValue);
        } else {
            weightView.setVisibility(View.GONE);
        }
    }

    // Labels every value from minValue to maxValue, so the picker runs over indices 0 to length -
    // 1 and the default is shifted by minValue.
    private void commonHeightWeightInit(AdidasNumberPicker picker, String unit, int minValue, int maxValue,
                                        int defaultValue) {
        String[] values =
                createHeightAndWeightPickerValues(unit, minValue, maxValue);
        int currentValue = defaultValue - minValue;
        picker.setDisplayedValues(values);
        picker.setMinValue(0);
        picker.setMaxValue(values.length - 1);
        picker.setValue(currentValue);

        picker.getEditText().setRawInputType(InputType.TYPE_CLASS_NUMBER);
    }

    private String[] createHeightAndWeightPickerValues(String unit, int min, int max) {
        // 200 is only the list's starting capacity; the list grows to max - min + 1 labels.
        List<String> listOfValues = new ArrayList<String>(200);

        for (int i = min; i <= max; i++) {
            listOfValues.add(String.format(Locale.getDefault(), "%d %s", i, unit));
        }

        String[] ret = new String[listOfValues.size()];
        listOfValues.toArray(ret);

        return ret;
    }

    private void initPickers() {
        initDatePickers();
        initHeightPicker();
        initWeightPicker();


        yearPicker.setOnValueChangedListener(pickerValueChangeListener);

        // The month listener is attached only when the date section was built, since monthPicker
        // is null otherwise.
        if (monthPicker != null) {
            monthPicker.setOnValueChangedListener(pickerValueChangeListener);
        }

        // Gender is asked only while it is still the default; otherwise its label and radio
        // buttons are hidden.
        if (!UserProfileConstants.isDefaultGender(userProfile.getGender())) {
            genderTextView.setVisibility(View.GONE);
            genderLayout.setVisibility(View.GONE);
        }
    }

    private void saveData() {
        // A fresh copy is loaded from the service here instead of reusing the userProfile field
        // read in onCreateEx.
        UserProfile userProfile = userProfileService.getUserProfile();
        // Female when the female radio is checked, otherwise male.
        Gender gender = radioButtonFemale.isChecked() ? Gender.FEMALE : Gender.MALE;

        userProfile.setGender(gender);

        // A non-null monthPicker means the date section was shown and its values should be saved.
        if (!(monthPicker == null)) {
            // Converts Calendar's zero-based month to the one-based month passed on, so March,
            // index 2, becomes 3.
            int month = monthPicker.getValue() + ONE_MONTH_MORE;
            int day = dayPicker.getValue();
            int year = yearPicker.getValue();

            userProfile.setBirthDateOfUser(year, month, day);
        }

        // Picker index plus the minimum gives the value in the user's unit: index 109 in metric is
        // 109 + 61 = 170 cm.
        int height = pickerHeight.getValue() + minHeight;
        int weight = pickerWeight.getValue() + minWeight;
        int heightInCm;
        int weightInGrams;


        heightInCm = heightUnit == UnitsOfMeasurement.METRIC ?
                height : (int) UtilsMath.round(UtilsMath.inchesToCm(height), 0);

        // Weight is stored in grams: 70 kg becomes 70000; pounds are converted to kilograms first
        // and then truncated to whole grams.
        weightInGrams = weightUnit == UnitsOfMeasurement.METRIC ?
                weight * KILOGRAM_TO_GRAM :
                (int) (UtilsMath.lbsToKg(weight) * KILOGRAM_TO_GRAM);

        // Only visible sections are written, so a height or weight that was not asked keeps its
        // stored value.
        if (heightView.getVisibility() == View.VISIBLE) {
            userProfile.setHeight(heightInCm);
        }

        if (weightView.getVisibility() == View.VISIBLE) {
            userProfile.setWeight(weightInGrams);
        }

        userProfile.setLastModified(System.currentTimeMillis());
        // Marks the profile as user-edited and stamps it with the current time before it is
        // stored.
        userProfile.setIsDefaultProfile(false);
        boolean success = true;

        try {
            userProfileService.update(userProfile);
            // Runs only after the update succeeds, making the workout history reload on its next
            // load.
            completedWorkoutHistoryProviderService.forceRefreshOnNextLoad();
        } catch (DataAccessException e) {
            success = false;
            LoggerFactory.getLogger(getClass()).warn("Unable to update profile");
        }

        // On success the profile is flagged as filled in and uploaded, and the activity stays open
        // until the upload observer finishes it; on failure an error popup appears and the dialog
        // stays open.
        if (success) {
            localSettingsService.setUserFilledProfileInfo(true);
            // weight is passed in the picker's unit, not in grams, and anyChangesMade compares it
            // together with the metric flag.
            setResult(anyChangesMade(userProfile, weight) ? RESULT_OK_CHANGED
                    : RESULT_OK_NOT_CHANGED);
            uploadUserProfile();
        } else {
            showErrorPopUp(R.string.general_error_message);
        }
    }

    // True as soon as one field differs from its default: gender first, then birth date, height
    // and weight, each checked only if its section was shown. Later checks are skipped once one
    // change is found.
    private boolean anyChangesMade(UserProfile userProfile, int weight) {
        boolean ret = !UserProfileConstants.isDefaultGender(userProfile.getGender());

        if (!ret && checkDate) {
            ret = !UserProfileConstants.isDefaultBirthDay(userProfile.getDateOfBirth());
        }

        if (!ret && checkHeight) {
            ret = !UserProfileConstants.isDefaultGenderHeight(userProfile.getGender(), userProfile.getHeight());
        }

        if (!ret && checkWeight) {
            ret = !UserProfileConstants.isDefaultGenderWeight(userProfile.getGender(), weight,
                    weightUnit == UnitsOfMeasurement.METRIC);
        }

        return ret;
    }

    /**
     * Uploads profile to server
     */
    private void uploadUserProfile() {
        // The progress bar stays up until the observer finishes the activity.
        showProgressBar(true);
        userDataSyncManager.updateOrRetrieve(getUserProfileObserverHandler(), false);
    }

    // Only the data and error actions are supplied; onNext finishes only for data that came from
    // the server, so a local result keeps the dialog waiting, while any error finishes it.
    private ObserverImpl<UserProfile> getUserProfileObserverHandler() {
        return new ObserverImpl<UserProfile>(
                null,
                new Action<UserProfile>() {
                    @Override
                    public void onNext(UserProfile data, boolean isDataFromServer) {
                        if (isDataFromServer) {
                            finish();
                        }
                    }
                },
                null,
                new Action<UserProfile>() {

                    @Override
                    public void onError(@StringRes int errorMessage, Throwable throwable) {
                        finish();
                    }
                });
    }

    private void showErrorPopUp(@StringRes int stringRes) {
        Intent intent = intentFactory.createPopUpDialogIntent(R.string.kOKCmndStr, IntentFactory.NO_RES_ID, stringRes,
                IntentFactory.NO_RES_ID);
        startActivity(intent);
    }

    // Finishes with a canceled result; used by the cancel button and by back.
    private void cancel() {
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Stores the user's choice never to see this popup again, then finishes with
            // RESULT_DO_NOT_SHOW_AGAIN.
            case R.id.do_not_show_again_button:
                localSettingsService.setUserChooseNotToSeeTheCompleteProfilePopUp(true);
                setResult(RESULT_DO_NOT_SHOW_AGAIN);
                finish();
                break;

            case R.id.okButton:
                saveData();
                break;

            case R.id.bailButton:
                cancel();
                break;

            default:
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Keeps the two radios mutually exclusive by hand. Unchecking the other one calls this
        // listener again with isChecked false, which is ignored, so the calls do not loop.
        if (isChecked) {
            if (buttonView.getId() == R.id.radio_button_female) {
                radioButtonMale.setChecked(false);
            } else {
                radioButtonFemale.setChecked(false);
            }
        }
    }

    // Re-limits the day and month ranges to the chosen year and month and to the latest allowed
    // date. Called on each year or month change.
    private void adjustPickers() {
        int year = maxYear;

        // The day is set to 1 before year and month, so a day such as 31 cannot roll the calendar
        // into the next month when a shorter month is set.
        adjustCal.set(Calendar.DAY_OF_MONTH, 1);
        adjustCal.set(Calendar.YEAR, yearPicker.getValue());
        adjustCal.set(Calendar.MONTH, monthPicker.getValue());

        // In the latest allowed year, from the latest allowed month on, days stop at today's day;
        // the day value is not clamped first in this branch.
        if (yearPicker.getValue() == year && monthPicker.getValue() >= maxMonth) {
            dayPicker.setMaxValue(maxDay);
        } else {
            // Otherwise days stop at the month's real length, and the selected day is lowered
            // first: February 2023 has 28 days, so day 31 becomes 28.
            int monthDays = adjustCal.getActualMaximum(Calendar.DAY_OF_MONTH);

            if (dayPicker.getValue() > monthDays) {
                dayPicker.setValue(monthDays);
            }

            dayPicker.setMaxValue(monthDays);
        }

        // The calendar's day follows the picker only after the day range has been settled above.
        adjustCal.set(Calendar.DAY_OF_MONTH, dayPicker.getValue());

        // Months stop at the current month in the latest allowed year; in other years
        // getActualMaximum gives 11, allowing December.
        if (yearPicker.getValue() == year) {
            monthPicker.setMaxValue(maxMonth);
        } else {
            monthPicker.setMaxValue(adjustCal.getActualMaximum(Calendar.MONTH));
        }
    }
}
