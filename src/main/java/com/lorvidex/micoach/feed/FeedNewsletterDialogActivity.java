/*
 * Shows the scheduled newsletter pop-up with its own enter and exit animations and records the
 * user's choice with the schedule service. Each resume scales the content in and fades the dim
 * background from transparent to opaque. finish is overridden so that the first call plays the
 * reverse animation, and only the animator's end callback really closes the activity; platform
 * transitions are disabled both ways. Close and sign up reschedule the pop-up, while
 * don't-remind-me schedules it never; sign up opens the newsletter settings before closing. Back
 * presses are ignored while the progress bar shows.
 */
package com.lorvidex.micoach.feed;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.base.MiCoachBaseActivity;
import com.lorvidex.micoach.client.service.scheduler.newsletter.NewsletterScheduleService;
import com.lorvidex.micoach.client.ui.IntentFactory;
import com.lorvidex.micoach.client.ui.UIHelper;
import com.lorvidex.micoach.ui.components.RippleHelper;
import com.lorvidex.micoach.ui.home.LoadingListener;
import com.lorvidex.micoach.ui.lib.widget.AdidasProgressBar;
import com.google.inject.Inject;

import roboguice.inject.InjectView;

/**
 * Activity for scheduled newsletter pop-up
 */
public class FeedNewsletterDialogActivity extends MiCoachBaseActivity implements View.OnClickListener, LoadingListener {
    @Inject
    private IntentFactory intentFactory;

    @Inject
    private NewsletterScheduleService newsletterScheduleService;

    @InjectView(R.id.progress_bar)
    private AdidasProgressBar progressBar;

    @InjectView(R.id.newsletter_pop_up_confirm_button)
    private View btnConfirm;

    @InjectView(R.id.btn_dont_show_again)
    private View btnDontShowAgain;

    @InjectView(R.id.close_button_holder)
    private View closeButtonHolder;

    @InjectView(R.id.dimmed_background)
    private View backgroundDimView;

    @InjectView(R.id.newsletter_view)
    private View newsletterContent;

    /**
     * Set on the first finish call and never cleared, so later finish calls from back presses or
     * buttons during the exit animation do not start a second one.
     */
    private boolean animatingOut;

    @Override
    protected void onResume() {
        // Zero resources disable the platform window transition so only animateIn's animations are
        // seen. This runs on each resume, so returning from another screen replays the entrance.
        overridePendingTransition(0, 0);
        animateIn();
        super.onResume();
    }

    @Override
    public void finish() {
        // Defers the real close: the activity stays until the exit fade ends and calls
        // superFinish.
        if (!animatingOut) {
            animatingOut = true;
            animateOut();
        }
    }

    /**
     * This is the only path that actually closes the activity, and it is called from the exit
     * animator's end. Overriding the transition after super.finish suppresses the platform exit
     * animation, which would otherwise run on top of the custom one.
     */
    private void superFinish() {
        super.finish();
        overridePendingTransition(0, 0);
    }

    private void animateIn() {
        // Scale animation
        Animation zoomIn = AnimationUtils.loadAnimation(this, R.anim.newsletter_popup_enter_animation);
        newsletterContent.startAnimation(zoomIn);

        // Background dim animation
        ObjectAnimator animator = ObjectAnimator.ofFloat(backgroundDimView, "alpha", 0f, 1f);
        animator.setDuration(getResources().getInteger(R.integer.newsletter_enter_anim_duration));
        animator.setInterpolator(new LinearInterpolator());
        animator.start();
    }

    private void animateOut() {
        // Scale animation
        Animation zoomOut = AnimationUtils.loadAnimation(this, R.anim.newsletter_popup_exit_animation);
        newsletterContent.startAnimation(zoomOut);

        // Background dim animation
        ObjectAnimator animator = ObjectAnimator.ofFloat(backgroundDimView, "alpha", 1f, 0f);
        animator.setDuration(getResources().getInteger(R.integer.newsletter_exit_anim_duration));
        animator.setInterpolator(new LinearInterpolator());
        // The listener closes the activity once the dim fade ends, so the exit duration resource
        // sets how long the close takes; the scale animation's own length is not waited for.
        animator.addListener(createExitAnimListener());
        animator.start();
    }

    private Animator.AnimatorListener createExitAnimListener() {
        return new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                superFinish();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        };
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        UIHelper.setStatusBarColor(this, Color.TRANSPARENT);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.newstletter_pop_up);
        // init reads the injected views, so it must follow setContentView.
        init();
    }

    private void init() {
        closeButtonHolder.setOnClickListener(this);
        btnDontShowAgain.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);

        RippleHelper.applyRippleSimple(UIHelper.getColor(this, R.color.white_ripple_color), closeButtonHolder, btnDontShowAgain);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close_button_holder:
                flurryUtil.logEvent("NL Tap close pop-up");
                newsletterScheduleService.reschedule();
                finish();
                break;
            case R.id.newsletter_pop_up_confirm_button:
                flurryUtil.logEvent("NL Tap sign up button");
                newsletterScheduleService.reschedule();
                // Sign up reschedules as well, so the pop-up can return later; the settings screen
                // starts before the animated finish.
                openNewsletterSettingsScreen();
                break;
            case R.id.btn_dont_show_again:
                flurryUtil.logEvent("NL Tap don’t remind me again");
                newsletterScheduleService.scheduleNever();
                // Only this path sets RESULT_OK; close and sign up leave the platform's default
                // result, which lets a caller tell a permanent opt-out apart.
                setResult(Activity.RESULT_OK);
                finish();
                break;
            default:
                break;
        }
    }

    private void openNewsletterSettingsScreen() {
        Intent i = intentFactory.createNewsletterSettingsIntent();
        startActivity(i);
        finish();
    }

    @Override
    protected String getScreenFlurryId() {
        return "Newsletter Screen";
    }

    @Override
    public void setLoading(boolean loading) {
        if (loading) {
            progressBar.show();
        } else {
            progressBar.hide();
        }
    }

    @Override
    public boolean isLoading() {
        return progressBar.isShowing();
    }

    @Override
    public void onBackPressed() {
        // While loading, back is swallowed; otherwise super.onBackPressed calls finish, which
        // plays the exit animation.
        if (!isLoading()) {
            super.onBackPressed();
        }
    }
}
