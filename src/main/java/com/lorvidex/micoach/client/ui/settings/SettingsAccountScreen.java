/*
 * Shows the linked account's name and masked e-mail address, and lets the user reset the account
 * after confirming in a pop-up dialog. The reset button opens the dialog for a result. A confirmed
 * result makes resetAccount show a progress bar, then either wait for the calendar service to
 * remove planned workouts or wait one second, and then run resetAccountAction. While this runs,
 * resetInProgress blocks back and home navigation. The reset ends by opening the splash screen and
 * finishing this activity.
 */
package com.lorvidex.micoach.client.ui.settings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.StringRes;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.service.calendar.CalendarSyncService;
import com.lorvidex.micoach.client.service.calendar.OnCalendarServiceFinishedListener;
import com.lorvidex.micoach.client.store.domain.user.UserProfile;
import com.lorvidex.micoach.client.store.service.AccountResetService;
import com.lorvidex.micoach.client.ui.DisplayHelper;
import com.lorvidex.micoach.client.ui.IntentFactory;
import com.lorvidex.micoach.client.ui.UIHelper;
import com.lorvidex.micoach.client.util.EmailMaskingHelper;
import com.lorvidex.micoach.persistency.user.UserProfileService;
import com.lorvidex.micoach.ui.components.views.AdidasRippleButton;
import com.lorvidex.micoach.ui.startup.SplashActivity;
import com.lorvidex.micoach.ui.toolbar.AdidasToolbarActivity;
import com.google.inject.Inject;
import com.google.inject.name.Named;

import roboguice.inject.InjectView;

/**
 * settings account screen activity
 */
public class SettingsAccountScreen extends AdidasToolbarActivity {
    /**
     * Delay in milliseconds before the reset runs when there are no calendar workouts to remove.
     */
    private static final int ONE_SECOND = 1000;
    private static final int REQUEST_CODE_CONFIRM_ACCOUNT_RESET = 354;

    @InjectView(R.id.progress_container)
    private LinearLayout progressBar;
    @InjectView(R.id.reset_button)
    private AdidasRippleButton resetButton;

    @Inject
    @Named("AppAccountResetService")
    private AccountResetService accountResetService;
    @Inject
    private CalendarSyncService calendarSyncService;

    @Inject
    private IntentFactory intentFactory;
    @Inject
    private DisplayHelper displayHelper;
    @Inject
    private UserProfileService userProfileService;

    /**
     * Set when the reset starts and stays set until the activity finishes, so back and home
     * presses are ignored meanwhile.
     */
    private boolean resetInProgress = false;

