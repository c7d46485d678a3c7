/*
 * Shows the remaining workout options as a list: a metrics layout row, a countdown row, a
 * personalization header and a music row. The metrics and music rows open their own screens. The
 * countdown row opens a picker dialog, and the chosen value updates the row's description and is
 * saved through localSettingsService.
 */
package com.lorvidex.micoach.ui.home.settings;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.base.ViewPagerBaseFragment;
import com.lorvidex.micoach.feed.VerticalMarginRecyclerItem;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.ui.home.settings.music.SettingsMusicScreen;
import com.lorvidex.micoach.ui.metrics.MetricsActivity;
import com.lorvidex.micoach.ui.recyclerview.adapters.BaseRecyclerViewAdapter;
import com.google.inject.Inject;

import roboguice.inject.InjectView;

public class WorkoutOptionsOtherFragment extends ViewPagerBaseFragment implements OptionItem.OnOptionItemClickedListener{
    private final static int ID_METRICS_LAYOUT = 0;
    private final static int ID_COUNT_DOWN_SECONDS = 1;
    private final static int ID_MUSIC = 2;

    @InjectView(R.id.recycler_view) private RecyclerView recyclerView;
    private OptionItem countDownItem;
    private BaseRecyclerViewAdapter adapter;
    private final SparseArray<String> countDownSelectionItems = new SparseArray<String>(7); //countdown labels keyed by seconds
    /**
     * Dialog labels built from countDownSelectionItems on the first countdown click and reused for
     * every later click.
     */
    private String[] countDownStringItems;

    @Inject private LocalSettingsService localSettingsService;

    public WorkoutOptionsOtherFragment() {

    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.recycler_view, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        init();
    }

    private void init(){
        initRecyclerView();
    }

    private void initRecyclerView(){
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        adapter = new BaseRecyclerViewAdapter();

        // Must run before the lookup below. A saved value that is not one of the seven keys makes
        // get return null, so null is passed as the row's description.
        createCountDownItems();
        int selectedCountDownItem = localSettingsService.getInWorkoutSecondsCountDown();

        countDownItem = new OptionItem(this, getString(R.string.countdown), countDownSelectionItems.get(selectedCountDownItem), null, ID_COUNT_DOWN_SECONDS);

        adapter.add(new VerticalMarginRecyclerItem(getResources().getDimensionPixelSize(R.dimen.workout_settings_top_space)));
        adapter.add(new OptionItem(this, getString(R.string.workout_settings_metrics_layout), null,
                getString(R.string.workout_settings_metrics_layout_description), ID_METRICS_LAYOUT));
        adapter.add(countDownItem);
        adapter.add(new OptionHeaderItem(getString(R.string.workout_settings_personalization)));
        adapter.add(new OptionItem(this, getString(R.string.workout_settings_music), ID_MUSIC));

        recyclerView.setAdapter(adapter);
    }


    /**
     * Zero or any negative value maps to the no-countdown label; positive values fill the seconds
     * format string.
     */
    private String createCountDownString(int seconds) {
        String returnValue;
        if (seconds > 0) {
            returnValue = getString(R.string.countdown_seconds, seconds);
        } else {
            returnValue = getString(R.string.kCoachingVoiceNoneStr);
        }
        return returnValue;
    }

    /**
     * Keys are seconds, and SparseArray keeps keys in ascending order, so dialog index i matches
     * keyAt(i): index 0 is 0 seconds and index 6 is 60 seconds.
     */
    private void createCountDownItems() {
        countDownSelectionItems.put(0, createCountDownString(0));
        countDownSelectionItems.put(3, createCountDownString(3));
        countDownSelectionItems.put(5, createCountDownString(5));
        countDownSelectionItems.put(10, createCountDownString(10));
        countDownSelectionItems.put(15, createCountDownString(15));
        countDownSelectionItems.put(30, createCountDownString(30));
        countDownSelectionItems.put(60, createCountDownString(60));
    }

    /**
     * Copies values in ascending key order, the same order keyAt uses in countDownListener, so
     * dialog positions line up with keys.
     */
    private String[] sparseStringArrayToStringArray(SparseArray<String> sparseArray){
        final int nrElements = sparseArray.size();
        final String[] items = new String[nrElements];

        for(int i = 0; i < nrElements; ++i){
            items[i] = sparseArray.valueAt(i);
        }

        return items;
    }

    private void createAndShowPickerDialog(String[] items, DialogInterface.OnClickListener clickListener){
        new AlertDialog.Builder(getActivity())
                .setItems(items, clickListener)
                .create().show();
    }

    private final DialogInterface.OnClickListener countDownListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
            // Maps the clicked index back to seconds, e.g. index 3 gives keyAt(3) = 10. The row
            // text is updated before the value is saved.
            final int selectedValue = countDownSelectionItems.keyAt(i);
            countDownItem.setOptionDescription(countDownSelectionItems.get(selectedValue));
            adapter.notifyItemChanged(countDownItem);
            localSettingsService.setInWorkoutSecondsCountDown(selectedValue);
        }
    };

    @Override
    public void onOptionItemClicked(int id) {
        switch (id){
            case ID_METRICS_LAYOUT:
                startActivity(new Intent(getContext(), MetricsActivity.class));
                break;

            case ID_COUNT_DOWN_SECONDS:
                if (countDownStringItems == null) {
                    countDownStringItems = sparseStringArrayToStringArray(countDownSelectionItems);
                }
                createAndShowPickerDialog(countDownStringItems, countDownListener);
                break;
            case ID_MUSIC:
                Intent intent = new Intent(getContext(), SettingsMusicScreen.class);
                startActivity(intent);
                break;
        }
    }
}
