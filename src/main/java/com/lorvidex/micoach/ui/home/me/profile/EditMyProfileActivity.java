/*
 * Lets the user edit their profile: first and last name in text fields, gender through a spinner,
 * birth date, height and weight through picker activities, a location address, and the profile
 * image through EditProfileImageHelper. onCreateEx fills the views from UserProfileService,
 * UserContext and LocalSettingsService, and builds a GoogleApiClient that is connected in onStart
 * and disconnected in onStop. Tapping the location row requests the GPS permission; a successful
 * result reads the fused last location and hands it to FetchLocationAddressService, whose answer
 * comes back through AddressReceiver and is stored as the last known location. Pressing back
 * writes changed names and gender to the stored profile and then may start a sync. The
 * batelliSyncNeeded flag is shared by the pickers, the gender change and the upload step, and it
 * survives activity recreation through the saved instance state.
 */
package com.lorvidex.micoach.ui.home.me.profile;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.service.configuration.Configuration;
import com.lorvidex.micoach.client.service.data.UserDataSyncManager;
import com.lorvidex.micoach.client.service.net.common.NetworkStatusService;
import com.lorvidex.micoach.client.service.net.communication.configuration.NetworkPreferences;
import com.lorvidex.micoach.client.store.domain.user.Gender;
import com.lorvidex.micoach.client.store.domain.user.UserProfile;
import com.lorvidex.micoach.client.store.service.LanguageCodeProvider;
import com.lorvidex.micoach.client.ui.UIHelper;
import com.lorvidex.micoach.client.ui.common.UserContext;
import com.lorvidex.micoach.client.ui.user.UserProfileImageService;
import com.lorvidex.micoach.client.util.DateUtils;
import com.lorvidex.micoach.permissions.Permission;
import com.lorvidex.micoach.permissions.PermissionHelper;
import com.lorvidex.micoach.persistency.batelli.BatelliSharedPreferencesHelper;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.persistency.user.UserProfileService;
import com.lorvidex.micoach.sensors.service.gps.GpsHelper;
import com.lorvidex.micoach.ui.components.RippleHelper;
import com.lorvidex.micoach.ui.inworkout.PreWorkoutGpsWarningDialog;
import com.lorvidex.micoach.ui.lib.widget.AdidasProgressBar;
import com.lorvidex.micoach.ui.notifications.AdidasNotificationManager;
import com.lorvidex.micoach.ui.notifications.AdidasNotificationType;
import com.lorvidex.micoach.ui.profile.UserBirthDatePickerPopup;
import com.lorvidex.micoach.ui.profile.UserHeightPickerPopup;
import com.lorvidex.micoach.ui.profile.UserWeightPickerPopup;
import com.lorvidex.micoach.ui.settings.SettingsHelper;
import com.lorvidex.micoach.ui.toolbar.AdidasToolbarActivity;
import com.lorvidex.micoach.ui.toolbar.ToolbarSpinnerAdapter;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.inject.Inject;

import java.util.Arrays;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import roboguice.inject.InjectView;

/**
 * The activity passes itself as the listener for the Google API client, the clickable rows, the
 * image helper and the gender spinner, so all of their callbacks arrive here.
 */
