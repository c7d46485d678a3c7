/*
 * Dialog activity that lets the user pick one string from a list with a number picker and returns
 * the picked index. Callers build the launch intent with createIntent, giving a title resource,
 * the item strings and the preselected index; init reads these back and sets up the title, buttons
 * and picker. OK returns RESULT_OK with the picker value under EXTRA_CHOSEN_ITEM_INDEX, and cancel
 * returns RESULT_CANCELED with no data.
 */
package com.lorvidex.micoach.ui.settings.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.StringRes;
import android.view.View;
import android.widget.TextView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.base.MaterialDialogBaseActivity;
import com.lorvidex.micoach.ui.components.numberpicker.AdidasNumberPicker;

import roboguice.inject.InjectView;

/**
 * Dialog used for picking one of many options.
 * 
 */
// @InjectView extension, Settings - Chooser screen
public class SettingsChooserDialog extends MaterialDialogBaseActivity {

    /**
     * The caller reads the chosen index under this key in onActivityResult; the other keys stay
     * private because only createIntent writes them.
     */
    public static final String EXTRA_CHOSEN_ITEM_INDEX = "SettingsChooserDialog.ChosenItemIndex";
    private static final String EXTRA_DIALOG_TITLE = "SettingsChooserDialog.DialogTitle";
    private static final String EXTRA_ITEMS = "SettingsChooserDialog.ExtraItems";
    private static final String EXTRA_SELECTED_INDEX = "SettingsChooserDialog.SelectedItemIndex";


    // @formatter:off

    @InjectView(R.id.tvTitle) private TextView tvTitle;
    @InjectView(R.id.picker) private AdidasNumberPicker picker;

    // @formatter:on

    private String[] items;
    /**
     * Index shown first in the picker, taken from the launch intent.
     */
    private int selectedItemIndex;
    /**
     * Creates an intent for given parameters so that it can be used to start this activity.
     *
     * @param context
     *         context
     * @param title
     *         title
     * @param items
     *         items
     * @param selectedItemIndex
     *         selectedItemIndex
     *
     * @return intent
     */
    public static Intent createIntent(Context context, @StringRes int title, String[] items, int selectedItemIndex) {
        // The title is stored as a resource id, not as text, and init reads it back with
        // getIntExtra.
        Intent intent = new Intent(context, SettingsChooserDialog.class);
        intent.putExtra(EXTRA_SELECTED_INDEX, selectedItemIndex);
        intent.putExtra(EXTRA_ITEMS, items);
        intent.putExtra(EXTRA_DIALOG_TITLE, title);

        return intent;
    }

    @Override
    protected boolean useButtons() {
        return true;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected int getContentLayoutRes() {
        return R.layout.chooser_dialog;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onCreateEx(Bundle savedInstanceState) {
        init();
    }

    private void init() {
        Intent intent = getIntent();

        items = intent.getStringArrayExtra(EXTRA_ITEMS);
        // If the extra is missing, the first item is preselected.
        selectedItemIndex = intent.getIntExtra(EXTRA_SELECTED_INDEX, 0);
        // setText with an int resolves the resource id; without the extra, the empty_string
        // resource is shown.
        tvTitle.setText(intent.getIntExtra(EXTRA_DIALOG_TITLE, R.string.empty_string));

        initButtons();
        initPicker();
    }

    private void initButtons() {
        // okButton and cancelButton are not declared in this class and come from the base dialog
        // activity.
        okButton.setText(R.string.kOKCmndStr);
        cancelButton.setText(R.string.kCancelStr);
        okButton.setOnClickListener(okButtonClickListener);
        cancelButton.setOnClickListener(cancelButtonClickListener);
    }

    /**
     * Picker values are the indexes 0 to items.length - 1, each shown as its string; for three
     * items the range is 0 to 2. items must not be null, since its length is read here.
     */
    private void initPicker() {
        picker.setDisplayedValues(items);
        picker.setMinValue(0);
        picker.setMaxValue(items.length - 1);
        picker.setValue(selectedItemIndex);
    }

    private final View.OnClickListener okButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent data = new Intent();
            // The result is the index, not the string, so the caller maps it back onto the array
            // it passed in.
            data.putExtra(EXTRA_CHOSEN_ITEM_INDEX, picker.getValue());
            setResult(Activity.RESULT_OK, data);
            finish();
        }
    };
    private final View.OnClickListener cancelButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Cancel returns no data, so callers must check the result code before reading the
            // index.
            setResult(Activity.RESULT_CANCELED);
            finish();
        }
    };
}
