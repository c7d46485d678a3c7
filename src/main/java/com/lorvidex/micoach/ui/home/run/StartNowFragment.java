/*
 * Run-now tab page that shows the run tab title. When the tab is selected, it applies a
 * temporarily chosen cardio activity type and switches off strength-and-flex mode. It registers
 * with a parent RunTabFragment in onAttach and unregisters in onDetach, so title changes reach
 * updateTitle only while attached. Home screen data is ignored.
 */
package com.lorvidex.micoach.ui.home.run;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.service.net.communication.task.util.DisplayMetricsProvider;
import com.lorvidex.micoach.client.ui.UIHelper;
import com.lorvidex.micoach.sensors.sensor.ProvidedService;
import com.lorvidex.micoach.ui.home.sensor.SensorsRunService;
import com.lorvidex.micoach.ui.home.sync.HomeScreenData;
import com.lorvidex.micoach.ui.tabs.TabsBaseFragment;
import com.google.inject.Inject;

import roboguice.inject.InjectView;

public class StartNowFragment extends TabsBaseFragment<HomeScreenData> implements UpdateRunTabTitleEventListener
{
    /**
     * Stored in settings to mean that no temporary activity type is pending.
     */
    private static final int INVALID_ACTIVITY_TYPE_ID = -1;
    @Inject
    private DisplayMetricsProvider displayMetricsProvider;

    @Inject
    private SensorsRunService sensorsRunService;

    @InjectView(R.id.title)
    private TextView tvTitle;

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);

        // Registration happens before the view exists, so updateTitle can be called while tvTitle
        // is still null.
        if (getParentFragment() instanceof RunTabFragment)
        {
            ((RunTabFragment) getParentFragment()).addRunTabTitleChangedListener(this);
        }
    }

    @Override
    public void onDetach()
    {
        super.onDetach();

        if (getParentFragment() instanceof RunTabFragment)
        {
            ((RunTabFragment) getParentFragment()).removeRunTitleChangedListener(this);
        }
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.run_now_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        // This cast requires the parent to be a RunTabFragment. The title is read once here, and
        // later changes come through updateTitle.
        String title = ((RunTabFragment) getParentFragment()).getRunTabTitle();
        tvTitle.setText(title);

        UIHelper.setRunContainerPadding(getView(), displayMetricsProvider);
    }

    @Override
    public void onDataLoaded(HomeScreenData data)
    {

    }

    @Override
    public void updateTitle(String newTitle)
    {
        // Skipped until the view is injected; onViewCreated then sets the current title.
        if (this.tvTitle != null)
        {
            this.tvTitle.setText(newTitle);
        }
    }

    @Override
    public void tabSelected()
    {
        Fragment callerFragment = this.getParentFragment();
        if (callerFragment instanceof RunTabFragment)
        {
            RunTabFragment runTabFragment = (RunTabFragment) callerFragment;
            int tempActivityTypeId = localSettingsService.getTempSelectedCardioActivityTypeId();

            // A pending temporary choice becomes the last selected type and is then cleared, so it
            // is applied only once. With a temp id of 3, the last id becomes 3, temp returns to
            // -1, and the next selection skips this block.
            if (tempActivityTypeId != INVALID_ACTIVITY_TYPE_ID)
            {
                localSettingsService.setLastSelectedCardioActivityTypeId(tempActivityTypeId);
                localSettingsService.setTempSelectedCardioActivityTypeId(INVALID_ACTIVITY_TYPE_ID);
                ((RunTabFragment) callerFragment).updateTabActivityTypeIcon(false);

                // The location sensor is restarted after the activity type is stored and the tab
                // icon updated.
                sensorsRunService.restart(ProvidedService.LOCATION);
            }

            // Strength-and-flex mode is switched off, the location sensor restarted, and the
            // parent told of the change.
            if (localSettingsService.isStrengthAndFlexSelected())
            {
                localSettingsService.setStrengthAndFlexSelected(false);
                sensorsRunService.restart(ProvidedService.LOCATION);
                runTabFragment.onStrengthAndFlexSelectedChanged();
            }
        }
    }
}
