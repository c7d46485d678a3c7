/*
 * Edits one MetricInfo, a device screen with a single or double layout of top and bottom indicator
 * types, and mirrors it in the views. Tapping an indicator row stores that row's id in the hidden
 * spinner's tag and opens the spinner with one option per IndicatorType. The chosen position is
 * mapped back to an enum constant. That constant is either written into the slot or, for EMPTY,
 * used to collapse a double layout to single or to remove the whole screen. Each change is pushed
 * to the host, which must be both a SettingsMetricsActivity and a BatelliPreferencesSyncListener,
 * to save preferences and refresh its buttons. View updates run only while the fragment is visible
 * and read metricInfo directly, so setMetricInfo must be called before the fragment is shown.
 */
package com.lorvidex.micoach.sensor.batelli;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.store.domain.user.UnitsOfMeasurement;
import com.lorvidex.micoach.persistency.batelli.BatelliPreferencesSyncListener;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.sensor.batelli.models.IndicatorOption;
import com.lorvidex.micoach.sensor.batelli.models.IndicatorType;
import com.lorvidex.micoach.sensor.batelli.models.MetricInfo;
import com.lorvidex.micoach.ui.components.views.AdidasSpinner;
import com.lorvidex.micoach.ui.components.views.AdidasSpinnerAdapter;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;

import roboguice.fragment.RoboFragment;
import roboguice.inject.InjectView;

public class SettingsMetricsFragment extends RoboFragment {

    /**
     * Position shown in the screen title by onResume; it starts at 1 until setOrderNumber changes
     * it.
     */
    private int orderNumber = 1;

    /**
     * The model is edited in place, and getMetricInfo hands out this same object, so the caller
     * sees every change made here.
     */
    private MetricInfo metricInfo;

    @InjectView(R.id.settings_metrics_imagebutton_single)
    private ImageButton singleLayout;

    @InjectView(R.id.settings_metrics_imagebutton_double)
    private ImageButton doubleLayout;

    @InjectView(R.id.settings_metrics_relativelayout_indicator1)
    private RelativeLayout topIndicator;
    @InjectView(R.id.settings_metrics_relativelayout_indicator2)
    private RelativeLayout bottomIndicator;

    @InjectView(R.id.settings_metrics_adidastextcview_screen_name)
    private TextView screenName;

    @InjectView(R.id.settings_metrics_adidastextcview_indicator1)
    private TextView topIndicatorText;
    @InjectView(R.id.settings_metrics_adidastextcview_indicator2)
    private TextView bottomIndicatorText;

    @InjectView(R.id.settings_metrics_imageview_indicator1)
    private ImageView topIndicatorImage;
    @InjectView(R.id.settings_metrics_imageview_indicator2)
    private ImageView bottomIndicatorImage;

    @InjectView(R.id.settings_metrics_imageview_units1)
    private ImageView topIndicatorUnits;
    @InjectView(R.id.settings_metrics_imageview_units2)
    private ImageView bottomIndicatorUnits;

    /**
     * Hidden spinner reused as the selection dialog; its tag carries the id of the indicator row
     * that opened it.
     */
    @InjectView(R.id.spinner_gone)
    private AdidasSpinner spinnerGone;

    @Inject
    private LocalSettingsService localSettingsService;

    /**
     * Static, so the last fragment to create its view sets the units for every instance; true
     * picks the metric unit images, false the imperial ones.
     */
    private static boolean useMetricsUnits = true;

    /**
     * Stores the model and redraws if visible; it returns this so the call can be chained with
     * setOrderNumber.
     */
    public SettingsMetricsFragment setMetricInfo(MetricInfo info) {
        metricInfo = info;
        refreshUI();
        return this;
    }

    public MetricInfo getMetricInfo() {
        return metricInfo;
    }

    /**
     * Only refreshUI runs here, and it does not touch the title, so a new number appears in
     * screenName at the next onResume.
     */
    public SettingsMetricsFragment setOrderNumber(int orderNumber) {
        this.orderNumber = orderNumber;
        refreshUI();
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_settings_metrics, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        topIndicator.setOnClickListener(indicatorsOnClickListener);
        bottomIndicator.setOnClickListener(indicatorsOnClickListener);

        singleLayout.setOnClickListener(layoutSwitchListener);
        doubleLayout.setOnClickListener(layoutSwitchListener);

        // Read on each view creation from the distance unit setting; any value other than METRIC
        // counts as imperial.
        useMetricsUnits = localSettingsService.getDistanceUnitPreference() == UnitsOfMeasurement.METRIC;
        refreshUI();
    }

    /**
     * Going back to SINGLE also sets the bottom slot to EMPTY, so the saved model holds no
     * indicator for the row that is now hidden. The host is told, preferences are saved and the
     * views are redrawn, in that order, and the cast requires the host to be a
     * SettingsMetricsActivity.
     */
    private void switchLayout() {
        if (metricInfo.getLayoutType() == MetricInfo.LAYOUT_TYPES.SINGLE) {
            metricInfo.setLayoutType(MetricInfo.LAYOUT_TYPES.DOUBLE);
        } else {
            metricInfo.setLayoutType(MetricInfo.LAYOUT_TYPES.SINGLE);
            metricInfo.setIndicatorBottom(IndicatorType.EMPTY);
        }

        SettingsMetricsActivity activity = (SettingsMetricsActivity) getActivity();
        if (activity != null) {
            activity.onSwitchLayout();
        }

        requestSaveBatelliPreferences();
        refreshUI();
    }

