/*
 * Abstract dialog activity for editing profile values with number pickers. On creation it marks
 * the result as canceled, loads the user profile from the injected service, labels the two dialog
 * buttons and routes their clicks to itself, then calls the subclass's init. OK runs the
 * subclass's saveData, while the cancel button and back both finish with a canceled result. The
 * static initPicker fills a picker with labelled values, so the picker's value is an index counted
 * from the minimum rather than the value itself.
 */
package com.lorvidex.micoach.ui.profile;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.StringRes;
import android.text.InputType;
import android.view.View;

import com.lorvidex.common.util.TextUtils;
import com.lorvidex.micoach.R;
import com.lorvidex.micoach.base.MaterialDialogBaseActivity;
import com.lorvidex.micoach.client.service.data.UserDataSyncManager;
import com.lorvidex.micoach.client.store.domain.user.UserProfile;
import com.lorvidex.micoach.client.ui.IntentFactory;
import com.lorvidex.micoach.persistency.user.UserProfileService;
import com.lorvidex.micoach.ui.components.numberpicker.AdidasNumberPicker;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public abstract class BasePickerPopup extends MaterialDialogBaseActivity implements View.OnClickListener {
    public UserProfile userProfile;

    @Inject
    public UserProfileService userProfileService;
    @Inject
    public IntentFactory intentFactory;
    @Inject
    public UserDataSyncManager userDataSyncManager;

    @Override
    protected boolean useButtons() {
        return true;
    }

    @Override
    protected void onCreateEx(Bundle savedInstanceState) {
        // Set before anything else so that any exit that does not pass through a subclass's
        // saveData reports a canceled result.
        setResult(Activity.RESULT_CANCELED);
        userProfile = userProfileService.getUserProfile();

        cancelButton.setText(R.string.complete_your_profile_cancel);
        okButton.setText(R.string.kOKCmndStr);
        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        // init runs last, after userProfile is loaded and the buttons are wired, so subclasses can
        // rely on both being ready.
        init();
    }

    @Override
    public void onBackPressed() {
        cancel();
    }

    abstract protected void init();

    abstract protected void saveData();

    public void showErrorPopUp(@StringRes int stringRes) {
        Intent intent = intentFactory.createPopUpDialogIntent(R.string.kOKCmndStr, IntentFactory.NO_RES_ID, stringRes,
                IntentFactory.NO_RES_ID);
        startActivity(intent);
    }

    public void cancel() {
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    /**
     * Sets up picker
     *
     * @param numberPicker   picker to init
     * @param unit           label to be displayed after value
     * @param minValue       picker's minimum value
     * @param maxValue       picker's maximum value
     * @param defaultValue   default value
     * @param specialDisplay special label to be used as zero value
     */
    public static void initPicker(AdidasNumberPicker numberPicker, String unit, int minValue, int maxValue,
                                     int defaultValue, String specialDisplay) {
        // Picker positions are indices into this array, so the default is shifted by the minimum:
        // with minValue 30 and defaultValue 70, currentValue is 40.
        String[] values = createValues(unit, minValue, maxValue, specialDisplay);
        int currentValue = defaultValue - minValue;

        if (numberPicker.getValue() >= maxValue) {
            numberPicker.setValue(minValue);
        } else if (numberPicker.getValue() < minValue) {
            numberPicker.setValue(minValue);
        }

        // The picker is reset to index 0 before its range and labels change, so its current value
        // lies inside whatever range follows.
        numberPicker.setMinValue(0);
        numberPicker.setValue(0);

        int pickerMaxValue = numberPicker.getMaxValue();

        // The order keeps the displayed array covering every index up to the max after each call:
        // when the range grows, the longer array goes in first; when it shrinks, the max is
        // lowered first.
        if (values.length - 1 > pickerMaxValue) {
            numberPicker.setDisplayedValues(values);
            numberPicker.setMaxValue(values.length - 1);
        } else {
            numberPicker.setMaxValue(values.length - 1);
            numberPicker.setDisplayedValues(values);
        }

        numberPicker.setValue(currentValue);

        // Keeps the picker's text field on numeric keyboard input even though the shown labels
        // carry a unit.
        numberPicker.getEditText().setRawInputType(InputType.TYPE_CLASS_NUMBER);
    }

    /**
     * Builds one label per integer from min to max inclusive, and 0 gets specialDisplay instead
     * when that is non-empty. Example: min 0, max 2, unit "kg", specialDisplay "None" gives
     * "None", "1 kg", "2 kg".
     */
    private static String[] createValues(String unit, int min, int max, String specialDisplay) {
        List<String> listOfValues = new ArrayList<String>();

        for (int i = min; i <= max; i++) {
            if (i == 0 &&
                    !TextUtils.isEmpty(specialDisplay)) {
                listOfValues.add(specialDisplay);
            } else {
                listOfValues.add(String.format(Locale.getDefault(), "%d %s", i, unit));
            }
        }

        String[] ret = new String[listOfValues.size()];
        listOfValues.toArray(ret);

        return ret;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.okButton:
                saveData();
                break;

            case R.id.bailButton:
                cancel();
                break;

            // Clicks from any other view just close the dialog, keeping whatever result was last
            // set.
            default:
                finish();
                break;
        }
    }
}
