/*
 * Turns a collection of completed workouts into a flat list of rows for an Android list view: a
 * month header whenever the year or month changes, one row per workout, and an optional trailing
 * load-more row. Every row uses one inflated layout whose header, item, title and load-more
 * sections are shown or hidden per row type in getView, so each setup method must set the
 * visibility of the sections it relies on. Unit labels and the metric flags are read once at
 * construction from the local settings. Drawing the load-more row calls the listener, and
 * replaceLoadingMoreWithError swaps that row's text for an error that is shown once.
 */
package com.lorvidex.micoach.ui.workouthistory;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.Client;
import com.lorvidex.micoach.client.store.TimeProvider;
import com.lorvidex.micoach.client.store.domain.data.WorkoutStatistics;
import com.lorvidex.micoach.client.store.domain.user.GlobalSettings;
import com.lorvidex.micoach.client.store.domain.user.UnitsOfMeasurement;
import com.lorvidex.micoach.client.store.domain.workout.CompletedWorkout;
import com.lorvidex.micoach.client.store.domain.workout.WorkoutType;
import com.lorvidex.micoach.client.store.service.LanguageCodeProvider;
import com.lorvidex.micoach.client.ui.UIHelper;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.persistency.util.IteratorUtil;
import com.lorvidex.micoach.ui.components.views.RunScoreCircleView;
import com.lorvidex.micoach.ui.home.workouts.WorkoutUtils;
import com.lorvidex.micoach.ui.home.workouts.WorkoutZonesView;
import com.lorvidex.utils.UtilsString;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * The {@link WorkoutHistoryListAdapter} displays the workout history list, grouped by month.
 */
public class WorkoutHistoryListAdapter extends BaseAdapter
{
    /**
     * View type codes stored in each Item. getView dispatches on them, and both workout codes fall
     * into its default branch.
     */
    private static final int VIEW_TYPE_ITEM_WITH_ZONES = 0;

    private static final int VIEW_TYPE_ITEM_WITHOUT_ZONES = 1;

    private static final int VIEW_TYPE_HEADER = 2;

    private static final int VIEW_TYPE_LOAD_MORE = 3;

    /**
     * Drawn like a header, but with text allowed to wrap up to 30 lines.
     */
    private static final int VIEW_TYPE_EMPTY_ITEM = 4;
    
    private final Context context;
    
    private LanguageCodeProvider languageCodeProvider;
    
    /**
     * Rows in display order. setWorkouts replaces the whole list, and the remove methods edit it
     * in place.
     */
    private List<Item> items;
    
    private final LocalSettingsService localSettingsService;
    
    private String paceUnit;
    
    private String speedUnit;
    
    private String distanceUnit;
    
    private String weightUnit;
    
    /**
     * Set once in initResourceStrings, so these flags and the unit strings reflect the preferences
     * at construction time.
     */
    private boolean isMetricUnits;

    private boolean isMetricWeightUnit;

    private TimeProvider timeProvider;
    
    private OnLoadMoreListener onLoadMoreListener;
    
    /**
     * Taken from the client singleton when the adapter is created, and used to choose pace or
     * speed for each activity type.
     */
    private GlobalSettings globalSettings = Client.getInstance().getGlobalSettings();
    
    /**
     * Instantiates a new workout history list adapter.
     * 
     * @param context
     *            the context
     * @param languageCodeProvider
     *            the language code provider
     * @param localSettingsService
     *            the local settings service
     * @param timeProvider
     * 			  the time provider
     * @param onLoadMoreListener
     *            listener notified when more workouts should be loaded
     */
    public WorkoutHistoryListAdapter(Context context, LanguageCodeProvider languageCodeProvider,
            LocalSettingsService localSettingsService, TimeProvider timeProvider,
            OnLoadMoreListener onLoadMoreListener)
    {
        super();
        this.context = context;
        this.languageCodeProvider = languageCodeProvider;
        this.localSettingsService = localSettingsService;
        this.timeProvider = timeProvider;
        this.onLoadMoreListener = onLoadMoreListener;
        // Starts empty, so getCount is 0 until setWorkouts supplies rows.
        this.items = new LinkedList<Item>();
        // Must run after context and localSettingsService are assigned, because it reads both.
        initResourceStrings();
    }

