/*
 * Dialog-style activity showing a migration notice: a title, a description and two action buttons,
 * with every text passed as an extra by createIntent. onCreateEx converts literal backslash-n
 * sequences in each text to line breaks and wires the exit, sync-now and read-more clicks to one
 * handler. Sync-now closes the dialog and then opens the migration link; read-more opens its link
 * and leaves the dialog open. Both links come from the injected migration config service. Back and
 * exit clear the service's push-notification extras, and touches outside do not close the dialog.
 */
package com.lorvidex.micoach.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.base.MaterialDialogBaseActivity;
import com.lorvidex.micoach.client.service.migration.MigrationConfigItem;
import com.lorvidex.micoach.client.service.migration.MigrationConfigService;
import com.lorvidex.micoach.client.ui.UIHelper;
import com.lorvidex.micoach.ui.components.AdidasNewTextView;
import com.lorvidex.micoach.ui.components.RippleHelper;
import com.lorvidex.micoach.ui.components.views.AdidasImageView;
import com.lorvidex.micoach.ui.components.views.AdidasRippleButton;
import com.google.inject.Inject;

import org.slf4j.LoggerFactory;

import roboguice.inject.InjectView;

public class PopUpTrainRunBecomesRuntastic extends MaterialDialogBaseActivity implements View.OnClickListener {

    @InjectView(R.id.titleText)
    private AdidasNewTextView titleText;

    @InjectView(R.id.subTitleText)
    private AdidasNewTextView subTitleText;

    @InjectView(R.id.syncNowButton)
    private AdidasRippleButton syncNowButton;

    @InjectView(R.id.readMoreButton)
    private AdidasNewTextView readMoreButton;

    @Inject
    private MigrationConfigService migrationConfigService;

    @InjectView(R.id.exitButton)
    private AdidasImageView exitButton;

    private static final String EXTRA_TITLE = "title";
    private static final String EXTRA_DESCRIPTION = "description";
    private static final String EXTRA_SYNC_NOW = "sync_now";
    private static final String EXTRA_READ_MORE = "readMore";

    @Override
    protected boolean useButtons() {
        return false;
    }

    @Override
    protected boolean useScrollableContent() {
        return false;
    }

    public static Intent createIntent(Context context, String title, String description, String syncNow, String readMore) {
        Intent intent = new Intent(context, PopUpTrainRunBecomesRuntastic.class);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_DESCRIPTION, description);
        intent.putExtra(EXTRA_SYNC_NOW, syncNow);
        intent.putExtra(EXTRA_READ_MORE, readMore);
        // NEW_TASK lets this intent be started from a context that is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    @Override
    protected boolean isFinishOnTouchOutsideEnabled() {
        return false;
    }

    @Override
    protected void onCreateEx(final Bundle savedInstanceState) {

        syncNowButton.setOnClickListener(this);
        readMoreButton.setOnClickListener(this);
        final Intent intent = getIntent();

        // getStringExtra returns null for a missing extra, so all four extras must be supplied.
        // Title and description are rendered as HTML, and the button labels are set as plain text.
        titleText.setText(UIHelper.fromHtml(intent.getStringExtra(EXTRA_TITLE).replaceAll("\\\\n", "\\\n")));
        subTitleText.setText(UIHelper.fromHtml(intent.getStringExtra(EXTRA_DESCRIPTION).replaceAll("\\\\n", "\\\n")));
        syncNowButton.setText(intent.getStringExtra(EXTRA_SYNC_NOW).replaceAll("\\\\n", "\\\n"));
        readMoreButton.setText(intent.getStringExtra(EXTRA_READ_MORE).replaceAll("\\\\n", "\\\n"));

        exitButton.setOnClickListener(this);

        initRipple();
    }

    private void initRipple() {
        // A circular ripple sized to the exit button's dimension becomes its foreground, giving
        // touch feedback.
        int colorResource = R.color.grey_ripple_with_transparency;
        int rippleColor = UIHelper.getColor(getBaseContext(), colorResource);
        int circleSize = this.getResources().getDimensionPixelSize(R.dimen.popup_train_run_becomes_runtastic_x_size);
        Drawable ripple = RippleHelper.createCircularRipple(circleSize, rippleColor);
        exitButton.setForegroundDrawable(ripple);
    }

    @Override
    protected int getContentLayoutRes() {
        return R.layout.popup_train_run_becomes_runtastic;
    }

    @Override
    public void onClick(final View v) {
        // Views are matched by resource id, and ids not listed here are ignored.
        switch (v.getId()) {
            case R.id.exitButton:
                // Routing through onBackPressed makes the exit button clear the notification
                // extras too.
                this.onBackPressed();
                break;

            case R.id.syncNowButton:
                syncNowClicked();
                break;

            case R.id.readMoreButton:
                readMoreClicked();
                break;

        }
    }

    /**
     * The link is opened from this activity right after finish, so the browser appears in place of
     * the closing dialog.
     */
    private void syncNowClicked() {
        // Close this popup
        finish();

        // Open the link
        MigrationConfigItem migrationConfigItem = migrationConfigService.getMigrationConfigItem();
        launchActivityForActionView(migrationConfigItem.getMigrationDynamicLink());
    }

    private void readMoreClicked() {
        // Open the link
        MigrationConfigItem migrationConfigItem = migrationConfigService.getMigrationConfigItem();
        launchActivityForActionView(migrationConfigItem.getMigrationReadMoreLink());
    }

    /**
     * Returns whether the page opened, though both callers ignore the result. Any exception is
     * logged with the uri, and the slide-up transition runs only on success.
     */
    private boolean launchActivityForActionView(final String uri) {

        boolean retval = false;
        try {
            UIHelper.openWebPage(this, uri);
            overridePendingTransition(R.anim.activity_slideup, 0);
            retval = true;
        } catch (Exception e) {
            LoggerFactory.getLogger(getClass()).warn("Unable to view uri {}", uri);
        }

        return retval;
    }

    @Override
    public void onBackPressed() {
        // Clear the extras kept for the push notification
        migrationConfigService.setExtrasForPushNotification(null);
        super.onBackPressed();
    }
}
