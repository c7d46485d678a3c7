/*
 * Shows a dialog-styled screen where the user types one value (an integer stat, a distance or a
 * workout name) and returns it to the caller in the result intent. onCreate builds entry data from
 * the launching intent through DialogEntryFactory and fills the views. For distance types it
 * watches the text so the stride-sensor calibration checkbox is enabled only for a usable
 * distance. Tapping Set parses and range-checks the text by entry type, then finishes with
 * RESULT_OK. A bad number instead shows an error dialog and leaves the screen open.
 */
package com.lorvidex.micoach.client.ui.go;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.Client;
import com.lorvidex.micoach.client.service.accessory.StrideSensorCalibrationHelper;
import com.lorvidex.micoach.client.store.domain.user.UnitsOfMeasurement;
import com.lorvidex.micoach.client.ui.UIHelper;
import com.lorvidex.micoach.client.ui.common.BaseActivity;
import com.lorvidex.micoach.client.ui.common.CustomAlertDialog;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.utils.UtilsString;
import com.google.inject.Inject;

public class StatsEntryDialog extends BaseActivity implements
        View.OnClickListener {

    /**
     * Sentinel returned when the field is left empty; the range check rejects any typed negative,
     * so -2 cannot be confused with a real entry.
     */
    public static final int EMPTY_INT = -2;
    public static final float EMPTY_FLOAT = -2.0f;

    @Inject
    private LocalSettingsService localSettingsService;
    @Inject
    private StrideSensorCalibrationHelper strideSensorCalibrationHelper;

    private EditText entryEditText;
    private TextView entryTitleText;
    private CheckBox calibrationCheckBox;

    private DialogEntryData dialogEntryData;
    private DialogEntryType inputDataType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Cancelled is the default result, so leaving by back, or through the missing-client
        // branch, reports cancellation; only fillIntentData replaces it with RESULT_OK.
        setResult(RESULT_CANCELED);

        // Without a Client instance the screen closes at once, before any view or extra is read.
        if (Client.getInstance() == null) {
            finish();
        } else {
            setContentView(R.layout.old_stats_entry_fake_dialog);
            setupUI();

            boolean useEnglishDistanceUnits = localSettingsService
                    .getDistanceUnitPreference() == UnitsOfMeasurement.IMPERIAL;

            // When the factory returns null the views stay unfilled, but the entry type is still
            // read from the extras below.
            dialogEntryData = DialogEntryFactory.createEntryDialog(getIntent());
            // fillIntentData switches on this value, so the launching intent has to carry the
            // "DialogEntryType" extra.
            inputDataType = (DialogEntryType) getIntent().getSerializableExtra(
                    "DialogEntryType");

            if (dialogEntryData != null) {
                // The checked entry data replaces the first one, with distances handled according
                // to the user's imperial or metric preference.
                dialogEntryData = DialogEntryFactory.checkDistanceAndSetData(
                        this, dialogEntryData, inputDataType,
                        useEnglishDistanceUnits);
                DialogEntryFactory.fillData(dialogEntryData, entryTitleText,
                        entryEditText, calibrationCheckBox);
            }

            showKeyboard(true);

            if (inputDataType == DialogEntryType.DATA_TYPE_DISTANCE
                    || inputDataType == DialogEntryType.DATA_TYPE_DISTANCE_WITH_CALIBRATION) {
                // The listener is added only for the two distance types; for other types the
                // checkbox is never re-evaluated here.
                entryEditText.addTextChangedListener(new TextWatcher() {

                    @Override
                    public void onTextChanged(CharSequence arg0, int arg1,
                            int arg2, int arg3) {
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start,
                            int count, int after) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Runs after every edit, so the checkbox always reflects the text
                        // currently in the field.
                        checkDistanceCalibration(s.toString());
                    }
                });
            }
        }
    }

    private void showKeyboard(boolean show) {
        if (show) {
            UIHelper.showKeyboard(entryEditText);
        } else {
            UIHelper.hideKeyboard(entryEditText);
        }
    }

    private void setupUI() {
        entryTitleText = (TextView) findViewById(android.R.id.text1);
        calibrationCheckBox = (CheckBox) findViewById(R.id.checkBoxCalibrateStrideSensor);
        entryEditText = (EditText) findViewById(R.id.EditText01);

        findViewById(R.id.ButtonSet).setOnClickListener(this);
    }

    /**
     * Text that is empty or unparsable, e.g. "abc", leaves valid false. A number is valid only if
     * the helper accepts it together with the float "DialogEntryValue" extra, which falls back to
     * -1 when absent. When invalid, the checkbox is also unchecked so a stale tick is not sent
     * back.
     */
    private void checkDistanceCalibration(String text) {
        boolean valid = false;
        if (text.length() > 0) {
            Float value = tryParseFloat(text);

            if (value != null
                    && strideSensorCalibrationHelper
                            .willProduceValidCalibrationFactor(
                                    getIntent().getFloatExtra(
                                            "DialogEntryValue", -1f), value)) {
                valid = true;
            } else {
                valid = false;
            }
        }

        if (valid) {
            calibrationCheckBox.setEnabled(true);
        } else {
            calibrationCheckBox.setEnabled(false);
            calibrationCheckBox.setChecked(false);
        }
    }

    /**
     * Returns null instead of throwing, so checkDistanceCalibration can treat text such as "." or
     * "1.2.3" as simply invalid.
     */
    private Float tryParseFloat(String s) {
        Float retval = null;
        try {
            retval = Float.parseFloat(s);
        } catch (NumberFormatException nfe) {
        }
        return retval;
    }

    @Override
    public void onClick(View view) {
        // The keyboard is hidden before validation, so it stays hidden even when the error dialog
        // appears.
        showKeyboard(false);

        // Parse failures and out-of-range values both arrive here as NumberFormatException; no
        // result is set and the screen stays open for another try.
        try {
            fillIntentData();
        } catch (NumberFormatException e) {
            showNumberFormatErrorDialog();
        }
    }

    /**
     * Check the number edited and fill the intent data accordingly with the type
     * of dialog.
     * 
     * @throws NumberFormatException
     *             number entered is not correct
     */
    private void fillIntentData() throws NumberFormatException {
        Intent data = new Intent();

        CharSequence cs = entryEditText.getText();
        if (cs != null) {
            String str = cs.toString();

            // Types outside these cases add no value extra, but the type and optional flag below
            // are still returned.
            switch (inputDataType) {
            case DATA_TYPE_CALORIES:
            case DATA_TYPE_HEARTRATE:
            case DATA_TYPE_STRIDE:
                fillIntentDataWithInteger(data, str);
                break;
            case DATA_TYPE_DISTANCE_WITH_CALIBRATION:
            case DATA_TYPE_DISTANCE:
                fillIntentDataWithFloat(data, str);
                break;
            case DATA_TYPE_WORKOUT_NAME:
                data.putExtra("DialogEntryValue", str);
                break;
            default:
                break;
            }
        }

        data.putExtra("DialogEntryType", inputDataType);

        // The checkbox state is returned only for optional entries; when the entry data is null,
        // the extra is omitted.
        if (dialogEntryData != null && dialogEntryData.isOptional()) {
            data.putExtra("DialogEntryOptional",
                    calibrationCheckBox.isChecked());
        }

        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * Show error dialog of number entered incorrectly
     */
    private void showNumberFormatErrorDialog() {
        CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(this);

        // The "%1" placeholder is replaced by the entry's maximum. The same message covers
        // unparsable text and numbers out of range.
        String msg = UtilsString.paramText(
                getString(R.string.kEnterStatsEntryOutOfRangeErrStr), "%1",
                Integer.toString(dialogEntryData.getMaxValue()));

        builder.setMessage(msg);
        builder.setPositiveButton(R.string.kOKCmndStr,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }

    /**
     * Fill the intent data with new integer data edited.
     * 
     * @param data
     *            intent data to fill
     * @param str
     *            string entered to convert to integer
     * @throws NumberFormatException
     *             number entered is not correct
     */
    private void fillIntentDataWithInteger(Intent data, String str)
            throws NumberFormatException {
        // With a maximum of 220: "" returns -2, "150" returns 150, and "250" or "-5" throw, which
        // leads to the error dialog.
        int value = EMPTY_INT;
        if (!TextUtils.isEmpty(str)) {
            value = Integer.parseInt(str);
            if (value < 0 || value > dialogEntryData.getMaxValue()) {
                throw new NumberFormatException();
            }
        }
        data.putExtra("DialogEntryValue", value);
    }

    /**
     * Fill the intent data with new float data edited.
     * 
     * @param data
     *            intent data to fill
     * @param str
     *            string entered to convert to float
     * @throws NumberFormatException
     *             number entered is not correct
     */
    private void fillIntentDataWithFloat(Intent data, String str)
            throws NumberFormatException {
        // With a maximum of 100: "42.5" is stored as 42.5f, "" gives -2.0f, and "100.1" throws.
        float value = EMPTY_FLOAT;
        if (str != null && str.length() > 0) {
            value = Float.parseFloat(str);
            if (value < 0 || value > dialogEntryData.getMaxValue()) {
                throw new NumberFormatException();
            }
        }

        data.putExtra("DialogEntryValue", value);
    }

}