public class EditMyProfileActivity extends AdidasToolbarActivity implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, View.OnClickListener,
        EditProfileImageHelper.EditProfileImageHelperListener, AdapterView.OnItemSelectedListener {

    /**
     * Request codes 1 to 4 are handled by onActivityResult itself, and any other code is forwarded
     * to the image helper, so the helper's own codes must not reuse these values.
     */
    private static final int REQUEST_CODE_BIRTH_PICKER = 1;

    private static final int REQUEST_CODE_HEIGHT_PICKER = 2;

    private static final int REQUEST_CODE_WEIGHT_PICKER = 3;

    private static final int REQUEST_GPS_PERMISSIONS_CODE = 4;

    /**
     * Spinner positions must match the order of genderList, which puts male first and female
     * second.
     */
    private static final int GENDER_MALE_POSITION = 0;

    private static final int GENDER_FEMALE_POSITION = 1;

    /**
     * Bundle key under which batelliSyncNeeded is kept across activity recreation.
     */
    private static final String IS_BATELLI_SYNC_NEEDED = "IsBatelliSyncNeeded";

    private static final String EMPTY_STRING = "";

    /**
     * Sentinel meaning no error notification has been shown yet; it is still passed to
     * removeNotification in onDestroy.
     */
    private static final int NO_NOTIFICATION_ID = -1;

    private static final Logger LOGGER = LoggerFactory.getLogger(EditMyProfileActivity.class);

    @Inject
    private UserProfileImageService userProfileImageService;

    @InjectView(R.id.edit_my_profile_progress)
    private AdidasProgressBar progress;

    @InjectView(R.id.edit_user_profile_image_view)
    private MeEditProfileImageView editProfileImageView;

    @InjectView(R.id.edit_user_profile_et_frist_name)
    private EditText etFirstName;

    @InjectView(R.id.edit_user_profile_et_last_name)
    private EditText etLastName;

    @InjectView(R.id.edit_my_profile_item_date)
    private MeEditProfileItemView ivDateText;

    @InjectView(R.id.edit_my_profile_item_height)
    private MeEditProfileItemView ivHeightText;

    @InjectView(R.id.edit_my_profile_item_weight)
    private MeEditProfileItemView ivWeightText;

    @InjectView(R.id.edit_my_profile_item_gender)
    private MeEditProfileItemView ivGenderText;

    @InjectView(R.id.edit_my_profile_item_ic_locator_view)
    private RelativeLayout ivLocationView;

    @InjectView(R.id.edit_my_profile_item_location)
    private MeEditProfileItemView ivLocationText;

    @Inject
    private BatelliSharedPreferencesHelper batelliSharedPreferencesHelper;

    @Inject
    private UserDataSyncManager userDataSyncManager;

    @Inject
    private LocalSettingsService localSettingsService;

    @Inject
    private LanguageCodeProvider languageCodeProvider;

    @Inject
    private NetworkStatusService networkStatusService;

    @Inject
    private UserProfileService userProfileService;

    @Inject
    private NetworkPreferences networkPreferences;

    @Inject
    private GpsHelper gpsHelper;

    private UserContext userContext;

    private GoogleApiClient googleApiClient;

    /**
     * Handed to FetchLocationAddressService inside the intent so the service can report the
     * resolved address back to this activity.
     */
    private AddressReceiver addressReceiver;

    private EditProfileImageHelper editProfileImageHelper;

    private Location lastKnownLocation;

    /**
     * Stays null until the user picks an entry in the spinner; null means the stored gender is
     * kept when saving.
     */
    private Gender changedGender;

    /**
     * Set by any successful picker result or by a gender change, and cleared by nothing in this
     * class, so once it is true every later save repeats the Batelli settings upload.
     */
    private boolean batelliSyncNeeded;

    /**
     * True only between onConnected and the next stop, suspension or connection failure; location
     * lookups check it before using the client.
     */
    private boolean googleApiClientConnected = false;

    /**
     * Holds the id returned by the notification manager, so only the latest error notification is
     * tracked and removed.
     */
    private int errorMessageNotificationId = NO_NOTIFICATION_ID;

    @Inject
    private Configuration configuration;

    @Inject
    private AdidasNotificationManager adidasNotificationManager;

    @Override
    protected void onCreateEx(Bundle savedInstanceState) {
        setTitle(R.string.edit_my_profile);
        // A fresh start has no saved bundle, so the flag begins as false; after recreation the
        // earlier value is restored.
        batelliSyncNeeded = savedInstanceState != null && savedInstanceState.getBoolean(IS_BATELLI_SYNC_NEEDED, false);
        init();
        // The client is only built here; connecting waits for onStart, so each visible period of
        // the activity gets its own connection.
        createGoogleApiClient();
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (googleApiClient != null) {
            googleApiClient.connect();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The flag is cleared before disconnecting, so a permission result that arrives while the
        // activity is stopped does not query a disconnected client.
        googleApiClientConnected = false;
        if (googleApiClient != null && googleApiClient.isConnected()) {
            googleApiClient.disconnect();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        clearNotification(errorMessageNotificationId);
        // Stops any address lookup that is still running, so it does not outlive the screen whose
        // receiver it would report to.
        stopService(new Intent(this, FetchLocationAddressService.class));
        userContext = null;
        // The helper is released and nulled, which leaves onActivityResult unable to forward to it
        // after destruction.
        if (editProfileImageHelper != null) {
            editProfileImageHelper.onDestroy();
            editProfileImageHelper = null;
        }
    }

    /**
     * Initializes the view components
     */
    private void init() {
        // The helper gets the application context rather than the activity, but it still reports
        // back through this activity as its listener.
        editProfileImageHelper = new EditProfileImageHelper(getApplicationContext(), editProfileImageView, this,
                userProfileImageService);
        this.userContext = UserContext.create(this, userProfileService, localSettingsService, languageCodeProvider);
        this.addressReceiver = new AddressReceiver(new Handler());
        this.ivDateText.setOnClickListener(this);
        this.ivHeightText.setOnClickListener(this);
        this.ivWeightText.setOnClickListener(this);
        this.ivLocationView.setOnClickListener(this);
        this.ivGenderText.setOnClickListener(this);

        this.etFirstName.setText(userProfileService.getUserProfile().getFirstName());
        // Putting the selection at the text length places the cursor after the existing name; for
        // example "Anna" puts the cursor at index 4.
        this.etFirstName.setSelection(etFirstName.getText().length());
        this.etLastName.setText(userProfileService.getUserProfile().getLastName());
        this.etLastName.setSelection(etLastName.getText().length());
        this.etLastName.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the Done action is consumed: it drops focus and hides the keyboard, and
                // returning false for other actions leaves them to the default handling.
                boolean ret = false;
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    clearEditFocus();
                    UIHelper.hideKeyboard(etLastName);
                    ret = true;
                }
                return ret;
            }
        });

        this.ivDateText.setValueText(SettingsHelper.fetchBirthday(userContext));
        this.ivHeightText.setValueText(SettingsHelper.fetchCurrentHeight(userContext));
        this.ivWeightText.setValueText(SettingsHelper.fetchCurrentWeight(userContext));

        String lastKnownLocationAddres = this.localSettingsService.getLastKnownLocation();
        // An empty stored address shows the "set location" prompt instead of a blank value; the
        // stored value must not be null for isEmpty to work.
        this.ivLocationText.setValueText(lastKnownLocationAddres.isEmpty() ? getString(R.string.edit_my_profile_set_location) : lastKnownLocationAddres);
        RippleHelper.applyRippleSimple(UIHelper.getColor(this, R.color.grey_ripple_with_transparency), ivLocationView);

        initGenderSpinner();
    }

    private List<String> genderList;

    private void initGenderSpinner() {
        // Labels come from string resources, so the shown text follows the device language while
        // the selected position decides the Gender value.
        genderList = Arrays.asList(getString(R.string.male), getString(R.string.female));
        this.ivGenderText.setValueText(SettingsHelper.fetchGender(userContext));

        Gender gender = this.userContext.getUserProfileService().getUserProfile().getGender();

        ToolbarSpinnerAdapter adapter = new ToolbarSpinnerAdapter(EditMyProfileActivity.this, genderList);
        // Any stored gender other than MALE, including none at all, starts the spinner on the
        // female position.
        this.ivGenderText.initSpinnerItems(adapter, (gender == Gender.MALE ? GENDER_MALE_POSITION : GENDER_FEMALE_POSITION), this);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // A selection records changedGender even when it matches the stored value;
        // saveAndUpdateChanges compares the two before writing anything.
        switch (position) {
            case GENDER_MALE_POSITION:
                this.ivGenderText.setValueText(genderList.get(position));
                changedGender = Gender.MALE;
                break;
            case GENDER_FEMALE_POSITION:
                this.ivGenderText.setValueText(genderList.get(position));
                changedGender = Gender.FEMALE;
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Create new instance of {@link GoogleApiClient}
     */
    private synchronized void createGoogleApiClient() {
        // Only the LocationServices API is added, which is all the last-location lookup below
        // needs.
        googleApiClient = new GoogleApiClient.Builder(this).addConnectionCallbacks(this).addOnConnectionFailedListener(
                this).addApi(LocationServices.API).build();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.edit_my_profile_activity;
    }

    @Override
    public void onConnected(Bundle bundle) {
        googleApiClientConnected = true;
    }

    /**
     * retrieve last known location and pass it to the service
     */
    private void getLastKnownLocationAddress() {
        // If the client is not connected at the moment of the call, the method returns without
        // fetching a location or showing any message.
        if (googleApiClientConnected) {
            lastKnownLocation = LocationServices.FusedLocationApi.getLastLocation(googleApiClient);
            LOGGER.debug("last known location " + lastKnownLocation);
            if (lastKnownLocation != null) {
                startFetchingAddressService();
            } else {
                // A null last location passes true, so showFetchingLocationError first checks
                // whether GPS is switched off in the device settings.
                showFetchingLocationError(true);
            }
        }
    }

    @Override
    public void onConnectionSuspended(int cause) {
        // After a suspension the flag is cleared and a reconnect is started at once; onConnected
        // sets the flag again when the reconnect succeeds.
        googleApiClientConnected = false;
        googleApiClient.connect();
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        googleApiClientConnected = false;
        LOGGER.debug("Connection to google api failed {}", connectionResult.toString());
    }

    /**
     * Starts address fetching service and pass last known location to fetch address
     */
    private void startFetchingAddressService() {
        Intent intent = new Intent(this, FetchLocationAddressService.class);
        // ResultReceiver is Parcelable, so the receiver itself travels in the intent next to the
        // Location extra.
        intent.putExtra("FetchLocationAddressService.Receiver", addressReceiver);
        intent.putExtra("FetchLocationAddressService.LastKnownLocation", lastKnownLocation);
        startService(intent);
    }

    @Override
    public void showLoading(Boolean isLoading) {
        if (isLoading) {
            this.progress.show();
        } else {
            this.progress.hide();
        }
    }

    @Override
    public void startActivityForResultFromHelper(Intent intent, int requestCode) {
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void requestWriteExternalStoragePermission(int requestCode) {
        PermissionHelper.requestPermissionForResult(this, Permission.STORAGE, requestCode, R.string.permission_storage_photos);
    }

    /**
     * Sets the user address text
     *
     * @param locationAddress address of the user
     */
    private void setLocationAddressText(String locationAddress) {
        // Results that arrive while the activity is finishing are dropped, so nothing is stored
        // and no error is shown for a screen that is closing.
        if (isFinishing()) {
            return;
        }
        // A non-null address is both saved as the last known location and shown; a null address
        // takes the error path with false, which skips the GPS-settings dialog.
        if (locationAddress != null) {
            this.localSettingsService.setLastKnownLocation(locationAddress);
            this.ivLocationText.setValueText(locationAddress);
        } else {
            showFetchingLocationError(false);
        }
    }

    /**
     * show error notification if any error occur during fetching location, if gps is disabled it will show gps not
     * enabled error
     */
    private void showFetchingLocationError(boolean isFetchLocationrror) {
        if (isFinishing()) {
            return;
        }
        // Three cases: a missing location with GPS off opens the GPS warning dialog with its
        // cancel text; otherwise no network gives the network error; otherwise the general error
        // is shown. For example, a null address while offline gives the network message.
        if (isFetchLocationrror && !gpsHelper.isGpsEnabledInDeviceSettings()) {
            Intent preWorkoutWarningDialogIntent = new Intent(this, PreWorkoutGpsWarningDialog.class);
            preWorkoutWarningDialogIntent.putExtra(PreWorkoutGpsWarningDialog.ARG_SHOW_CANCEL_TEXT, true);
            startActivity(preWorkoutWarningDialogIntent);
        } else if (!networkStatusService.isConnected()) {
            showErrorNotification(getString(R.string.network_error_alert_message));
        } else {
            // Show default error
            showErrorNotification(getString(R.string.general_error_message));
        }
    }

    /**
     * save the profile data and upload the profile data to the server
     */
    private void saveAndUpdateChanges() {
        // needToUpdate decides whether the profile is written at all, and
        // setIsDefaultProfileToFalse marks a change that makes the profile no longer the default
        // one.
        boolean needToUpdate = false;
        boolean setIsDefaultProfileToFalse = false;

        UserProfile userProfile = userProfileService.getUserProfile();

        String editedFirstName = etFirstName.getText().toString();
        String editedLastName = etLastName.getText().toString();

        // validateString makes a null stored name compare equal to an empty field, so a stored
        // null with an untouched empty field writes nothing.
        if (!editedFirstName.equals(validateString(userProfile.getFirstName()))) {
            userProfile.setFirstName(editedFirstName);
            needToUpdate = true;
        }
        if (!editedLastName.equals(validateString(userProfile.getLastName()))) {
            userProfile.setLastName(editedLastName);
            needToUpdate = true;
        }
        // Only a gender change sets batelliSyncNeeded here; name changes update the profile but do
        // not trigger the Batelli upload.
        if (changedGender != null && userProfile.getGender() != changedGender) {
            userProfile.setGender(changedGender);
            setIsDefaultProfileToFalse = true;
            needToUpdate = true;
            batelliSyncNeeded = true;
        }
        if (needToUpdate) {
            // The new timestamp is what DateUtils.isUpdatePending later compares against the last
            // user-data update time.
            userProfile.setLastModified(System.currentTimeMillis());
            if (setIsDefaultProfileToFalse) {
                userProfile.setIsDefaultProfile(false);
            }
            try {
                userProfileService.update(userProfile);
            } catch (DataAccessException e) {
                LoggerFactory.getLogger(getClass()).warn("Unable to update profile");
            }
        }
        // Runs even when nothing was edited here, because picker results may already have set
        // batelliSyncNeeded.
        tryToUploadChanges();
    }

    /**
     * try to upload changes to the Server If Something change, upload data to the Server
     */
    private void tryToUploadChanges() {
        // The Batelli settings are marked changed and uploaded on their own path, whether or not
        // the network is connected.
        if (batelliSyncNeeded) {
            batelliSharedPreferencesHelper.setSettingsChanged();
            batelliSharedPreferencesHelper.setDirtyAndUpload();
        }

        boolean updatePending = DateUtils.isUpdatePending(localSettingsService.getUserDataUpdatedTimestamp(),
                userProfileService.getUserProfile().getLastModified());
        // The profile sync starts only when DateUtils reports a pending update and the device is
        // online; otherwise nothing is uploaded from this screen.
        if (updatePending && networkStatusService.isConnected()) {
            userDataSyncManager.updateOrRetrieve(null, false);
        }
    }

    /**
     * Validate string value,
     *
     * @param value value to be verified
     * @return if value is null returns empty string else returns the value
     */
    private String validateString(String value) {
        // Returns the same string when non-null and "" for null, so callers can call equals on the
        // result.
        String retValue = value;
        if (retValue == null) {
            retValue = EMPTY_STRING;
        }
        return retValue;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeping the flag here stops a rotation after a picker change from losing the pending
        // Batelli upload.
        outState.putBoolean(IS_BATELLI_SYNC_NEEDED, batelliSyncNeeded);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // saveAndUpdateChanges is called only from this method, so edits are saved when the user
        // leaves with back, after the default back handling.
        saveAndUpdateChanges();
    }

    @Override
    public void onClick(View view) {
        // Focus is cleared on every click so an open name field does not keep the cursor while a
        // picker or the spinner is shown.
        clearEditFocus();
        switch (view.getId()) {
            case R.id.edit_my_profile_item_date:
                // The picker activities do not return their values in the intent used here; on
                // success this activity reads them back through userContext.
                startActivityForResult(UserBirthDatePickerPopup.createIntent(this), REQUEST_CODE_BIRTH_PICKER);
                break;
            case R.id.edit_my_profile_item_height:
                startActivityForResult(UserHeightPickerPopup.createIntent(this), REQUEST_CODE_HEIGHT_PICKER);
                break;
            case R.id.edit_my_profile_item_weight:
                startActivityForResult(UserWeightPickerPopup.createIntent(this), REQUEST_CODE_WEIGHT_PICKER);
                break;
            case R.id.edit_my_profile_item_gender:
                ivGenderText.showSpinner();
                break;
            case R.id.edit_my_profile_item_ic_locator_view:
                requestGPSPermission();
                break;
            default:
                break;
        }
    }

    private void clearEditFocus() {
        etFirstName.clearFocus();
        etLastName.clearFocus();
        // Focus moves to the image view so that neither name field keeps it.
        editProfileImageView.requestFocus();
    }

    private void requestGPSPermission() {
        PermissionHelper.requestPermissionForResult(this, Permission.GPS, REQUEST_GPS_PERMISSIONS_CODE, R.string.permission_location_automatically);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored for every code, including those meant for the
        // image helper.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_BIRTH_PICKER:
                    ivDateText.setValueText(SettingsHelper.fetchBirthday(userContext));
                    batelliSyncNeeded = true;
                    break;
                case REQUEST_CODE_HEIGHT_PICKER:
                    ivHeightText.setValueText(SettingsHelper.fetchCurrentHeight(userContext));
                    batelliSyncNeeded = true;
                    break;
                case REQUEST_CODE_WEIGHT_PICKER:
                    ivWeightText.setValueText(SettingsHelper.fetchCurrentWeight(userContext));
                    batelliSyncNeeded = true;
                    break;
                case REQUEST_GPS_PERMISSIONS_CODE:
                    // The GPS permission result is handled here, so the location lookup starts
                    // only after a RESULT_OK for that request code.
                    getLastKnownLocationAddress();
                    break;
                default:
                    // Every unmatched request code is assumed to belong to the image helper.
                    editProfileImageHelper.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * Removes the error notification in case of any fetching error
     *
     * @param notificationId The notificationId of the notification to remove.
     */
    private void clearNotification(int notificationId) {
        adidasNotificationManager.removeNotification(notificationId, false);
    }

    /**
     * Shows an error notification with a custom message.
     *
     * @param errorMessage -the error message to be shown by the notification.
     */
    private void showErrorNotification(String errorMessage) {
        // Any earlier error notification is removed first, so at most one tracked error
        // notification is visible at a time.
        clearNotification(errorMessageNotificationId);
        errorMessageNotificationId = adidasNotificationManager.show(AdidasNotificationType.ERROR, errorMessage, 4000L);
    }

    @Override
    protected String getScreenFlurryId() {
        // Fixed identifier that this screen returns to its superclass.
        return "Edit Profile Screen";
    }

    /**
     * Receive a callback from the {@link FetchLocationAddressService}
     */
    @SuppressLint("ParcelCreator")
    private class AddressReceiver extends ResultReceiver {

        public AddressReceiver(Handler handler) {
            super(handler);
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            super.onReceiveResult(resultCode, resultData);
            // Display the address string
            String locationAddress = resultData.getString("FetchLocationAddressService.Address");
            setLocationAddressText(locationAddress);
            LOGGER.debug("Last known location address {}", locationAddress);
        }
    }

}
