/*
 * Shows the details of one plan that arrives through the launching intent. onCreateEx rebuilds the
 * MetaPlan from the intent and calls fetchData, which shows the progress bar and runs a
 * ContentTrainingsAsyncTask for that single plan. On success the first returned result goes to
 * handleResult, which fills a CardioDetailsInfo and picks a list adapter by plan type. showLoader
 * then hides the progress bar and shows the error view when no plans came back. The plan field is
 * set before the fetch and read again when the result arrives.
 */
package com.lorvidex.micoach.client.ui.planchooser;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.service.net.communication.task.dto.ContentTrainingsComponentEquipment;
import com.lorvidex.micoach.client.service.net.communication.task.dto.DownloadContentTrainingsResultEntry;
import com.lorvidex.micoach.client.service.net.communication.task.dto.DownloadContentTrainingsSfResult;
import com.lorvidex.micoach.client.service.net.communication.task.v3.dto.IntervalDefinitionDto;
import com.lorvidex.micoach.client.service.net.communication.task.v3.dto.WorkoutTrainingComponentCircuitDto;
import com.lorvidex.micoach.client.service.net.communication.task.v3.dto.WorkoutTrainingComponentCircuitSetDto;
import com.lorvidex.micoach.client.service.net.communication.task.v3.dto.WorkoutTrainingComponentCircuitSetExerciseDto;
import com.lorvidex.micoach.client.service.net.communication.task.v3.dto.WorkoutTrainingComponentCirtuitSetExerciseEquipmentDto;
import com.lorvidex.micoach.client.service.net.communication.task.v3.dto.WorkoutTrainingComponentDto;
import com.lorvidex.micoach.client.store.domain.plan.PlanType;
import com.lorvidex.micoach.planchooser.ContentTrainingsAsyncTask;
import com.lorvidex.micoach.planchooser.ContentTrainingsPlans;
import com.lorvidex.micoach.planchooser.MetaPlan;
import com.lorvidex.micoach.ui.lib.widget.AdidasProgressBar;
import com.lorvidex.micoach.ui.toolbar.AdidasToolbarActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import roboguice.inject.InjectView;

public class PlanChooserDetailsScreen extends AdidasToolbarActivity {

	@InjectView(R.id.planChooser_detailsList)
	private ListView planDetailsList;

	@InjectView(R.id.progress)
	private AdidasProgressBar progress;

	@InjectView(R.id.planChooser_emptyErrorTextView)
	private View errorView;

	private MetaPlan plan;

	/**
	 * The plan written here by putPlanIntoIntent is what onCreateEx reads back with new
	 * MetaPlan(getIntent()), so the two sides must stay in step.
	 */
	public static Intent createIntent(Context context, MetaPlan plan) {
		Intent intent = new Intent(context, PlanChooserDetailsScreen.class);
		plan.putPlanIntoIntent(intent);
		return intent;
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.activity_plan_chooser_details;
	}

	@Override
	protected void onCreateEx(Bundle savedInstanceState) {
		setTitle(R.string.planchooser_plan_details);
		// plan must be set before fetchData runs, because both fetchData and the later
		// handleResult branch on its type.
		plan = new MetaPlan(getIntent());
		fetchData();
	}

	/**
	 * SF plans get the long description and a built equipment string and use PlanDetailsSfAdapter.
	 * Every other type gets what-to-expect text, benefits taken from the final workout and the raw
	 * trainings, and uses PlanDetailsCardioAdapter.
	 */
	private void handleResult(DownloadContentTrainingsResultEntry result) {
		CardioDetailsInfo detailsInfo = new CardioDetailsInfo();
		detailsInfo.setWorkouts(result.getNumOfWorkouts());
		detailsInfo.setNumWeeks(result.getNumOfWeeks());
		detailsInfo.setNumPerWeek(result.getNumWorkoutsPerWeek());
		detailsInfo.setTitle(result.getPlanTitle());

		// handle SF plan
		if (plan.getType() == PlanType.SF) {
			detailsInfo.setDescription(result.getPlanLongDescription());
			detailsInfo.setScheduleDescription(result.getPlanDescription());
			String equipment =  generateEquipment(result.getTrainings());
			// generateEquipment returns an empty string when no exercise lists any equipment, so
			// the localized no-equipment text is shown instead.
			if (TextUtils.isEmpty(equipment)) {
				equipment = getString(R.string.planchooser_no_equipment);
			}
			detailsInfo.setEquipment(equipment);

			PlanDetailsSfAdapter adapter = new PlanDetailsSfAdapter(detailsInfo);
			planDetailsList.setAdapter(adapter);
		}
		else {
			// handle intervals based plan
			detailsInfo.setWhatToExpect(result.getWhatToExpect());
			detailsInfo.setBenefits(result.getFinalWorkout());
			detailsInfo.setScheduleDescription(result.getPlanDescription());
			detailsInfo.setTrainings(result.getTrainings());

			PlanDetailsCardioAdapter adapter = new PlanDetailsCardioAdapter(detailsInfo);
			planDetailsList.setAdapter(adapter);
		}
	}

