/*
 * Shows three buttons that each open PlanChooserHomeScreen for the running, fitness or sports
 * objective, plus a strip of four coloured rectangles of equal size. A clicked flag lets only the
 * first tap start an activity. onResume clears the flag, so the buttons work again when the user
 * returns. Rapid taps on one button, or on different buttons, therefore cannot start several
 * screens.
 */
package com.lorvidex.micoach.client.ui.planchooser;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.planchooser.PlanObjectiveType;
import com.lorvidex.micoach.ui.components.RectangleItem;
import com.lorvidex.micoach.ui.components.views.AdidasRippleButton;
import com.lorvidex.micoach.ui.components.views.HorizontalRectanglesView;

import roboguice.fragment.RoboFragment;
import roboguice.inject.InjectView;

/**
 * Intro plan chooser fragment
 */
public class PlanChooserIntroFragment extends RoboFragment {
    public static final String TAG = PlanChooserIntroFragment.class.getSimpleName();
    /**
     * Each of the four rectangles gets this value, so together they add up to 100.
     */
    private static final int QUARTER = 25;

    @InjectView(R.id.planchooser_running)
    AdidasRippleButton runningButton;

    @InjectView(R.id.planchooser_fitness)
    AdidasRippleButton fitnessButton;

    @InjectView(R.id.planchooser_sports)
    AdidasRippleButton sportsButton;

    @InjectView(R.id.rectangles)
    HorizontalRectanglesView rectanglesView;

    /**
     * Shared by all three click listeners: the first tap on any button sets it, and onResume
     * clears it.
     */
    private boolean clicked = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The intro adds no options menu items.
        setHasOptionsMenu(false);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Coming back from the launched screen re-enables the buttons.
        clicked = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_plan_chooser_intro, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // RoboFragment fills the @InjectView fields in its onViewCreated, so initViews must run
        // after the super call or the buttons would be null.
        initViews();
    }

    private void initViews() {
        Resources resources = getResources();

        runningButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The second and later taps before the next resume do nothing.
                if (!clicked) {
                    clicked = true;
                    startActivity(PlanChooserHomeScreen.createIntent(getActivity(), PlanObjectiveType.RUNNING));
                }
            }
        });
        fitnessButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!clicked) {
                    clicked = true;
                    startActivity(PlanChooserHomeScreen.createIntent(getActivity(), PlanObjectiveType.FITNESS));
                }
            }
        });
        sportsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!clicked) {
                    clicked = true;
                    startActivity(PlanChooserHomeScreen.createIntent(getActivity(), PlanObjectiveType.SPORTS));
                }
            }
        });

        // adding colors to rectangles collection
        rectanglesView.addRectangle(
                new RectangleItem(QUARTER, resources.getColor(R.color.no_workouts_blue)));
        rectanglesView.addRectangle(
                new RectangleItem(QUARTER, resources.getColor(R.color.no_workouts_green)));
        rectanglesView.addRectangle(
                new RectangleItem(QUARTER, resources.getColor(R.color.no_workouts_yellow)));
        rectanglesView.addRectangle(
                new RectangleItem(QUARTER, resources.getColor(R.color.no_workouts_red)));
    }
}
