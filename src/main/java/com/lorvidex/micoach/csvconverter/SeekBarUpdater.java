/*
 * Callback through which an export sets its progress maximum and reports each step.
 */
package com.lorvidex.micoach.csvconverter;

/**
 * Observer design pattern
 *
 */
public interface SeekBarUpdater {
	public abstract void updateProgress();

	public abstract void setBarMaxValue(int maxValue);
}