	/**
	 * Walks every training down through its components, circuits, sets and exercises into a
	 * TreeMap keyed by the lower-cased name. Names that differ only by case collapse to one entry,
	 * where the last spelling seen wins, and the output is sorted by that key. For example "Mat",
	 * "mat", "Bench" gives "Bench, mat".
	 */
	private String generateEquipment(final List<IntervalDefinitionDto> trainings) {
		Map<String, String> snfEquipment = new TreeMap<String, String>();

		for (IntervalDefinitionDto training : trainings) {
			for (WorkoutTrainingComponentDto component : training.getComponents()) {
				for (WorkoutTrainingComponentCircuitDto cirtuit : component.getCircuits()) {
					for (WorkoutTrainingComponentCircuitSetDto set : cirtuit.getSets()) {
						for (WorkoutTrainingComponentCircuitSetExerciseDto excercise : set.getExercises()) {
							List<WorkoutTrainingComponentCirtuitSetExerciseEquipmentDto> equipmentList = 
									excercise.getMovement().getEquipments();

							if (!equipmentList.isEmpty()) {
								for (ContentTrainingsComponentEquipment equipment : equipmentList) {
									snfEquipment.put(equipment.getEquipmentName().toLowerCase(Locale.getDefault()),
											equipment.getEquipmentName());
								}
							}
						}
					}
				}
			}
		}

		StringBuilder builder = new StringBuilder();
		int index = 0;
		for (Map.Entry<String, String> eq : snfEquipment.entrySet()) {
			builder.append(eq.getValue());
			// The pre-increment makes index equal the map size only on the last entry, so ", "
			// goes between names but not after the last one.
			if (++index != snfEquipment.size()) {
				builder.append(",");
				builder.append(" ");
			}
		}
		return builder.toString();
	}

	private void fetchData() {
		showLoader(true, false);

		ArrayList<MetaPlan> plans = new ArrayList<MetaPlan>();
		plans.add(plan);

		// Type code handed to the task: 1 for CARDIO, 2 for every other plan type.
		int type;

		if (plan.getType() == PlanType.CARDIO) {
			type = 1;
		}
		else {
			type = 2;
		}

		// onSuccess treats a null result, a null plan list or an empty plan list as an error;
		// otherwise it uses only the first entry.
		ContentTrainingsAsyncTask trainingsSfTask = new ContentTrainingsAsyncTask(this, plans, type) {
			@Override
			protected void onSuccess(ContentTrainingsPlans plans) throws Exception {
				boolean error = false;

				if (plans == null || plans.getPlans() == null || plans.getPlans().isEmpty()) {
					error = true;
				}
				else {
					List<DownloadContentTrainingsSfResult> results = plans.getPlans();
					if (!results.isEmpty()) {
						DownloadContentTrainingsSfResult result = results.get(0);
						PlanChooserDetailsScreen.this.handleResult(result.getPlan());
					}
				}

				// This runs on both paths, so the progress bar is always hidden. On error the list
				// becomes visible without an adapter while the error view shows.
				PlanChooserDetailsScreen.this.showLoader(false, error);
			}
		};

		trainingsSfTask.execute();
	}

	/**
	 * The list is hidden while loading. The error view shows only when error is true, so the
	 * initial call with (true, false) also clears any earlier error.
	 */
	private void showLoader(boolean show, boolean error) {

		if (show) {
			progress.show();
		}
		else {
			progress.hide();
		}

		planDetailsList.setVisibility(show ? View.GONE : View.VISIBLE);
		errorView.setVisibility(error ? View.VISIBLE : View.GONE);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result;
		switch (item.getItemId()) {
			// The toolbar home button acts like the back button; other items fall through to the
			// superclass.
			case android.R.id.home:
				onBackPressed();
				result = true;
				break;
			default:
				result = super.onOptionsItemSelected(item);
				break;
		}
		return result;
	}
}
