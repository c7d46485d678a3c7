/*
 * Shows a weekly schedule picker for one or more training plans: a header grid of plan titles with
 * a required-days hint sits above a seven-row grid whose first column holds day names and whose
 * other columns hold one checkbox per plan and day. init must run before any other public method,
 * because it builds the adapters that getDataList and isFrequencyOk read. Both adapters share the
 * same ScheduleData list. A checkbox toggle writes into that list, refreshes the title grid so its
 * hint recolours, and reports through RequiredDaysValidator whether every plan now has an allowed
 * number of days.
 */
package com.lorvidex.micoach.client.ui.planchooser;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.service.net.communication.task.dto.DownloadContentTrainingsResultEntry;
import com.lorvidex.micoach.client.store.domain.plan.PlanType;
import com.lorvidex.micoach.client.ui.UIHelper;
import com.lorvidex.micoach.planchooser.PlansHelper;
import com.lorvidex.micoach.ui.components.views.AdidasNewCheckBox;

import java.util.ArrayList;
import java.util.List;

public class ScheduleWeekView extends FrameLayout {

	/**
	 * Receives true when every plan's selected day count lies within its allowed bounds; it is
	 * called at the end of init and after each checkbox toggle.
	 */
	public interface RequiredDaysValidator {
		void onRequiredDaysValidate(boolean isValid);
	}

	private static final int CARDIO_MAX_FREQUENCY = 6;
	private static final int CARDIO_MIN_FREQUENCY = 2;
	private RequiredDaysValidator validateListener;
	private ScheduleWeekViewAdapter scheduleWeekViewAdapter;
	private SchedulePlanTitlesAdapter planTitlesAdapter;
	private String[] dayNames = new String[7];
	private String[] longDayNames = new String[7];
	/**
	 * Pixel height of one grid row, shared by both adapters so that the cells and the fixed
	 * heights of the grids line up.
	 */
	private int gridCellHeight;

