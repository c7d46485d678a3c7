/*
 * Lists the auto-sharing accounts from AutoSharePreferences, split into a connected section and a
 * not-connected section, and refreshes that list from the server. onResume renders whatever is
 * stored locally, while onStart launches an AutoSharingV3MultiTask download on the first start or
 * when the preferences are marked dirty. On success the list is rendered again from the
 * preferences. Only one task reference is kept: starting a new download or destroying the activity
 * cancels the previous one. A RESULT_CANCELED return for REQ_CODE_CONNECT marks the preferences
 * dirty and syncs again.
 */
package com.lorvidex.micoach.ui.settings.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.service.net.common.NetworkStatusService;
import com.lorvidex.micoach.client.service.net.communication.SimpleServerCommStatusHandler;
import com.lorvidex.micoach.client.service.net.communication.task.dto.AutoSharingV3MultiTask;
import com.lorvidex.micoach.client.service.net.communication.task.dto.ServerCommunicationTaskResult;
import com.lorvidex.micoach.client.util.OnErrorMessageMapper;
import com.lorvidex.micoach.persistency.autoshare.AutoShareModel;
import com.lorvidex.micoach.persistency.autoshare.AutoSharePreferences;
import com.lorvidex.micoach.ui.autosharing.AutoShareHelper;
import com.lorvidex.micoach.ui.notifications.AdidasNotificationManager;
import com.lorvidex.micoach.ui.notifications.AdidasNotificationType;
import com.lorvidex.micoach.ui.recyclerview.PlainRecyclerViewItem;
import com.lorvidex.micoach.ui.recyclerview.adapters.BaseRecyclerViewAdapter;
import com.lorvidex.micoach.ui.settings.items.SettingsConnectedAccountItem;
import com.lorvidex.micoach.ui.settings.items.SettingsHeaderItem;
import com.lorvidex.micoach.ui.toolbar.AdidasToolbarActivity;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import roboguice.inject.InjectView;

// @InjectView extension, Settings - Connected Accounts Screen
public class SettingsConnectedAccountsScreen extends AdidasToolbarActivity {

    /**
     * onActivityResult reacts only to results that carry this request code.
     */
    public final static int REQ_CODE_CONNECT = 12345;
    // @Formatter:off

    @InjectView(R.id.recycler_view) private RecyclerView recyclerView;

    @Inject private AutoShareHelper autoShareHelper;
    @Inject private NetworkStatusService networkStatusService;
    @Inject private AdidasNotificationManager adidasNotificationManager;
    @Inject private AutoSharePreferences autoSharePreferences;
    // @Formatter:on

    private boolean initialSync;
    /**
     * Running download, or null when none runs; cleared in both handler callbacks and in
     * destroyDownloadTask.
     */
    private AutoSharingV3MultiTask downloadAutoSharingPrefsTask;
    private BaseRecyclerViewAdapter adapter;

    /**
     * Site ids dropped before display, matched by exact, case-sensitive equality through
     * List.contains.
     */
    private static final List<String> FORBIDDEN_ACCOUNTS = Collections.unmodifiableList(Arrays.asList("miCoach",
            "garmin"));

    @Override
    protected void onCreateEx(Bundle savedInstanceState) {
        setTitle(R.string.auto_share_connected_accounts);
        setResult(Activity.RESULT_CANCELED);
        // Vertical, non-reversed list; the adapter starts empty and is filled by
        // setupRecyclerViewItems.
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        adapter = new BaseRecyclerViewAdapter();
        recyclerView.setAdapter(adapter);
    }

