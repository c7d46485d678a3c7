/*
 * A fragment that shows the user's cardio and SfPlan progress in two HomePlanLayout slots. Its
 * data comes from a parent fragment implementing DataLoadedProvider: it is pulled on each resume
 * through getData and pushed through onDataLoaded, since the fragment is registered as a listener
 * from onAttach to onDetach. setData caches the plans, decides which plan goes in which slot, and
 * makes slots without an active plan open the add-plan chooser. The options menu opens the plan
 * calendar or builds a share intent from the cached data.
 */
package com.lorvidex.micoach.ui.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.base.MiCoachBaseFragment;
import com.lorvidex.micoach.client.data.planchooser.PlansData;
import com.lorvidex.micoach.client.store.domain.plan.cardio.CardioPlan;
import com.lorvidex.micoach.client.store.domain.plan.sf.SfPlan;
import com.lorvidex.micoach.client.store.domain.workout.cardio.BaseIntervalWorkout;
import com.lorvidex.micoach.client.store.domain.workout.sf.BaseSfWorkout;
import com.lorvidex.micoach.client.ui.UIHelper;
import com.lorvidex.micoach.client.ui.planchooser.PlanChooserHomeScreen;
import com.lorvidex.micoach.client.ui.planchooser.PlanChooserSelectedType;
import com.lorvidex.micoach.client.ui.planchooser.TrainCalendarActivity;
import com.lorvidex.micoach.client.ui.share.ImprovedSharingActivity;
import com.lorvidex.micoach.planchooser.PlansHelper;
import com.lorvidex.micoach.ui.components.RippleHelper;
import com.lorvidex.micoach.ui.home.plan.HomePlanLayout;

import java.util.List;

import roboguice.inject.InjectView;

public class TrainPlansActiveFragment extends MiCoachBaseFragment implements DataLoadedHandler.DataLoadedListener<PlansData> {

	public final static String TAG = TrainPlansActiveFragment.class.getSimpleName();

	/**
	 * Registration happens in onAttach, before any view exists, so onDataLoaded can arrive while
	 * these are null; setData checks for that.
	 */
	@InjectView(R.id.home_plan_layout_top)
	private HomePlanLayout topPlan;
	@InjectView(R.id.home_plan_layout_bottom)
	private HomePlanLayout bottomPlan;
	/**
	 * Cached by setData for use by createSharingImage.
	 */
	private CardioPlan cardioPlan;
	private SfPlan sfPlan;
	private PlansData plansData;

	public TrainPlansActiveFragment() {
	}

	public static Fragment newInstance() {
		return new TrainPlansActiveFragment();
	}

