/*
 * Shows the entry screen for picking a training plan: three buttons for running, fitness and
 * sports, plus a bar of four equal coloured segments. One shared click listener maps the tapped
 * button to a plan objective and starts the plan chooser screen for it. A clicked flag blocks
 * further launches until the fragment resumes again, so a quick double tap opens the screen only
 * once.
 */
package com.lorvidex.micoach.client.ui.planchooser;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.base.MiCoachBaseFragment;
import com.lorvidex.micoach.client.ui.UIHelper;
import com.lorvidex.micoach.planchooser.PlanObjectiveType;
import com.lorvidex.micoach.ui.components.RectangleItem;
import com.lorvidex.micoach.ui.components.views.AdidasRippleButton;
import com.lorvidex.micoach.ui.components.views.HorizontalRectanglesView;

import roboguice.inject.InjectView;

public class TrainIntroFragment extends MiCoachBaseFragment {

    public static final String TAG = TrainIntroFragment.class.getSimpleName();

    /**
     * Each of the four segments takes this share; 4 × 0.25 = 1.0, so together they make up the
     * whole bar.
     */
    private static final float QUARTER = 25f / 100f; // 25%

    @InjectView(R.id.planchooser_running)
    private AdidasRippleButton runningButton;

    @InjectView(R.id.planchooser_fitness)
    private AdidasRippleButton fitnessButton;

    @InjectView(R.id.planchooser_sports)
    private AdidasRippleButton sportsButton;

    @InjectView(R.id.rectangles)
    private HorizontalRectanglesView rectanglesView;

    /**
     * Set on the first handled click and reset in onResume, after the user returns from the
     * started screen.
     */
    private boolean clicked = false;

    private ClickListener onClickListener = new ClickListener();

    public static TrainIntroFragment newInstance() {
        return new TrainIntroFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setHasOptionsMenu(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        this.clicked = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_plan_chooser_intro, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
    }

    private void initViews() {
        runningButton.setOnClickListener(onClickListener);
        fitnessButton.setOnClickListener(onClickListener);
        sportsButton.setOnClickListener(onClickListener);
        Context ctx = getContext();
        // Segments are added left to right in this order: blue, green, yellow, red.
        rectanglesView.addRectangle(new RectangleItem(QUARTER, UIHelper.getColor(ctx, R.color.no_workouts_blue)));
        rectanglesView.addRectangle(new RectangleItem(QUARTER, UIHelper.getColor(ctx, R.color.no_workouts_green)));
        rectanglesView.addRectangle(new RectangleItem(QUARTER, UIHelper.getColor(ctx, R.color.no_workouts_yellow)));
        rectanglesView.addRectangle(new RectangleItem(QUARTER, UIHelper.getColor(ctx, R.color.no_workouts_red)));
    }

    private final class ClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            PlanObjectiveType pot = null;
            // Matches the clicked view against each injected button; a click from any other view
            // leaves pot null and is ignored.
            if (fitnessButton.equals(v)) {
                pot = PlanObjectiveType.FITNESS;
            } else if (runningButton.equals(v)) {
                pot = PlanObjectiveType.RUNNING;
            } else if (sportsButton.equals(v)) {
                pot = PlanObjectiveType.SPORTS;
            }

            // The guard ensures only one launch per resume, even if several taps arrive before the
            // new screen appears.
            if (!clicked && pot != null) {
                clicked = true;
                startActivity(PlanChooserHomeScreen.createIntent(getActivity(), pot));
            }
        }
    }

    @Override
    protected String getScreenFlurryId() {
        return "Training Plan Options Screen";
    }
}
