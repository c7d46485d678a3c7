/*
 * Second signup step: collects first name, last name, country and birth date, checks them when
 * next is pressed, writes them to the shared DTO and moves on to SignupYourDetailsFragment. Views
 * are injected by RoboGuice and wired in onViewCreated. The country list is built from the
 * platform's ISO country codes minus four excluded ones, sorted by their text. The birth date must
 * be non-empty and at least MIN_AGE_ALLOWED full years in the past, and it is stored as a
 * yyyy-MM-dd date with a midnight UTC suffix.
 */
package com.lorvidex.micoach.ui.signup;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.ui.common.views.AdidasNewDatePicker;
import com.lorvidex.micoach.ui.components.AdidasValidableEditText;
import com.lorvidex.micoach.ui.components.views.AdidasNewIndexableAdapter;
import com.lorvidex.micoach.ui.components.views.AdidasNewIndexableSpinner;
import com.lorvidex.micoach.ui.components.views.AdidasRippleButton;
import com.lorvidex.micoach.ui.models.CountryCode;
import com.lorvidex.micoach.ui.validator.AdidasNotEmptyValidator;
import com.lorvidex.micoach.ui.validator.AdidasValidateLogic;
import com.lorvidex.ui.widget.AdidasTextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import roboguice.inject.InjectView;

/**
 * Displays controls to input data required by signup process. Prerequisite is
 * saving user's data in the DTO object. Signup process is run by {@link SignupActivity}.
 * 
 */
public class SignupDetailsFragment extends BaseSignupFragment {

    /**
     * Shown on the empty date picker; display only, never used for parsing.
     */
    private static final String HINT_DATEPICKER = "MMM/DD/YYYY";

    /**
     * Fewest full years between the birth date and now that validMinAge accepts.
     */
    private static final int MIN_AGE_ALLOWED = 14;
    /**
     * Date part of the birth date string in the DTO; formatting with Locale.US keeps the digits
     * and separators independent of the device locale.
     */
    private static final String DATE_FORMAT = "yyyy-MM-dd";

    @InjectView(R.id.signup_details_AdidasEditText_firstName)
    private AdidasValidableEditText firstNameEditText;

    @InjectView(R.id.signup_details_AdidasEditText_lastName)
    private AdidasValidableEditText lastNameEditText;

    @InjectView(R.id.signup_details_AdidasIndexableSpinner_country)
    private AdidasNewIndexableSpinner<CountryCode> countryIndexableSpinner;

    @InjectView(R.id.signup_details_AdidasDatePicker_birthDate)
    private AdidasNewDatePicker birthDatePicker;

    @InjectView(R.id.signup_details_AdidasButton_next)
    private AdidasRippleButton nextButton;

    @InjectView(R.id.signup_details_AdidasTextView_countryErrorLabel)
    private AdidasTextView countryErrorTextView;

    @InjectView(R.id.signup_details_AdidasTextView_birthDateErrorLabel)
    private AdidasTextView birthDateErrorTextView;

    @InjectView(R.id.signup_details_AdidasTextView_firstNameErrorLabel)
    private AdidasTextView firstNameErrorTextView;
    
    @InjectView(R.id.signup_details_AdidasTextView_lastNameErrorLabel)
    private AdidasTextView lastNameErrorTextView;

