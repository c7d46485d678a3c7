/*
 * Shows the list of available weekly goals and hands the chosen one to GoalConfigActivity.
 * onCreateEx builds a MicroGoalsAdapter, fills it once from MicroGoalsService, and routes item
 * clicks to onGoalSelected, which passes on the next-day flag from this screen's own intent. When
 * the config screen returns result 701, this screen passes that result and its data up to its own
 * caller and finishes, so both screens close together.
 */
package com.lorvidex.micoach.client.ui.microgoals;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.microgoals.MicroGoal;
import com.lorvidex.micoach.client.microgoals.MicroGoalsService;
import com.lorvidex.micoach.client.ui.IntentFactory;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.ui.toolbar.AdidasToolbarActivity;
import com.google.inject.Inject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GoalObjectiveActivity extends AdidasToolbarActivity
{
    private static class MicroGoalsAdapter extends ArrayAdapter<MicroGoal>
    {
        /**
         * Card image per goal, keyed by the goal's id string rather than its translated display
         * name.
         */
        private static final Map<String, Integer> imageMap = new HashMap<String, Integer>();

        static
        {
            imageMap.put("Start Moving", R.drawable.goal_get_moving);
            imageMap.put("Add Intensity", R.drawable.goal_get_in_shape);
            imageMap.put("Move Longer", R.drawable.goal_lose_weight);
            imageMap.put("Move Faster for Longer", R.drawable.goal_fitness_for_sport);
            imageMap.put("Build Endurance", R.drawable.running_maraton);
        }

        private MicroGoalsService service;

        /**
         * When false, the name and level text are greyed out and the inflated row background is
         * kept; this screen always passes true.
         */
        private boolean goalsEnabled;

        public MicroGoalsAdapter(Context context, MicroGoalsService service, boolean goalsEnabled)
        {
            // Resource id 0 is passed because getView inflates its own row layout.
            super(context, 0);
            this.service = service;
            this.goalsEnabled = goalsEnabled;
        }

        public void load()
        {
            try
            {
                // Goals are appended to whatever the adapter already holds; if loading fails, the
                // error is logged and the list stays as it was.
                List<MicroGoal> goals = service.getAvailableMicroGoals();
                this.addAll(goals);
            }
            catch (DataAccessException e)
            {
                LOGGER.error("Could not load goals", e);
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            View v;
            // A recycled row is reused as is, and every field is overwritten below.
            if (null == convertView)
            {
                LayoutInflater inflater = LayoutInflater.from(parent.getContext());
                v = inflater.inflate(R.layout.list_item_goal_objective, parent, false);
            }
            else
            {
                v = convertView;
            }

            MicroGoal goal = getItem(position);
            TextView txtName = (TextView) v.findViewById(R.id.goal_name);
            TextView txtLevel = (TextView) v.findViewById(R.id.goal_level);
            String goalName = GoalsUtils.getGoalTranslationFromName(getContext(), goal.getName());
            txtName.setText(goalName);
            // Level is the 1-based list position, e.g. the third row reads level 3, so the order
            // the service returns sets the levels.
            txtLevel.setText(v.getResources().getString(R.string.planchooser_level, position + 1));

            ImageView iv = (ImageView) v.findViewById(R.id.goal_image);
            iv.setImageResource(imageMap.get(goal.getIdString()));

            txtName.setTextColor(v.getResources().getColor(
                goalsEnabled ? R.color.black
                    : R.color.goals_goal_objective_disabled_header));
            txtLevel.setTextColor(v.getResources().getColor(
                    goalsEnabled ? R.color.black
                        : R.color.goals_goal_objective_disabled_header));

            if (goalsEnabled)
            {
                // Enabled rows have their background cleared.
                v.setBackgroundResource(0);
            }

            return v;
        }
    }

    public static final String SET_GOAL_ON_NEXT_DAY = "Microgoals.SetGoalOnNextDay";
    private static final Logger LOGGER = LoggerFactory.getLogger(GoalObjectiveActivity.class);

    @Inject
    private IntentFactory intentFactory;

    @Inject
    private MicroGoalsService microGoalsService;

    @Override
    protected int getLayoutResId()
    {
        return R.layout.activity_goal_objective;
    }

    @Override
    protected void onCreateEx(Bundle savedInstanceState)
    {
        ListView goalList = (ListView) findViewById(R.id.list_goals);

        findViewById(R.id.micro_goals_more_info_button).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                startActivity(intentFactory.createInfoScreen(R.string.objectives_header));
            }
        });

        // Empty footer view below the list
        goalList.addFooterView(new View(this));

        // Adapter built with goals enabled and filled once here; nothing reloads it later.
        MicroGoalsAdapter goalAdapter = new MicroGoalsAdapter(this, microGoalsService, true);
        goalAdapter.load();
        goalList.setAdapter(goalAdapter);

        goalList.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                onGoalSelected((MicroGoal) parent.getItemAtPosition(position));
            }
        });

        // Hide the header text
        findViewById(R.id.top_header_text).setVisibility(View.GONE);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Handle item selection
        switch (item.getItemId())
        {
        case android.R.id.home:
            onBackPressed();
            break;
        default:
            break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        setTitle(getString(R.string.weekly_goal));
    }

    protected void onGoalSelected(MicroGoal selectedItem)
    {
        Intent intent = GoalConfigActivity.createIntent(this, selectedItem.getName());
        // The next-day flag from this screen's intent is forwarded, defaulting to false.
        intent.putExtra(SET_GOAL_ON_NEXT_DAY, getIntent().getBooleanExtra(SET_GOAL_ON_NEXT_DAY, false));
        // Request code 0 is not checked on return; only the result code matters.
        startActivityForResult(intent, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // Result code for a created or updated goal
        if (resultCode == 701)
        {
            setResult(resultCode, data);
            finish();
        }
    }

    @Override
    protected String getScreenFlurryId()
    {
        return "Weekly Goals Objective Screen";
    }
}
