/*
 * Maps fragment kinds to fixed integer codes and back, with unknown codes becoming Invalid.
 */
package com.lorvidex.micoach.ui.inworkout.model;

public enum SfFragmentType {
	Invalid(-1), TrainingComponent(0), Movement(1), End(2);

	private int value;

	public int getValue() {
		return value;
	}

	private SfFragmentType(final int value) {
		this.value = value;
	}

	/**
	 * Scans values() in order, so fromValue(5) returns Invalid.
	 */
	public static SfFragmentType fromValue(final int value) {
		SfFragmentType ret = Invalid;
		for (SfFragmentType type : values()) {
			if (type.value == value) {
				ret = type;
				break;
			}
		}
		return ret;
	}
}
