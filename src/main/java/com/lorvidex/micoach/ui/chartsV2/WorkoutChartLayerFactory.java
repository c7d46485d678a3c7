package com.lorvidex.micoach.ui.chartsV2;

import android.content.Context;

import com.lorvidex.micoach.client.store.domain.user.CoachingMethod;
import com.lorvidex.micoach.ui.chartsV2.layers.AbstractLayer;
import com.lorvidex.micoach.ui.chartsV2.layers.ChartAxisScale;
import com.lorvidex.micoach.ui.chartsV2.layers.ChartGradientPaddingLayer;
import com.lorvidex.micoach.ui.chartsV2.layers.OnChartLayerDataReadyListener;
import com.lorvidex.micoach.ui.chartsV2.layers.WorkoutChartLineLayer;
import com.lorvidex.micoach.ui.chartsV2.layers.ZoneLayer;
import com.lorvidex.micoach.ui.chartsV2.model.WorkoutChartData;
import com.lorvidex.micoach.ui.chartsV2.model.WorkoutChartTypeInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Factory providing chart layers for a given chart type.
 */
public class WorkoutChartLayerFactory {

    /**
     * The same ratio is passed to every ZoneLayer built here.
     */
    private static final int DEFAULT_MIN_Y_TO_HEIGHT_RATIO = 0;

    /**
     * Factory method providing the list of layers to draw for workout chart data. A single selected chart type
     * gives the portrait layers, several types give the landscape layers.
     * 
     * @param onChartLayerDataReadyListener
     *            - Interface which should allow and inform about loaded data state.
     * @param context
     *            - Application context.
     * @param workoutChartData
     *            - Data which should be drawn.
     * @param selectedTypes
     *            - Types which should be drawn.
     * @param type
     *            - Chart mode.
     * @param orientation
     *            - Viewers orientation
     * @return List {@link AbstractLayer} objects.
     */
    public static List<AbstractLayer> prepareChartLayersForChartType(
            OnChartLayerDataReadyListener onChartLayerDataReadyListener, Context context,
            WorkoutChartData workoutChartData, List<WorkoutChartTypeInfo> selectedTypes,
            @WorkoutChartMode int type, int orientation) {

        // Exactly one type takes the portrait path. An empty list and two or more types both take
        // the landscape path, and an empty list yields a single gradient layer.
        return (selectedTypes.size() == 1) ? createPortraitChartLayersForChartType(onChartLayerDataReadyListener,
                context, workoutChartData, selectedTypes.get(0).getWorkoutChartType(), type, orientation)
                : createLandscapeChartLayersForChartTypes(onChartLayerDataReadyListener, context, workoutChartData,
                selectedTypes, type, orientation);
    }

    /**
     * Collects chart layers based on a workout chart data and chart type.
     * 
     * @param onChartLayerDataReadyListener
     *            - Interface which should allow and inform about loaded data state.
     * @param context
     *            - Application context.
     * @param workoutChartData
     *            - Data which should be drawn.
     * @param chartType
     *            - Type which should be drawn.
     * @param orientation
     *            - Viewers orientation
     * @return List of layers to be drawn.
     */
    private static List<AbstractLayer> createPortraitChartLayersForChartType(
            OnChartLayerDataReadyListener onChartLayerDataReadyListener, Context context,
            WorkoutChartData workoutChartData, @WorkoutChartType int chartType, @WorkoutChartMode int type, int orientation) {

        // Layers are drawn in list order, so the zone cases add zones first, then the gradient,
        // then the line, with the axis scale on top.
        List<AbstractLayer> chartLayers = new ArrayList<AbstractLayer>();
        boolean distanceBased = workoutChartData.isDistanceMetric();

        switch (chartType) {
            // pace types
            case WorkoutChartType.PACE:
            case WorkoutChartType.SPEED: {
                // Paint zones
                chartLayers.add(new ZoneLayer(workoutChartData, chartType, type, DEFAULT_MIN_Y_TO_HEIGHT_RATIO));

                chartLayers.add(new ChartGradientPaddingLayer());

                chartLayers.add(new WorkoutChartLineLayer(onChartLayerDataReadyListener, workoutChartData,
                        WorkoutChartLayerFactoryHelper.createParamsForSelectedType(context, workoutChartData, chartType,
                                distanceBased), chartType, type, orientation));
                chartLayers.add(new ChartAxisScale(workoutChartData,
                        WorkoutChartLayerFactoryHelper.createScaleParamsForChartType(context, workoutChartData,
                                chartType), chartType, type));
                break;
            }

            // heart rate type
            case WorkoutChartType.HEART_RATE: {

                // Paint zones
                chartLayers.add(new ZoneLayer(workoutChartData, chartType, type, DEFAULT_MIN_Y_TO_HEIGHT_RATIO));

                chartLayers.add(new ChartGradientPaddingLayer());

                chartLayers.add(new WorkoutChartLineLayer(onChartLayerDataReadyListener, workoutChartData,
                        WorkoutChartLayerFactoryHelper.createParamsForSelectedType(context, workoutChartData, chartType,
                                distanceBased), chartType, type, orientation));
                chartLayers.add(new ChartAxisScale(workoutChartData,
                        WorkoutChartLayerFactoryHelper.createScaleParamsForChartType(context, workoutChartData,
                                chartType), chartType, type));
                break;
            }
            // Types 2 and 4 get only a line layer, with no zones, gradient or axis scale.
            case WorkoutChartType.ALTITUDE: {

                chartLayers.add(new WorkoutChartLineLayer(onChartLayerDataReadyListener, workoutChartData,
                        WorkoutChartLayerFactoryHelper.createParamsForSelectedType(context, workoutChartData, chartType,
                                distanceBased), chartType, type, orientation));
                break;
            }
            case WorkoutChartType.STRIDE_RATE: {

                chartLayers.add(new WorkoutChartLineLayer(onChartLayerDataReadyListener, workoutChartData,
                        WorkoutChartLayerFactoryHelper.createParamsForSelectedType(context, workoutChartData, chartType,
                                distanceBased), chartType, type, orientation));
                break;
            }
            // An unknown type yields an empty list.
            default:
                break;
        }

        return chartLayers;
    }