	@Override
	public void onAttach(Context activity) {
		super.onAttach(activity);

		// Without a DataLoadedProvider parent nothing is registered and getData returns null, so
		// no plan is ever shown.
		if (getParentFragment() instanceof DataLoadedProvider) {
			((DataLoadedProvider) getParentFragment()).getDataLoaderHandler().addDataLoadedListener(this);
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();

		if (getParentFragment() instanceof DataLoadedProvider) {
			((DataLoadedProvider) getParentFragment()).getDataLoaderHandler().removeDataLoadedListener(this);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setHasOptionsMenu(true);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.home_plan_menu, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean ret = false;

		if (item.getItemId() == R.id.action_plan_calendar) {
			// Started from the parent fragment so that the parent receives the result for request
			// code 301.
			getParentFragment().startActivityForResult(new Intent(getContext(), TrainCalendarActivity.class), 301);
			ret = true;
		} else if (item.getItemId() == R.id.action_share_goal) {
			createSharingImage();
			ret = true;
		}

		// Menu items not handled here are passed to the superclass.
		return ret ? ret : super.onOptionsItemSelected(item);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_train_plans_active, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		RippleHelper.applyRippleSimple(UIHelper.getColor(getContext(), R.color.white_ripple_color), topPlan, bottomPlan);
	}

	@Override
	public void onResume() {
		super.onResume();

		// Refreshes from the parent's current data on every resume; if nothing has loaded yet this
		// is null and setData does nothing.
		setData(getData());
	}

	protected PlansData getData() {
		PlansData ret = null;

		if (getParentFragment() instanceof DataLoadedProvider) {
			ret = (PlansData) ((DataLoadedProvider) getParentFragment()).getData();
		}

		return ret;
	}

	protected void setData(PlansData data) {
		if (data != null) {
			cardioPlan = data.getCardioPlan();
			sfPlan = data.getSfPlan();
			plansData = data;

			if (topPlan != null && bottomPlan != null) {
				List<BaseIntervalWorkout> cardioWorkouts = data.getCardioWorkouts();
				List<BaseSfWorkout> sfWorkouts = data.getSfWorkouts();

				boolean cardioPlanValid = PlansHelper.isPlanActive(cardioPlan);
				boolean sfPlanValid = PlansHelper.isPlanActive(sfPlan);

				// When only the SfPlan is active it goes on top and the empty cardio slot below
				// offers to add a plan. Otherwise cardio is on top and SfPlan below; each inactive
				// slot opens the chooser, and each active slot is made non-clickable. For example,
				// with neither plan active both slots open the chooser.
				if (sfPlanValid && !cardioPlanValid) {
					topPlan.setPlan(sfPlan, false, sfWorkouts, data.getMissedSfWorkoutsCount());
					bottomPlan.setPlan(cardioPlan, true, cardioWorkouts, data.getMissedCardioWorkoutsCount());
					bottomPlan.setOnClickListener(new PlanClickListener());
				} else {
					topPlan.setPlan(cardioPlan, true, cardioWorkouts, data.getMissedCardioWorkoutsCount());
					if (!cardioPlanValid) {
						topPlan.setOnClickListener(new PlanClickListener());
					} else {
						// Removing the listener does not undo the clickable state it set, so
						// clicking is disabled explicitly.
						topPlan.setOnClickListener(null);
						topPlan.setClickable(false);
					}
					bottomPlan.setPlan(sfPlan, false, sfWorkouts, data.getMissedSfWorkoutsCount());
					if (!sfPlanValid) {
						bottomPlan.setOnClickListener(new PlanClickListener());
					} else {
						bottomPlan.setOnClickListener(null);
						bottomPlan.setClickable(false);
					}
				}
			}
		}
	}

	private class PlanClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			showAddPlanFragment();
		}
	}

	/**
	 * Opens the plan chooser in add-plan mode.
	 */
	private void showAddPlanFragment() {
		Intent i = PlanChooserHomeScreen.createAddPlanIntent(getActivity(), PlanChooserSelectedType.ADD_PLAN);
		getActivity().startActivity(i);
	}

	public void createSharingImage() {
		String planName = null;
		// The cardio plan's name is preferred when both plans are active; if neither is active
		// nothing is shared.
		if (PlansHelper.isPlanActive(cardioPlan)) {
			planName = cardioPlan.getPlanName();
		} else if (PlansHelper.isPlanActive(sfPlan)) {
			planName = sfPlan.getPlanName();
		}

		if (planName != null && plansData != null) {
			// Example: 10 cardio and 8 SfPlan workouts give 18 in all; with 5 completed across
			// both plans and 2 missed, 11 are pending. A null plan counts as zero completed.
			int skippedWorkouts = plansData.getMissedCardioWorkoutsCount();
			skippedWorkouts += plansData.getMissedSfWorkoutsCount();
			int completedWorkouts = (sfPlan != null ? sfPlan.getCompletedWorkoutsCount() : 0) + (cardioPlan != null ? cardioPlan.getCompletedWorkoutsCount() : 0);
			int allWorkouts = plansData.getCardioWorkouts().size() + plansData.getSfWorkouts().size();
			int pendingWorkouts = allWorkouts - completedWorkouts - skippedWorkouts;

			Intent i = ImprovedSharingActivity.createTrainingPlanShareIntent(skippedWorkouts, completedWorkouts, pendingWorkouts, getActivity());
			startActivity(i);
		}
	}

	@Override
	public void onDataLoaded(PlansData data) {
		setData(data);
	}

	@Override
	protected String getScreenFlurryId() {
		return "Training Plan Progress Screen";
	}
}
