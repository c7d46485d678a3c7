/*
 * Shows a table of laps or splits from chart data kept in the fragment arguments, under a headline
 * carrying the table's title. onCreateView inflates the layout, attaches a LapAdapter, and builds
 * a ShinobiLapTable from the distance unit, velocity mode and lap data type. loadData then fills
 * the header row with the column titles and fills the adapter with the rows the type selects. The
 * chart data and the data type are each read lazily from the arguments and cached.
 */
package com.lorvidex.micoach.client.ui.charts.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.base.MiCoachBaseFragment;
import com.lorvidex.micoach.client.ui.charts.ShinobiChartFragment;
import com.lorvidex.micoach.client.ui.charts.ShinobiLapTable;
import com.lorvidex.micoach.client.ui.charts.adapter.LapAdapter;
import com.lorvidex.micoach.client.ui.charts.presenter.ShinobiBaseHeadlinePresenter;
import com.lorvidex.micoach.client.ui.charts.styler.LapTableCellStyler;
import com.lorvidex.micoach.ui.charts.model.ChartData;
import com.lorvidex.micoach.ui.charts.model.TableConfiguration;
import com.lorvidex.micoach.ui.charts.view.HeadlineView;

import java.util.Map;

import javax.annotation.Nullable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LapFragment extends MiCoachBaseFragment {
	/**
	 * Marks the type as not yet read; the enum's codes are 1 to 3, so -1 cannot be taken for a
	 * real type.
	 */
	private static final int NONE_SELECTED = -1;
	private static final String LAP_FRAGMENT_DATA_TYPE_KEY = "LapFragmentDataType";

	private Logger logger = LoggerFactory.getLogger(LapFragment.class);

	private ChartData chartData;
	private TableConfiguration lapTable;
	private LinearLayout lapHeaderView;
	private LapAdapter lapAdapter;
	private int lapFragmentDataType = NONE_SELECTED;

	/**
	 * Only the type is stored here; getChartData reads ShinobiChartFragment.CHART_DATA_KEY from
	 * the same arguments, so chart data must be added to this bundle before the view is created.
	 */
	public static LapFragment newInstance(int lapFragmentDataType) {
		LapFragment lapFragment = new LapFragment();
		Bundle bundle = new Bundle();
		bundle.putInt(LAP_FRAGMENT_DATA_TYPE_KEY, lapFragmentDataType);
		lapFragment.setArguments(bundle);
		return lapFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_chart_table_headline, container, false);
		logger.info("Created new lap fragment");

		lapHeaderView = (LinearLayout) root.findViewById(R.id.shinobi_splits_header);
		ListView tableContent = (ListView) root.findViewById(R.id.shinobi_splits_list);
		lapAdapter = new LapAdapter(getActivity());
		tableContent.setAdapter(lapAdapter);

		if (lapAdapter.getCount() > 3) {
			View fakeFooterView = new View(getActivity());
			fakeFooterView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 1));
			tableContent.addFooterView(fakeFooterView);
		}

		HeadlineView.HeadlinePresenter headlinePresenter = new ShinobiBaseHeadlinePresenter();
		HeadlineView headlineView = (HeadlineView) root.findViewById(R.id.shinobi_headline);
		headlineView.setPresenter(headlinePresenter);

		// The table configuration needs chart data, so this must come before loadData.
		lapTable = new ShinobiLapTable(getApplicationContext(), getChartData().getDistanceUnit(), getChartData().getVelocityMode(), getLapFragmentDataType());

		// loadData returns early while lapTable is null, so it has to run after the table is
		// built.
		loadData();
		headlinePresenter.setTitle(lapTable.getTableTitle());

		return root;
	}

	private void loadData() {
		// If any piece is missing, nothing is drawn and the header and rows keep their current
		// contents.
		if (getChartData() == null || lapAdapter == null || lapTable == null) {
			return;
		}
		// Clearing first keeps repeated calls from stacking duplicate titles; the spacer leads the
		// row so titles sit above the data columns.
		lapHeaderView.removeAllViews();
		lapHeaderView.addView(LapTableCellStyler.createRowIndexSpacer(getActivity()));
		// One title view per column mapping entry, in the map's iteration order, passing the
		// mapped int along with the title text.
		for (Map.Entry<CharSequence, Integer> columnMapping : lapTable.getColumnMapping().entrySet()) {
			lapHeaderView.addView(LapTableCellStyler.createTitleView(getActivity(), columnMapping.getValue(), columnMapping.getKey()));
		}

		// Clearing before addAll replaces the old rows instead of appending to them.
		lapAdapter.clear();
		lapAdapter.setTableConfiguration(lapTable);

		// The stored int is matched against the enum codes; any other value leaves the table with
		// headers but no rows.
		if (getLapFragmentDataType() == LapFragmentDataTypeEnum.Splits.getType()) {
			lapAdapter.addAll(getChartData().getSplits());
		} else if (getLapFragmentDataType() == LapFragmentDataTypeEnum.ManualWorkoutLaps.getType()) {
			lapAdapter.addAll(getChartData().getManualWorkoutLaps());
		} else if (getLapFragmentDataType() == LapFragmentDataTypeEnum.AutoWorkoutLaps.getType()) {
			lapAdapter.addAll(getChartData().getAutoWorkoutLaps());
		}

		lapAdapter.notifyDataSetChanged();
	}

	public ChartData getChartData() {
		if (chartData == null) {
			chartData = (ChartData) getArguments().getSerializable(ShinobiChartFragment.CHART_DATA_KEY);
		}
		return chartData;
	}

	/**
	 * These codes are the ints passed to newInstance and compared in loadData, e.g. 3 selects
	 * splits.
	 */
	public enum LapFragmentDataTypeEnum {

		ManualWorkoutLaps(1),
		AutoWorkoutLaps(2),
		Splits(3);

		private final int type;

		LapFragmentDataTypeEnum(int type) {
			this.type = type;
		}

		public int getType() {
			return type;
		}
	}

	/**
	 * Reads the argument on the first call, while the field still holds the -1 sentinel, and
	 * caches it.
	 */
	private int getLapFragmentDataType() {
		if (lapFragmentDataType == NONE_SELECTED) {
			lapFragmentDataType = getArguments().getInt(LAP_FRAGMENT_DATA_TYPE_KEY);
		}
		return lapFragmentDataType;
	}

}
