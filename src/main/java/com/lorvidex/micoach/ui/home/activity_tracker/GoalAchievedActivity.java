/*
 * Shows a screen announcing that the daily activity goal was reached, using the step, calorie,
 * distance, goal and achievement-count values that navigationIntent packs into the launch intent.
 * onCreate reads those extras, picks one of four message formats from the last digits of the
 * count, and wires the adjust-goal, share and dismiss buttons. The background follows the theme
 * accent colour: the activity registers as a theme listener in onCreate and unregisters in
 * onDestroy. Each theme change animates from the last applied colour to the new one.
 */
package com.lorvidex.micoach.ui.home.activity_tracker;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.base.MiCoachBaseActivity;
import com.lorvidex.micoach.client.service.change_theme.AdidasTheme;
import com.lorvidex.micoach.client.service.change_theme.ThemeChangeListener;
import com.lorvidex.micoach.client.store.domain.user.UnitsOfMeasurement;
import com.lorvidex.micoach.client.store.domain.user.UserProfile;
import com.lorvidex.micoach.client.store.service.LanguageCodeProvider;
import com.lorvidex.micoach.client.ui.animations.ColorValueAnimator;
import com.lorvidex.micoach.client.ui.share.ImprovedSharingActivity;
import com.lorvidex.micoach.persistency.user.UserProfileService;
import com.google.inject.Inject;

import roboguice.inject.InjectView;

public class GoalAchievedActivity extends MiCoachBaseActivity implements View.OnClickListener,
        ThemeChangeListener {

    /**
     * Extra keys shared by navigationIntent and onCreate; writer and reader must use the same
     * constants.
     */
    private static final String CALORIES = "calories";
    private static final String ACHIEVED_TIMES = "achievedCount";
    private static final String STEPS = "steps";
    private static final String DISTANCE = "distance";
    private static final String GOAL = "goal";

    /**
     * Copied from the extras in onCreate and passed on unchanged when sharing.
     */
    private long steps;
    private long calories;
    private float distance;
    private float goal;

    @InjectView(R.id.activity_goal_achieved_main_layout)
    private View mainLayout;

    @Inject
    private UserProfileService userProfileService;

    @Inject
    private LanguageCodeProvider languageCodeProvider;

    /**
     * Last colour applied to the background, used as the start point of the next theme animation.
     */
    private int accentColor;

    private UserProfile userProfile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goal_achieved);

        userProfile = userProfileService.getUserProfile();

        // Assumes the activity was started through navigationIntent; getExtras returns null for an
        // intent with no extras.
        Bundle extras = getIntent().getExtras();
        // Absent numeric keys read as zero.
        steps = extras.getLong(STEPS);
        calories = extras.getLong(CALORIES);
        distance = extras.getFloat(DISTANCE);
        goal = extras.getFloat(GOAL);

        // Defaults to 1 when the count was not supplied.
        int achievedCount = extras.getInt(ACHIEVED_TIMES, 1);
        int lastDigit = achievedCount % 10;
        int lastTwoDigits = achievedCount % 100;
        // Example: count 22 gives last digit 2 and format _2; count 112 gives last two digits 12,
        // which in English keeps _4 and elsewhere falls to _2; count 5 keeps the default _4.
        int goalReached = R.string.goal_achieved_daily_goal_reached_4;
        /**
         * Special for English
         */
        if (languageCodeProvider.isEnglish() && isSpecialCase(lastTwoDigits)) {
            goalReached = R.string.goal_achieved_daily_goal_reached_4;
        } else if (lastDigit == 1) {
            goalReached = R.string.goal_achieved_daily_goal_reached_1;
        } else if (lastDigit == 2) {
            goalReached = R.string.goal_achieved_daily_goal_reached_2;
        } else if (lastDigit == 3) {
            goalReached = R.string.goal_achieved_daily_goal_reached_3;
        }

        TextView achievedCountTextView = (TextView) findViewById(R.id.goal_achieved_daily_goal_reached);
        // The chosen string must hold a placeholder for one integer, filled with the count.
        achievedCountTextView.setText(String.format(getString(goalReached), achievedCount));

        findViewById(R.id.goal_achieved_adjust_goal).setOnClickListener(this);
        findViewById(R.id.goal_achieved_share).setOnClickListener(this);
        findViewById(R.id.goal_achieved_dismiss).setOnClickListener(this);

        // Registration is paired with removal in onDestroy, so the static listener list stops
        // holding this activity once it is gone.
        AdidasTheme.addThemeChangeListener(this);
        // Applies the current colour at once; later changes arrive through themeChanged.
        setAccentColor(AdidasTheme.accentColor);
    }

    @Override
    protected void onDestroy() {
        AdidasTheme.removeThemeChangeListener(this);
        super.onDestroy();
    }

    /**
     * True for last-two-digit values 11, 12 and 13, so counts such as 111 or 213 bypass the
     * last-digit rule.
     */
    private boolean isSpecialCase(int days) {
        return days == 11 || days == 12 || days == 13;
    }

    /**
     * Paints and records the colour together, so an animation that starts mid-transition begins
     * from the colour actually on screen.
     */
    private void setAccentColor(int color) {
        mainLayout.setBackgroundColor(color);
        this.accentColor = color;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.goal_achieved_adjust_goal: {
                // Adjusting the goal replaces this screen; finish keeps back navigation from
                // returning here.
                startActivity(EditGoalActivity.navIntent(this));
                finish();
            }
                break;
            case R.id.goal_achieved_share: {
                // Unit comes from the profile loaded in onCreate.
                boolean isMetric = userProfile.getDistanceUnitPreference() == UnitsOfMeasurement.METRIC;
                // The cast drops the fractional part of the distance, so 3.7 is shared as 3.
                Intent intent = ImprovedSharingActivity.createActivityDailyShareIntent(this, steps, calories, (long)distance, isMetric, goal);

                // Sharing leaves this activity open underneath.
                startActivity(intent);
            }
                break;
            case R.id.goal_achieved_dismiss: {
                // Dismiss takes the same path as the back button.
                onBackPressed();
            }
                break;
            default: {
                //do nothing
            }
                break;
        }
    }

    /**
     * Builds the intent onCreate expects; every value read there is put here under the same key.
     */
    public static Intent navigationIntent(final Context from, int achievedCount, long steps, long calories, float distance, float goal) {
        Intent intent = new Intent(from, GoalAchievedActivity.class);
        intent.putExtra(ACHIEVED_TIMES, achievedCount);
        intent.putExtra(STEPS, steps);
        intent.putExtra(CALORIES, calories);
        intent.putExtra(DISTANCE, distance);
        intent.putExtra(GOAL, goal);
        return intent;
    }

    @Override
    public void themeChanged() {
        // Starts from the colour last set, not from a fixed value.
        int from = this.accentColor;
        int to = AdidasTheme.accentColor;

        // Each animation step calls changeColor, which goes through setAccentColor and so updates
        // both the background and accentColor.
        new ColorValueAnimator(from, to, getResources().getInteger(R.integer.theme_transition_animation_duration)) {

            @Override
            protected void changeColor(int value) {
                GoalAchievedActivity.this.setAccentColor(value);
            }
        }.start();
    }

    @Override
    protected String getScreenFlurryId() {
        // Fixed identifier supplied to the base class for this screen.
        return "Activity Daily Goal Achieved Screen";
    }
}