    /**
     * Collects chart layers based on a workout chart data and chart type.
     * 
     * @param onChartLayerDataReadyListener
     *            - Interface which should allow and inform about loaded data state.
     * @param context
     *            - Application context.
     * @param workoutChartData
     *            - Data which should be drawn.
     * @param selectedTypes
     *            - Type which should be drawn.
     * @param type
     *            - Chart mode.
     * @param orientation
     *            - Viewers orientation
     * @return List of layers to be drawn.
     */
    private static List<AbstractLayer> createLandscapeChartLayersForChartTypes(
            OnChartLayerDataReadyListener onChartLayerDataReadyListener,
            Context context, WorkoutChartData workoutChartData, List<WorkoutChartTypeInfo> selectedTypes,
            @WorkoutChartMode int type, int orientation) {

        List<AbstractLayer> chartLayers = new ArrayList<AbstractLayer>();

        // At most one ZoneLayer is added across both loops.
        boolean zoneLayerAdded = false;
        for (WorkoutChartTypeInfo chartTypeInfo : selectedTypes) {

            // Firstly check if one of chart types matches coaching mode used in workout. if so
            // then this type should be drawn in zones.
            CoachingMethod coachingMethodForType = convertChartTypeToCoachingMethod(chartTypeInfo.getWorkoutChartType());
            // The first visible type whose coaching method matches the one used in the workout
            // gets the zones. Types with no coaching method are skipped.
            if (chartTypeInfo.isVisible()
                    && coachingMethodForType != null
                    && coachingMethodForType.getValue() == workoutChartData.getCoachingMethodUsedInWorkout()) {
                // The list is still empty here, so this zone layer lands at index 0.
                chartLayers.add(new ZoneLayer(workoutChartData,
                        chartTypeInfo.getWorkoutChartType(), type, DEFAULT_MIN_Y_TO_HEIGHT_RATIO));
                zoneLayerAdded = true;
                break;
            }
        }

        // Hidden types get no layers at all.
        for (WorkoutChartTypeInfo chartTypeInfo : selectedTypes) {
            if (chartTypeInfo.isVisible()) {
                int chartType = chartTypeInfo.getWorkoutChartType();

                // Check if any of the selected types allow the chart to be scaled to zones.
                if (!zoneLayerAdded) {
                    // Only reached when no type matched the workout's coaching method. The zone
                    // layer then goes right before this type's line layer but after the layers of
                    // earlier types.
                    if (WorkoutChartLayerFactoryHelper.canScaleToZones(
                            WorkoutChartLayerFactoryHelper.prepareChartTypeList(chartTypeInfo), orientation)) {
                        chartLayers.add(new ZoneLayer(workoutChartData,
                                chartTypeInfo.getWorkoutChartType(), type, DEFAULT_MIN_Y_TO_HEIGHT_RATIO));
                        zoneLayerAdded = true;
                    }
                }

                chartLayers.add(new WorkoutChartLineLayer(onChartLayerDataReadyListener, workoutChartData,
                        WorkoutChartLayerFactoryHelper.createParamsForSelectedType(
                                context, workoutChartData, chartType, workoutChartData.isDistanceMetric()),
                        chartType, type, orientation));

                // Add axis scale
                switch (chartType) {
                    // An axis scale is added only for the pace and heart rate types (0, 1 and 3).
                    case WorkoutChartType.HEART_RATE:
                    case WorkoutChartType.PACE:
                    case WorkoutChartType.SPEED: {
                        chartLayers.add(new ChartAxisScale(workoutChartData,
                                WorkoutChartLayerFactoryHelper.createScaleParamsForChartType(context, workoutChartData,
                                        chartType), chartType, type));
                        break;
                    }
                    default:
                        break;
                }
            }
        }

        // The gradient goes right after the first ZoneLayer, or at index 0 when there is none. For
        // example, [Line a, Zone b, Line b] gives index 2 and becomes [Line a, Zone b, Gradient,
        // Line b], while [Line, Axis] becomes [Gradient, Line, Axis].
        int layerCount = chartLayers.size();
        int gradientIndex = 0;

        for (int i = 0; i < layerCount; ++i) {
            if (chartLayers.get(i) instanceof ZoneLayer) {
                gradientIndex = i + 1;
                break;
            }
        }
        chartLayers.add(gradientIndex, new ChartGradientPaddingLayer());
        return chartLayers;
    }

    /**
     * Returns chart type parsed to coaching mode used in types workout.
     * 
     * @param charType
     *            - Type which coaching mode should be found.
     * @return Coaching mode for parsed type. null if not found.
     */
    public static CoachingMethod convertChartTypeToCoachingMethod(@WorkoutChartType int charType) {
        // Types 0 and 1 map to PACE, 3 maps to HR, and any other type maps to null.
        CoachingMethod coachingMethod = null;
        switch (charType) {
            case WorkoutChartType.PACE:
            case WorkoutChartType.SPEED:
                coachingMethod = CoachingMethod.PACE;
                break;
            // Falls through to default, which only breaks, so HR is kept.
            case WorkoutChartType.HEART_RATE:
                coachingMethod = CoachingMethod.HR;
            default:
                break;
        }
        return coachingMethod;
    }
}
