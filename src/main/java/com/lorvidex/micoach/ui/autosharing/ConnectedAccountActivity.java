/*
 * Settings screen for one connected auto-share site: it reloads the stored model by the site id
 * from the launch intent, builds a list of switches, and saves each toggle straight back to
 * preferences. Disconnecting runs in order: a confirm dialog started for result, a network check,
 * then a server DELETE task. That task's success handler clears every sharing flag, saves and
 * finishes, while failure keeps the screen open. While the progress indicator is shown, back and
 * home are ignored, so the user stays until a task callback hides it.
 */
package com.lorvidex.micoach.ui.autosharing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.service.net.common.NetworkStatusService;
import com.lorvidex.micoach.client.service.net.communication.SimpleServerCommStatusHandler;
import com.lorvidex.micoach.client.service.net.communication.task.dto.ServerCommunicationTaskResult;
import com.lorvidex.micoach.client.ui.IntentFactory;
import com.lorvidex.micoach.client.ui.alert.AlertDialogFactory;
import com.lorvidex.micoach.persistency.autoshare.AutoShareModel;
import com.lorvidex.micoach.persistency.autoshare.AutoSharePreferences;
import com.lorvidex.micoach.ui.components.views.AdidasRippleButton;
import com.lorvidex.micoach.ui.notifications.AdidasNotificationManager;
import com.lorvidex.micoach.ui.notifications.AdidasNotificationType;
import com.lorvidex.micoach.ui.recyclerview.LinearLayoutRenderer;
import com.lorvidex.micoach.ui.settings.SettingsSwitchHandler;
import com.lorvidex.micoach.ui.settings.items.SettingsHeaderItem;
import com.lorvidex.micoach.ui.settings.items.SettingsSwitchItem;
import com.lorvidex.micoach.ui.toolbar.AdidasToolbarActivity;
import com.google.inject.Inject;

import roboguice.inject.InjectExtra;
import roboguice.inject.InjectView;

public class ConnectedAccountActivity extends AdidasToolbarActivity implements SettingsSwitchHandler {

    /**
     * Switch type ids passed into each SettingsSwitchItem and handed back to setSwitchValue and
     * getSwitchValue; they must stay distinct.
     */
    public static final int TYPE_EVERY_WORKOUT = 1;
    public static final int TYPE_NEW_RECORD = 2;
    public static final int TYPE_NEW_MILESTONE = 3;
    @Inject
    private AutoSharePreferences autoSharePreferences;
    @Inject
    private AutoShareHelper autoShareHelper;
    @Inject
    private IntentFactory intentFactory;
    @Inject
    private AdidasNotificationManager adidasNotificationManager;
    @Inject
    private NetworkStatusService networkStatusService;
    @Inject
    private AlertDialogFactory alertDialogFactory;

    @InjectView(R.id.recycler_view)
    private RecyclerView recyclerView;

    @InjectView(R.id.settings_share_account_disconnect)
    private AdidasRippleButton disconnectButton;

    /**
     * Only the site id travels in the intent; the full model is reloaded from preferences in
     * onCreateEx, so this screen sees whatever was last saved.
     */
    @InjectExtra(KEY_SHARE_MODEL)
    private String siteId;
    /**
     * Shared by the switch handlers and the disconnect callback; each change mutates it and then
     * saves the whole model.
     */
    private AutoShareModel model;
    /**
     * Matched in onActivityResult to recognise the answer from the disconnect confirmation dialog.
     */
    private static final int REQUEST_CODE_DISCONNECT_CONFIRM_DIALOG = 1002;
    private static final String KEY_SHARE_MODEL = "KEY_SHARE_MODEL";

    public static void open(Context context, AutoShareModel model) {
        Intent intent = new Intent(context, ConnectedAccountActivity.class);
        intent.putExtra(KEY_SHARE_MODEL, model.getSiteId());
        context.startActivity(intent);
    }


    @Override
    protected int getLayoutResId() {
        return R.layout.activity_connected_account;
    }

    @Override
    protected void onCreateEx(Bundle savedInstanceState) {
        // Must run before any helper call below, since every helper mapping reads the model's site
        // id.
        model = autoSharePreferences.getModelForSiteId(siteId);
        setTitle(autoShareHelper.getLabelResId(model));
        LinearLayoutRenderer renderer = new LinearLayoutRenderer(recyclerView);
        renderer.addItem(new SettingsHeaderItem(R.string.sharing_options));
        // Every-workout is offered for all sites; the record and milestone switches are added only
        // for sites where the helper allows them.
        renderer.addItem(new SettingsSwitchItem(getString(R.string.auto_share_every_workout), TYPE_EVERY_WORKOUT, this));

        if (autoShareHelper.hasNewRecord(model))
            renderer.addItem(new SettingsSwitchItem(getString(R.string.auto_share_new_record), TYPE_NEW_RECORD, this));

        if (autoShareHelper.hasNewMilestone(model))
            renderer.addItem(new SettingsSwitchItem(getString(R.string.auto_share_new_milestones), TYPE_NEW_MILESTONE, this));

        disconnectButton.setOnClickListener(disconnectListener);
    }

