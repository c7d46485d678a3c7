/*
 * Int constants marking a stats window; the day counts double as lengths.
 */
package com.lorvidex.micoach.client.data.stats;

public @interface StatsType {
	int LAST_7_DAYS = 7;
	int LAST_30_DAYS = 30;
	int LATEST = 0;
	int LIFETIME = 1;
}