    /**
     * Clears the spinner's focus when an item is selected or the selection is cleared.
     */
    private final AdapterView.OnItemSelectedListener countryIndexableSpinnerSelectedListener
        = new AdapterView.OnItemSelectedListener() {
            
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            countryIndexableSpinner.clearFocus();
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
            countryIndexableSpinner.clearFocus();
        }
    };

    /**
     * ISO codes that initCountrySpinner leaves out of the country list.
     */
    private static final String UNKNOWN_REGION_COUNTRY_CODE = "ZZ";
    private static final String SINT_MAARTEN_COUNTRY_CODE = "SX";
    private static final String SAINT_BARTHELEMY_COUNTRY_CODE = "BL";
    private static final String SAINT_MARTIN_COUNTRY_CODE = "MF";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_signup_details, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
    }

    private void initViews() {
        initFirstNameEditText();
        initLastNameEditText();
        initCountrySpinner();
        initBirthDatePicker();
        initNextButton();
    }

    private void initFirstNameEditText() {
        // Fails on an empty field; checked when focus leaves the field as well as on submit, with
        // failures shown through the linked error label.
        firstNameEditText.addValidator(new AdidasNotEmptyValidator(""));
        firstNameEditText.setValidateOnFocusChange(true);
        firstNameEditText.setErrorLabel(firstNameErrorTextView);
    }
    
    private void initLastNameEditText() {
        lastNameEditText.addValidator(new AdidasNotEmptyValidator(""));
        lastNameEditText.setValidateOnFocusChange(true);
        lastNameEditText.setErrorLabel(lastNameErrorTextView);
    }

    private void initCountrySpinner() {

        String[] locales = Locale.getISOCountries();
        
        List<CountryCode> countries = new ArrayList<CountryCode>();

        // Each ISO code outside the four excluded ones becomes a CountryCode built with the host
        // activity.
        for (String countryCode : locales) {

            // these country codes are left out of the list
            if (!countryCode.equals(SAINT_MARTIN_COUNTRY_CODE) && !countryCode.equals(SAINT_BARTHELEMY_COUNTRY_CODE) &&
                !countryCode.equals(SINT_MAARTEN_COUNTRY_CODE) && !countryCode.equals(UNKNOWN_REGION_COUNTRY_CODE)) {
                
                countries.add(new CountryCode(getActivity(), countryCode));
            }
        }
     
        // Sorted by toString, so the order follows each CountryCode's text rather than its code;
        // String.compareTo is case sensitive.
        Collections.sort(countries, new Comparator<CountryCode>() {
            @Override
            public int compare(CountryCode lhs, CountryCode rhs) {
                return lhs.toString().compareTo(rhs.toString());
            }
        });
        
        AdidasNewIndexableAdapter<CountryCode> indexableAdapter = 
                new AdidasNewIndexableAdapter<CountryCode>(getActivity(), countries);

        countryIndexableSpinner.setAdapter(indexableAdapter);
        countryIndexableSpinner.setOnItemSelectedListener(countryIndexableSpinnerSelectedListener);
        countryIndexableSpinner.setFastScrollEnabled(true);
    }

    private void initBirthDatePicker() {
        birthDatePicker.setHint(HINT_DATEPICKER);
        birthDatePicker.addValidator(new AdidasNotEmptyValidator(""));
    }

    private void initNextButton() {
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validate();
            }
        });
    }

    private void validate() {

        // All four checks run before they are combined so every invalid field shows its error at
        // once, not just the first.
        boolean validFirstName = firstNameEditText.validate(AdidasValidateLogic.SOURCE.SUBMIT);
        boolean validLastName = lastNameEditText.validate(AdidasValidateLogic.SOURCE.SUBMIT);
        // A position of -1 means nothing is selected, which is the only way the country check
        // fails.
        boolean validCountry = countryIndexableSpinner.getSelectedItemPosition() != -1;
        // The && short-circuits, so the age check, which also sets the error text, runs only when
        // the picker has a value.
        boolean validBirthDate = birthDatePicker.validate(AdidasValidateLogic.SOURCE.SUBMIT) && validMinAge(birthDatePicker);
    
        if (validCountry) {
            countryErrorTextView.setVisibility(View.GONE);
        } else {
            countryErrorTextView.setVisibility(View.VISIBLE);
        }

        if (validBirthDate) {
            birthDateErrorTextView.setVisibility(View.GONE);
        } else {
            birthDateErrorTextView.setVisibility(View.VISIBLE);
        }

        // Only when all four pass is the DTO written and the next step pushed; otherwise the user
        // stays here with the errors shown.
        if (validFirstName && validLastName && validCountry && validBirthDate) {
            fillDto();
            launchNextFragment(SignupYourDetailsFragment.createFragment(false));
        }
    }

    /**
     * Counts whole years by adding one year at a time to a copy of the birth date until it passes
     * now, starting at -1 because the first step only reaches the first birthday. For someone
     * whose 14th birthday is tomorrow this gives 13 and fails; on the birthday itself it gives 14,
     * since that day's midnight is not after now.
     */
    private boolean validMinAge(AdidasNewDatePicker dp) {
        boolean valid = true;
        
        Calendar myBirthDate = Calendar.getInstance();
        // Clearing zeroes the time fields so the birth date sits at midnight; otherwise the
        // current time of day would carry over and shift when a birthday counts as reached.
        myBirthDate.clear();
        myBirthDate.set(Calendar.YEAR, dp.getYear());
        myBirthDate.set(Calendar.MONTH, dp.getMonth());
        myBirthDate.set(Calendar.DAY_OF_MONTH, dp.getDayOfMonth());
        
        Calendar now = Calendar.getInstance();
        Calendar clone = (Calendar) myBirthDate.clone();
        int years = -1;
        while (!clone.after(now)) {
            clone.add(Calendar.YEAR, 1);
            years++;
        }
        if (years < MIN_AGE_ALLOWED ) {
            valid = false;
        }

        // The error text is replaced only on failure; validate decides the label's visibility.
        if (!valid) {
            birthDateErrorTextView.setText(getString(R.string.min_age_not_met));
        }
        return valid;
    }

    
    private void fillDto() {
        getUserDto().setFirstName(firstNameEditText.getText().toString());
        getUserDto().setLastName(lastNameEditText.getText().toString());
        getUserDto().setDateOfBirth(getBirthDateString(birthDatePicker));
        
        // validate calls fillDto only after checking that a country is selected, so an item is
        // present here.
        CountryCode countryCode = (CountryCode) countryIndexableSpinner.getSelectedItem();
        getUserDto().setCountry(countryCode.getCountryCode());
    }

    private String getBirthDateString(AdidasNewDatePicker dp) {
        // Unlike validMinAge this calendar keeps the current time of day, but only the date
        // reaches the output. The picker's month goes straight into Calendar.MONTH, which counts
        // from zero.
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.YEAR, dp.getYear());
        cal.set(Calendar.MONTH, dp.getMonth());
        cal.set(Calendar.DAY_OF_MONTH, dp.getDayOfMonth());

        // The time suffix is plain text, so no time-zone conversion happens and the picked
        // calendar date is sent as is, e.g. day 5 of the first month of year Y becomes
        // Y-01-05T00:00:00Z.
        return new SimpleDateFormat(DATE_FORMAT, Locale.US).format(cal.getTime()) + "T00:00:00Z";
    }

}
