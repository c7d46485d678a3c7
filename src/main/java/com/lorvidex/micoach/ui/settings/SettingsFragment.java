/*
 * Shows the settings list: rows that open individual settings screens, two-line rows whose
 * subtitles come from getItemSubtitle, and a reset button. The list is rebuilt in every onResume.
 * A swipe, or a return from a screen started with REQUEST_CODE_SETTINGS, requests a user profile
 * sync. The sync callback rebuilds or redraws the list only if the newsletter state changed. Reset
 * runs in this order: confirmation dialog, result check in onActivityResult, then either removal
 * of planned calendar workouts or a one-second wait, and finally the account reset and the splash
 * screen.
 */
package com.lorvidex.micoach.ui.settings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.StringRes;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.base.MiCoachBaseFragment;
import com.lorvidex.micoach.client.data.Action;
import com.lorvidex.micoach.client.data.ObserverImpl;
import com.lorvidex.micoach.client.service.calendar.CalendarSyncService;
import com.lorvidex.micoach.client.service.calendar.OnCalendarServiceFinishedListener;
import com.lorvidex.micoach.client.service.data.UserDataSyncManager;
import com.lorvidex.micoach.client.service.migration.MigrationConfigService;
import com.lorvidex.micoach.client.store.domain.user.UserProfile;
import com.lorvidex.micoach.client.store.service.AccountResetService;
import com.lorvidex.micoach.client.store.service.LanguageCodeProvider;
import com.lorvidex.micoach.client.ui.IntentFactory;
import com.lorvidex.micoach.client.ui.UIHelper;
import com.lorvidex.micoach.client.ui.settings.MapServiceType;
import com.lorvidex.micoach.client.util.OnErrorMessageMapper;
import com.lorvidex.micoach.sensor.batelli.debug.BatelliDebugSettingsActivity;
import com.lorvidex.micoach.ui.notifications.AdidasNotificationManager;
import com.lorvidex.micoach.ui.notifications.AdidasNotificationType;
import com.lorvidex.micoach.ui.recyclerview.LinearLayoutRenderer;
import com.lorvidex.micoach.ui.settings.activities.SettingsAudioNotificationsScreen;
import com.lorvidex.micoach.ui.settings.activities.SettingsCalendarSyncScreen;
import com.lorvidex.micoach.ui.settings.activities.SettingsConnectedAccountsScreen;
import com.lorvidex.micoach.ui.settings.activities.SettingsImproveAppScreen;
import com.lorvidex.micoach.ui.settings.activities.SettingsLanguageScreen;
import com.lorvidex.micoach.ui.settings.activities.SettingsMapServicesScreen;
import com.lorvidex.micoach.ui.settings.activities.SettingsNewsletterScreen;
import com.lorvidex.micoach.ui.settings.activities.SettingsPasscodeScreen;
import com.lorvidex.micoach.ui.settings.activities.SettingsUnitsScreen;
import com.lorvidex.micoach.ui.settings.items.SettingsButtonItem;
import com.lorvidex.micoach.ui.settings.items.SettingsOneLineOpenScreenItem;
import com.lorvidex.micoach.ui.settings.items.SettingsTwoLineOpenScreenItem;
import com.lorvidex.micoach.ui.startup.SplashActivity;
import com.google.inject.Inject;
import com.google.inject.name.Named;

import roboguice.inject.InjectView;

public class SettingsFragment extends MiCoachBaseFragment implements SwipeRefreshLayout.OnRefreshListener, SettingsItemSubtitleProvider, View.OnClickListener {

    /**
     * Delay in milliseconds before resetting when there are no calendar workouts to remove.
     */
    private static final int ONE_SECOND = 1000;

    public static final String TAG = SettingsFragment.class.getSimpleName();

    @Inject
    @Named("AppAccountResetService")
    private AccountResetService accountResetService;

    @Inject
    private IntentFactory intentFactory;

    @Inject
    private AdidasNotificationManager adidasNotificationManager;

    @Inject
    private UserDataSyncManager userDataSyncManager;

    @Inject
    private MigrationConfigService migrationConfigService;

    @Inject
    private CalendarSyncService calendarSyncService;

    @Inject
    private LanguageCodeProvider languageCodeProvider;

    @InjectView(R.id.recycler_view_refresh_layout)
    private SwipeRefreshLayout swipeRefreshLayout;

    @InjectView(R.id.recycler_view)
    private RecyclerView recyclerView;

    @InjectView(R.id.logout_stub)
    private ViewStub logoutStub;

    private LinearLayoutRenderer renderer;

    /**
     * ID of the error notification shown last, or -1 before any has been shown.
     * showErrorNotification replaces it on each call.
     */
    private int errorMessageNotificationId = -1;

    /**
     * Request codes that onActivityResult tells apart. REQUEST_CODE_SETTINGS is public, so code
     * outside this class can start screens with it.
     */
    private static final int REQUEST_CODE_CONFIRM_ACCOUNT_RESET = 354;
    public static final int REQUEST_CODE_SETTINGS = 355;