    private final View.OnClickListener disconnectListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showDisconnectDialog();
        }
    };

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Home is still consumed (returns true) while a disconnect is in progress, but the
                // screen is not closed.
                if (!isProgressShown()) {
                    finish();
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        // Back is swallowed while progress shows, so the disconnect callback can still hide
        // progress and finish this activity.
        if (!isProgressShown()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_DISCONNECT_CONFIRM_DIALOG:
                // Only an OK answer starts the disconnect; cancelling the dialog leaves the
                // connection and model untouched.
                if (resultCode == Activity.RESULT_OK) {
                    tryDisconnect();
                }
                break;
            default:
                break;
        }
    }

    private void tryDisconnect() {
        if (networkStatusService.isConnected()) {
            // Progress is shown before the task starts so back and home stay blocked until a
            // success, error or cancel callback hides it.
            showProgress(true);
            disconnectAsync();
        } else {
            // Offline: no request is made and no progress is shown, only an error notification via
            // showUnique.
            adidasNotificationManager.showUnique(AdidasNotificationType.ERROR, R.string.network_error_alert_message);
        }
    }

    private void showDisconnectDialog() {
        String msg = getString(R.string.auto_share_disconnect_are_you_sure, getString(autoShareHelper.getLabelResId(model)));
        Intent intent = intentFactory.createPopUpDialogIntent(R.string.auto_share_confirm, R.string.kCancelStr, msg, getString(R.string.auto_share_disconnect_account));
        startActivityForResult(intent, REQUEST_CODE_DISCONNECT_CONFIRM_DIALOG);
    }

    private void disconnectAsync() {
        DisconnectAutoSharingTask disconnectAutoSharingTask = new DisconnectAutoSharingTask(this, new SimpleServerCommStatusHandler() {
            @Override
            public <T extends ServerCommunicationTaskResult> void onSucess(T result) {
                super.onSucess(result);
                // Success clears the connected flag, all three sharing switches and the
                // uploaded-to-third-parties flag before saving, so a later reconnect starts with
                // every switch off.
                model.setConnected(false);
                model.setEveryWorkout(false);
                model.setNewRecord(false);
                model.setNewMilestones(false);
                model.setWorkoutUploadedTo3rdParties(false);
                autoShareHelper.showToast(false);
                autoSharePreferences.save(model);
                // Progress is hidden before finish, so back and home are no longer blocked.
                showProgress(false);
                finish();
            }

            @Override
            public void onError(int code, Throwable cause) {
                // Error and cancel share one path: show the failure notification and hide
                // progress, keeping the screen open with the model unchanged so the user can try
                // again.
                super.onError(code, cause);
                error();
            }

            @Override
            public void onCancelled() {
                super.onCancelled();
                error();
            }

            private void error() {
                autoShareHelper.showToastDisconnectFailed();
                showProgress(false);
            }
        }, model.getSiteId());
        disconnectAutoSharingTask.execute();
    }

    @Override
    protected String getScreenFlurryId() {
        return "Settings - Connected Account Settings Screen";
    }

    @Override
    public void setSwitchValue(int type, boolean value) {
        // A type outside the three constants leaves the model unchanged but still saves it.
        switch (type) {
            case TYPE_EVERY_WORKOUT:
                model.setEveryWorkout(value);
                break;
            case TYPE_NEW_RECORD:
                model.setNewRecord(value);
                break;
            case TYPE_NEW_MILESTONE:
                model.setNewMilestones(value);
                break;
        }
        // Each toggle is persisted immediately rather than when the screen closes.
        autoSharePreferences.save(model);
    }

    @Override
    public boolean getSwitchValue(int type) {
        boolean ret ;
        // Unlike the setter, an unknown type here throws UnsupportedOperationException.
        switch (type) {
            case TYPE_EVERY_WORKOUT:
                ret = model.isEveryWorkout();
                break;
            case TYPE_NEW_RECORD:
                ret = model.isNewRecord();
                break;
            case TYPE_NEW_MILESTONE:
                ret = model.isNewMilestones();
                break;
            default:
                throw new UnsupportedOperationException("Switch ID not supported");
        }
        return ret;
    }
}
