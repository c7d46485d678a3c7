/*
 * Shows one personal value (height, weight or birthday) as the row's second line and opens the
 * matching picker screen when tapped. The text is read from the settings for the picker type at
 * construction and read again whenever updateValue is called. The picker is started for result
 * with the picker type as its request code, so a result comes back tagged with the value it
 * belongs to. Any picker type other than 0 or 1 is handled as birthday.
 */
package com.lorvidex.micoach.client.ui.common.listitems;

import android.content.Intent;
import android.view.View;

import com.lorvidex.micoach.client.ui.common.EnterHeightDialog;
import com.lorvidex.micoach.client.ui.common.EnterWeightDialog;
import com.lorvidex.micoach.client.ui.common.UserContext;
import com.lorvidex.micoach.client.ui.settings.SettingsHelper;
import com.lorvidex.micoach.ui.profile.UserBirthDatePickerPopup;

/**
 * Personal info row (height, weight or birthday) whose value is picked on a picker screen, opened
 * for result from the hosting activity with the picker type as request code.
 */
public class TwoLinePickerDialogListItem extends TwoLineListItem {

    /**
     * These values are also the request codes passed to startActivityForResult, so they must stay
     * distinct from each other.
     */
    public static final int PICKER_HEIGHT = 0;
    public static final int PICKER_WEIGHT = 1;
    public static final int PICKER_BIRTHDAY = 2;

    private final UserContext userContext;
    private final int pickerType;

    public TwoLinePickerDialogListItem(UserContext userContext, int pickerType, int boldTextId, int graphicResId,
            boolean showSepBar, boolean enabled) {
        super(boldTextId, null, graphicResId, showSepBar, enabled);
        this.userContext = userContext;
        this.pickerType = pickerType;
        // Set here rather than passed to super, because fetchValue needs userContext and
        // pickerType, which are only assigned after the super constructor returns.
        m_NormalText = fetchValue();
    }

    private String fetchValue() {
        switch (pickerType) {
            case PICKER_HEIGHT:
                return SettingsHelper.fetchCurrentHeight(userContext);
            case PICKER_WEIGHT:
                return SettingsHelper.fetchCurrentWeight(userContext);
            case PICKER_BIRTHDAY:
            default:
                return SettingsHelper.fetchBirthday(userContext);
        }
    }

    /**
     * Null until updateView is first called; until then updateValue refreshes only the stored
     * text.
     */
    private View view;

    @Override
    public void updateView(View v) {
        view = v;
        super.updateView(v);
    }

    @Override
    public void updateValue() {
        m_NormalText = fetchValue();
        // Redraws the last bound view, so a new value shows without the list rebinding the row.
        if (view != null) {
            super.updateView(view);
        }
    }

    @Override
    public void OnClick(View v) {
        Intent intent;
        switch (pickerType) {
            case PICKER_HEIGHT:
                intent = new Intent(userContext.getContext(), EnterHeightDialog.class);
                break;
            case PICKER_WEIGHT:
                intent = new Intent(userContext.getContext(), EnterWeightDialog.class);
                break;
            case PICKER_BIRTHDAY:
            default:
                intent = UserBirthDatePickerPopup.createIntent(userContext.getContext());
                break;
        }
        // The request code is the picker type, for example 1 for weight.
        userContext.getActivity().startActivityForResult(intent, pickerType);
    }
}