    /**
     * Rebuilds all rows: a fixed header layout always comes first, then each section with its own
     * header only if it holds at least one account. Two connected and no other accounts give four
     * rows: the header layout, the connected header and two account items.
     */
    private void setupRecyclerViewItems(List<AutoShareModel> connectedAccounts, List<AutoShareModel> notConnectedAccounts) {
        adapter.clear();

        adapter.add( new PlainRecyclerViewItem(R.layout.settings_share_account_header_item));

        if (!connectedAccounts.isEmpty()) {
            adapter.add(new SettingsHeaderItem(R.string.auto_share_connected_accounts));
            for (AutoShareModel account : connectedAccounts) {
                adapter.add(new SettingsConnectedAccountItem(account, networkStatusService, adidasNotificationManager, autoShareHelper));
            }
        }

        if (!notConnectedAccounts.isEmpty()) {
            adapter.add(new SettingsHeaderItem(R.string.settings_share_connect_with));
            for (AutoShareModel account : notConnectedAccounts) {
                adapter.add(new SettingsConnectedAccountItem(account, networkStatusService, adidasNotificationManager, autoShareHelper));
            }
        }

        adapter.notifyDataSetChanged();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected int getLayoutResId() {
        return R.layout.recycler_view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Shows the stored list at once, before any download has finished.
        setElements(autoSharePreferences.get());
    }

    @Override
    public void onDestroy() {
        // Cancels any running download when the activity goes away.
        destroyDownloadTask();
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();

        // initialSync is false only on this instance's first start, so that start always tries a
        // sync, and later starts sync only when the preferences are dirty. The flag is set even
        // when startSync does nothing offline, so an offline first start is not retried unless the
        // preferences become dirty.
        if (!initialSync || autoSharePreferences.isDirty()) {
            initialSync = true;
            startSync();
        }
    }

    private void destroyDownloadTask() {
        if (downloadAutoSharingPrefsTask != null) {
            downloadAutoSharingPrefsTask.cancel(true);
        }
        downloadAutoSharingPrefsTask = null;
    }

    private void showError(int alertId, Throwable cause) {
        // OnErrorMessageMapper picks between the network and the general error text based on the
        // cause.
        String errorString = OnErrorMessageMapper.getOnErrorString(getApplicationContext(), getString(R.string.network_error_alert_message),
                getString(R.string.general_error_message), cause);

        // The alert id from the failed task is passed along with the message.
        adidasNotificationManager.showUnique(AdidasNotificationType.ERROR, errorString, alertId);
    }

    private void startSync() {
        // When offline, nothing happens: no progress, no error, and any current task is kept.
        if (networkStatusService.isOnline()) {
            showProgress(true);
            // The old task is cancelled before the field is replaced, so at most one task is
            // referenced.
            destroyDownloadTask();

            downloadAutoSharingPrefsTask = new AutoSharingV3MultiTask(getApplicationContext(), createTaskHandler(), null);
            downloadAutoSharingPrefsTask.execute();
        }
    }

    private SimpleServerCommStatusHandler createTaskHandler() {
        return new SimpleServerCommStatusHandler() {

            @Override
            public <T extends ServerCommunicationTaskResult> void onSucess(T result) {
                // The field is cleared first so that a later destroyDownloadTask does not cancel a
                // finished task; the rows are then re-read from AutoSharePreferences rather than
                // from the result.
                downloadAutoSharingPrefsTask = null;
                setElements(autoSharePreferences.get());
                showProgress(false);
            }

            @Override
            public void onError(int alertId, Throwable t) {
                downloadAutoSharingPrefsTask = null;
                showProgress(false);
                showError(alertId, t);
            }
        };
    }

    /**
     * A null list leaves the current rows as they are.
     */
    private void setElements(List<AutoShareModel> list) {
        if (list != null) {
            removeForbiddenItems(list);

            List<AutoShareModel> connectedAccounts = new ArrayList<AutoShareModel>();
            List<AutoShareModel> notConnectedAccounts = new ArrayList<AutoShareModel>();

            for (AutoShareModel item : list) {
                if (item.isConnected()) {
                    connectedAccounts.add(item);
                }
                else {
                    notConnectedAccounts.add(item);
                }
            }

            setupRecyclerViewItems(connectedAccounts, notConnectedAccounts);
        }
    }

    /**
     * miCoach and Garmin accounts should not be available for connecting.
     *
     * @param listOfItems list to filter in place
     */
    private void removeForbiddenItems(List<AutoShareModel> listOfItems) {
        if (listOfItems != null && !listOfItems.isEmpty()) {
            // Walks backwards so removing index i never shifts an element still to be visited; for
            // three items whose last two are forbidden, index 2 and then index 1 are removed
            // without skipping.
            for (int i = listOfItems.size() - 1; i >= 0; --i) {
                AutoShareModel item = listOfItems.get(i);
                if (FORBIDDEN_ACCOUNTS.contains(item.getSiteId())) {
                    // i is an int, so this calls remove by index rather than by object.
                    listOfItems.remove(i);
                }
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a cancelled return from the connect flow triggers a resync, and RESULT_OK returns
        // are ignored here; setDirty also makes later starts sync until the preferences are no
        // longer dirty.
        if(requestCode == REQ_CODE_CONNECT && resultCode == RESULT_CANCELED){
            autoSharePreferences.setDirty();
            startSync();
        }
    }

    @Override
    protected String getScreenFlurryId() {
        return "Settings - Connected Accounts Screen";
    }
}
