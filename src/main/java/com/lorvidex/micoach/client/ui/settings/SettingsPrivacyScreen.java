/*
 * Lists privacy settings in a RecyclerView: a passcode header and switch, a tracking switch, and
 * legal text. A change to the passcode switch is not saved directly. It starts a PIN activity, and
 * onActivityResult saves the lock state from that result and sets the switch to match. A change to
 * the tracking switch is saved at once and turns reporting on or off; turning it on also
 * initializes the analytics helpers.
 */
package com.lorvidex.micoach.client.ui.settings;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.CompoundButton;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.service.util.TuneUtil;
import com.lorvidex.micoach.client.ui.settings.recycler.SettingsHeaderRecyclerItem;
import com.lorvidex.micoach.client.ui.settings.recycler.SettingsTextItem;
import com.lorvidex.micoach.client.ui.settings.recycler.SwitchRecyclerItem;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.reporting.ReportUtil;
import com.lorvidex.micoach.ui.recyclerview.adapters.BaseRecyclerViewAdapter;
import com.lorvidex.micoach.ui.signup.SignupEnterPinActivity;
import com.lorvidex.micoach.ui.startup.OnboardingEnterPinActivity;
import com.lorvidex.micoach.ui.toolbar.AdidasToolbarActivity;
import com.google.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import roboguice.inject.InjectView;

public class SettingsPrivacyScreen extends AdidasToolbarActivity {

    private static final Logger LOGGER = LoggerFactory.getLogger(SettingsPrivacyScreen.class);
    /**
     * Request code of activity used to create new passcode.
     */
    private static final int CREATE_PASSCODE_REQUEST_CODE = 1;

    /**
     * Request code of activity used to enter existing passcode.
     */
    private static final int ENTER_PASSCODE_REQUEST_CODE = 2;

    @Inject
    private LocalSettingsService localSettingsService;
    
    /**
     * Recycler view.
     */
    @InjectView(R.id.recycler_view)
    private RecyclerView recyclerView;

    private BaseRecyclerViewAdapter adapter;

    /**
     * The adapter entry for the passcode switch is kept so onActivityResult can update its checked
     * state and redraw only that item.
     */
    private SwitchRecyclerItem passCodeItem;

    /**
     * Used as an Intent extra key, set to true, when the enter-PIN screen is opened from here.
     */
    public static final String SETTINGS_PRIVACY_SCREEN = "SettingsPrivacyScreen";

    @Override
    protected int getLayoutResId() {
        return R.layout.recycler_view;
    }

    @Override
    protected void onCreateEx(final Bundle savedInstanceState) {
        setTitle(R.string.kSettingsPrivacy);
        init();
    }

    private void init() {
        initRecyclerView();
    }

    private void initRecyclerView() {
        adapter = new BaseRecyclerViewAdapter();

        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        addRecyclerItems();
    }

    private void addRecyclerItems() {
        //passcode value
        adapter.add(new SettingsHeaderRecyclerItem(R.string.kSettingsPasscodeStr, R.string.kSettingsPasscodeStr, R.string.kInfoPasscodeBody));
        // The switch starts from the stored lock state, so it matches the lock before the user
        // makes any change.
        boolean passCodeLocked = localSettingsService.isPasscodeLocked();
        passCodeItem = new SwitchRecyclerItem(passCodeLocked, passCodeChangeListener, R.string.kSettingsPasscodeRememberPickerStr, true);
        adapter.add(passCodeItem);

        //user tracking value
        boolean trackingEnabled = localSettingsService.isTrackingEnabled();
        adapter.add(new SwitchRecyclerItem(trackingEnabled, userTrackingChangeListener, R.string.allow_tracking, true));

        adapter.add(new SettingsTextItem(getApplicationContext(), R.string.kLegalNoticeContentStr));
    }

    /**
     * {@link CompoundButton.OnCheckedChangeListener} intercepting the checked
     * state changes. If user enables passcode the Create screen is opened. If
     * user disables passcode the Enter screen is opened.
     */
    private final CompoundButton.OnCheckedChangeListener passCodeChangeListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
            LOGGER.debug("pass code lock changed: {}", isChecked);
            // Turning the switch on while no passcode is stored opens the create screen. Every
            // other case opens the enter-PIN screen, which covers turning it off and turning it on
            // while a passcode already exists.
            if (isChecked && !localSettingsService.isPasscodeLocked()) {
                Intent passIntent = new Intent(getApplicationContext(), SignupEnterPinActivity.class);
                passIntent.putExtra("PIN_ACTIVITY_TITLE",
                        getResources().getString(R.string.kPasscodeCreateTitleStr));

                startActivityForResult(passIntent, CREATE_PASSCODE_REQUEST_CODE);
            } else {
                Intent intent = new Intent(getApplicationContext(), OnboardingEnterPinActivity.class);
                intent.putExtra(SETTINGS_PRIVACY_SCREEN, true);
                intent.putExtra("showToolbar", true);
                startActivityForResult(intent, ENTER_PASSCODE_REQUEST_CODE);
            }
        }
    };

    /**
     * {@link CompoundButton.OnCheckedChangeListener} listening to user tracking settings changes.
     */
    private final CompoundButton.OnCheckedChangeListener userTrackingChangeListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
            LOGGER.debug("user tracking changed: {}", isChecked);
            // The setting is stored before reporting changes. Turning tracking off only saves it
            // and disables reporting; the helpers already initialized are not shut down here.
            localSettingsService.setTrackingEnabled(isChecked);
            ReportUtil.setReporting(isChecked);
            if (isChecked) {
                TuneUtil.init(SettingsPrivacyScreen.this, localSettingsService);
                flurryUtil.init(SettingsPrivacyScreen.this, null);
            }
        }
    };

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The switch ends off unless a case below sets it on. For example, create with RESULT_OK
        // stores the lock and sets the switch on. Create with RESULT_CANCELED clears the lock, and
        // any other create result stores nothing; both leave the switch off.
        boolean passCodeEnabled = false;
        if (requestCode == CREATE_PASSCODE_REQUEST_CODE) {
            if (resultCode == RESULT_CANCELED) {
                localSettingsService.setPasscodeLock(false);
            } else if (resultCode == RESULT_OK) {
                localSettingsService.setPasscodeLock(true);
                passCodeEnabled = true;
            }
        } else if (requestCode == ENTER_PASSCODE_REQUEST_CODE) {
            // A successful PIN entry clears the lock and leaves the switch off. Any other result
            // leaves the stored lock unchanged and puts the switch back on.
            if (resultCode == RESULT_OK) {
                localSettingsService.setPasscodeLock(false);
            } else {
                passCodeEnabled = true;
            }
        }

        // This runs for every request code; any code other than the two passcode codes sets the
        // switch off.
        passCodeItem.setChecked(passCodeEnabled);
        adapter.notifyItemChanged(passCodeItem);
    }

    @Override
    protected String getScreenFlurryId() {
        return "Settings - Privacy";
    }
}
