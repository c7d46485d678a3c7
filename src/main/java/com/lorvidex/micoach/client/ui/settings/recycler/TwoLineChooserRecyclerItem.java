package com.lorvidex.micoach.client.ui.settings.recycler;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.view.View;

import com.lorvidex.micoach.client.ui.common.CustomAlertDialog;
import com.lorvidex.micoach.client.ui.common.UserContext;
import com.lorvidex.micoach.client.util.SettingsStringUtils;

/**
 * Settings row whose value is chosen in a single-choice dialog. The options are setting values
 * (labelled through SettingsStringUtils for the setting key); the subclass stores the choice.
 */
public abstract class TwoLineChooserRecyclerItem extends SettingsTwoLineRecyclerItem {

    public TwoLineChooserRecyclerItem(UserContext userContext, @NonNull String title, @DrawableRes int imageResId, int id,
            TwoLineRecyclerItem.OnTwoLineRecyclerItemClickListener listener) {
        super(userContext, title, imageResId, id, listener);
    }

    /**
     * The setting values to choose from, in dialog order.
     */
    protected abstract int[] getSelectionOptions();

    /**
     * The key of the setting, used to label the options and find the current one.
     */
    protected abstract long getSettingKey();

    /**
     * Called with the position of the chosen option.
     */
    protected abstract void onDialogItemSelected(int selectedIntValue);

    @Override
    public void onClick(View v) {
        super.onClick(v);
        showChooserDialog(v.getContext());
    }

    private void showChooserDialog(Context context) {
        int[] options = getSelectionOptions();
        long key = getSettingKey();
        int currentResId = SettingsStringUtils.getResIdForSettingValue(key,
                getUserContext().getUserProfileService(), getUserContext().getLocalSettingsService());

        CharSequence[] labels = new CharSequence[options.length];
        int checkedItem = -1;
        for (int i = 0; i < options.length; i++) {
            int labelResId = SettingsStringUtils.getResIfForSettingValue(key, options[i]);
            labels[i] = context.getString(labelResId);
            if (labelResId == currentResId) {
                checkedItem = i;
            }
        }

        CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(context);
        builder.setTitle(getTitle());
        builder.setSingleChoiceItems(labels, checkedItem, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                onDialogItemSelected(which);
                fetchValue();
                dialog.dismiss();
            }
        }, false);
        Dialog dialog = builder.create();
        dialog.show();
    }
}
