/*
 * Stats page of the in-workout pager: it inflates a layout whose optional sections sit in
 * ViewStubs and fills them from InWorkoutStatsData on each updateData. init inflates only the
 * sections that the InWorkoutModel flags ask for: the distance header, a stats row of stride, pace
 * and calorie items, and the heart-rate chart with its item. The time header is always looked up.
 * A widget field stays null when its section was not inflated, and updateData checks the same
 * flags and null fields before writing. When the data container asks for zone updates, the root
 * background becomes a gradient from the current zone color to transparent. The gradient is
 * rebuilt only when that color changes.
 */
package com.lorvidex.micoach.ui.inworkout.cardio.fragments;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.ColorRes;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.ui.UIHelper;
import com.lorvidex.micoach.ui.components.drawables.LinearGradientDrawable;
import com.lorvidex.micoach.ui.components.views.HeartRateChartPreview;
import com.lorvidex.micoach.ui.inworkout.cardio.controls.InWorkoutHeader;
import com.lorvidex.micoach.ui.inworkout.cardio.controls.InWorkoutStatsItem;
import com.lorvidex.micoach.ui.inworkout.cardio.controls.InWorkoutStatsLayout;
import com.lorvidex.micoach.ui.inworkout.model.InWorkoutCoachingData;
import com.lorvidex.micoach.ui.inworkout.model.InWorkoutDataContainer;
import com.lorvidex.micoach.ui.inworkout.model.InWorkoutModel;
import com.lorvidex.micoach.ui.inworkout.model.InWorkoutStatsData;
import com.lorvidex.micoach.ui.inworkout.model.StatsDataItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The fragment with data for the in-workout view pager
 *
 */
public class InWorkoutDataFragment extends InWorkoutBaseFragment {

    /**
     * Alpha factor passed to UIHelper.adjustAlpha for the zone color at the gradient's start.
     */
    private static final float ZONE_COLOR_TRANSPARENCY = 0.6f;

    /**
     * Gradient stop positions: the zone color sits at START and transparent at END.
     */
    private static final float START = 0;

    private static final float END = 1;

    private InWorkoutHeader timeHeader;

    private InWorkoutHeader distanceHeader;

    private InWorkoutStatsItem strideRateItem;

    private InWorkoutStatsItem paceItem;

    private InWorkoutStatsItem caloriesItem;

    private InWorkoutStatsItem heartRateItem;

    private HeartRateChartPreview heartRateChart;

    /**
     * Color resource id of the last applied gradient; it starts at 0, so the first zone color
     * always differs from it and triggers a gradient.
     */
    private int lastZoneType;