	public ScheduleWeekView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * numOfPlans is expected to match the sizes of planNames and plansData, since each grid gets
	 * numOfPlans + 1 columns, the extra one for day names. Order matters here: the day names are
	 * filled before the adapter is built because fillGrid copies them into its items, and the
	 * bounds are set before the final validation call.
	 */
	public void init(int numOfPlans, String[] planNames, ArrayList<ScheduleData> plansData, RequiredDaysValidator listener) {
		this.validateListener = listener;
		gridCellHeight = getResources().getDimensionPixelOffset(R.dimen.planchooser_schedule_grid_item_height);
		// More than one plan adds an extra dimension to every row's height.
		gridCellHeight += numOfPlans > 1 ? getResources().getDimensionPixelOffset(R.dimen.planchooser_add_height_for_small_device_when_more_then_one_plan) : 0;

		setAllowedFrequencyBounds(plansData);
		UIHelper.fillDayNames(dayNames, getResources());
		UIHelper.fillLongDayNames(longDayNames, getResources());
		// init runs again when the plans come again (stored first, then from the server): the earlier
		// grids go, or their copy would lie over the new one and take its taps.
		removeAllViews();
		((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.planchooser_schedule_weekview, this, true);

		scheduleWeekViewAdapter = new ScheduleWeekViewAdapter(plansData);

		GridView planWeeksGrid = (GridView) findViewById(R.id.planChooser_scheduleWeekGridView);
		planWeeksGrid.setNumColumns(numOfPlans + 1);
		planWeeksGrid.setAdapter(scheduleWeekViewAdapter);
		// The week grid is fixed at seven rows of gridCellHeight so that every day row fits.
		planWeeksGrid.getLayoutParams().height = gridCellHeight * 7;

		planTitlesAdapter = new SchedulePlanTitlesAdapter(planNames);
		GridView planTitlesGrid = (GridView) findViewById(R.id.planChooser_schedulePlansGridView);
		planTitlesGrid.setNumColumns(numOfPlans + 1);
		planTitlesGrid.setAdapter(planTitlesAdapter);
        ViewGroup.LayoutParams params = planTitlesGrid.getLayoutParams();
        // The title row gets one cell height plus padding, which leaves room for the required-days
        // hint.
        params.height =  gridCellHeight + getResources().getDimensionPixelOffset(R.dimen.planchooser_small_padding);
        planTitlesGrid.setLayoutParams(params);
		
		if (listener != null) {
			listener.onRequiredDaysValidate(isFrequencyOk());
		}
	}

	/**
	 * Cardio plans accept any count from 2 to 6 selected days. Every other plan needs exactly its
	 * numWorkoutsPerWeek, used as both bounds, so a plan with 3 workouts is valid only with 3 days
	 * ticked.
	 */
	private void setAllowedFrequencyBounds(ArrayList<ScheduleData> plansData) {
		for (ScheduleData scheduleData : plansData) {
			int maxFrequncy = scheduleData.getPlanEntry().getNumWorkoutsPerWeek();

			if (scheduleData.getPlanType() == PlanType.CARDIO) {
				scheduleData.setMaxAndMinAllowedFrequency(CARDIO_MIN_FREQUENCY, CARDIO_MAX_FREQUENCY);
			} else {
				scheduleData.setMaxAndMinAllowedFrequency(maxFrequncy, maxFrequncy);
			}
		}
	}

	/**
	 * Returns the underlying data containing the dates selected within the ScheduleWeekView.
	 */
	public ArrayList<ScheduleData> getDataList() {
		return scheduleWeekViewAdapter.getData();
	}

	/**
	 * True for a goal alias that PlansHelper.isAliasChampionLeagueAlias accepts; such plans get
	 * their days prefilled from the workout count instead of from the recommended-days mask.
	 */
	private boolean checkGoalAliases(DownloadContentTrainingsResultEntry planEntry) {
			return PlansHelper.isAliasChampionLeagueAlias(planEntry.getGoalAlias(), getContext());
	}

	/**
	 * Sets the same race-day flag on every plan in the list.
	 */
	public void setRaceOrStartDay(boolean isRaceOrStartDay) {
		final List<ScheduleData> recommendedDaysList = getDataList();
		for (ScheduleData scheduleData : recommendedDaysList) {
			scheduleData.setRaceDay(isRaceOrStartDay);
		}
	}

	/**
	 * Starts false, so an empty plan list counts as invalid. Otherwise the result is true only if
	 * every plan's isFrequencyOk holds, and the loop stops at the first failure.
	 */
	public boolean isFrequencyOk() {
		boolean isFrequencyOk = false;
		for (ScheduleData scheduleData : getDataList()) {
			isFrequencyOk = scheduleData.isFrequencyOk();
			if (false == isFrequencyOk) {
				isFrequencyOk = false;
				break;
			}
		}
		return isFrequencyOk;
	}

	/**
	 * Feeds the week grid in row-major order: each row is one day, column 0 holds its name and the
	 * following columns hold the checkboxes for each plan.
	 */
	private class ScheduleWeekViewAdapter extends BaseAdapter {

		private static final int VIEW_TYPE_DAY_NAME = 0;
		private static final int VIEW_TYPE_CHECKBOX = 1;
		private static final int VIEW_TYPES_COUNT = 2;

		private ArrayList<ScheduleData> data;

		/**
		 * Flat cell list of (plans + 1) * 7 entries, built once in fillGrid.
		 */
		private ArrayList<GridItem> items;

		public ScheduleWeekViewAdapter(ArrayList<ScheduleData> data) {
			this.data = data;
			fillScheduleData();
			fillGrid();
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Two view types keep recycled day-name cells and checkbox cells apart, so convertView
			// arrives with the layout inflated for this position's type.
			final GridItem item = (GridItem) getItem(position);

			int resource = R.layout.planchooser_schedule_checkbox_item;
			if (getItemViewType(position) == VIEW_TYPE_DAY_NAME) {
				resource = R.layout.planchooser_schedule_day_item;
			}

			View rootView = convertView;
			if (convertView == null) {
				LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
				rootView = layoutInflater.inflate(resource, parent, false);
			}

			if (getItemViewType(position) == VIEW_TYPE_CHECKBOX) {
				AdidasNewCheckBox checkBox = (AdidasNewCheckBox) rootView.findViewById(R.id.planChooser_scheduleCheckBoxItem);
				// The checked state comes from the plan's stored ScheduleDate for this day's long
				// name. The box is locked when the plan is already active or has a fixed schedule.
				final boolean isDayChecked = data.get(item.getPlanIndex()).isDayChecked(item.getLongDayName());

				boolean isEnabled = true;
				if (data.get(item.getPlanIndex()).isPlanActive() || data.get(item.getPlanIndex()).isFixedSchedule()) {
					isEnabled = false;
				}

				checkBox.setChecked(isDayChecked);
				checkBox.setEnabled(isEnabled);
				checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						// A toggle records the new state for that day and recomputes the plan's
						// recommended days. It then refreshes the title grid so the hint text and
						// colour follow, and re-validates all plans.
						final ScheduleDate date = new ScheduleDate(item.getLongDayName(), isChecked);
						data.get(item.getPlanIndex()).addScheduleDate(date);
						data.get(item.getPlanIndex()).setRecommendedDays();
						planTitlesAdapter.notifyDataSetChanged();

						if (validateListener != null) {
							validateListener.onRequiredDaysValidate(isFrequencyOk());
						}
					}
				});
			} else {
				TextView dayName = (TextView) rootView.findViewById(R.id.planChooser_scheduleDayItem);
				dayName.setText(item.getDayName());
			}

