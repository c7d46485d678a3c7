/*
 * Landmarks to compare a distance against, each with a title string, a body string and a distance
 * value; every constant shares the same two icons.
 */
package com.lorvidex.micoach.client.service.data.insights.items;

import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;

import com.lorvidex.micoach.R;

public enum InsightDistanceItem {
	/**
	 * The third argument is what getDistance returns. The constants are not sorted by it:
	 * GREAT_PYRAMID (920) comes after GOLDEN_GATE (4800), and BERLIN_WALL (111900) comes before
	 * COLOSSEUM (545).
	 */
	GOLDEN_GATE(R.string.insights_distance_golden_gate_title, R.string.insights_distance_golden_gate_body, 4800),
	GREAT_PYRAMID(R.string.insights_distance_giza_title, R.string.insights_distance_giza_body, 920),
	BERLIN_WALL(R.string.insights_distance_berlin_wall_title, R.string.insights_distance_berlin_wall_body, 111900),
	COLOSSEUM(R.string.insights_distance_colosseum_title, R.string.insights_distance_colosseum_body, 545);

	@StringRes
	private final int titleRes;
	@StringRes
	private final int bodyRes;
	private final int distance;

	private InsightDistanceItem(@StringRes int titleRes, @StringRes int bodyRes, int distance) {
		this.titleRes = titleRes;
		this.bodyRes = bodyRes;
		this.distance = distance;
	}

	@StringRes
	public int getTitleRes() {
		return titleRes;
	}

	@StringRes
	public int getBodyRes() {
		return bodyRes;
	}

	@DrawableRes
	public int getIconRes() {
		// This is not stored per item, so every constant returns the same icons.
		return R.drawable.ic_distance_pull_out;
	}

	@DrawableRes
	public int getDetailsIconRes() {
		return R.drawable.ic_insight_details_distance;
	}

	public int getDistance() {
		return distance;
	}

}