    /**
     * With swapNeeded the bottom indicator is copied into the top slot before switchLayout clears
     * the bottom one. For example, top=A and bottom=B with the top cleared gives a single layout
     * showing B.
     */
    private void convertLayoutFromDualToSingle(boolean swapNeeded) {
        if (swapNeeded) {
            metricInfo.setIndicatorTop(metricInfo.getIndicatorBottom());
        }
        switchLayout();
        refreshUI();
    }

    /**
     * Skipped when the fragment is not visible, so setters called before the view is shown only
     * change the model.
     */
    private void refreshUI() {
        if (isVisible()) {
            refreshLayoutButtons();
            refreshTopIndicator();
            refreshBottomIndicator();
            refreshActivityButtons();
        }
    }

    /**
     * An EMPTY bottom slot hides its icon and units and shows the select prompt; otherwise the
     * units image follows useMetricsUnits.
     */
    private void refreshBottomIndicator() {
        if (metricInfo.getIndicatorBottom() != IndicatorType.EMPTY) {
            bottomIndicatorImage.setVisibility(View.VISIBLE);
            bottomIndicatorImage.setImageResource(metricInfo.getIndicatorBottom().getImageId());
            bottomIndicatorText.setText(metricInfo.getIndicatorBottom().getTextId());
            bottomIndicatorUnits.setVisibility(View.VISIBLE);
            if (useMetricsUnits) {
                bottomIndicatorUnits.setImageResource(metricInfo.getIndicatorBottom().getUnitsMetricId());
            } else {
                bottomIndicatorUnits.setImageResource(metricInfo.getIndicatorBottom().getUnitsImperialId());
            }
        } else {
            bottomIndicatorImage.setVisibility(View.GONE);
            bottomIndicatorText.setText(R.string.settings_metrics_select);
            bottomIndicatorUnits.setVisibility(View.GONE);
        }
    }

    /**
     * Same rules as refreshBottomIndicator, applied to the top slot.
     */
    private void refreshTopIndicator() {
        if (metricInfo.getIndicatorTop() != IndicatorType.EMPTY) {
            topIndicatorImage.setVisibility(View.VISIBLE);
            topIndicatorImage.setImageResource(metricInfo.getIndicatorTop().getImageId());
            topIndicatorText.setText(metricInfo.getIndicatorTop().getTextId());
            topIndicatorUnits.setVisibility(View.VISIBLE);
            if (useMetricsUnits) {
                topIndicatorUnits.setImageResource(metricInfo.getIndicatorTop().getUnitsMetricId());
            } else {
                topIndicatorUnits.setImageResource(metricInfo.getIndicatorTop().getUnitsImperialId());
            }
        } else {
            topIndicatorImage.setVisibility(View.GONE);
            topIndicatorText.setText(R.string.settings_metrics_select);
            topIndicatorUnits.setVisibility(View.GONE);
        }
    }

    /**
     * Besides swapping the on and off button images, this hides the whole bottom row in the single
     * layout.
     */
    private void refreshLayoutButtons() {
        if (metricInfo.getLayoutType() == MetricInfo.LAYOUT_TYPES.SINGLE) {
            singleLayout.setImageResource(R.drawable.layout_single_on);
            doubleLayout.setImageResource(R.drawable.layout_double_off);
            bottomIndicator.setVisibility(View.GONE);
        } else {
            singleLayout.setImageResource(R.drawable.layout_single_off);
            doubleLayout.setImageResource(R.drawable.layout_double_on);
            bottomIndicator.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds one option per IndicatorType constant in declaration order, so a list position equals
     * the enum ordinal that onItemSelected relies on. Types whose text id is -1 get the none
     * label. Reordering or filtering here would make selections map to the wrong type.
     */
    private List<IndicatorOption> getAllIndicatorOptions() {
        List<IndicatorOption> list = new ArrayList<IndicatorOption>();
        for (IndicatorType indicatorType : IndicatorType.values()) {
            if (isIndicatorEmpty(indicatorType)) {
                list.add(new IndicatorOption(indicatorType, getResources().getString(R.string.settings_metrics_none)));
            } else {
                list.add(new IndicatorOption(indicatorType, getResources().getString(indicatorType.getTextId())));
            }
        }

        return list;
    }

    /**
     * A text id of -1 marks a type that has no label of its own.
     */
    private boolean isIndicatorEmpty(IndicatorType indicatorType) {
        return indicatorType.getTextId() == -1;
    }

    private final View.OnClickListener layoutSwitchListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switchLayout();
        }
    };

