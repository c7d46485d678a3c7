package com.lorvidex.micoach.client.service.calendar.sync;

import com.lorvidex.micoach.client.store.domain.plan.PlanType;

/**
 * CalendarPlanType
 * 
 */
public enum CalendarPlanType {

	/** Strength & Flexibility plan */
	SF_PLAN(10), 
	/** Cardio plan */
	CARDIO_PLAN(20);

	/**
	 * The value is also the preferences key for the plan's stored event ids, so changing 10 or 20
	 * would orphan ids already saved.
	 */
	private int value;

	/**
	 * Sets a private unique identifier associated with enum value
	 * 
	 * @param planId
	 *            private unique identifier associated with enum value
	 */
	private CalendarPlanType(int planId) {
		this.value = planId;
	}

	/**
	 * Gets a private unique identifier associated with enum value
	 * 
	 * @return private unique identifier associated with enum value
	 */
	public int getValue() {
		return value;
	}

	/**
	 * Gets an enum value having a specified identifier
	 * 
	 * @param value
	 *            identifier associated with the enum value
	 * 
	 * @return the enum value having the specified identifier
	 */
	public static CalendarPlanType fromValue(int value) {
		// Returns null when no constant carries the value.
		CalendarPlanType ret = null;

		for (CalendarPlanType type : values()) {
			if (type.getValue() == value) {
				ret = type;
				break;
			}
		}

		return ret;
	}

	/**
	 * Gets plan type and return appropriate calendar plan type
	 * 
	 * @param planType plan type to convert
	 * @return {@link #SF_PLAN} for S&F plans, {@link #CARDIO_PLAN} otherwise
	 */
	public static CalendarPlanType fromPlanType(PlanType planType) {
		// Any type other than SF, null included, maps to CARDIO_PLAN.
		return (planType == PlanType.SF) ? SF_PLAN : CARDIO_PLAN;
	}
}