    private final View.OnClickListener mResetButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showReallyWantToResetDialog();
        }
    };

    /**
     * Called once the calendar service has removed the planned workouts; it unregisters itself
     * first so it cannot fire again, then performs the reset.
     */
    private final OnCalendarServiceFinishedListener onCalendarServiceFinishedListener = new OnCalendarServiceFinishedListener() {

        @Override
        public void onCalendarServiceFinished() {
            calendarSyncService.removeCalendarFinishListener(this);
            resetAccountAction();
        }
    };

    private void showReallyWantToResetDialog() {
        Intent intent = intentFactory
                .createPopUpDialogIntent(R.string.kOKCmndStr, R.string.kCancelStr,
                        R.string.kClearPhoneDataMsgStr, R.string.planchooser_warning);
        // The dialog gets 623 under GotoScreen and -1 under GotoScreenCancel, and onActivityResult
        // resets only if the returned data holds that same 623.
        intent.putExtra("GotoScreen", 623);
        intent.putExtra("GotoScreenCancel", -1);
        startActivityForResult(intent, REQUEST_CODE_CONFIRM_ACCOUNT_RESET);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.old_settings_account_screen;
    }

    @Override
    protected void onCreateEx(Bundle savedInstanceState) {
        setTitle(R.string.settings_account_link);

        setupSectionHeaders(findViewById(R.id.account_link_section_header), R.string.settings_account_link);
        setupSectionHeaders(findViewById(R.id.account_reset_section_header), R.string.settings_reset_account);

        TextView topSectionMainText = (TextView) findViewById(R.id.account_link_main_text);
        TextView emailAddressText = (TextView) findViewById(R.id.reset_account_user_email);

        setupScreenForLinkedAccount(topSectionMainText, emailAddressText);

        resetButton.setOnClickListener(mResetButtonClickListener);
    }

    /**
     * The name is formatted into the linked-account message, but an empty or null name replaces
     * that with the plain logged-in text.
     */
    private void setupScreenForLinkedAccount(TextView topSectionMainText, TextView emailAddressText) {
        UserProfile profile = userProfileService.getUserProfile();
        String name = profile.getUserName();
        String text = getString(R.string.kLinkedToWebAccountMsgStr);
        String message = String.format(text, name);
        if (TextUtils.isEmpty(name)) {
            message = getString(R.string.settings_you_are_logged_in);
        }
        topSectionMainText.setText(message);
        String emailAddress = userProfileService.getUserProfile().getEmailAddress();
        emailAddress = EmailMaskingHelper.maskEmail(emailAddress);
        emailAddressText.setText(emailAddress);

        final float dipMultiplier = getResources().getDisplayMetrics().density;
        final int margins = 18;
        // Converts 18 dp to pixels with rounding. At density 2.0 this gives 36.5, truncated to 36
        // px, so on a 1080 px wide screen the address may use 1080 - 72 = 1008 px.
        int marginsInPx = (int) ((margins * dipMultiplier) + 0.5f);
        float maxViewWidth = (displayHelper.getScreenWidth() - (2 * marginsInPx));
        float fontSize = emailAddressText.getTextSize();
        TextPaint paint = emailAddressText.getPaint();
        float width = paint.measureText(emailAddress);
        // shrink the text until the e-mail address fits into the screen width
        while (width > maxViewWidth && fontSize > 0) {
            // Each pass lowers the size by one pixel and measures again with the view's own paint,
            // which setTextSize updates; the fontSize > 0 bound ends the loop even if the address
            // never fits.
            fontSize--;
            emailAddressText.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
            width = paint.measureText(emailAddress);
        }
    }

    /**
     * Headers missing from the layout are skipped; for the others the title is set and the
     * right-hand image hidden.
     */
    private void setupSectionHeaders(View header, @StringRes int stringRes) {
        if (header != null) {
            TextView textView = (TextView) header.findViewById(R.id.list_header_title);
            textView.setText(stringRes);
            UIHelper.setViewVisibility(header.findViewById(R.id.right_image), false);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = true;

        switch (item.getItemId()) {
            case android.R.id.home:
                // During a reset the home press is still consumed (true is returned), but the
                // screen stays open.
                if (!resetInProgress) {
                    finish();
                }
                break;
            default:
                ret = super.onOptionsItemSelected(item);
                break;
        }
        return ret;
    }

    @Override
    public void onBackPressed() {
        if (!resetInProgress) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_CODE_CONFIRM_ACCOUNT_RESET:
                // A null Intent is rejected, and a missing GotoScreen extra reads as 403, so only
                // RESULT_OK carrying 623 triggers the reset; other request codes are ignored.
                if(data != null && data.getIntExtra("GotoScreen", 403)
                        == 623 && resultCode == Activity.RESULT_OK) {
                    resetAccount();
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the finish listener so a calendar removal that completes after destruction
        // does not call back into this activity.
        if (calendarSyncService != null) {
            calendarSyncService.removeCalendarFinishListener(onCalendarServiceFinishedListener);
        }
    }

    /**
     * Shows the progress bar and resets the account, removing the planned
     * calendar workouts first if there are any.
     */
    private void resetAccount() {
        resetInProgress = true;
        flurryUtil.logEvent("end_reset_account");
        UIHelper.setViewVisibility(progressBar, true);
        flurryUtil.logTimedEvent("Settings - Reset Account Feedback");
        // If planned workouts are pending, the reset waits for the listener; otherwise it runs
        // after ONE_SECOND through a Handler on the current thread's looper.
        if (calendarSyncService.areThereAnyWorkoutsToBeRemoved()) {
            calendarSyncService.removeAllPannedWorkouts(onCalendarServiceFinishedListener);
        } else {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    SettingsAccountScreen.this.resetAccountAction();
                }
            }, ONE_SECOND);
        }
    }

    /**
     * Resets the account, clears the stored locale, hides the progress bar and closes the timed
     * feedback event. It then starts the splash screen, but only after reset has returned, and
     * finishes this screen.
     */
    private void resetAccountAction() {
        accountResetService.reset();
        UIHelper.clearLocale(getBaseContext());
        UIHelper.setViewVisibility(progressBar, false);
        flurryUtil.endTimedEvent("Settings - Reset Account Feedback");
        startActivity(SplashActivity.createSplashIntent(getApplicationContext()));
        finish();
    }

    @Override
    protected String getScreenFlurryId() {
        return "Settings - Account Link Screen";
    }
}
