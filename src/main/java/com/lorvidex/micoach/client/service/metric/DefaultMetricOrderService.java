/*
 * Builds the ordered list of metric ids for the in-workout layout from a comma-separated string
 * kept in local settings, falling back to a fixed default. Both getters parse that string through
 * getOrderItems, which inserts or drops the stride and heart-rate metrics and their dependents:
 * the filtered getter decides by which sensors the sensor database reports, and the unfiltered one
 * adds them all. setMetricLayoutOrder writes a list back in the same form, so the next read starts
 * from that order before the sensor adjustments run.
 */
package com.lorvidex.micoach.client.service.metric;

import com.lorvidex.micoach.client.service.display.DisplayMetricsService;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.sensors.database.SensorDatabase;
import com.lorvidex.micoach.sensors.sensor.ProvidedService;
import com.lorvidex.micoach.sensors.sensor.Sensor;
import com.lorvidex.micoach.ui.inworkout.InWorkoutCardioActivity;
import com.lorvidex.micoach.ui.metrics.MetricRecyclerItem;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
  * Service to access metric layout order from user preferences. Is stored as comma separated string
 * containing metric ids
 */
public class DefaultMetricOrderService implements MetricOrderService {

    private LocalSettingsService localSettingsService;
    
    /**
     * Computed once in the constructor, so later screen changes are not seen; it sets how many
     * metrics count as visible.
     */
    private boolean isSmallScreen;
    
    private SensorDatabase sensorDatabase;
    
    /**
     * @param localSettingsService
     *            the localSettingsService to set
     */
    @Inject
    public DefaultMetricOrderService(DisplayMetricsService displayMetricsService, LocalSettingsService localSettingsService, SensorDatabase sensorDatabase) {
        super();
        this.localSettingsService = localSettingsService;
        this.sensorDatabase = sensorDatabase;
        isSmallScreen = InWorkoutCardioActivity.isSmallScreen(displayMetricsService);
    }

    private String getDefaultOrder () {
    	// Default layout on all screen sizes
    	return "0,1,2,3,6,9";
    }
    
    /**
     * One less than this count is the last visible slot, where stride and heart rate are inserted.
     */
    private int getVisibleItemsCount() {
    	return MetricRecyclerItem.getActiveMetricsCount(isSmallScreen);
    }
    
    @Override
    public List<Integer> getFilteredOrder () {
    	return getOrderItems(true);
    }
    
	@Override
	public List<Integer> getAllItems() {
		return getOrderItems(false);
	}
    	
    private List<Integer> getOrderItems(boolean filtered) {
        // The stored value is read fresh on every call. Each comma-separated entry must parse as
        // an integer, or parseInt throws NumberFormatException.
        String orderString = localSettingsService.getRawUserInfoString(3200L, getDefaultOrder());
        String[] orderStringSplit = orderString.split(",");
        List<Integer> layoutOrder = new ArrayList<>();

        for (String element : orderStringSplit) {
    		layoutOrder.add(Integer.parseInt(element));
        }
        Sensor hrm = null;
        Sensor strideSensor = null;
        Sensor batelliSensor = null;
        // Unfiltered, the sensors stay null but both should-add flags stay true, so every optional
        // metric is added.
        if (filtered) {
			hrm = sensorDatabase.getSensorForService(ProvidedService.HEART_RATE);
			strideSensor = sensorDatabase.getSensorForService(ProvidedService.STRIDE);
			batelliSensor = sensorDatabase.getSensorForService(ProvidedService.BATELLI_SERVICE);
        }

        boolean shouldAddHR = true;
        // The batelli sensor alone is enough to keep heart rate, and the same holds for stride
        // below.
        if (filtered && (hrm == null && batelliSensor == null)) {
        	shouldAddHR = false;
        }
        
        boolean shouldAddStride = true;
        if (filtered && (strideSensor == null && batelliSensor == null)) {
        	shouldAddStride = false;
        }

        // Metric 4 is stride rate, metric 5 is heart rate.
        // If heart rate is about to be added while stride rate sits on the last visible position,
        // stride rate is moved one position up first.
        int lastPosition = getVisibleItemsCount() - 1;
		// Example with the default order, both sensors present and a visible count of 6
		// (lastPosition 5): 4 goes in at index 5, giving 0,1,2,3,6,4,9. Then 5 is missing and 4
		// sits at index 5, so 6 and 4 swap. Next 5 goes in at index 5, and 7 and 8 are appended,
		// ending 0,1,2,3,4,5,6,9,7,8.
		addOrRemoveMetric(layoutOrder, 4, lastPosition, shouldAddStride );
        int hrIdx = layoutOrder.indexOf(5);
        int stridIdx = layoutOrder.indexOf(4);
        if (shouldAddHR) {
            if (hrIdx == -1) {
                if (stridIdx == lastPosition) {
                    Collections.swap(layoutOrder, lastPosition - 1, lastPosition);
                }
            }
        }

        addOrRemoveMetric(layoutOrder, 5, lastPosition, shouldAddHR);
        // Metric 7 depends on heart rate, metric 8 on stride
        addOrRemoveMetric(layoutOrder, 7, layoutOrder.size(), shouldAddHR);
        addOrRemoveMetric(layoutOrder, 8, layoutOrder.size(), shouldAddStride);

        return layoutOrder;
    }

    private void addOrRemoveMetric(List<Integer> metrics, int metric, int position, boolean shouldAdd ) {
        if (shouldAdd) {
            addMetric(metrics, metric, position);
        } else {
            removeMetric(metrics, metric);
        }
    }

    /**
     * Never inserts a duplicate. A position past the end is clamped to the size, so the metric is
     * appended instead of throwing.
     */
    private void addMetric(List<Integer> listOfMetrics, Integer metric, int position) {
        if (!listOfMetrics.contains(metric)) {
            int minItem = Math.min(position, listOfMetrics.size());
            listOfMetrics.add(minItem, metric);
        }
    }

    /**
     * The parameter is Integer, so this calls remove(Object) and drops the first entry equal to
     * the id, not the element at that index.
     */
    private void removeMetric(List<Integer> listOfMetrics, Integer metric) {
        listOfMetrics.remove(metric);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setMetricLayoutOrder(List<Integer> metricLayoutOrder) {
        // Joins the ids with commas and no trailing comma, so [0,1,4] is stored as "0,1,4".
        String positionString = "";

        for (int i=0;i<metricLayoutOrder.size();i++) {
        	positionString=positionString+String.valueOf(metricLayoutOrder.get(i));
        	if (i < metricLayoutOrder.size() - 1) {
        		positionString = positionString + ",";
        	}
        }
        localSettingsService.setRawUserInfoString(3200L, positionString);
    }
}
