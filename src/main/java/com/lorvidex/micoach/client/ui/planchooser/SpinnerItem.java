/*
 * toString returns the text, so adapters that render items through toString, as ArrayAdapter does,
 * show it unchanged.
 */
package com.lorvidex.micoach.client.ui.planchooser;

/**
 * Text entry of a plan chooser spinner.
 */
public class SpinnerItem {

    private final String spinnerItemTxt;

    public SpinnerItem(String spinnerItemTxt) {
        this.spinnerItemTxt = spinnerItemTxt;
    }

    public String getSpinnerItemTxt() {
        return spinnerItemTxt;
    }

    @Override
    public String toString() {
        return spinnerItemTxt;
    }
}
