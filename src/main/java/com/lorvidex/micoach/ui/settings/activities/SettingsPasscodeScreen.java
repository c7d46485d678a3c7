/*
 * Shows one passcode-lock switch and an info text, and turns each tap on the switch into a round
 * trip through a PIN activity. setSwitchValue starts the create-PIN screen when no lock is stored
 * and the enter-PIN screen when one is. onActivityResult then writes the outcome into
 * LocalSettingsService and rebinds the list. getSwitchValue reads that same stored flag, so the
 * switch shows the persisted state rather than the tap itself.
 */
package com.lorvidex.micoach.ui.settings.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.ui.recyclerview.LinearLayoutRenderer;
import com.lorvidex.micoach.ui.settings.SettingsSwitchHandler;
import com.lorvidex.micoach.ui.settings.items.SettingsDescriptionItem;
import com.lorvidex.micoach.ui.settings.items.SettingsSwitchItem;
import com.lorvidex.micoach.ui.signup.SignupEnterPinActivity;
import com.lorvidex.micoach.ui.startup.OnboardingEnterPinActivity;
import com.lorvidex.micoach.ui.toolbar.AdidasToolbarActivity;
import com.google.inject.Inject;

import roboguice.inject.InjectView;

/**
 * This is the <code>Activity</code> class for the Passcode screen.
 */
public class SettingsPasscodeScreen extends AdidasToolbarActivity implements SettingsSwitchHandler {

    /**
     * Request code for the create-PIN flow; it must differ from ENTER_PASSCODE_REQUEST_CODE so
     * onActivityResult can tell the two results apart.
     */
    private static final int CREATE_PASSCODE_REQUEST_CODE = 1;

    private static final int ENTER_PASSCODE_REQUEST_CODE = 2;

    @Inject
    private LocalSettingsService localSettingsService;

    @InjectView(R.id.recycler_view)
    private RecyclerView recyclerView;

    private LinearLayoutRenderer renderer;

    @Override
    protected void onCreateEx(Bundle savedInstanceState) {

        setTitle(R.string.kSettingsPasscodeRememberPickerStr);

        // Starts as canceled, so a caller that launched this screen for a result gets
        // RESULT_CANCELED; nothing in this class sets any other result.
        setResult(Activity.RESULT_CANCELED);

        renderer = new LinearLayoutRenderer(recyclerView);

        // The id 0 comes back to setSwitchValue and getSwitchValue, which do not read it because
        // the list holds only this one switch.
        renderer.addItem(new SettingsSwitchItem(getString(R.string.kSettingsPasscodeRememberPickerStr), 0, this));

        renderer.addItem(new SettingsDescriptionItem(R.string.kInfoPasscodeBody));
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.recycler_view;
    }

    @Override
    public void setSwitchValue(int id, boolean value) {

        // The requested value is not consulted; the branch follows the stored lock, so an unlocked
        // app goes to PIN creation and a locked one must confirm the existing PIN to unlock.
        if (!this.localSettingsService.isPasscodeLocked()) {

            Intent passIntent = new Intent(this, SignupEnterPinActivity.class);

            passIntent.putExtra("PIN_ACTIVITY_TITLE",
                    getString(R.string.kPasscodeCreateTitleStr));

            startActivityForResult(passIntent, CREATE_PASSCODE_REQUEST_CODE);

        } else {

            Intent intent = new Intent(this, OnboardingEnterPinActivity.class);

            intent.putExtra("com.lorvidex.micoach.ui.startup.OnboardingEnterPinActivity.SETTINGS_PRIVACY_SCREEN", true);

            intent.putExtra("showToolbar", true);

            startActivityForResult(intent, ENTER_PASSCODE_REQUEST_CODE);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == CREATE_PASSCODE_REQUEST_CODE) {

            // Canceling creation leaves the lock off and a successful creation turns it on; any
            // other result code changes nothing.
            if (resultCode == Activity.RESULT_CANCELED) {

                this.localSettingsService.setPasscodeLock(false);

            } else if (resultCode == Activity.RESULT_OK) {

                this.localSettingsService.setPasscodeLock(true);
            }

        } else if (requestCode == ENTER_PASSCODE_REQUEST_CODE) {

            // Only a confirmed PIN clears the lock; a canceled or failed entry leaves it locked.
            if (resultCode == Activity.RESULT_OK) {

                this.localSettingsService.setPasscodeLock(false);
            }
        }
        // Runs after every result, including unrelated request codes, so the switch is rebound to
        // the stored flag whatever the outcome.
        renderer.notifyDataSetChanged();
    }

    @Override
    public boolean getSwitchValue(int id) {
        return this.localSettingsService.isPasscodeLocked();
    }

    @Override
    protected String getScreenFlurryId() {
        return "Settings - Passcode Lock Screen";
    }
}