    /**
     * Kept so applyGradient can set the background on the whole page.
     */
    private View root;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.inworkout_data_fragment, container, false);
        addTopMargin(root);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init(view);
        updateData();
    }

    private void init(View v) {
        setWidgetConnections(v);

        Context context = v.getContext();

        InWorkoutModel inWorkoutModel = getInWorkoutModel();

        if (inWorkoutModel != null) {
            // The distance header is also inflated in heart-rate-only mode, where updateData fills
            // it from the sub-header value.
            if (inWorkoutModel.isDistanceAndPaceDisplayNeeded() || inWorkoutModel.isHeartRateOnly()) {
                ViewStub distanceStub = (ViewStub) v.findViewById(R.id.distanceItem);
                distanceHeader = (InWorkoutHeader) distanceStub.inflate();
            }

            // The stats row is skipped entirely in heart-rate-only mode, which leaves the stride,
            // pace and calorie fields null.
            if (inWorkoutModel.hasStatsItems() && !inWorkoutModel.isHeartRateOnly()) {
                ViewStub statsItemsStub = (ViewStub) v.findViewById(R.id.statsLayoutViewStub);
                View view = statsItemsStub.inflate();
                InWorkoutStatsLayout statsLayout = (InWorkoutStatsLayout) view.findViewById(R.id.inWorkoutDataHolder);

                List<InWorkoutStatsItem> listOfStatsItems = new ArrayList<>();
                // Items are added in the order stride, pace, calories, and that order is the one
                // handed to addItems.
                if (inWorkoutModel.isStrideRateDisplayNeeded()) {
                    strideRateItem = new InWorkoutStatsItem(context);
                    listOfStatsItems.add(strideRateItem);
                }

                if (inWorkoutModel.isDistanceAndPaceDisplayNeeded()) {
                    paceItem = new InWorkoutStatsItem(context);
                    listOfStatsItems.add(paceItem);
                }

                //no calorie item in HR only mode
                if (inWorkoutModel.isCalorieDisplayNeeded() && !inWorkoutModel.isHeartRateOnly()) {
                    caloriesItem = new InWorkoutStatsItem(context);
                    listOfStatsItems.add(caloriesItem);
                }

                statsLayout.addItems(listOfStatsItems);

                // The border under the stats row is shown only when the heart-rate section
                // follows; the null check allows layouts that have no border view.
                View bottomBorder = view.findViewById(R.id.inWorkoutDataHolderBottomBorder);
                if (bottomBorder != null) {
                    bottomBorder.setVisibility(inWorkoutModel.isHeartRateDisplayNeeded() ? View.VISIBLE : View.GONE);
                }
            }

            if (inWorkoutModel.isHeartRateDisplayNeeded()) {
                ViewStub heartRateStub = (ViewStub) v.findViewById(R.id.heartRateChartStub);
                // The chart stub inflates straight into the chart view, whereas the item stub
                // inflates a wrapper and the item is found inside it by id.
                heartRateChart = (HeartRateChartPreview) heartRateStub.inflate();

                ViewStub heartRateItemStub = (ViewStub) v.findViewById(R.id.heartRateItemStub);
                heartRateItem = (InWorkoutStatsItem) heartRateItemStub
                        .inflate().findViewById(R.id.heartRateItem);
                heartRateItem.setGravity(Gravity.LEFT);
            }
        }
    }

    private void setWidgetConnections(View v) {
        timeHeader = (InWorkoutHeader) v.findViewById(R.id.timeHeader);
    }

    private void applyGradient(@ColorRes final int zoneColorRes) {
        InWorkoutModel inWorkoutModel = getInWorkoutModel();
        if (inWorkoutModel != null) {
            InWorkoutDataContainer inWorkoutDataContainer = inWorkoutModel.getInWorkoutDataContainer();
            // Nothing is drawn when zone updates are off or the color matches the last one;
            // lastZoneType is recorded before the root check.
            if (inWorkoutDataContainer != null && inWorkoutDataContainer.isShowZoneUpdates() && zoneColorRes != lastZoneType) {
                lastZoneType = zoneColorRes;
                if (root != null) {
                    int color = UIHelper.adjustAlpha(getColor(zoneColorRes), ZONE_COLOR_TRANSPARENCY);
                    int transparent = Color.TRANSPARENT;
                    LinearGradientDrawable linearGradientDrawable = new LinearGradientDrawable(new int[] {color, transparent}, new float[] {START, END});
                    UIHelper.setBackgroundDrawable(linearGradientDrawable, root);
                }
            }
        }
    }

    private int getColor(int resId) {
        // Resolves the color resource to an ARGB int through the fragment's resources, so the
        // fragment must be attached.
        return getResources().getColor(resId);
    }

    /**
     * No pause handling is needed for this page.
     */
    @Override
    public void onWorkoutPaused() {
    }

    @Override
    public void onWorkoutResumed() {
    }

    @Override
    public void updateData() {
        // There is no getView guard here; widgets are null until init, and each write below is
        // guarded by a null check, except heartRateItem, which is set in the same branch as
        // heartRateChart.
        InWorkoutModel inWorkoutModel = getInWorkoutModel();

        InWorkoutDataContainer inWorkoutDataContainer = null;

        if (inWorkoutModel != null) {
            inWorkoutDataContainer = inWorkoutModel.getInWorkoutDataContainer();
        }

        if (inWorkoutDataContainer != null) {
            InWorkoutStatsData statsData = inWorkoutDataContainer.getStatsData();

            if (statsData != null) {
                // headerValue is dereferenced without a null check whenever the time header
                // exists.
                StatsDataItem headerValue = statsData.getHeaderValue();

                if (timeHeader != null) {
                    timeHeader.setHeaderTitle(headerValue.getFormattedValue());
                    timeHeader.setHeaderSubTitle(getString(headerValue.getResNameId()));
                    timeHeader.setHeaderIconResId(headerValue.getResIconId());
                }

                // inWorkoutModel is non-null here, because a non-null container can only come from
                // a non-null model.
                if (inWorkoutModel.isDistanceAndPaceDisplayNeeded() || inWorkoutModel.isHeartRateOnly()) {
                    StatsDataItem subHeaderValue = statsData.getSubHeaderValue();

                    if (distanceHeader != null) {
                        distanceHeader.setHeaderTitle(subHeaderValue.getFormattedValue());
                        distanceHeader.setHeaderSubTitle(getString(subHeaderValue.getResNameId()));
                        distanceHeader.setHeaderIconResId(subHeaderValue.getResIconId());
                    }
                }

                if (inWorkoutModel.hasStatsItems() && !inWorkoutModel.isHeartRateOnly()) {
                    List<StatsDataItem> statsItems = statsData.getStatsItems();

                    // Several types share one widget, so if the list holds both CurrentPace and
                    // AvgPace the later entry wins in paceItem; types with no widget, or whose
                    // widget was not inflated, are skipped.
                    for (StatsDataItem item : statsItems) {
                        InWorkoutStatsItem statsItem = null;

                        switch (item.getType()) {
                            case CurrentCalories:
                                statsItem = caloriesItem;
                                break;
                            case CurrentSpeed:
                            case AvgSpeed:
                            case CurrentPace:
                            case AvgPace:
                                statsItem = paceItem;
                                break;
                            case CurrentStride:
                            case AvgStride:
                                statsItem = strideRateItem;
                                break;
                            default:
                                break;
                        }

                        if (statsItem != null) {
                            setStatsItemValue(statsItem, item);
                        }
                    }
                }

                // A non-null chart means heartRateItem was inflated in the same init branch, so it
                // is safe to write.
                if (inWorkoutModel.isHeartRateDisplayNeeded() && heartRateChart != null) {
                    StatsDataItem hrValue = statsData.getHrValue();
                    setStatsItemValue(heartRateItem, hrValue);

                    heartRateChart.drawChart(inWorkoutDataContainer.getHrmPointsData(),
                            inWorkoutDataContainer.getHrFitnessZones());
                }
            }

            // Coaching colors are handled even when statsData is null.
            InWorkoutCoachingData coachingData = inWorkoutDataContainer.getCoachingData();
            if (coachingData != null) {
                if (inWorkoutDataContainer.isShowZoneUpdates()) {
                    @ColorRes int resColor = coachingData.getActualColorResId();
                    // The no-zone color is swapped for white, so the gradient fades from white
                    // instead of the no-zone color.
                    if (resColor == R.color.coaching_no_zone) {
                        resColor = R.color.white;
                    }
                    applyGradient(resColor);
                }
            }
        }
    }

    /**
     * Invalid data keeps its last formatted value but makes the item blink; the unit text comes
     * from the item's name resource.
     */
    private void setStatsItemValue(InWorkoutStatsItem item, StatsDataItem data) {
        item.setIconResId(data.getResIconId());
        item.setValue(data.getFormattedValue());
        item.setUnit(getString(data.getResNameId()));
        item.setBlinking(!data.isValidData());
    }
}