    private void showSelectionDialog(IndicatorType currentSelectedType) {
        List<IndicatorOption> listIndicatorOption = getAllIndicatorOptions();
        // Stays -1 when no option has the current type.
        int selectedIndex = -1;

        for (int i = 0; i < listIndicatorOption.size(); i++) {
            IndicatorOption tmp = listIndicatorOption.get(i);

            if (tmp.getType() == currentSelectedType) {
                selectedIndex = i;
                break;
            }
        }

        AdidasSpinnerAdapter<IndicatorOption> adapter = new AdidasSpinnerAdapter<IndicatorOption>(
                listIndicatorOption, selectedIndex);

        // One item listener serves both rows; the tag set by the click tells it which slot to
        // change.
        spinnerGone.initialize(getString(R.string.kActivityTypeTitleStr), adapter, spinnerItemSelectListener);
        spinnerGone.show();
    }

    private void requestSaveBatelliPreferences() {
        try {
            // A null activity, as when the fragment is detached, skips the save. A host of the
            // wrong type gets a ClassCastException naming the required interface.
            BatelliPreferencesSyncListener callback = (BatelliPreferencesSyncListener) getActivity();
            if (callback != null) {
                callback.saveBatelliPreferences();
            }
        } catch (ClassCastException cce) {
            throw new ClassCastException(getActivity() + " must implement BatelliPreferencesSyncListener");
        }
    }

    private final View.OnClickListener indicatorsOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag must be set before the spinner is shown, because onItemSelected reads it
            // back as an Integer.
            spinnerGone.setTag(v.getId());
            // The top row's id preselects the top indicator, and any other id preselects the
            // bottom one.
            showSelectionDialog(v.getId() == R.id.settings_metrics_relativelayout_indicator1 ? metricInfo
                    .getIndicatorTop() : metricInfo.getIndicatorBottom());
        }
    };

    /**
     * Applies the indicator type chosen in the selection spinner
     */
    private final AdidasSpinner.OnItemSelectedListener<IndicatorOption> spinnerItemSelectListener = new AdidasSpinner.OnItemSelectedListener<IndicatorOption>() {

        @Override
        public void onItemSelected(IndicatorOption selectedItem, int index) {
            final int indicatorViewId = (Integer) spinnerGone.getTag();

            // Maps the position back through IndicatorType.values() instead of using selectedItem,
            // which works only while getAllIndicatorOptions keeps enum order.
            final IndicatorType selectedIndicatorType = IndicatorType.values()[index];

            if (selectedIndicatorType.equals(IndicatorType.EMPTY)) {
                // Clearing the top slot passes true so the bottom indicator moves up; clearing the
                // bottom passes false and keeps the top.
                deleteOrConvertMetric(indicatorViewId == R.id.settings_metrics_relativelayout_indicator1);
            } else {
                setMetric(indicatorViewId, selectedIndicatorType);
            }
        }

        // Ids other than the two indicator rows return before anything is saved or redrawn.
        private void setMetric(int resId, IndicatorType indicatorType) {

            switch (resId) {
            case R.id.settings_metrics_relativelayout_indicator1:
                metricInfo.setIndicatorTop(indicatorType);
                break;

            case R.id.settings_metrics_relativelayout_indicator2:
                metricInfo.setIndicatorBottom(indicatorType);
                break;

            default:
                return;
            }

            refreshUI();
            requestSaveBatelliPreferences();
        }
    };

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Only becoming visible triggers the refresh; being hidden does nothing.
        if (isVisibleToUser) {
            refreshActivityButtons();
        }
    }

    /**
     * Asks the parent activity to refresh its buttons
     */
    private void refreshActivityButtons() {
        SettingsMetricsActivity activity = (SettingsMetricsActivity) getActivity();
        if (activity != null) {
            activity.refreshButtons();
        }
    }

    /**
     * An invalid model is collapsed or removed with no swap, so the top indicator stays when a
     * double layout is converted.
     */
    public void validateFragment() {
        if (!metricInfo.isValid()) {
            deleteOrConvertMetric(false);
        }
    }

    /**
     * If current {@link MetricInfo} layout type is Single, then just remove fragment, otherwise is Double that means we
     * can convert fragment from Double to single layout and remove first indicator
     * 
     * @param swapNeeded
     *            If true then remove first indicator(it will be replace with bottom one)
     */
    private void deleteOrConvertMetric(boolean swapNeeded) {
        // From DOUBLE the conversion leaves a SINGLE layout, so the following validateFragment
        // call can at most reach deleteMetric, and the recursion ends after one more level.
        if (metricInfo.getLayoutType() == MetricInfo.LAYOUT_TYPES.SINGLE) {
            deleteMetric();
        } else {
            convertLayoutFromDualToSingle(swapNeeded);
            validateFragment();
        }
    }

    /**
     * Delete this fragment from parent activity
     */
    private void deleteMetric() {
        FragmentActivity activity = getActivity();
        // Nothing is removed when the fragment is detached or the activity is finishing.
        if (activity != null && !activity.isFinishing()) {
            SettingsMetricsActivity callback = (SettingsMetricsActivity) activity;
            callback.removeFragment(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fills the format string with orderNumber as text; for example, 2 gives the name for the
        // second screen.
        screenName.setText(String.format(getString(R.string.settings_metrics_screen_name), Integer.toString(orderNumber)));
    }
}
