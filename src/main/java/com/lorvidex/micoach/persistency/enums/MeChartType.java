/*
 * Source-retained int constants that pick a chart's time window: the last seven days, the last
 * thirty days, or lifetime.
 */
package com.lorvidex.micoach.persistency.enums;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface MeChartType {

	int LAST_7_DAYS = 0;

	int LAST_30_DAYS = 1;

	int LIFETIME = 2;

}
