/*
 * Shows the user's cardio and sf plans in two stacked plan layouts, plus a one-bar progress
 * summary in the home mini view. The fragment registers with AdidasTheme on attach, builds a
 * placeholder mini-view holder and ripples in onViewCreated, and asks for a refresh on resume.
 * showData then reads PlansData from getData() and fills miniViewDataHolder, both plan layouts and
 * the plan and count fields. themeChanged reuses the stored progress item, and createSharingImage
 * reuses the plan names and completedCount, so both act on whatever showData last stored.
 */
package com.lorvidex.micoach.ui.home;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.data.planchooser.PlansData;
import com.lorvidex.micoach.client.service.change_theme.AdidasTheme;
import com.lorvidex.micoach.client.service.change_theme.ThemeChangeListener;
import com.lorvidex.micoach.client.service.sharing.ShareImageProvider;
import com.lorvidex.micoach.client.store.domain.plan.cardio.CardioPlan;
import com.lorvidex.micoach.client.store.domain.plan.sf.SfPlan;
import com.lorvidex.micoach.client.store.domain.workout.cardio.BaseIntervalWorkout;
import com.lorvidex.micoach.client.store.domain.workout.sf.BaseSfWorkout;
import com.lorvidex.micoach.client.ui.UIHelper;
import com.lorvidex.micoach.client.ui.planchooser.PlanChooserHomeScreen;
import com.lorvidex.micoach.client.ui.planchooser.PlanChooserSelectedType;
import com.lorvidex.micoach.planchooser.PlansHelper;
import com.lorvidex.micoach.ui.components.MiniViewProgressItem;
import com.lorvidex.micoach.ui.components.RippleHelper;
import com.lorvidex.micoach.ui.home.plan.HomePlanLayout;
import com.lorvidex.micoach.ui.home.pullup.MiniViewDataHolder;
import com.lorvidex.micoach.ui.home.sync.HomeScreenData;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import roboguice.inject.InjectView;

/**
 * Home Plan Fragment
 */
public class HomePlanFragment extends HomeBaseFragment implements ThemeChangeListener
{
    /** The logger. */
    private static final Logger LOGGER = LoggerFactory.getLogger(HomePlanFragment.class);

    /** The Constant RIPPLE_OPACITY. */
    private static final float RIPPLE_OPACITY = 0.6f;

    /** The top plan. */
    @InjectView(R.id.home_plan_layout_top)
    private HomePlanLayout topPlan;

    /** The bottom plan. */
    @InjectView(R.id.home_plan_layout_bottom)
    private HomePlanLayout bottomPlan;

    /** The sf plan. */
    private SfPlan sfPlan;

    /** The cardio plan. */
    private CardioPlan cardioPlan;

    /** The completed count. */
    private int completedCount;

    /**
     * Registers for theme changes as soon as the fragment is attached, so themeChanged can
     * recolour the progress bar once showData has filled the holder; onDetach removes it again.
     */
    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        AdidasTheme.addThemeChangeListener(this);
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
        AdidasTheme.removeThemeChangeListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Without this call onCreateOptionsMenu is not invoked, and the plan menu would never be
        // added to the host's toolbar.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater)
    {
        menuInflater.inflate(R.menu.home_plan_menu, menu);
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_home_plan, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        // Placeholder with the goal label and empty values. showData later overwrites rightValue
        // and listOfProgressItems on this same object, so it must exist before showData runs.
        miniViewDataHolder = new MiniViewDataHolder(getString(R.string.mini_view_goal), "", "", "", null);

        // The ripple colour is white at 60% opacity (RIPPLE_OPACITY), applied to both plan
        // layouts.
        int adjustAlpha = UIHelper.adjustAlpha(Color.WHITE, RIPPLE_OPACITY);
        RippleHelper.applyRippleSimple(adjustAlpha, topPlan, bottomPlan);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        showDataDelayed();
    }