			// Forcing the row height keeps the seven rows equal to the grid height set in init.
			rootView.getLayoutParams().height = gridCellHeight;
			return rootView;
		}

		@Override
		public int getViewTypeCount() {
			return VIEW_TYPES_COUNT;
		}

		@Override
		public int getItemViewType(int position) {
			GridItem item = (GridItem) getItem(position);
			return item.isDayViewType() ? VIEW_TYPE_DAY_NAME : VIEW_TYPE_CHECKBOX;
		}

		public ArrayList<ScheduleData> getData() {
			return data;
		}

		/**
		 * Seeds each plan's days from its recommended-days bitmask, where bit i marks day i; for
		 * example, a mask of 21 (binary 10101) ticks days 0, 2 and 4. A zero mask, or an alias
		 * accepted by checkGoalAliases, uses UIHelper.getPrefilledDaysCheck with the workout count
		 * instead. A zero mask combined with zero workouts ticks nothing.
		 */
		public void fillScheduleData() {
			String[] tempDayNames = UIHelper.getDayNames(getContext());

			for (ScheduleData scheduleData : data) {
				final DownloadContentTrainingsResultEntry planEntry = scheduleData.getPlanEntry();
				boolean chooseNumWorkoutsPerWeek = checkGoalAliases(planEntry);
				int recommendedDays = planEntry.getRecommendedDaysOfWeek();

				boolean[] prefilledDays = new boolean[7];
				if (recommendedDays == 0 || chooseNumWorkoutsPerWeek) {
					prefilledDays = UIHelper.getPrefilledDaysCheck(planEntry.getNumWorkoutsPerWeek());
				}

				for (int i = 0; i < 7; i++) {
					boolean isSelected = (recommendedDays == 0 || chooseNumWorkoutsPerWeek) ? prefilledDays[i] : ((recommendedDays & (1 << i)) != 0);
					if (recommendedDays == 0 && planEntry.getNumWorkoutsPerWeek() == 0) {
						isSelected = false;
					}

					scheduleData.addScheduleDate(new ScheduleDate(tempDayNames[i], isSelected));
				}

				scheduleData.setRecommendedDays();
			}
		}

		/**
		 * The column is i % (plans + 1), and the day advances each time i wraps to a new row. With
		 * two plans each row holds three cells, so i = 5 is day 1, column 2, which is a checkbox
		 * for plan index 1.
		 */
		public void fillGrid() {
			items = new ArrayList<GridItem>();
			int itemsCount = (data.size() + 1) * 7;
			int dayCounter = 0;
			for (int i = 0; i < itemsCount; i++) {

				if ((i != 0) && ((i % (data.size() + 1)) == 0)) {
					dayCounter++;
				}

				if (dayCounter == 7) {
					dayCounter = 6;
				}

				GridItem gridItem;
				if (((i % (data.size() + 1)) == 0)) {
					gridItem = new GridItem(dayNames[dayCounter], true);
				} else {
					gridItem = new GridItem(dayNames[dayCounter], false);
				}

				gridItem.setLongDayName(longDayNames[dayCounter]);
				// Checkbox cells map to plan 0, except the last column when there is more than one
				// plan, which maps to plan 1.
				gridItem.setPlanIndex(0);

				if ((data.size() > 1) && ((i % (data.size() + 1)) == data.size())) {
					gridItem.setPlanIndex(1);
				}

				items.add(gridItem);
			}
		}

		private class GridItem {
			private String dayName;
			private boolean dayViewType;
			private int planIndex;
			private String longDayName;

			public GridItem(String dayName, boolean isDayTextView) {
				this.dayName = dayName;
				this.dayViewType = isDayTextView;
			}

			public String getDayName() {
				return dayName;
			}

			public boolean isDayViewType() {
				return dayViewType;
			}

			public void setPlanIndex(int planIndex) {
				this.planIndex = planIndex;
			}

			public int getPlanIndex() {
				return planIndex;
			}

			public String getLongDayName() {
				return longDayName;
			}

			public void setLongDayName(String longDayName) {
				this.longDayName = longDayName;
			}
		}
	}

	/**
	 * Feeds the title grid: one cell per plan, plus a leading empty cell above the day-name
	 * column.
	 */
	private class SchedulePlanTitlesAdapter extends BaseAdapter {

		private String[] planNames;

		public SchedulePlanTitlesAdapter(String[] planNames) {
			this.planNames = planNames;
		}

		@Override
		public int getCount() {
			return planNames.length + 1;
		}

		@Override
		public Object getItem(int position) {
			return planNames[position];
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			int resource = R.layout.planchooser_schedule_plantitle_item;

			View rootView = convertView;
			if (convertView == null) {
				LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
				rootView = layoutInflater.inflate(resource, parent, false);
			}

			TextView planName = (TextView) rootView.findViewById(R.id.planChooser_schedulePlanNameTxt);
			// Position 0 is the spacer, so plan names and plan data are read at position - 1.
			planName.setText(position == 0 ? "" : planNames[position - 1]);

			TextView requiredDays = (TextView) rootView.findViewById(R.id.planChooser_schedulePlanWarningTxt);
			String requiredDaysString = "";
			if (position != 0) {
				final ScheduleData data = getDataList().get(position - 1);
				boolean showSelectedDays = false;

				// Locked plans hide the hint, matching their disabled checkboxes in the week grid.
				if (data.isPlanActive() || data.isFixedSchedule()) {
					showSelectedDays = false;
				} else {
					showSelectedDays = true;
				}

				if (showSelectedDays) {
					requiredDays.setVisibility(View.VISIBLE);
					int max = data.getMaxAllowedFrequency();
					int min = data.getMinAllowedFrequency();

					// Cardio plans show the allowed range and other plans show the single required
					// count. The hint turns red while the selection is outside the bounds.
					if (data.getPlanType() == PlanType.CARDIO) {
						requiredDaysString = String.format(getResources().getString(R.string.planchooser_select_between_days), min, max);
					} else {
						requiredDaysString = String.format(getResources().getString(R.string.planchooser_select_days), min);
					}

					if (!data.isFrequencyOk()) {
						requiredDays.setTextColor(getResources().getColor(R.color.red));
					} else {
						requiredDays.setTextColor(getResources().getColor(R.color.black));
					}
				} else {
					requiredDays.setVisibility(View.GONE);
				}
			}
			requiredDays.setText(requiredDaysString);

			// The spacer stays INVISIBLE rather than GONE so that it still takes up its column's
			// width.
			rootView.setVisibility(position == 0 ? View.INVISIBLE : View.VISIBLE);

			// Cells with a visible hint get extra padding, matching the title grid height set in
			// init.
			int height = gridCellHeight + (requiredDays.getVisibility() == View.GONE ? 0 : getResources().getDimensionPixelOffset(R.dimen.planchooser_small_padding));
			rootView.getLayoutParams().height = height;
			return rootView;
		}

	}
}
