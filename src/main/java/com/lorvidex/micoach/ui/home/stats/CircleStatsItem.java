/*
 * Holds the label, count and theme flag for one stats circle. The view group shows the count as
 * circle text, colors and animates circles whose count is above zero, and passes the flag to the
 * indicator's theme switch.
 */
package com.lorvidex.micoach.ui.home.stats;

public class CircleStatsItem {

	private int numberToDisplay;

	private String textToDisplay;

	private boolean enableThemeChanges;

	public CircleStatsItem(String textToDisplay, int numberToDisplay, boolean enableThemeChanges) {
		this.enableThemeChanges = enableThemeChanges;
		this.textToDisplay = textToDisplay;
		this.numberToDisplay = numberToDisplay;
	}

	public String getTextToDisplay() {
		return textToDisplay;
	}

	public void setTextToDisplay(String textToDisplay) {
		this.textToDisplay = textToDisplay;
	}

	public int getNumberToDisplay() {
		return numberToDisplay;
	}

	public void setNumberToDisplay(int numberToDisplay) {
		this.numberToDisplay = numberToDisplay;
	}

	public boolean isEnableThemeChanges() {
		return enableThemeChanges;
	}

	public void setEnableThemeChanges(boolean enableThemeChanges) {
		this.enableThemeChanges = enableThemeChanges;
	}

}
