/*
 * Shows each WorkoutPagerItem as one page of a ViewPager: day-off items inflate a fixed layout,
 * and every other item gets a WorkoutLayout built from its workout and the local settings.
 * getTodayIndex picks the page to open on, and getDayForPosition gives each page its day label.
 * Dates are compared by reading a workout's first schedule date as a GMT calendar and checking it
 * against a default-zone calendar for the current day with its time cleared. The item list is
 * stored as given, so changes to it should be followed by notifyDataSetChanged.
 */
package com.lorvidex.micoach.ui.home.workouts;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.ui.UIHelper;
import com.lorvidex.micoach.client.ui.planchooser.CustomDate;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.apache.commons.lang3.time.DateUtils;

@Deprecated
public class WorkoutPagerAdapter extends PagerAdapter {

    private WorkoutAdapterItemType type;
    private List<WorkoutPagerItem> workoutPagerItems;
    private LocalSettingsService localSettingsService;

    public WorkoutPagerAdapter(WorkoutAdapterItemType type, List<WorkoutPagerItem> workoutPagerItems,
            LocalSettingsService localSettingsService) {
        this.type = type;
        this.workoutPagerItems = workoutPagerItems;
        this.localSettingsService = localSettingsService;
    }

    /*
     * (non-Javadoc)
     *
     * @see android.support.v4.view.PagerAdapter#getCount()
     */
    @Override
    public int getCount() {
        return workoutPagerItems.size();
    }

    /*
     * (non-Javadoc)
     *
     * @see android.support.v4.view.PagerAdapter#notifyDataSetChanged()
     */
    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    /**
     * Counts the items before the first day-off item or the first item whose first schedule date
     * is today. If neither exists, the result equals the list size, and an empty list gives 0. For
     * example, [tomorrow, day-off, next week] gives 1. Every non-day-off item checked must have at
     * least one schedule date.
     */
    private int findTodayIndex() {
        int toRet = 0;
        if (!workoutPagerItems.isEmpty()) {
            for (WorkoutPagerItem item : workoutPagerItems) {
                if (item.isDayOff() || isToday(item.getWorkout().getScheduleDates().get(0))) {
                    break;
                }
                toRet++;
            }
        }
        return toRet;
    }

    /**
     * Get the index of today's workout.
     * 
     * @return today's workout index
     */
    public int getTodayIndex() {
        return findTodayIndex();
    }

    /*
     * (non-Javadoc)
     *
     * @see android.support.v4.view.PagerAdapter#instantiateItem(android.view.ViewGroup, int)
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LayoutInflater inflater = LayoutInflater.from(container.getContext());
        LinearLayout layout = null;
        // Day-off items get the day-off layout; any other item shows its workout, centred, with the
        // day given by getDayForPosition.
        if (workoutPagerItems.get(position).isDayOff()) {
            layout = (LinearLayout) inflater.inflate(R.layout.more_workouts_day_off_item, container, false);
        } else {
            WorkoutLayout workoutLayout = new WorkoutLayout(container.getContext());
            workoutLayout.initWorkout(workoutPagerItems.get(position).getWorkout(), localSettingsService, true, true, false);
            layout = workoutLayout;
        }
        // The view is added to the container here and returned as the page key; isViewFromObject
        // matches it by identity and destroyItem removes it.
        container.addView(layout);
        return layout;
    }

    /*
     * (non-Javadoc)
     *
     * @see android.support.v4.view.PagerAdapter#destroyItem(android.view.ViewGroup, int, java.lang.Object)
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /*
     * (non-Javadoc)
     *
     * @see android.support.v4.view.PagerAdapter#isViewFromObject(android.view.View, java.lang.Object)
     */
    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    /**
     * Builds the current day in the default zone with its time cleared and the given instant as a
     * GMT calendar, then compares their calendar day fields with DateUtils.isSameDay.
     */
    private boolean isToday(Date date) {
        Calendar today = Calendar.getInstance();
        CustomDate.clearTimeInCalendar(today);
        Calendar compareTo = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        compareTo.setTimeInMillis(date.getTime());
        return DateUtils.isSameDay(today, compareTo);
    }

    /**
     * Day-off items are labelled today. Otherwise the first schedule date is labelled today,
     * tomorrow (the default-zone next day with its time cleared), or a short date in the language
     * from localSettingsService. An item with no schedule dates gets an empty string.
     */
    public String getDayForPosition(Context context, int position) {
        String toRet = "";
        if (workoutPagerItems.get(position).isDayOff()) {
            toRet = context.getString(R.string.home_workout_today);
        } else {
            List<Date> scheduleDates = workoutPagerItems.get(position).getWorkout().getScheduleDates();
            if (!scheduleDates.isEmpty()) {
                Date workoutScheduledDate = scheduleDates.get(0);
                Calendar tomorrow = Calendar.getInstance();
                tomorrow.add(Calendar.DATE, 1);
                CustomDate.clearTimeInCalendar(tomorrow);
                Calendar workoutDate = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
                workoutDate.setTimeInMillis(workoutScheduledDate.getTime());
                if (isToday(workoutScheduledDate)) {
                    toRet = context.getString(R.string.home_workout_today);
                } else if (DateUtils.isSameDay(workoutDate, tomorrow)) {
                    toRet = context.getString(R.string.home_workout_tomorrow);
                } else {
                    toRet = UIHelper.getShortFormattedDateByLocale(scheduleDates.get(0),
                            localSettingsService.getLanguageCode());
                }
            }
        }

        return toRet;
    }

}
