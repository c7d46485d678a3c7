/*
 * Runs the multi-step plan-choosing flow in one activity, swapping step fragments into one
 * placeholder while a page indicator shows the current step. The launch intent picks the mode. An
 * objective type starts at the objective step. EDIT_SCHEDULE or RESTORE_SCHEDULE open the schedule
 * editor with the indicator hidden. ADD_PLAN first loads the stored plans to decide where to
 * start. Fragments report choices through the listener callbacks, each of which stacks the next
 * fragment and advances the indicator, and onBackPressed moves the tag and indicator back in step
 * with the back stack. currentTag, the indicator position and the objective type survive
 * recreation through the saved state.
 */
package com.lorvidex.micoach.client.ui.planchooser;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.data.Action;
import com.lorvidex.micoach.client.data.Disposable;
import com.lorvidex.micoach.client.data.planchooser.PlansData;
import com.lorvidex.micoach.client.service.data.planchooser.PlansProvider;
import com.lorvidex.micoach.client.store.domain.plan.BasePlan;
import com.lorvidex.micoach.client.store.domain.plan.cardio.CardioPlan;
import com.lorvidex.micoach.client.store.domain.plan.sf.SfPlan;
import com.lorvidex.micoach.client.store.domain.workout.BaseWorkout;
import com.lorvidex.micoach.exceptions.NotImplementedException;
import com.lorvidex.micoach.planchooser.MetaPlan;
import com.lorvidex.micoach.planchooser.PlanObjective;
import com.lorvidex.micoach.planchooser.PlanObjectiveType;
import com.lorvidex.micoach.planchooser.PlansHelper;
import com.lorvidex.micoach.ui.OnBackPressedActivity;
import com.lorvidex.micoach.ui.OnBackPressedHandler;
import com.lorvidex.micoach.ui.lib.widget.AdidasProgressBar;
import com.lorvidex.micoach.ui.notifications.AdidasNotificationManager;
import com.lorvidex.micoach.ui.notifications.AdidasNotificationType;
import com.lorvidex.micoach.ui.toolbar.AdidasToolbarActivity;
import com.google.inject.Inject;

import java.util.List;

import roboguice.inject.InjectView;

/**
 * Hosts the step fragments and gives them control of the indicator and of back handling through
 * the implemented interfaces.
 */