    @Override
    protected void showData()
    {
        // Start time for the debug log of how long the whole refresh takes.
        long showDataStart = System.currentTimeMillis();

        HomeScreenData data = getData();
        // A null HomeScreenData leaves plansData null, and the method then does nothing, keeping
        // the views and fields from the previous refresh.
        PlansData plansData = null;
        if (data != null)
        {
            plansData = data.getPlansData();
        }

        LOGGER.debug("showData: {}, topPlan: {}", plansData, topPlan);

        if (plansData != null)
        {
            // If either injected view is missing, the plan fields, progress and click listeners
            // stay as they were and only the timing is logged.
            if (topPlan != null && bottomPlan != null)
            {
                // prepare data
                sfPlan = plansData.getSfPlan();
                cardioPlan = plansData.getCardioPlan();

                List<BaseIntervalWorkout> cardioWorkouts = plansData.getCardioWorkouts();
                List<BaseSfWorkout> sfWorkouts = plansData.getSfWorkouts();

                // Whether each plan is active decides the layout order below; the progress maths
                // does not depend on it.
                boolean cardioPlanValid = PlansHelper.isPlanActive(cardioPlan);
                boolean sfPlanValid = PlansHelper.isPlanActive(sfPlan);

                int achieved = 0;

                // Progress is the completed workouts of both plans over the combined size of both
                // workout lists, truncated and capped at 100. For example, 3 completed of 8 listed
                // gives 37.5, stored as 37. A missing plan adds 0 completed, and with nothing
                // completed or empty lists achieved stays 0, so there is no division by zero.
                completedCount = (sfPlan != null ? sfPlan.getCompletedWorkoutsCount() : 0) + (cardioPlan != null ? cardioPlan.getCompletedWorkoutsCount() : 0);
                double total = cardioWorkouts.size() + sfWorkouts.size();

                if (completedCount > 0 && total > 0)
                {
                    achieved = (int) Math.min(completedCount / total * 100.0, 100.0);
                }

                // The text is the percent, e.g. "37%". The single progress item uses the accent
                // colour for both of its colours and gets the fraction 0.37 for 37.
                miniViewDataHolder.rightValue = String.format("%d%%", achieved);
                List<MiniViewProgressItem> listOfProgressItems = new ArrayList<MiniViewProgressItem>(1);
                listOfProgressItems.add(new MiniViewProgressItem(AdidasTheme.accentColor, AdidasTheme.accentColor, 1,
                        achieved * 0.01F));
                miniViewDataHolder.listOfProgressItems = listOfProgressItems;

                // The holder is always updated, but it is pushed to the mini view only while this
                // page is visible.
                if (visible)
                {
                    getMiniViewsLayout().setData(miniViewDataHolder);
                }

                // end prepare data

                if (sfPlanValid && !cardioPlanValid)
                {
                    // The sf plan goes on top only when it is active and the cardio plan is not.
                    // The inactive cardio slot at the bottom then opens the plan chooser on tap.
                    topPlan.setPlan(sfPlan, false, sfWorkouts, plansData.getMissedSfWorkoutsCount());
                    bottomPlan.setPlan(cardioPlan, true, cardioWorkouts, plansData.getMissedCardioWorkoutsCount());
                    bottomPlan.setOnClickListener(new PlanClickListener());
                }
                else
                {
                    // In every other case cardio is on top and sf is at the bottom. The bottom
                    // layout gets the add-plan listener when either plan is inactive; when both
                    // are active, no listener is set here.
                    topPlan.setPlan(cardioPlan, true, cardioWorkouts, plansData.getMissedCardioWorkoutsCount());

                    if (!cardioPlanValid)
                    {
                        bottomPlan.setOnClickListener(new PlanClickListener());
                    }

                    bottomPlan.setPlan(sfPlan, false, sfWorkouts, plansData.getMissedSfWorkoutsCount());

                    if (!sfPlanValid)
                    {
                        bottomPlan.setOnClickListener(new PlanClickListener());
                    }
                }
            }
            // Measured and logged only when plansData was present.
            long showDataDuration = System.currentTimeMillis() - showDataStart;

            LOGGER.debug("showData {} lasted {} ms.", this, showDataDuration);
        }
    }

    /**
     * Show add plan fragment.
     */
    private void showAddPlanFragment()
    {
        // Opens the plan chooser in ADD_PLAN mode. Both calls use getActivity(), so this needs the
        // fragment to be attached.
        Intent planChooserIntent = PlanChooserHomeScreen.createAddPlanIntent(getActivity(),
                PlanChooserSelectedType.ADD_PLAN);
        getActivity().startActivity(planChooserIntent);
    }

    /**
     * The Class PlanClickListener.
     */
    private class PlanClickListener implements View.OnClickListener
    {
        @Override
        public void onClick(View v)
        {
            showAddPlanFragment();
        }
    }

    @Override
    public int getTitleResId()
    {
        return R.string.home_training_plan_title;
    }

    @Override
    public int getSubTitleResId()
    {
        return R.string.home_training_plan_sub_title;
    }

    @Override
    public void themeChanged()
    {
        // Works only after showData has created the list. It recolours the first item in place and
        // re-sends the holder to the mini view only while the page is visible.
        if (miniViewDataHolder != null && miniViewDataHolder.listOfProgressItems != null)
        {
            MiniViewProgressItem progressItem = miniViewDataHolder.listOfProgressItems.get(0);
            progressItem.achievedProgressColor = AdidasTheme.accentColor;
            progressItem.totalProgressColor = AdidasTheme.accentColor;

            if (visible)
            {
                getMiniViewsLayout().setData(miniViewDataHolder);
            }
        }
    }

    @Override
    public void createSharingImage(ShareImageProvider.ShareImageListener shareImageCompleteListener)
    {
        // The cardio plan's name takes precedence over the sf plan's. If neither plan is loaded,
        // no image is created and the listener is not called. completedCount is the combined total
        // from the last showData.
        String planName = null;

        if (cardioPlan != null)
        {
            planName = cardioPlan.getPlanName();
        }
        else if (sfPlan != null)
        {
            planName = sfPlan.getPlanName();
        }

        if (planName != null)
        {
            new ShareImageProvider(getActivity()).createTrainingPlanShare(shareImageCompleteListener, completedCount,
                    planName);
        }
    }

    @Override
    public HomeFragmentType getFragmentType()
    {
        return HomeFragmentType.PLAN;
    }

}