    private void initResourceStrings()
    {
        Resources res = this.context.getResources();
        isMetricUnits = localSettingsService.getDistanceUnitPreference() == UnitsOfMeasurement.METRIC;
        isMetricWeightUnit = localSettingsService.getWeightUnitPreference() == UnitsOfMeasurement.METRIC;

        distanceUnit = isMetricUnits ? res.getString(R.string.kKilometersAbbrevStr) : res
                .getString(R.string.kMilesAbbrevStr);
        paceUnit = isMetricUnits ? res.getString(R.string.kMinPerKilometerAbbrevStr) : res
                .getString(R.string.kMinPerMileAbbrevStr);
        speedUnit = isMetricUnits ? res.getString(R.string.kKilometersPerHourAbbrevStr) : res
                .getString(R.string.kMilesPerHourAbbrevStr);
        weightUnit = isMetricWeightUnit ? res.getString(R.string.kKilogramsAbbrevStr) : res
                .getString(R.string.kPoundsAbbrevStr);
    }

    /**
     * Sets the on load more listener.
     * 
     * @param onLoadMoreListener
     *            the on load more listener
     */
    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener)
    {
        this.onLoadMoreListener = onLoadMoreListener;
    }
    
    /**
     * Set workouts to be displayed. Old ones are removed.
     * 
     * @param workouts
     *            the CompletedWorkout list.
     * @param canLoadMore
     *            flag indicating whether loading more is possible
     */
    public void setWorkouts(Collection<CompletedWorkout> workouts, boolean canLoadMore)
    {
        // A null or empty collection clears every row, including any load-more row, and leaves the
        // list empty.
        if ((workouts != null) && !workouts.isEmpty())
        {
            // The new list holds only header and workout rows, so the load-more row is appended
            // again here according to canLoadMore.
            items = convertWorkouts(workouts);
            removeLoadingMore();
            addLoadingMore(canLoadMore);
            notifyDataSetChanged();
        }
        else
        {
            items.clear();
            notifyDataSetChanged();
        }
    }

    /**
     * Adds the loading more list item if needed.
     * 
     * @param canLoadMore
     *            indicates whether loading more should be added
     */
    private void addLoadingMore(boolean canLoadMore)
    {
        // The row is added only when more can be loaded and a listener exists, because drawing it
        // is what calls the listener.
        if (canLoadMore && (onLoadMoreListener != null))
        {
            String loadMoreString = context.getString(R.string.workout_history_item_load_more);
            items.add(new Item(VIEW_TYPE_LOAD_MORE, loadMoreString, null));
        }
    }

    /**
     * Removes the last load more list item, if present.
     */
    public void removeLoadingMore()
    {
        int loadMoreIndex = -1;
        // Scans from the end, where addLoadingMore appends the row, and removes only the last
        // match.
        for (int i = items.size() - 1; i >= 0; i--)
        {
            Item item = getItem(i);
            if ((item != null) && (item.getViewType() == VIEW_TYPE_LOAD_MORE))
            {
                loadMoreIndex = i;
                break;
            }
        }
        if (loadMoreIndex > -1)
        {
            // removeItemAtPosition also calls notifyDataSetChanged.
            removeItemAtPosition(loadMoreIndex);
        }
    }

    /**
     * Replaces the load more item with an error message.
     * 
     * @param message
     *            the message to be displayed
     * @return true if a load more item was found, false otherwise
     */
    public boolean replaceLoadingMoreWithError(String message)
    {
        int loadMoreIndex = -1;
        for (int i = items.size() - 1; i >= 0; i--)
        {
            Item item = getItem(i);
            if ((item != null) && (item.getViewType() == VIEW_TYPE_LOAD_MORE))
            {
                loadMoreIndex = i;
                // The error stays on the row until setupLoadMoreItem shows it once and clears it.
                // The next bind of that row then shows the load-more text and calls the listener
                // again.
                item.setErrorMessage(message);
                break;
            }
        }
        if (loadMoreIndex > -1)
        {
            notifyDataSetChanged();
        }
        // True means the error will appear. False means no load-more row existed, for example
        // after setWorkouts with canLoadMore set to false.
        return loadMoreIndex > -1;
    }
    
    private List<Item> convertWorkouts(Collection<CompletedWorkout> workouts)
    {
        List<Item> list = new ArrayList<Item>();
        // -1 never equals a real year or month, so the first workout always gets a header.
        int lastMonth = -1;
        int lastYear = -1;
        Calendar calendar = Calendar.getInstance();

        for (CompletedWorkout workout : workouts)
        {
            // Grouping uses the workout timestamp minus the time provider's offset, read in the
            // default time zone that Calendar.getInstance uses.
            calendar.setTime(new Date(workout.getWorkoutTs() - timeProvider.getOffset()));
            // A header is added only on change, so each month forms a single group only if the
            // input is ordered by time. March, March, February gives a March header, two rows, a
            // February header and one row. March, February, March gives three headers.
            if ((calendar.get(Calendar.YEAR) != lastYear) || (calendar.get(Calendar.MONTH) != lastMonth))
            {
                String headerString = UIHelper.getFormattedYearMonthByLocale(calendar.getTime(),
                        languageCodeProvider.getLanguageCode());
                list.add(new Item(VIEW_TYPE_HEADER, headerString, null));
                lastMonth = calendar.get(Calendar.MONTH);
                lastYear = calendar.get(Calendar.YEAR);
            }
            // Free workouts get the row type without the zones chart; every other workout type
            // gets the type with zones.
            if (isFreeWorkout(workout))
            {
                list.add(new Item(VIEW_TYPE_ITEM_WITHOUT_ZONES, null, workout));
            }
            else
            {
                list.add(new Item(VIEW_TYPE_ITEM_WITH_ZONES, null, workout));                    
            }
        }
        
        return list;
    }
    
    /*
     * (non-Javadoc)
     * @see android.widget.BaseAdapter#getItemViewType(int)
     */
    @Override
    public int getItemViewType(int position)
    {
        // Position must be in 0..getCount()-1, or the list lookup throws.
        return getItem(position).getViewType();
    }
    
    /*
     * (non-Javadoc)
     * @see android.widget.BaseAdapter#getCount()
     */
    @Override
    public int getCount()
    {
        return items.size();
    }

    /*
     * (non-Javadoc)
     * @see android.widget.BaseAdapter#getItem(int)
     */
    @Override
    public Item getItem(int position)
    {
        return items.get(position);
    }

    /*
     * (non-Javadoc)
     * @see android.widget.BaseAdapter#getItemId(int)
     */
    @Override
    public long getItemId(int position)
    {
        // The position doubles as the id, so ids shift when rows are removed.
        return position;
    }

    /*
     * (non-Javadoc)
     * @see android.widget.BaseAdapter#getView(int, android.view.View, android.view.ViewGroup)
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // Every row type uses the same layout, so a recycled view fits any type. initView attaches
        // the ViewHolder as the view's tag.
        if (convertView == null)
        {
            convertView = initView(parent);
        }

        ViewHolder holder = (ViewHolder) convertView.getTag();
        Item item = getItem(position);
        // Header, load-more and empty rows have their own setup; both workout types go to
        // setupListItem.
        switch (getItemViewType(position))
        {
        case VIEW_TYPE_HEADER:
            setupHeader(item, holder);
            break;
        case VIEW_TYPE_LOAD_MORE:
            setupLoadMoreItem(item, holder);
            break;
        case VIEW_TYPE_EMPTY_ITEM:
            setupEmptyItem(item, holder);
            break;
        default:
            setupListItem(item, holder);
            break;
        }

        // This ensures a prompt refresh of the views.
        convertView.invalidate();

        return convertView;
    }

    private void setupHeader(Item item, ViewHolder holder)
    {
        holder.titleLayout.setVisibility(View.GONE);
        holder.runScoreView.setVisibility(View.GONE);
        holder.itemLayout.setVisibility(View.GONE);
        holder.loadMoreLayout.setVisibility(View.GONE);
        holder.headerLayout.setVisibility(View.VISIBLE);
        holder.headerText.setText(item.getHeaderText());
    }

    private void setupLoadMoreItem(Item item, ViewHolder holder)
    {
        // A non-null error switches this bind from the load prompt to the error text.
        boolean showError = item.getErrorMessage() != null;
        holder.runScoreView.setVisibility(View.GONE);
        holder.titleLayout.setVisibility(View.GONE);
        holder.itemLayout.setVisibility(View.GONE);
        holder.headerLayout.setVisibility(View.GONE);
        holder.loadMoreLayout.setVisibility(View.VISIBLE);
        holder.loadMoreText.setText((!showError) ? item.getHeaderText() : item.getErrorMessage());
        // Drawing the row is what triggers loading. Each bind without an error calls the listener
        // again, for example when scrolling rebinds the row, so onLoadMore may be called
        // repeatedly.
        if (!showError && (onLoadMoreListener != null))
        {
            onLoadMoreListener.onLoadMore();
        }
        if (showError)
        {
            // Cleared after one display so that the next bind shows the load-more text and
            // retries.
            item.setErrorMessage(null);
        }
    }

    private void setupEmptyItem(Item item, ViewHolder holder)
    {
        holder.runScoreView.setVisibility(View.GONE);
        holder.titleLayout.setVisibility(View.GONE);
        holder.itemLayout.setVisibility(View.GONE);
        holder.loadMoreLayout.setVisibility(View.GONE);
        holder.headerLayout.setVisibility(View.VISIBLE);
        holder.headerText.setText(item.getHeaderText());
        // Lets the text wrap to at most 30 lines.
        holder.headerText.setMaxLines(30);
    }
    
    private void setupListItem(Item item, ViewHolder holder)
    {
        // runScoreView is left to setupRunScore, which hides it first and shows it only when
        // needed.
        holder.titleLayout.setVisibility(View.VISIBLE);
        holder.itemLayout.setVisibility(View.VISIBLE);
        holder.headerLayout.setVisibility(View.GONE);
        holder.loadMoreLayout.setVisibility(View.GONE);
        CompletedWorkout workout = item.getCompletedWorkout();
        // Each helper writes its own views. Only setupWorkoutStats depends on order, through the
        // shared slot iterator.
        setupTimestamp(workout, holder);
        setupWorkoutName(workout, holder);
        setupWorkoutZones(workout, holder);
        setupRunScore(workout, holder);
        setupWorkoutStats(workout, holder);
    }

    private void setupTimestamp(CompletedWorkout workout, ViewHolder holder)
    {
        String timestamp = UIHelper.getTimeStampForCompletedWorkout(workout, languageCodeProvider.getLanguageCode());
        holder.timeStampTextView.setText(timestamp);
    }

    private void setupWorkoutName(CompletedWorkout workout, ViewHolder holder)
    {
        holder.workoutNameTextView.setText(workout.getWorkoutName());
    }
    
    private void setupWorkoutZones(CompletedWorkout workout, ViewHolder holder)
    {
        // Free workouts hide the zones. Workouts with SmartFusion components draw those
        // components, and the rest draw their interval definition. Every branch sets visibility
        // because the view may be recycled from a free workout.
        if (isFreeWorkout(workout))
        {
            holder.zonesView.setVisibility(View.GONE);            
        }
        else if (isSfWorkout(workout))
        {
            // Recycled views may have hidden the zones
            holder.zonesView.setVisibility(View.VISIBLE);
            holder.zonesView.setTrainingComponents(workout.getSfTrainingComponents());                
        }
        else
        {
            holder.zonesView.setVisibility(View.VISIBLE);
            holder.zonesView.setIntervalDefinition(workout.getIntervalWorkout(), workout);
        }
    }
    
    private void setupWorkoutStats(CompletedWorkout workout, ViewHolder holder)
    {
        WorkoutStatistics stats = workout.getStatistics();

        // Setting up duration
        holder.durationTextView.setText(UtilsString.durationToString(stats.getTotalWorkoutDurationSecs(), false));

        // Stat slots are filled in order; the remaining ones are cleared afterwards.
        Iterator<StatsHolder> statsHolderIterator = holder.stats.iterator();

        // Slots are taken in call order. A workout with distance and no SmartFusion components
        // uses slot 1 for distance and slot 2 for pace or speed. A SmartFusion workout uses slot 1
        // for weight. Calories take the next free slot.
        setupDistanceStat(workout, statsHolderIterator);
        setupPaceSpeedStat(workout, statsHolderIterator);
        setupLiftedWeightStat(workout, statsHolderIterator);
        setupCalorieStat(workout, statsHolderIterator);

        // Must come last, because it hides exactly the slots the setters above did not take.
        clearFurtherFiledsInGrid(statsHolderIterator);
    }

    private void setupDistanceStat(CompletedWorkout workout, Iterator statsHolderIterator)
    {
    	// If the workout is SmartFusion the distance and the pace/speed are not shown
    	if ((workout.hasDistance()) && (!isSfWorkout(workout)))
        {
            WorkoutStatistics stats = workout.getStatistics();

            // This is the first setter to call next(), and initView builds three slots, so a slot
            // is available here.
            StatsHolder distHolder = (StatsHolder) statsHolderIterator.next();

            distHolder.icon.setVisibility(View.VISIBLE);
            distHolder.icon.setImageResource(R.drawable.history_icon_distance);

            distHolder.text.setVisibility(View.VISIBLE);
            distHolder.text.setText(stats.toStringTotalDistance(isMetricUnits,
                    WorkoutUtils.getCalibrationFactor(workout), true));

            distHolder.measure.setVisibility(View.VISIBLE);
            distHolder.measure.setText(distanceUnit);
        }
    }

    private void setupPaceSpeedStat(CompletedWorkout workout, Iterator statsHolderIterator)
    {
    	// If the workout is SmartFusion the distance and the pace/speed are not shown
        if ((workout.hasDistance()) && (!isSfWorkout(workout)))
        {
	        WorkoutStatistics stats = workout.getStatistics();
	
	        // Check config for Pace/Speed display
	        boolean usePace = globalSettings.getSpeedDisplayPrefForActivityID(workout.getActivityTypeId()) == 1;
	
	        // At most one slot was taken before this call, so one of the three slots is still
	        // free.
	        StatsHolder paceSpeedHolder = (StatsHolder) statsHolderIterator.next();
	
	        paceSpeedHolder.icon.setImageResource(R.drawable.history_icon_pace_speed);
	        paceSpeedHolder.icon.setVisibility(View.VISIBLE);
	
	        paceSpeedHolder.text.setVisibility(View.VISIBLE);
	
	        paceSpeedHolder.measure.setVisibility(View.VISIBLE);
	        if (usePace)
	        {
	            paceSpeedHolder.text.setText(stats.toStringTotalAvgPace(isMetricUnits,
	                    WorkoutUtils.getCalibrationFactor(workout), false));
	            paceSpeedHolder.measure.setText(paceUnit);
	        }
	        else
	        {
	            paceSpeedHolder.text.setText(stats.toStringTotalAvgSpeed(isMetricUnits,
	                    WorkoutUtils.getCalibrationFactor(workout), false));
	            paceSpeedHolder.measure.setText(speedUnit);
	        }
        }
    }

    private void setupLiftedWeightStat(CompletedWorkout workout, Iterator statsHolderIterator)
    {
    	// If the workout is SmartFusion the weight is shown instead of the distance and the pace/speed 
        if (isSfWorkout(workout))
        {
        	// SmartFusion workouts skip distance and pace, so this takes slot 1.
        	StatsHolder weightHolder = (StatsHolder) statsHolderIterator.next();
            weightHolder.icon.setVisibility(View.VISIBLE);
            weightHolder.icon.setImageResource(R.drawable.history_icon_weight);

            weightHolder.text.setVisibility(View.VISIBLE);
            
            // Set weight related to SF training components
            weightHolder.text.setText(WorkoutUtils.getWeights(isMetricWeightUnit, workout));

            weightHolder.measure.setVisibility(View.VISIBLE);
            weightHolder.measure.setText(weightUnit);
        }
    }
    
    private void setupCalorieStat(CompletedWorkout workout, Iterator statsHolderIterator)
    {
        // Takes a slot only if one is left after the earlier setters.
        if (workout.hasCalories() && statsHolderIterator.hasNext())
        {
            WorkoutStatistics stats = workout.getStatistics();

            StatsHolder caloriesHolder = (StatsHolder) statsHolderIterator.next();
            caloriesHolder.icon.setVisibility(View.VISIBLE);
            caloriesHolder.icon.setImageResource(R.drawable.history_icon_calories);

            caloriesHolder.text.setVisibility(View.VISIBLE);
            caloriesHolder.text.setText(String.valueOf(stats.getTotalCaloriesInt()));

            caloriesHolder.measure.setVisibility(View.VISIBLE);
            // Calories have no unit label. The measure is blanked so that a recycled slot does not
            // keep an old unit.
            caloriesHolder.measure.setText("");
        }
    }

    /**
     * Hides and blanks every slot not taken for this workout. For example, a workout with only
     * calories leaves slots 2 and 3 cleared.
     */
    private void clearFurtherFiledsInGrid(Iterator statsHolderIterator)
    {
        while (statsHolderIterator.hasNext())
        {
            StatsHolder holder = (StatsHolder) statsHolderIterator.next();

            holder.icon.setVisibility(View.GONE);
            // Resource id 0 removes the icon image, so no previous icon remains on the recycled
            // slot.
            holder.icon.setImageResource(0);

            holder.text.setVisibility(View.GONE);
            holder.text.setText("");

            holder.measure.setVisibility(View.GONE);
            holder.measure.setText("");
        }
    }
    
    private void setupRunScore(CompletedWorkout workout, ViewHolder holder)
    {
        // Hidden first, so that the case where no branch matches leaves the circle hidden on a
        // recycled view.
        holder.runScoreView.setVisibility(View.GONE);
        // The run score takes priority. Otherwise, a workout that qualifies for a run score and
        // has distance but an invalid score keeps the circle hidden. Otherwise, the success-based
        // score text is shown with no top text.
        if (workout.showRunScore())
        {
            holder.runScoreView.setTopText("run");
            holder.runScoreView.setValue(String.valueOf(workout.getRunScore()));
            holder.runScoreView.setVisibility(View.VISIBLE);
            holder.runScoreView.reDraw();
        }
        else if (workout.isRunScoreApplicable() && workout.hasDistance() && !workout.isRunScoreValid())
        {
            holder.runScoreView.setTopText("run");
            holder.runScoreView.setVisibility(View.GONE);
            holder.runScoreView.reDraw();
        }
        else if (workout.showScore())
        {
            holder.runScoreView.setVisibility(View.VISIBLE);
            holder.runScoreView.setTopText("");
            holder.runScoreView.setValue(UIHelper.getWorkoutScoreText(workout.getSuccess()));
            holder.runScoreView.reDraw();
        }
    }

    private View initView(ViewGroup parent)
    {
        // Inflates without attaching to the parent, as list adapters must, and caches every
        // section in a ViewHolder so that getView skips repeated lookups.
        LayoutInflater inflater = LayoutInflater.from(context);
        ViewHolder holder = new ViewHolder();

        View convertView = inflater.inflate(R.layout.list_item_history, parent, false);

        // Title section
        holder.titleLayout = convertView.findViewById(R.id.titleLayout);

        // List item
        holder.itemLayout = convertView.findViewById(R.id.history_list_item_list_item);
        holder.timeStampTextView = (TextView) convertView.findViewById(R.id.history_list_item_workout_timestamp);
        holder.workoutNameTextView = (TextView) convertView.findViewById(R.id.history_list_item_workout_name);
        holder.zonesView = (WorkoutZonesView) convertView.findViewById(R.id.history_list_item_workout_zones_view);

        // Stats
        holder.stats = new LinkedList<StatsHolder>();
        holder.durationTextView = (TextView) convertView.findViewById(R.id.history_list_item_duration);

        // Three stat slots, each with an icon, a value and an optional measure
        holder.statsIcon1ImageView = (ImageView) convertView.findViewById(R.id.history_list_item_stats1_icon);
        holder.stats1TextView = (TextView) convertView.findViewById(R.id.history_list_item_stats1);
        holder.stats1MeasureTextView = (TextView) convertView.findViewById(R.id.history_list_item_stats1_measure);
        holder.stats.add(new StatsHolder(holder.statsIcon1ImageView, holder.stats1TextView, holder.stats1MeasureTextView));

        holder.statsIcon2ImageView = (ImageView) convertView.findViewById(R.id.history_list_item_stats2_icon);
        holder.stats2TextView = (TextView) convertView.findViewById(R.id.history_list_item_stats2);
        holder.stats2MeasureTextView = (TextView) convertView.findViewById(R.id.history_list_item_stats2_measure);
        holder.stats.add(new StatsHolder(holder.statsIcon2ImageView, holder.stats2TextView, holder.stats2MeasureTextView));

        holder.statsIcon3ImageView = (ImageView) convertView.findViewById(R.id.history_list_item_stats3_icon);
        holder.stats3TextView = (TextView) convertView.findViewById(R.id.history_list_item_stats3);
        holder.stats3MeasureTextView = (TextView) convertView.findViewById(R.id.history_list_item_stats3_measure);
        holder.stats.add(new StatsHolder(holder.statsIcon3ImageView, holder.stats3TextView, holder.stats3MeasureTextView));

        // Run score
        holder.runScoreView = (RunScoreCircleView) convertView.findViewById(R.id.history_list_item_runscore);

        // Header
        holder.headerLayout = convertView.findViewById(R.id.history_list_item_header);
        holder.headerText = (TextView) convertView.findViewById(R.id.history_list_item_header_text);

        // Load more
        holder.loadMoreLayout = convertView.findViewById(R.id.history_list_item_loadmore);
        holder.loadMoreText = (TextView) convertView.findViewById(R.id.history_list_item_loadmore_text);

        // getView reads the holder back from this tag when the view is recycled.
        convertView.setTag(holder);

        return convertView;
    }

    private boolean isSfWorkout(CompletedWorkout workout)
    {
        // A workout counts as SmartFusion when it has any SmartFusion training components.
        return !IteratorUtil.isEmpty(workout.getSfTrainingComponents());
    }

    private boolean isFreeWorkout(CompletedWorkout workout)
    {
        return workout.getWorkoutType() == WorkoutType.FREE;
    }

    /**
     * Removes the workout with the given time stamp.
     * 
     * @param workoutTs
     *            the time stamp of the workout to be removed
     */
    public void removeWorkout(long workoutTs)
    {
        int workoutIndex = -1;
        // Finds the first workout row with exactly this timestamp. Header and load-more rows have
        // no workout and are skipped.
        for (int i = 0; i < items.size(); i++)
        {
            Item item = items.get(i);
            if ((item.getCompletedWorkout() != null) && (item.getCompletedWorkout().getWorkoutTs() == workoutTs))
            {
                workoutIndex = i;
                break;
            }
        }
        if (workoutIndex > -1)
        {
            removeItemAtPosition(workoutIndex);
            notifyDataSetChanged();
        }
    }

    /**
     * Removes the item at the given position, if any.
     * 
     * @param position
     *            the position of the item to be removed
     */
    public void removeItemAtPosition(int position)
    {
        // Positions outside the list are ignored, and no notification is sent for them.
        if ((position >= 0) && (position < items.size()))
        {
            items.remove(position);
            notifyDataSetChanged();
        }
    }
    
    /**
     * The ViewHolder.
     */
    private static class ViewHolder
    {
        public TextView timeStampTextView;

        public TextView workoutNameTextView;

        public WorkoutZonesView zonesView;

        public TextView durationTextView;

        public ImageView statsIcon1ImageView;
        public TextView stats1TextView;
        public TextView stats1MeasureTextView;

        /**
         * The three stat slots in fill order, built by initView from the numbered fields below.
         */
        public List<StatsHolder> stats;

        public ImageView statsIcon2ImageView;
        public TextView stats2TextView;
        public TextView stats2MeasureTextView;

        public ImageView statsIcon3ImageView;
        public TextView stats3TextView;
        public TextView stats3MeasureTextView;

        public RunScoreCircleView runScoreView;

        public View headerLayout;
        public TextView headerText;

        public View loadMoreLayout;
        public TextView loadMoreText;
        public View titleLayout;
        public View itemLayout;
    }

    /**
     * One stat slot whose icon, value text and unit label are always set or cleared together.
     */
    private static class StatsHolder
    {
        private StatsHolder(ImageView icon, TextView text, TextView measure)
        {
            this.icon = icon;
            this.text = text;
            this.measure = measure;
        }

        public ImageView icon;

        public TextView text;

        public TextView measure;
    }

    /**
     * Represents a history item.
     */
    public static class Item
    {
        /**
         * One of the VIEW_TYPE codes; getView uses it to choose the setup method.
         */
        private int viewType;

        /**
         * Month label for header rows and prompt text for the load-more row; null for workout
         * rows.
         */
        private String headerText;

        /**
         * Set only on the load-more row through replaceLoadingMoreWithError. When it is non-null,
         * the next bind shows this text instead of calling the listener.
         */
        String errorMessage;

        /**
         * Null for header and load-more rows. removeWorkout relies on this to skip them.
         */
        private CompletedWorkout completedWorkout;

        /**
         * Instantiates a new item.
         * 
         * @param viewType
         *            the view type
         * @param headerText
         *            the text to display for header and load more items, null for workouts
         * @param workout
         *            the completed workout
         */
        public Item(int viewType, String headerText, CompletedWorkout workout)
        {
            this.viewType = viewType;
            this.headerText = headerText;
            this.completedWorkout = workout;
        }

        /**
         * @return the viewType
         */
        public int getViewType()
        {
            return viewType;
        }

        /**
         * @param viewType
         *            the viewType to set
         */
        public void setViewType(int viewType)
        {
            this.viewType = viewType;
        }

        /**
         * @return the headerText
         */
        public String getHeaderText()
        {
            return headerText;
        }

        /**
         * @return the errorMessage
         */
        public String getErrorMessage()
        {
            return errorMessage;
        }

        /**
         * @param errorMessage
         *            the errorMessage to set
         */
        public void setErrorMessage(String errorMessage)
        {
            this.errorMessage = errorMessage;
        }

        /**
         * @param headerText
         *            the headerText to set
         */
        public void setHeaderText(String headerText)
        {
            this.headerText = headerText;
        }

        /**
         * @return the completedWorkout
         */
        public CompletedWorkout getCompletedWorkout()
        {
            return completedWorkout;
        }

        /**
         * @param completedWorkout
         *            the completedWorkout to set
         */
        public void setCompletedWorkout(CompletedWorkout completedWorkout)
        {
            this.completedWorkout = completedWorkout;
        }
    }
}