public class PlanChooserHomeScreen extends AdidasToolbarActivity implements PlanChooserFragmentsListener,
        PlanChooserControl, OnBackPressedActivity {

    /**
     * Intent extra holding a PlanChooserSelectedType name; it selects the normal flow, schedule
     * edit or restore, or add-plan mode.
     */
    public static final String PLANCHOOSER_SELECTED_ACTION = "plan.action";
    /**
     * Fragment tags; replaceFragment also uses them as back stack entry names, and onBackPressed
     * reads those names back to recover currentTag.
     */
    public static final String FRAGMENT_OBJECTIVE = "FRAGMENT_OBJECTIVE";
    public static final String FRAGMENT_TARGET = "FRAGMENT_TARGET";
    public static final String FRAGMENT_PLAN = "FRAGMENT_PLAN";
    public static final String FRAGMENT_SCHEDULE = "FRAGMENT_SCHEDULE";
    public static final String FRAGMENT_EDIT_SCHEDULE = "FRAGMENT_EDIT_SCHEDULE";
    public static final String FRAGMENT_CALENDAR = "FRAGMENT_CALENDAR";
    public static final String FRAGMENT_ADD_PLAN = "FRAGMENT_ADD_PLAN";
    public static final String OBJECTIVE_ID = "objective.id";
    /**
     * Intent extra and saved-state key holding a PlanObjectiveType name, parsed with valueOf.
     */
    public static final String OBJECTIVE_TYPE = "objective.type";
    public static final String OBJECTIVE_ALIASES = "plan.alias";
    /**
     * Saved-state keys written in onSaveInstanceState and read in onRestoreInstanceState.
     */
    private static final String PLANCHOOSER_PAGE_INDICATOR_VISIBILITY =
            "PlanChooserHomeScreen.PageIndicatorVisibility";
    private static final String PLANCHOOSER_SELECTED_ITEM = "PlanChooserHomeScreen.PagePosition";
    private static final String PLANCHOOSER_CURRENT_FRAGMENT_TAG =
            "PlanChooserHomeScreen.CurrentFragmentTag";
    /**
     * Boolean extra set only by createAddPlanIntent; onResume uses it to show the add-plan title.
     */
    private static final String PLANCHOOSER_ADD_PLAN = "plan.add";
    @Inject
    private AdidasNotificationManager adidasNotificationManager;
    @InjectView(R.id.progress_bar)
    private AdidasProgressBar progressBar;
    @Inject
    private PlansProvider plansProvider;
    /**
     * Null unless set from the intent, the saved state or checkPlan; the normal flow needs it
     * non-null for the indicator setup and the title switch.
     */
    private PlanObjectiveType objectiveType;
    private PageIndicatorView pageIndicatorView;
    /**
     * Tag of the fragment last requested through replaceFragment or recomputed on back; onResume
     * uses it to re-show a fragment after recreation.
     */
    private String currentTag;
    /**
     * Set in onCreateEx and again in onRestoreInstanceState and never cleared, so the restore
     * branch of onResume runs on every resume after a recreation.
     */
    private boolean restored;
    /**
     * Saved indicator position, reapplied by checkPlan once the add-plan load has rebuilt the
     * indicator items.
     */
    private int restoredPageIndicatorItem;
    /**
     * The open plans subscription, kept so it can be disposed after the first result, on error, or
     * in onDestroy.
     */
    private Disposable disposableObserver;
    private PlanChooserSelectedType planChooserSelectedType = PlanChooserSelectedType.NONE;
    private final OnBackPressedHandler onBackPressedHandler = new OnBackPressedHandler();
    private boolean isAddingNewPlan;
    /**
     * True when the active SF plan falls in the running category; add-plan mode then runs the
     * normal running flow, and onBackPressed treats it like the NONE mode.
     */
    private boolean isSfFromRunning;

    /**
     * Builds the normal-flow intent; the objective type travels as its enum name.
     */
    public static Intent createIntent(
            final Context context,
            PlanObjectiveType objectiveType) {
        Intent ret = new Intent(context, PlanChooserHomeScreen.class);
        ret.putExtra(OBJECTIVE_TYPE, objectiveType.name());
        return ret;
    }

    /**
     * Carries only the mode, with no objective type, so onCreateEx skips the indicator setup for
     * edit and restore.
     */
    public static Intent createEditRestoreIntent(
            final Context context,
            PlanChooserSelectedType planChooserSelectedType) {
        Intent ret = new Intent(context, PlanChooserHomeScreen.class);
        ret.putExtra(PLANCHOOSER_SELECTED_ACTION, planChooserSelectedType.name());
        return ret;
    }

    /**
     * Also sets the add-plan flag, which gives this mode its own title in onResume.
     */
    public static Intent createAddPlanIntent(
            final Context context,
            PlanChooserSelectedType planChooserSelectedType) {
        Intent ret = new Intent(context, PlanChooserHomeScreen.class);
        ret.putExtra(PLANCHOOSER_SELECTED_ACTION, planChooserSelectedType.name());
        ret.putExtra(PLANCHOOSER_ADD_PLAN, true);
        return ret;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_plan_chooser;
    }

    @Override
    protected void onCreateEx(Bundle savedInstanceState) {

        // Starts with a cancelled result, so the caller sees RESULT_CANCELED unless a result is
        // set later.
        setResult(RESULT_CANCELED);

        isAddingNewPlan = getIntent().getBooleanExtra(PLANCHOOSER_ADD_PLAN, false);
        // A missing or empty extra leaves objectiveType null; an unknown name makes valueOf throw
        // IllegalArgumentException.
        final String objType = getIntent().getStringExtra(OBJECTIVE_TYPE);
        if (!TextUtils.isEmpty(objType)) {
            objectiveType = PlanObjectiveType.valueOf(getIntent().getStringExtra(OBJECTIVE_TYPE));
        }
        final String actionType = getIntent().getStringExtra(PLANCHOOSER_SELECTED_ACTION);
        if (!TextUtils.isEmpty(actionType)) {
            planChooserSelectedType = PlanChooserSelectedType.valueOf(actionType);
        }
        pageIndicatorView = (PageIndicatorView) findViewById(R.id.pageIndicator);
        // On recreation the fragment manager brings back the old fragments itself, so the branches
        // below add a first fragment only on a fresh start.
        restored = savedInstanceState != null;

        if (planChooserSelectedType == PlanChooserSelectedType.EDIT_SCHEDULE
                || planChooserSelectedType == PlanChooserSelectedType.RESTORE_SCHEDULE) {
            pageIndicatorView.setVisibility(View.GONE);
            if (false == restored) {
                replaceFragment(TrainEditScheduleFragment.newInstance(planChooserSelectedType),
                        FRAGMENT_EDIT_SCHEDULE, false);
            }
        } else if (planChooserSelectedType == PlanChooserSelectedType.ADD_PLAN) {
            // Add-plan mode loads plans even after a restore, because checkPlan must rebuild the
            // indicator items from the active plan's type.
            addPlan();
        } else {
            // Normal flow: objectiveType must be set here, since switching on a null enum throws
            // NullPointerException.
            initPagerIndicator(objectiveType);
            pageIndicatorView.setVisibility(View.VISIBLE);
            if (false == restored) {
                initFirstPage();
            }
        }
    }

    /**
     * Fills the indicator with the step labels for the given type; any type other than the three
     * listed throws NotImplementedException.
     */
    private void initPagerIndicator(PlanObjectiveType weektype) {
        int resId = 0;
        switch (weektype) {
            case FITNESS:
                resId = R.array.fitness_progress_items;
                break;
            case SPORTS:
                resId = R.array.sport_progress_items;
                break;
            case RUNNING:
                resId = R.array.running_progress_items;
                break;
            default:
                throw new NotImplementedException("This objective type is not yet implemented");
        }

        pageIndicatorView.setItems(getResources().getStringArray(resId));

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases any plan subscription still open when the activity is destroyed.
        clearDisposable();
    }

    /**
     * Nulling the field after dispose makes repeat calls from the callbacks and onDestroy do
     * nothing.
     */
    private void clearDisposable() {
        if (disposableObserver != null) {
            disposableObserver.dispose();
            disposableObserver = null;
        }
    }

    /**
     * Shows the progress bar and subscribes to locally stored plans, dropping any earlier
     * subscription first. onNext disposes the subscription before checking the plan, so only the
     * first emission is acted on. onError goes to the failure path, which also hides the progress
     * bar.
     */
    private void addPlan() {
        showLoading(true);
        clearDisposable();
        disposableObserver = plansProvider.subscribeFromLocalProvider(new Action<PlansData>() {
            @Override
            public void onNext(
                    PlansData object,
                    boolean isFromServer) {
                clearDisposable();
                checkPlan(object);
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(
                    int messageId,
                    Throwable exception) {
                onFailedFetchingPlan();
            }
        });
    }

    /**
     * Takes the active plan and derives its objective type from the training's workout category
     * alias. It then rebuilds the indicator for that type and chooses the starting step. With no
     * plan or no training it reports failure instead.
     */
    private void checkPlan(PlansData object) {
        BasePlan<? extends BaseWorkout> currentPlan = getActivePlan(object);
        if (currentPlan != null && currentPlan.getTraining() != null) {
            showLoading(false);
            PlanObjectiveType planType =
                    PlanObjectiveType.fromWorkoutCategoryAlias(currentPlan.getTraining()
                            .getWorkoutCategoryAlias());

            initPagerIndicator(planType);

            // After a restore the saved step stays; only the indicator and the mode are rebuilt.
            if (restored) {
                isSfFromRunning = currentPlan instanceof SfPlan && planType == PlanObjectiveType.RUNNING;
                // The saved fragment is already restored, so only the saved indicator position is
                // put back onto the rebuilt items.
                pageIndicatorView.setSelectedItem(restoredPageIndicatorItem);
                return;
            }

            // An SF plan in the running category restarts the whole running flow at the objective
            // step; objectiveType is forced to RUNNING so initFirstPage has a type to place a
            // fragment for.
            if (currentPlan instanceof SfPlan && planType == PlanObjectiveType.RUNNING) {
                isSfFromRunning = true;
                objectiveType = PlanObjectiveType.RUNNING;
                initFirstPage();

            }
            else {
                isSfFromRunning = false;
                pageIndicatorView.setVisibility(View.VISIBLE);
                // Otherwise the flow jumps straight to planning. That is step 2 for running, whose
                // steps are objective, target, plan, schedule. It is step 1 for the other types,
                // which have no target step.
                pageIndicatorView.setSelectedItem(planType == PlanObjectiveType.RUNNING ? 2 : 1);
                // The planning fragment is not stacked here, so only the later schedule step sits
                // on the back stack in this mode.
                replaceFragment(PlanChooserPlanningFragment.newInstance(), FRAGMENT_ADD_PLAN,
                        false);
            }
        }
        else {
            onFailedFetchingPlan();
        }
    }

    private void onFailedFetchingPlan() {
        clearDisposable();
        showLoading(false);
        adidasNotificationManager.showUnique(AdidasNotificationType.ERROR,
                R.string.planchooser_failed_to_load_plans);
    }

    /**
     * Returns the SF plan when PlansHelper reports it active, otherwise the cardio plan, which may
     * be null; checkPlan treats a null result as a failure.
     */
    private BasePlan<? extends BaseWorkout> getActivePlan(PlansData object) {
        CardioPlan cardio = object.getCardioPlan();
        SfPlan sf = object.getSfPlan();

        return !PlansHelper.isPlanActive(sf) ? cardio : sf;
    }

    private void showLoading(boolean visible) {
        if (visible) {
            progressBar.show();
        }
        else {
            progressBar.hide();
        }
    }

    /**
     * Selects step 0 and, when an objective type is known, shows the objective picker without a
     * back stack entry; with a null type the placeholder is left as it is.
     */
    private void initFirstPage() {
        pageIndicatorView.setSelectedItem(0);
        if (objectiveType != null) {
            replaceFragment(PlanObjectiveChooserFragment.newInstance(objectiveType),
                    FRAGMENT_OBJECTIVE, false);
        }
    }

    /**
     * Picks the toolbar title; the add-plan flag is checked before the selected type.
     */
    @Override
    protected void onResume() {
        super.onResume();

        String title = "";

        if (isAddingNewPlan) {
            title = getString(R.string.planchooser_add_plan);
        }
        else if (planChooserSelectedType == PlanChooserSelectedType.EDIT_SCHEDULE) {
            title = getString(R.string.planchooser_edit_schedule);
        }
        else if (planChooserSelectedType == PlanChooserSelectedType.RESTORE_SCHEDULE) {
            title = getString(R.string.planchooser_restore_schedule);
        }
        else {
            // Reached in the normal flow, where objectiveType must be non-null for this switch.
            switch (objectiveType) {
                case FITNESS:
                    title = getString(R.string.planchooser_fitness);
                    break;
                case SPORTS:
                    title = getString(R.string.planchooser_sports);
                    break;
                case RUNNING:
                    title = getString(R.string.planchooser_running);
                    break;
                default:
                    break;
            }
        }

        setTitle(title);

        // After recreation the saved fragment is passed through replaceFragment again under its
        // tag, so currentTag matches the placeholder. If that fragment is missing in the normal
        // flow, the flow restarts at step 0.
        if (restored) {
            if (false == TextUtils.isEmpty(currentTag)) {
                Fragment fragm = getSupportFragmentManager().findFragmentByTag(currentTag);
                if (fragm != null) {
                    replaceFragment(fragm, currentTag, false);
                }
                else if (planChooserSelectedType != PlanChooserSelectedType.EDIT_SCHEDULE
                        && planChooserSelectedType != PlanChooserSelectedType.RESTORE_SCHEDULE
                        && planChooserSelectedType != PlanChooserSelectedType.ADD_PLAN) {
                    initFirstPage();
                }
            }
        }
    }

    /**
     * The tag is recorded before the commit, so currentTag names the last requested fragment. In
     * the normal flow step 0 is never stacked, so back stack entry i holds the fragment of
     * indicator step i + 1.
     */
    private void replaceFragment(Fragment fragment, String tag, boolean addToBackStack) {
        currentTag = tag;
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.planChooser_fragment_placeholder, fragment, tag);
        if (addToBackStack) {
            transaction.addToBackStack(tag);
        }
        transaction.commit();
    }

    /**
     * Fitness and sports go straight to planning, while running inserts the target step. Either
     * way the new fragment is stacked, so back returns to the objective picker, and the indicator
     * moves to step 1.
     */
    @Override
    public void onObjectiveSelected(PlanObjective obj) {
        Fragment fr = null;
        String tag = null;
        switch (objectiveType) {
            case FITNESS:
            case SPORTS:
                fr = PlanChooserPlanningFragment.newInstance(obj, null, false);
                tag = FRAGMENT_PLAN;
                break;
            case RUNNING:
                fr = PlanChooserTargetFragment.newInstance(obj);
                tag = FRAGMENT_TARGET;
                break;
            default:
                throw new NotImplementedException("Case not implemented");
        }

        replaceFragment(fr, tag, true);
        setSelectedPageIndicator(1);
    }

    @Override
    public void onPlansSelected(PlanObjective obj, List<MetaPlan> selectedPlans) {
        replaceFragment(
                PlanChooserPlanningFragment.newInstance(obj, selectedPlans, isSfFromRunning),
                FRAGMENT_PLAN, true);
        setSelectedPageIndicator(2);
    }

    @Override
    public void onPlansAdded(PlanObjective obj, List<MetaPlan> addedPlans) {
        replaceFragment(PlanChooserScheduleFragment.newInstance(obj, addedPlans), FRAGMENT_SCHEDULE,
                true);
        // Schedule is step 3 for running (objective, target, plan, schedule) and step 2 for
        // fitness and sports.
        int indicatorItem = 2;
        switch (obj.getType()) {
            case RUNNING:
                indicatorItem = 3;
                break;
        }

        setSelectedPageIndicator(indicatorItem);
    }

    /**
     * Lets fragments hide the indicator; onBackPressed shows it again when leaving the calendar.
     */
    public void onHidePageIndicator(boolean hide) {
        pageIndicatorView.setVisibility(hide ? View.GONE : View.VISIBLE);
    }

    /**
     * Selecting a step also makes the indicator visible; nothing happens while the view is not yet
     * found.
     */
    @Override
    public void setSelectedPageIndicator(int position) {
        if (pageIndicatorView != null) {
            pageIndicatorView.setVisibility(View.VISIBLE);
            pageIndicatorView.setSelectedItem(position);
        }
    }

    @Override
    public void onBackPressed() {
        // The shared OnBackPressedHandler is asked first; when it returns true, the press is
        // consumed and nothing below runs.
        if (!onBackPressedHandler.onBackPressed()) {

            if (planChooserSelectedType == PlanChooserSelectedType.NONE || isSfFromRunning) {

                // Step i maps to back stack entry i - 1. Outside the calendar the indicator steps
                // back first, so the second getPreviousPageIndicatorItem call already reads the
                // new step. From step 2 it moves to 1 and reads entry 0, the fragment left
                // showing. From step 1 it gets -1, which means the unstacked objective picker.
                // From the calendar the step is kept and the indicator is only shown again.
                if (pageIndicatorView.getSelectedItem() > 0) {
                    if (!currentTag.equals(FRAGMENT_CALENDAR)) {
                        setSelectedPageIndicator(getPreviousPageIndicatorItem());
                    }
                    else {
                        onHidePageIndicator(false);
                    }
                    if (getPreviousPageIndicatorItem() >= 0) {
                        currentTag =
                                getSupportFragmentManager()
                                        .getBackStackEntryAt(getPreviousPageIndicatorItem())
                                        .getName();
                    }
                    else {
                        currentTag = FRAGMENT_OBJECTIVE;
                    }
                }
            }
            else if (planChooserSelectedType == PlanChooserSelectedType.ADD_PLAN) {
                // In add-plan mode only the schedule step is stacked, so only leaving it needs the
                // indicator and tag moved back; from the planning step the press goes straight to
                // super.
                if (FRAGMENT_SCHEDULE.equals(currentTag)) {

                    setSelectedPageIndicator(getPreviousPageIndicatorItem());
                    currentTag = FRAGMENT_PLAN;
                }
            }
            else if (planChooserSelectedType == PlanChooserSelectedType.RESTORE_SCHEDULE) {

                // Closes the soft keyboard through the content view's window token before leaving
                // restore mode.
                View view = findViewById(android.R.id.content);
                if (view != null) {
                    InputMethodManager imm =
                            (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            }

            super.onBackPressed();
        }
    }

    /**
     * Reads the indicator at call time, so its result changes once setSelectedPageIndicator has
     * moved the step.
     */
    private int getPreviousPageIndicatorItem() {
        return pageIndicatorView.getSelectedItem() - 1;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = false;
        switch (item.getItemId()) {
            case android.R.id.home:
                // The toolbar home button runs the same step-back logic as the device back key.
                onBackPressed();
                ret = true;
                break;
            default:
                ret = super.onOptionsItemSelected(item);
                break;
        }
        return ret;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if (pageIndicatorView != null) {
            outState.putInt(PLANCHOOSER_PAGE_INDICATOR_VISIBILITY,
                    pageIndicatorView.getVisibility());
            outState.putInt(PLANCHOOSER_SELECTED_ITEM, pageIndicatorView.getSelectedItem());
        }
        outState.putString(PLANCHOOSER_CURRENT_FRAGMENT_TAG, currentTag);
        // objectiveType is saved because checkPlan may have switched it to RUNNING, which the
        // launch intent does not carry.
        if (objectiveType != null) {
            outState.putString(OBJECTIVE_TYPE, objectiveType.name());
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        if (savedInstanceState != null) {
            // View.VISIBLE is 0, so a bundle without this key also reads as visible; any other
            // saved value, INVISIBLE included, becomes GONE.
            int visibility = savedInstanceState.getInt(PLANCHOOSER_PAGE_INDICATOR_VISIBILITY);
            if (pageIndicatorView != null) {
                pageIndicatorView.setVisibility(
                        visibility == View.VISIBLE ? View.VISIBLE : View.GONE);
                int selectedItem = savedInstanceState.getInt(PLANCHOOSER_SELECTED_ITEM);
                pageIndicatorView.setSelectedItem(selectedItem);
                // Kept for checkPlan, which rebuilds the indicator items in add-plan mode and then
                // needs this position again.
                restoredPageIndicatorItem = selectedItem;
            }
            // Android calls this after onCreate and before onResume, so these values arrive after
            // the creation branches have run but in time for onResume's restore branch.
            restored = true;
            currentTag = savedInstanceState.getString(PLANCHOOSER_CURRENT_FRAGMENT_TAG);
            String objectiveStr = savedInstanceState.getString(OBJECTIVE_TYPE);
            if (!TextUtils.isEmpty(objectiveStr)) {
                objectiveType = PlanObjectiveType.valueOf(objectiveStr);
            }
        }
    }

    @Override
    public OnBackPressedHandler getOnBackPressedHandler() {
        return onBackPressedHandler;
    }

    @Override
    protected String getScreenFlurryId() {
        // Returns a fixed screen name for each objective type, or null when no type is known.
        String flurryId = null;

        if (objectiveType != null) {
            switch (objectiveType) {
                case FITNESS:
                    flurryId = "Training Plan Choose Fitness Screen";
                    break;
                case SPORTS:
                    flurryId = "Training Plan Choose Sports Screen";
                    break;
                case RUNNING:
                    flurryId = "Training Plan Choose Running Screen";
                    break;
                default:
                    flurryId = "Training Plan Choose Screen";
                    break;
            }
        }

        return flurryId;
    }
}
