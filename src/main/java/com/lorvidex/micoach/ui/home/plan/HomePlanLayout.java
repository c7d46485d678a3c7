/*
 * Shows a summary card for the current training plan: the plan name, whether it is cardio or
 * strength, missed, done and remaining session counts with circle markers and a progress
 * indicator, and the weeks left. The constructors all end in init, which inflates the layout,
 * builds the circles and looks up the child views. After that, setPlan is the entry point: it uses
 * the plan's active check to choose between the content and a tap-to-add prompt, then fills the
 * texts. The view also listens for theme changes and animates the accent-colored circles from the
 * last applied accent, kept in accentColor, to the new one.
 */
package com.lorvidex.micoach.ui.home.plan;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.service.change_theme.AdidasTheme;
import com.lorvidex.micoach.client.service.change_theme.ThemeChangeListener;
import com.lorvidex.micoach.client.store.domain.plan.BasePlan;
import com.lorvidex.micoach.client.store.domain.workout.BaseWorkout;
import com.lorvidex.micoach.client.ui.UIHelper;
import com.lorvidex.micoach.client.ui.animations.ColorValueAnimator;
import com.lorvidex.micoach.planchooser.PlansHelper;
import com.lorvidex.micoach.ui.components.AdidasNewTextView;
import com.lorvidex.micoach.ui.components.drawables.CircleDrawable;
import com.lorvidex.micoach.ui.home.PlanedWorkoutsProgressIndicator;

import java.util.List;

/**
 * View that presents progress in current selected plan.
 */
public class HomePlanLayout extends RelativeLayout implements ThemeChangeListener {

    /**
     * Matches each run of digits, so the numbers inside the formatted skipped, done and to-go
     * labels are drawn in bold.
     */
    private static final String NUMBER_PATTERN = "\\d+";
    /**
     * Circle sizes and padding are kept in fields because themeChanged rebuilds the skipped and
     * done circles with the same dimensions on every animation step.
     */
    private int skippedCircleSize;
    private int doneCircleSize;
    private int drawablePadding;
    private CircleDrawable skippedCircle;
    private CircleDrawable doneCircle;
    private CircleDrawable todoCircle;
    /**
     * Accent color last applied to the circles; themeChanged animates from this value to the new
     * theme color and then stores the new one.
     */
    private int accentColor;

    private AdidasNewTextView planTitle;
    private PlanedWorkoutsProgressIndicator planProgressIndicator;
    private TextView planDescription;
    private AdidasNewTextView plansMissedText;
    private AdidasNewTextView plansDoneText;
    private AdidasNewTextView plansToGoText;
    private TextView homePlanTapToAddTitle;
    private TextView weeksLeftNumber;
    private View contentLayout;
    private View tapToAddWorkout;

    public HomePlanLayout(Context context) {
        this(context, null);
    }

