/*
 * Food items used to express calories, each carrying an icon, a plural name resource, a body
 * string and a calorie count; every item shares one title string. Callers pick and exclude items
 * by constant, for example through InsightParams.excludeCaloriesItem.
 */
package com.lorvidex.micoach.client.service.data.insights.items;

import android.support.annotation.DrawableRes;
import android.support.annotation.PluralsRes;
import android.support.annotation.StringRes;

import com.lorvidex.micoach.R;

public enum InsightCaloriesItem {

	/**
	 * The last argument is the value returned by getCalories. The constants are not sorted by it;
	 * for example, ICE_CREAM (267) comes after BURGER (780).
	 */
	LATTE(R.drawable.ic_latte_white, R.plurals.insights_calories_latte_title, R.string.insights_burning_calories_drinking_body, 68),
	CHOCOLATE_COOKIE(R.drawable.ic_cookie, R.plurals.insights_calories_cookies_title, R.string.insights_burning_calories_eating_body, 78),
	DOUGHNUT(R.drawable.ic_donut_white, R.plurals.insights_calories_doughnut_title, R.string.insights_burning_calories_eating_body, 252),
	SLICE_OF_PIZZA(R.drawable.ic_pizza_white, R.plurals.insights_calories_pizza_title, R.string.insights_burning_calories_eating_body, 272),
	BAR_OF_CHOCOLATE(R.drawable.ic_chocolate, R.plurals.insights_calories_chocolate_title, R.string.insights_burning_calories_eating_body, 280),
	BURGER(R.drawable.ic_burger_white, R.plurals.insights_calories_burger_title, R.string.insights_burning_calories_eating_body, 780),
	ICE_CREAM(R.drawable.ic_icecream_white, R.plurals.insights_calories_ice_cream_title, R.string.insights_burning_calories_eating_body, 267);

	@DrawableRes
	private final int iconRes;
	@PluralsRes
	private final int nameRes;
	private final int bodyRes;
	private final int calories;

	private InsightCaloriesItem(@DrawableRes int iconRes, @PluralsRes int nameRes, @StringRes int bodyRes, int calories) {
		this.iconRes = iconRes;
		this.nameRes = nameRes;
		this.bodyRes = bodyRes;
		this.calories = calories;
	}

	@StringRes
	public int getTitleRes() {
		// This is not stored per item, so every constant returns the same title resource.
		return R.string.insights_burning_calories_title;
	}

	@PluralsRes
	public int getNameRes() {
		return nameRes;
	}

	@StringRes
	public int getBodyRes() {
		return bodyRes;
	}

	@DrawableRes
	public int getIconRes() {
		return iconRes;
	}

	public int getCalories() {
		return calories;
	}
}
