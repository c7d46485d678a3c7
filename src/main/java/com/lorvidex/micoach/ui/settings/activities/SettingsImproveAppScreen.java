/*
 * Shows one switch bound to the tracking-enabled setting in LocalSettingsService, followed by a
 * description row. The activity is its own SettingsSwitchHandler, and both handler methods ignore
 * the id because FEEDBACK_ID belongs to the only switch. The two rows are added once in onCreateEx
 * and never rebuilt, so the switch state comes only from getSwitchValue.
 */
package com.lorvidex.micoach.ui.settings.activities;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.ui.recyclerview.LinearLayoutRenderer;
import com.lorvidex.micoach.ui.settings.SettingsSwitchHandler;
import com.lorvidex.micoach.ui.settings.items.SettingsDescriptionItem;
import com.lorvidex.micoach.ui.settings.items.SettingsSwitchItem;
import com.lorvidex.micoach.ui.toolbar.AdidasToolbarActivity;
import com.google.inject.Inject;

import roboguice.inject.InjectView;

// @InjectView extension, Settings - Improve this App Screen
public class SettingsImproveAppScreen extends AdidasToolbarActivity implements SettingsSwitchHandler {

    private static final int FEEDBACK_ID = 0;

    // @formatter:off

    @Inject private LocalSettingsService localSettingsService;

    @InjectView(R.id.recycler_view) private RecyclerView recyclerView;

    // @formatter:on

    /** {@inheritDoc} */
    @Override
    protected void onCreateEx(Bundle savedInstanceState) {
        setTitle(R.string.settings_improve_this_app);
        // Nothing here changes the result, so callers always get RESULT_CANCELED.
        setResult(RESULT_CANCELED);

        LinearLayoutRenderer renderer = new LinearLayoutRenderer(recyclerView);

        renderer.addItem(new SettingsSwitchItem(getString(R.string.settings_send_anon_feedback), FEEDBACK_ID, this));
        renderer.addItem(new SettingsDescriptionItem(R.string.settings_anon_feedback_description));
    }

    /** {@inheritDoc} */
    @Override
    protected int getLayoutResId() {
        return R.layout.recycler_view;
    }

    /** {@inheritDoc} */
    @Override
    public void setSwitchValue(int id, boolean value) {
        // Each toggle is saved at once, with no confirmation step.
        localSettingsService.setTrackingEnabled(value);
    }

    /** {@inheritDoc} */
    @Override
    public boolean getSwitchValue(int id) {
        return localSettingsService.isTrackingEnabled();
    }

    @Override
    protected String getScreenFlurryId() {
        return "Settings - Improve this App Screen";
    }
}