    public HomePlanLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The one- and two-argument constructors delegate here, so init runs exactly once whichever
     * constructor is used.
     */
    public HomePlanLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);

    }

    private void init(Context context) {
        // Inflation must come first: every findViewById below looks up children of the inflated
        // layout.
        inflate(context, R.layout.home_plan_item, this);
        // Registers for theme changes right away, so an accent change after construction reaches
        // themeChanged.
        AdidasTheme.addThemeChangeListener(this);

        Resources resources = getResources();
        skippedCircleSize = resources.getDimensionPixelSize(R.dimen.home_plan_circle_size);
        // Done and skipped circles share one size; only the to-go circle uses a separate
        // dimension.
        doneCircleSize = skippedCircleSize;
        final int todoCircleSize = resources.getDimensionPixelSize(R.dimen.home_plan_to_go_circle_size);
        drawablePadding = resources.getDimensionPixelSize(R.dimen.home_plan_circle_padding);
        accentColor = AdidasTheme.accentColor;

        // Skipped marker: fill from a fixed color resource, outline in the current accent color
        // with the configured stroke width.
        skippedCircle = new CircleDrawable(new Rect(0, 0, skippedCircleSize, skippedCircleSize),
                resources.getColor(R.color.home_plan_skipped_circle_fill_color), accentColor,
                resources.getDimensionPixelSize(R.dimen.home_plan_skipped_stroke_width));

        // Done marker is filled with the accent color and has no outline (zero stroke color and
        // width).
        doneCircle = new CircleDrawable(new Rect(0, 0, doneCircleSize, doneCircleSize), accentColor, 0, 0f);

        // To-go marker uses a fixed fill and no accent, which is why themeChanged leaves it alone.
        todoCircle = new CircleDrawable(new Rect(0, 0, todoCircleSize, todoCircleSize),
                resources.getColor(R.color.home_plan_todo_solid), 0, 0f);

        planTitle = (AdidasNewTextView) findViewById(R.id.home_plan_plan_name);
        planDescription = (AdidasNewTextView) findViewById(R.id.home_plan_plan_description);

        planProgressIndicator = (PlanedWorkoutsProgressIndicator) findViewById(R.id.home_plan_progress);

        plansMissedText = (AdidasNewTextView) findViewById(R.id.home_plan_skipped_text);
        plansDoneText = (AdidasNewTextView) findViewById(R.id.home_plan_done_text);
        plansToGoText = (AdidasNewTextView) findViewById(R.id.home_plan_todo_text);

        // setCompoundDrawables draws with each drawable's current bounds rather than its intrinsic
        // size, and places the circle to the left of the label.
        plansMissedText.setCompoundDrawables(skippedCircle, null, null, null);
        plansDoneText.setCompoundDrawables(doneCircle, null, null, null);
        plansToGoText.setCompoundDrawables(todoCircle, null, null, null);

        plansMissedText.setCompoundDrawablePadding(drawablePadding);
        plansDoneText.setCompoundDrawablePadding(drawablePadding);
        plansToGoText.setCompoundDrawablePadding(drawablePadding);

        homePlanTapToAddTitle = (AdidasNewTextView) findViewById(R.id.home_plan_tap_to_add_title);
        weeksLeftNumber = (AdidasNewTextView) findViewById(R.id.home_plan_plan_weeks_left);
        contentLayout = findViewById(R.id.content_container);
        tapToAddWorkout = findViewById(R.id.tapToAddWorkout);
    }

    /**
     * Sets current plan to represent.
     */
    public void setPlan(final BasePlan plan, boolean cardio, List<? extends BaseWorkout> workouts,
            int missedSessionsCount) {
        // Visibility is decided before the texts are set, using the same active check that
        // updateProgress applies.
        setItemsVisibility(plan);

        Resources res = getResources();
        final String planDescStr;
        // The same cardio or strength text goes to both the plan description and the tap-to-add
        // prompt, so the prompt names the plan type even when no plan is active.
        if (cardio) {
            planDescStr = res.getString(R.string.activity_tracker_cardio);
        } else {
            planDescStr = res.getString(R.string.activity_tracker_strength_and_flex);
        }

        planDescription.setText(planDescStr);
        homePlanTapToAddTitle.setText(planDescStr);

        planTitle.setText(plan.getPlanName());
        updateProgress(plan, workouts, missedSessionsCount);
    }

    private boolean isPlanValid(final BasePlan plan) {
        return PlansHelper.isPlanActive(plan);
    }

    private void setItemsVisibility(final BasePlan plan) {
        boolean isPlanValid = isPlanValid(plan);
        // An active plan hides the prompt (GONE) and shows the content; an inactive one shows the
        // prompt and makes the content INVISIBLE, which keeps its space in the layout.
        tapToAddWorkout.setVisibility(isPlanValid ? GONE : VISIBLE);
        contentLayout.setVisibility(isPlanValid ? VISIBLE : INVISIBLE);
    }

    private void updateProgress(final BasePlan plan, List<? extends BaseWorkout> workouts, int missedSessionsCount) {
        // Nothing is updated for an inactive plan, so the hidden content keeps whatever numbers it
        // showed last.
        if (isPlanValid(plan)) {
            Resources resources = getResources();
            final int completedWorkoutsCount = plan.getCompletedWorkoutsCount();
            final int workoutsCount = plan.getWorkoutsCount();
            // Remaining sessions are the total minus completed minus missed; for example 12
            // workouts, 5 completed and 2 missed give 5 to go.
            final int workoutsToGo = workoutsCount - completedWorkoutsCount - missedSessionsCount;

            // The indicator gets the counts in missed, completed, to-go order: the same three
            // numbers the labels below show.
            planProgressIndicator.updateProgress(missedSessionsCount, completedWorkoutsCount, workoutsToGo);
            UIHelper.boldPattern(plansMissedText, NUMBER_PATTERN,
                    resources.getString(R.string.activity_tracker_home_plan_skipped, missedSessionsCount));
            UIHelper.boldPattern(plansDoneText, NUMBER_PATTERN,
                    resources.getString(R.string.activity_tracker_home_plan_done, completedWorkoutsCount));
            UIHelper.boldPattern(plansToGoText, NUMBER_PATTERN,
                    resources.getString(R.string.activity_tracker_home_plan_to_go, workoutsToGo));

            // Weeks left come from the passed workouts list rather than from the plan object.
            int weeksLeftValue = PlansHelper.getNumberOfWeeksTillLastIncompleteWorkout(workouts);
            weeksLeftNumber.setText(Integer.toString(weeksLeftValue));
        }
    }

    @Override
    public void themeChanged() {
        // The starting color is captured before accentColor is overwritten at the end, so the
        // animation runs from the previously applied accent to the new one.
        final int fromColor = accentColor;
        final int toColor = AdidasTheme.accentColor;
        int duration = getResources().getInteger(R.integer.theme_transition_animation_duration);
        // changeColor receives colors between fromColor and toColor over the duration read from
        // resources.
        ColorValueAnimator animator = new ColorValueAnimator(fromColor, toColor, duration) {

            @Override
            protected void changeColor(int c) {
                // Each step builds fresh skipped and done circles, with the interpolated color as
                // the skipped outline and the done fill. It then reattaches them with the same
                // padding as in init.
                skippedCircle = new CircleDrawable(new Rect(0, 0, skippedCircleSize, skippedCircleSize),
                        getResources().getColor(R.color.home_plan_skipped_circle_fill_color), c, getResources()
                                .getDimensionPixelSize(R.dimen.home_plan_skipped_stroke_width));
                doneCircle = new CircleDrawable(new Rect(0, 0, doneCircleSize, doneCircleSize), c, 0, 0f);

                // todoCircle should have default color, dont need to update it here

                plansMissedText.setCompoundDrawables(skippedCircle, null, null, null);
                plansDoneText.setCompoundDrawables(doneCircle, null, null, null);
                plansMissedText.setCompoundDrawablePadding(drawablePadding);
                plansDoneText.setCompoundDrawablePadding(drawablePadding);
            }
        };

        animator.start();
        // Storing the target immediately means a further theme change starts its animation from
        // this color, even if this animation is still running.
        accentColor = toColor;
    }
}
