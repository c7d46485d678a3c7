/*
 * Empty-state screen for the stats area: it inflates its layout, wires three tap targets and draws
 * four equal colored bars. The two text buttons reopen the home activity with a fragment tag
 * extra, one for the plan chooser and one for the weekly goal screen. The circle writes workout
 * settings and starts the recording screen. Construction finds the views, then attaches handlers,
 * then adds the bars, so every step after inflation relies on the ids in the inflated layout.
 */
package com.lorvidex.micoach.ui.home.stats;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.ui.go.RecordingScreen;
import com.lorvidex.micoach.client.ui.go.RecordingScreenWorkoutStartHelper;
import com.lorvidex.micoach.client.ui.microgoals.MicroGoalsFragment;
import com.lorvidex.micoach.client.ui.planchooser.PlanChooserIntroFragment;
import com.lorvidex.micoach.client.util.WorkoutClassSettingsHelper;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.ui.components.RectangleItem;
import com.lorvidex.micoach.ui.components.views.GoCircleItem;
import com.lorvidex.micoach.ui.components.views.HorizontalRectanglesView;
import com.lorvidex.micoach.ui.home.AnimationFragment;
import com.lorvidex.micoach.ui.home.HomeActivity;

public class NoWorkoutsLayout extends RelativeLayout implements AnimationFragment {

    /**
     * Share given to each of the four bars, which together make 100.
     */
    private static final int QUARTER = 25;

	private GoCircleItem goCircleItem;

    private TextView btnGetCoached;

	private TextView btnCreateAGoal;

	private HorizontalRectanglesView horizontalRectanglesView;

	/**
	 * Set from outside; the circle tap passes whatever is set at that moment, or null if nothing
	 * was set.
	 */
	private LocalSettingsService settingsService;

	public NoWorkoutsLayout(Context context) {
		this(context, null, 0);
	}

	public NoWorkoutsLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public NoWorkoutsLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		inflate(context, R.layout.activity_tracker_no_workouts, this);
		setWidgetConnections();
		drawRectangles();
	}

	private void setWidgetConnections() {
		goCircleItem = (GoCircleItem) findViewById(R.id.goCircleItem);
        btnGetCoached = (TextView) findViewById(R.id.btnGetCoached);
		btnCreateAGoal = (TextView) findViewById(R.id.btnCreateAGoal);
		horizontalRectanglesView = (HorizontalRectanglesView) findViewById(R.id.rectangles);
		setWidgetHandlers();
	}

	private void setWidgetHandlers() {
        btnGetCoached.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
               openTrainingPlanScreen();
            }
        });

		btnCreateAGoal.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
				openWeeklyGoalScreen();
            }
        });

        goCircleItem.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stores fixed workout class values in the settings service before the recording
                // screen opens.
                WorkoutClassSettingsHelper.writeSettings(settingsService, 0, 0, 5);
                Intent i = new Intent(getContext(), RecordingScreen.class);
                // The context is cast to Activity, so this layout must be created with an activity
                // context or the tap throws ClassCastException.
                RecordingScreenWorkoutStartHelper.startRecording((Activity) getContext(), i);
            }
        });

    }

	private void drawRectangles() {
		Resources resources = getResources();
		// Colors come from resources and are added in the order blue, green, yellow, red.
		horizontalRectanglesView.addRectangle(new RectangleItem(QUARTER, resources.getColor(R.color.no_workouts_blue)));
		horizontalRectanglesView.addRectangle(new RectangleItem(QUARTER, resources.getColor(R.color.no_workouts_green)));
		horizontalRectanglesView.addRectangle(new RectangleItem(QUARTER, resources.getColor(R.color.no_workouts_yellow)));
		horizontalRectanglesView.addRectangle(new RectangleItem(QUARTER, resources.getColor(R.color.no_workouts_red)));
	}

	private void openWeeklyGoalScreen() {
		openFragment(MicroGoalsFragment.TAG);
	}

	private void openTrainingPlanScreen() {
		openFragment(PlanChooserIntroFragment.TAG);
	}

	private void openFragment(String TAG) {
		Intent intent = new Intent(getContext(), HomeActivity.class);
		intent.putExtra("OPENING_FRAGMENT_TAG", TAG);
		// CLEAR_TOP finishes any activities above an existing home activity in the task, so the
		// home screen is reached rather than stacked again.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		getContext().startActivity(intent);
	}

	public void setSettingsService(LocalSettingsService settingsService) {
		this.settingsService = settingsService;
	}

    @Override
    public void runAnimation() {

    }

	/**
	 * Shows or hides the get coached and create a goal buttons.
	 * @param visible - whether the buttons should be visible
	 */
	public void setButtonsVisible(boolean visible) {
		// Only the create-a-goal button's visibility is compared; when it differs from the target,
		// both buttons are set, and hidden ones become GONE so they take no space.
		if (btnCreateAGoal.getVisibility() != (visible ? View.VISIBLE : View.GONE) ){
			btnCreateAGoal.setVisibility(visible ? View.VISIBLE : View.GONE);
            btnGetCoached.setVisibility(!visible ? View.GONE : View.VISIBLE);
		}
	}

}
