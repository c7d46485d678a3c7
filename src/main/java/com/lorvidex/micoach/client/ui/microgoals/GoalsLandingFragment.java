/*
 * Builds the landing view in code, with no layout file: a vertical, horizontally centred column
 * holding a title, an introduction and a button, padded on every side by the large material
 * margin. Tapping the button starts the goal objective activity for a result under the
 * GOAL_FINISH_ACTIVITY request code. When the fragment is nested, the request goes through its
 * parent fragment.
 */
package com.lorvidex.micoach.client.ui.microgoals;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvidex.micoach.R;

/**
 * Shown on the weekly goal page while no goal is active: an introduction and a button that opens
 * the list of goals. The chosen goal's result goes to the hosting weekly goal page.
 */
public class GoalsLandingFragment extends Fragment {

    public static final String TAG = "com.lorvidex.micoach.client.ui.microgoals.GoalsLandingFragment";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        // The dimension resource is converted to whole pixels and used for all four sides.
        int padding = getResources().getDimensionPixelSize(R.dimen.material_large_margin);
        root.setPadding(padding, padding, padding, padding);

        TextView title = new TextView(inflater.getContext());
        title.setGravity(Gravity.CENTER);
        title.setText(R.string.weekly_goal);
        root.addView(title);

        TextView text = new TextView(inflater.getContext());
        text.setGravity(Gravity.CENTER);
        text.setText(R.string.objectives_header);
        root.addView(text);

        Button setGoal = new Button(inflater.getContext());
        setGoal.setText(R.string.set_goal);
        setGoal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openGoalObjectives();
            }
        });
        root.addView(setGoal);
        return root;
    }

    private void openGoalObjectives() {
        Intent intent = new Intent(getActivity(), GoalObjectiveActivity.class);
        // When nested, the parent starts the activity, so the result goes to the parent fragment's
        // onActivityResult and not to this one. Without a parent, this fragment starts the
        // activity and receives the result itself.
        Fragment parent = getParentFragment();
        if (parent != null) {
            parent.startActivityForResult(intent, MicroGoalsBaseFragment.GOAL_FINISH_ACTIVITY);
        } else {
            startActivityForResult(intent, MicroGoalsBaseFragment.GOAL_FINISH_ACTIVITY);
        }
    }
}
