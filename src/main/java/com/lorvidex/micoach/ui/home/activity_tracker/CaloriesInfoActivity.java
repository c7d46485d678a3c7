/*
 * Shows an info screen whose title and description are formatted with a calorie count passed in
 * the launch intent. The title follows the theme accent colour, animating to each new colour. The
 * theme listener is registered in onCreateEx and removed in onDestroy, so it only lives as long as
 * the screen.
 */
package com.lorvidex.micoach.ui.home.activity_tracker;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.service.change_theme.AdidasTheme;
import com.lorvidex.micoach.client.service.change_theme.ThemeChangeListener;
import com.lorvidex.micoach.client.ui.animations.ColorValueAnimator;
import com.lorvidex.micoach.ui.components.AdidasNewTextView;
import com.lorvidex.micoach.ui.toolbar.AdidasToolbarActivity;

import java.util.Locale;

import roboguice.inject.InjectView;

public class CaloriesInfoActivity extends AdidasToolbarActivity implements ThemeChangeListener {

    /**
     * onCreateEx reads getExtras() directly, so the activity must be started with an intent that
     * carries extras, as navIntent builds.
     */
    private static final String CALORIES = "CaloriesInfoActivity.calories";
    @InjectView(R.id.calories_info_title)
    private AdidasNewTextView titleText;
    @InjectView(R.id.calories_info_description)
    private AdidasNewTextView descriptionText;

    private int calories;

    private int accentColor;

    public static Intent navIntent(Context ctx, int calories) {
        Intent intent = new Intent(ctx, CaloriesInfoActivity.class);
        intent.putExtra(CALORIES, calories);
        return intent;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_calories_goal_info;
    }

    @Override
    protected void onCreateEx(Bundle savedInstanceState) {
        setTitle(getString(R.string.kInfoStr));

        accentColor = AdidasTheme.accentColor;
        AdidasTheme.addThemeChangeListener(this);
        calories = getIntent().getExtras().getInt(CALORIES);
        // The title is upper-cased using the device's default locale.
        titleText.setText(getString(R.string.calories_info_title, calories).toUpperCase(Locale.getDefault()));
        descriptionText.setText(getString(R.string.calories_info_description, calories));
    }

    @Override
    protected void onDestroy() {
        AdidasTheme.removeThemeChangeListener(this);
        super.onDestroy();
    }

    @Override
    public void themeChanged() {
        // The animation starts from the last applied colour; because changeAccentColor stores each
        // frame's colour, a change during a running animation starts from the current intermediate
        // colour.
        final int oldAccentColor = accentColor;
        final int newAccentColor = AdidasTheme.accentColor;
        new ColorValueAnimator(oldAccentColor, newAccentColor, getResources().getInteger(
                R.integer.theme_transition_animation_duration)) {
            @Override
            protected void changeColor(int color) {
                changeAccentColor(color);
            }
        }.start();
    }

    private void changeAccentColor(int accentColor) {
        this.accentColor = accentColor;
        titleText.setTextColor(accentColor);
    }

    /**
     * The Up button finishes this activity, returning to whatever screen launched it; other items
     * go to the superclass.
     */
    @Override
    // Event handler for action bar
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;

        // Handle item selection
        switch (item.getItemId()) {

        // Up button: navigate back to parent activity
            case android.R.id.home:
                finish();
                result = true;
                break;

            default:
                result = super.onOptionsItemSelected(item);
        }

        return result;
    }
}
