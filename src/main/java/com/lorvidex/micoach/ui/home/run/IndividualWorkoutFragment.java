/*
 * Shows a fixed card for individual workouts inside the home tabs. onCreateView inflates the
 * run-now layout. onViewCreated then fills in the title and description strings. It also wires the
 * go button to open the favourite workouts screen and applies run-container padding from the
 * injected display metrics.
 */
package com.lorvidex.micoach.ui.home.run;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.service.net.communication.task.util.DisplayMetricsProvider;
import com.lorvidex.micoach.client.ui.UIHelper;
import com.lorvidex.micoach.ui.home.run.individual.FavoriteWorkoutsActivity;
import com.lorvidex.micoach.ui.home.sync.HomeScreenData;
import com.lorvidex.micoach.ui.tabs.TabsBaseFragment;
import com.google.inject.Inject;

import roboguice.inject.InjectView;

public class IndividualWorkoutFragment extends TabsBaseFragment<HomeScreenData> {

	@Inject
	private DisplayMetricsProvider displayMetricsProvider;
	
    @InjectView(R.id.go_button)
    private View goButton;

    @InjectView(R.id.title)
    private TextView tvTitle;

    @InjectView(R.id.description)
    private TextView tvDescription;

    private final View.OnClickListener goClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            startActivity(new Intent(getActivity(), FavoriteWorkoutsActivity.class));
        }
    };

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.run_now_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        goButton.setOnClickListener(this.goClickListener);
        
        tvTitle.setText(R.string.individual_uppercase);
        tvDescription.setText(R.string.individual_description);

        // getView() is non-null here because onCreateView has already returned the inflated
        // layout.
        UIHelper.setRunContainerPadding(getView(), displayMetricsProvider);
    }

	/**
	 * Takes no action, since the card shows only fixed strings and does not depend on the home
	 * screen data.
	 */
	@Override
	public void onDataLoaded(HomeScreenData data) {
	}

}
