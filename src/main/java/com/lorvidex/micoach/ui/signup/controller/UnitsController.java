/*
 * Switches a height spinner and a weight spinner, both backed by UnitsAwareNumberAdapters, between
 * measurement systems. setUnits stores the system. Then, for each spinner, it reads the selected
 * value, has the adapter's formatter convert it, refreshes the list and selects the entry nearest
 * to the converted value.
 */
package com.lorvidex.micoach.ui.signup.controller;

import android.widget.Spinner;

import com.lorvidex.micoach.client.store.domain.user.UnitsOfMeasurement;

/**
 * Switches the height and weight spinners between metric and imperial units, keeping the chosen
 * values (converted) selected.
 */
public class UnitsController {

    private final Spinner heightSpinner;
    private final Spinner weightSpinner;
    /**
     * The units are null until setUnits is first called.
     */
    private UnitsOfMeasurement units;

    public UnitsController(Spinner heightSpinner, Spinner weightSpinner) {
        this.heightSpinner = heightSpinner;
        this.weightSpinner = weightSpinner;
    }

    public UnitsOfMeasurement getUnits() {
        return units;
    }

    public void setUnits(UnitsOfMeasurement units) {
        this.units = units;
        updateSpinner(heightSpinner);
        updateSpinner(weightSpinner);
    }

    private void updateSpinner(Spinner spinner) {
        // Any other adapter type throws ClassCastException here.
        UnitsAwareNumberAdapter adapter = (UnitsAwareNumberAdapter) spinner.getAdapter();
        // The value is read before the adapter is refreshed, because the new position is computed
        // from it.
        double currentValue = adapter.getItem(spinner.getSelectedItemPosition());
        NumberAdapterParameter params = adapter.getFormatter().createParams();
        double newValue = adapter.getFormatter().updateUnits(units, params, currentValue);
        adapter.notifyDataSetChanged();
        spinner.setSelection(getNewSelectionPosition(adapter, newValue));
    }

    /**
     * Position of the adapter entry closest to the value, within the adapter's range.
     */
    public int getNewSelectionPosition(UnitsAwareNumberAdapter adapter, double value) {
        int count = adapter.getCount();
        NumberAdapterParameter params = adapter.getFormatter().createParams();
        // For example, from 100, a step of 0.5 and a value of 150.2 give 50.2 / 0.5 = 100.4, which
        // rounds to position 100.
        int position = (int) Math.round((value - params.getFrom()) / adapter.getFormatter().getStep());
        // The result is clamped to the list. An empty adapter gives max(0, -1) = 0.
        return Math.max(0, Math.min(count - 1, position));
    }
}