    /**
     * Newsletter states as seen at the last list build or subtitle lookup. The sync callback
     * compares them with the current settings to choose between a rebuild and a redraw.
     */
    private boolean lastKnownStateIsNewsletterEnabled;
    private boolean lastKnownStateIsNewsletterSubscribed;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.settings_main, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.renderer = new LinearLayoutRenderer(recyclerView);
        swipeRefreshLayout.setOnRefreshListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshItems();
    }

    @Override
    public void onDestroy() {
        // Both callback sources are torn down before the base class is destroyed. The error
        // notification is removed afterward.
        userDataSyncManager.dispose();
        calendarSyncService.removeCalendarFinishListener(onCalendarServiceFinishedListener);
        super.onDestroy();
        clearAllNotifications();
    }

    private void refreshItems() {
        // Clearing first means this can run on every resume and from the sync callback without
        // duplicating rows.
        renderer.clear();
        addSingleSettingItem(SettingsUnitsScreen.class, R.string.k1xUnitsStr);
        addSingleSettingItem(SettingsCalendarSyncScreen.class, R.string.settings_workout_scheduling);
        addSingleSettingItem(SettingsAudioNotificationsScreen.class, R.string.settings_audio_title);
        addSingleSettingItem(SettingsConnectedAccountsScreen.class, R.string.auto_share_connected_accounts);

        if (localSettingsService.isNewsletterEnabled()) {
            addDoubleSettingItem(SettingsNewsletterScreen.class, R.string.newsletter_camel_case);
        }
        // Recorded whether or not the row was added, so the sync callback can tell when the
        // newsletter row must appear or disappear.
        lastKnownStateIsNewsletterEnabled = localSettingsService.isNewsletterEnabled();

        addDoubleSettingItem(SettingsLanguageScreen.class, R.string.settings_language);
        addDoubleSettingItem(SettingsMapServicesScreen.class, R.string.settings_map_services_camel_case);
        addDoubleSettingItem(SettingsImproveAppScreen.class, R.string.settings_improve_this_app);
        addDoubleSettingItem(SettingsPasscodeScreen.class, R.string.kSettingsPasscodeRememberPickerStr);

        // The debug row appears only when this string resource is exactly "true". Any other value,
        // including a different letter case, hides it.
        if ("true".equals(getString(R.string.debug_menu_enabled))) {
            addSingleSettingItem(BatelliDebugSettingsActivity.class, R.string.batelli_debug_menu_title);
        }

        // The reset button comes last and passes this fragment as its listener, whose onClick
        // opens the confirmation dialog.
        renderer.addItem(new SettingsButtonItem(R.string.settings_reset, R.dimen.settings_logout_button_width, true, true, this));
        renderer.notifyDataSetChanged();
    }

    private void addSingleSettingItem(Class<? extends Activity> target, @StringRes int titleRes) {
        // One-line rows get no subtitle provider. Two-line rows also pass this fragment, so
        // getItemSubtitle supplies their subtitle.
        renderer.addItem(new SettingsOneLineOpenScreenItem(target, this, getString(titleRes), flurryUtil));
    }

    private void addDoubleSettingItem(Class<? extends Activity> target, @StringRes int titleRes) {
        renderer.addItem(new SettingsTwoLineOpenScreenItem(target, this, getString(titleRes), this, flurryUtil));
    }

    private void showReallyWantToResetDialog() {
        Intent intent = intentFactory.createPopUpDialogIntent(
                R.string.settings_reset,
                R.string.kCancelStr,
                R.string.settings_reset_explanation,
                R.string.settings_reset_account
        );
        // onActivityResult resets only if the returned GotoScreen extra is still 623.
        intent.putExtra("GotoScreen", 623);
        intent.putExtra("GotoScreenCancel", -1);
        startActivityForResult(intent, REQUEST_CODE_CONFIRM_ACCOUNT_RESET);
    }

    private void resetAccount() {
        flurryUtil.logEvent("end_reset_account");
        flurryUtil.logTimedEvent("Settings - Reset Account Feedback");
        // The stub is inflated before the slow work begins. A ViewStub can be inflated only once,
        // because inflating removes it from its parent.
        logoutStub.inflate();
        if (calendarSyncService.areThereAnyWorkoutsToBeRemoved()) {
            // The shared listener calls resetAccountAction when the calendar removal reports it
            // has finished.
            calendarSyncService.removeAllPannedWorkouts(onCalendarServiceFinishedListener);
        } else {
            // No workouts to remove: reset after a one second delay.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    resetAccountAction();
                }
            }, ONE_SECOND);
        }
    }

    /**
     * Kept as a field so the same instance can be removed both inside its own callback and in
     * onDestroy.
     */
    private final OnCalendarServiceFinishedListener onCalendarServiceFinishedListener = new OnCalendarServiceFinishedListener() {
        @Override
        public void onCalendarServiceFinished() {
            calendarSyncService.removeCalendarFinishListener(this);
            resetAccountAction();
        }
    };

    /**
     * Runs after the calendar cleanup or the one-second delay. It ends the timed event that
     * resetAccount began, so that event spans the whole reset, then starts the splash screen.
     */
    private void resetAccountAction() {
        migrationConfigService.unSubscribeFromTopic();
        accountResetService.reset();
        UIHelper.clearLocale(getContext());
        flurryUtil.endTimedEvent("Settings - Reset Account Feedback");
        startActivity(SplashActivity.createSplashIntent(getApplicationContext()));
    }

    @Override
    public void onRefresh() {
        refresh(true);
    }

    /**
     * When force is true, the spinner shows at once, errors become a notification, and the flag is
     * passed on to updateOrRetrieve. When force is false, errors are not shown.
     */
    private void refresh(final boolean force) {
        if (force) {
            swipeRefreshLayout.setRefreshing(true);
        }

        // Disposes the previous sync before starting another, the same call onDestroy makes for
        // teardown.
        userDataSyncManager.dispose();
        userDataSyncManager.updateOrRetrieve(new ObserverImpl<UserProfile>(null, new Action<UserProfile>() {
            @Override
            public void onNext(UserProfile data, boolean isDataFromServer) {
                // The spinner stops only on data from the server. Data delivered with
                // isDataFromServer false leaves it spinning.
                if (isDataFromServer) {
                    swipeRefreshLayout.setRefreshing(false);
                }

                // A change in whether the newsletter is enabled adds or removes a row, so the list
                // is rebuilt. A change in subscription alone only alters a subtitle, so a redraw
                // is enough. For example, if enabled stays true and subscribed flips from false to
                // true, only notifyDataSetChanged runs.
                if (lastKnownStateIsNewsletterEnabled != localSettingsService.isNewsletterEnabled()) {
                    refreshItems();
                } else if (lastKnownStateIsNewsletterSubscribed != localSettingsService.isUserSubscribedToNewsletters()) {
                    renderer.notifyDataSetChanged();
                }

            }
        }, null, new Action<UserProfile>() {
            @Override
            public void onError(int errorResId, Throwable t) {
                if (force) {
                    swipeRefreshLayout.setRefreshing(false);
                    showErrorNotification(OnErrorMessageMapper.getOnErrorString(getActivity(),
                            getString(R.string.network_error_alert_message),
                            getString(R.string.activity_tracker_messages_cant_sync_with_micoach_try_again),
                            t));
                }
            }
        }), force);
    }

    public void showErrorNotification(String errorMessage) {
        // The previous error notification is removed first, so a new error replaces it. On the
        // first call the ID passed is -1.
        clearNotification(errorMessageNotificationId);
        errorMessageNotificationId = adidasNotificationManager.show(AdidasNotificationType.ERROR, errorMessage, 4000L);
    }

    private void clearNotification(int errorMessageNotificationId) {
        adidasNotificationManager.removeNotification(errorMessageNotificationId, false);
    }

    private void clearAllNotifications() {
        adidasNotificationManager.removeNotification(errorMessageNotificationId, false);
    }

    @Override
    public String getItemSubtitle(Class<?> target) {
        // Returns null for any target not listed here, such as the one-line screens. Each branch
        // reads its value from settings at call time.
        int onStringRes = R.string.kSettingsOnStr;
        String subtitle = null;
        if (target == SettingsNewsletterScreen.class) {
            // Storing the subscription here records the state being drawn, which the sync callback
            // compares against later.
            lastKnownStateIsNewsletterSubscribed = localSettingsService.isUserSubscribedToNewsletters();
            subtitle = getString(lastKnownStateIsNewsletterSubscribed ? R.string.settings_newsletter_subscribed
                    : R.string.settings_newsletter_not_subscribed);
        } else if (target == SettingsImproveAppScreen.class) {
            subtitle = getString(localSettingsService.isTrackingEnabled() ? onStringRes : R.string.kSettingsOffStr);
        } else if (target == SettingsPasscodeScreen.class) {
            subtitle = getString(localSettingsService.isPasscodeLocked() ? onStringRes : R.string.kSettingsOffStr);
        } else if (target == SettingsLanguageScreen.class) {
            subtitle = SettingsHelper.getLanguageName(languageCodeProvider.getLanguageCode(), getResources());
        } else if (target == SettingsMapServicesScreen.class) {
            subtitle = getString(MapServiceType.fromValue(localSettingsService.getSelectedMapService()).getResId());
        }
        return subtitle;
    }

    @Override
    public void onClick(View v) {
        showReallyWantToResetDialog();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK is ignored for both request codes.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_CONFIRM_ACCOUNT_RESET:
                    // 403 is the default when the extra is missing, so a result without it never
                    // triggers a reset.
                    if (data.getIntExtra("GotoScreen", 403) == 623) {
                        resetAccount();
                    }
                    break;
                case REQUEST_CODE_SETTINGS:
                    // Returning from a screen started with this code forces a sync and shows the
                    // spinner.
                    refresh(true);
                    break;
            }
        }
    }

    @Override
    protected String getScreenFlurryId() {
        return "Settings Screen";
    }
}
