/*
 * Provides a pre-workout row for choosing the in-workout countdown from seven fixed options: off,
 * then 3, 5, 10, 15, 30 and 60 seconds. Every constructor injects members and then builds a
 * PreWorkoutSpinnerItem child. The child's spinner preselects the value stored in
 * LocalSettingsService. Each selection is written straight back to that service, which is the only
 * state the view shares.
 */
package com.lorvidex.micoach.client.ui.go.preworkout;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.ui.components.views.AdidasSpinner;
import com.lorvidex.micoach.ui.components.views.AdidasSpinnerAdapter;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.TreeMap;

import roboguice.RoboGuice;

/**
 * The viewer for  Countdown list item. This view allows choosing between 7 different countdown options.
 * The first option is "off" and every of the next 6 appearing options are seconds
 */

public class CountDownItemView extends FrameLayout {
    private PreWorkoutSpinnerItem countDownItem;
    @Inject
    private LocalSettingsService localSettingsService;
    /**
     * Keyed by display position 0 to 6; ascending TreeMap order keeps the options in the order
     * they were added.
     */
    private TreeMap<Integer, CountDownItem> countDownItems;

    public CountDownItemView(Context context) {
        this(context, null);
    }

    public CountDownItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CountDownItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CountDownItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    private void initView() {
        // Injection must come first, because setupCountDownItem reads localSettingsService.
        RoboGuice.getInjector(getContext()).injectMembers(this);
        setupCountDownItem();
    }

    private void setupCountDownItem() {
        fillCountDownItems();
        // The null guard keeps the spinner child from being added more than once.
        if (countDownItem == null) {
            countDownItem = new PreWorkoutSpinnerItem(getContext());
            int inWorkoutSecondsCountDown = localSettingsService.getInWorkoutSecondsCountDown();
            int index = 0;
            int selectedPosition = 0;
            // Values come out in key order, so the index equals the adapter position. A stored 10
            // gives position 3; a stored value not among the options leaves position 0, the "off"
            // item.
            for(CountDownItem item :countDownItems.values()){
                if (item.seconds == inWorkoutSecondsCountDown){
                    selectedPosition = index;
                    break;
                }
                index++;
            }
            countDownItem.initWorkoutSpinnerItem(getContext().getString(R.string.inworkout_countdown),
                    new AdidasSpinnerAdapter<CountDownItem>(new ArrayList(countDownItems.values()), selectedPosition), countDownSpinnerListener);
            addView(countDownItem);
        }
    }

    private final AdidasSpinner.OnItemSelectedListener<CountDownItem> countDownSpinnerListener = new AdidasSpinner.OnItemSelectedListener<CountDownItem>() {

        @Override
        public void onItemSelected(CountDownItem selectedItem, int index) {
            // The choice is persisted as soon as it is made; no confirm step exists here.
            chooseCountDownItem(selectedItem.seconds);
        }
    };

    private void chooseCountDownItem(int seconds) {
        localSettingsService.setInWorkoutSecondsCountDown(seconds);
    }

    private void fillCountDownItems() {
        // The items are built only once per view, since later calls find the map filled.
        if (countDownItems == null || countDownItems.isEmpty()) {
            countDownItems = new TreeMap<Integer, CountDownItem>();
            int key = 0;
            countDownItems.put(key++,generateCountDownItem( 0));
            countDownItems.put(key++,generateCountDownItem( 3));
            countDownItems.put(key++,generateCountDownItem( 5));
            countDownItems.put(key++,generateCountDownItem(10));
            countDownItems.put(key++,generateCountDownItem(15));
            countDownItems.put(key++,generateCountDownItem(30));
            countDownItems.put(key++,generateCountDownItem(60));
        }
    }

    private CountDownItem generateCountDownItem(int seconds) {
        return new CountDownItem(seconds, getCountDownSeconds(seconds));
    }

    /**
     * Zero maps to the "none" label; a positive count is formatted into the seconds string, e.g.
     * 15 fills that string with 15.
     */
    private String getCountDownSeconds(int seconds) {
        String returnValue = "";
        if (seconds > 0) {
            returnValue = getContext().getString(R.string.inworkout_countdown_seconds, seconds);
        } else {
            returnValue = getContext().getString(R.string.in_workout_count_down_none);
        }
        return returnValue;
    }


}
