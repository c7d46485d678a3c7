/*
 * Feeds a list with workout rows of several kinds (header, cardio, SF, free workout, a link to
 * more planned workouts, loading) and builds each row's views once per recycled view. Every
 * getView call rebinds the row from listItems, sets its click handling and reapplies the ripple.
 * Taps either start a workout or open the full workouts screen, and each then sends a local
 * broadcast asking the home screen to close its pull-up. The adapter registers as a theme listener
 * when constructed, so a theme change triggers a rebind that repaints ripples in the new accent
 * colour.
 */
package com.lorvidex.micoach.ui.home.workouts;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorvidex.micoach.client.util.WorkoutStartHelper;
import com.lorvidex.micoach.client.store.domain.workout.BaseWorkout;
import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.service.change_theme.AdidasTheme;
import com.lorvidex.micoach.client.service.change_theme.ThemeChangeListener;
import com.lorvidex.micoach.client.ui.go.RecordingScreen;
import com.lorvidex.micoach.client.ui.go.RecordingScreenWorkoutStartHelper;
import com.lorvidex.micoach.client.ui.UIHelper;
import com.lorvidex.micoach.client.util.WorkoutClassSettingsHelper;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.ui.components.RippleHelper;
import com.lorvidex.micoach.ui.home.AllWorkoutsActivity;
import com.lorvidex.micoach.ui.home.pullup.WorkoutItemLayoutNew;

import java.util.ArrayList;
import java.util.List;

public class WorkoutAdapter extends BaseAdapter implements ThemeChangeListener
{

    /**
     * Ripples use the theme accent colour at 60% opacity.
     */
    private static final float RIPPLE_ALPHA = 0.6f;

    /**
     * Request code passed to the workout start helper whenever a cardio or SF row is tapped.
     */
    private static final int REQUEST_CODE_START_WORKOUT = 4324;

    /**
     * getItemViewType returns the item type id, so every WorkoutAdapterItemType id must lie in
     * 0..6 for view recycling to work.
     */
    private static final int VIEW_TYPE_COUNT = 7;

    private final LocalSettingsService localSettingsService;

    /**
     * Starts empty, so getCount is 0 until setListItems is called; the list is replaced wholesale
     * and never copied.
     */
    List<WorkoutsListItem> listItems = new ArrayList<WorkoutsListItem>();

    public WorkoutAdapter(LocalSettingsService localSettingsService)
    {
        this.localSettingsService = localSettingsService;
        // Registering here lets themeChanged redraw every row with the current accent colour.
        AdidasTheme.addThemeChangeListener(this);
    }

    @Override
    public int getViewTypeCount()
    {
        return VIEW_TYPE_COUNT;
    }

    @Override
    public int getItemViewType(int position)
    {
        // Recycling is keyed by type, so a convertView handed back to getView always came from the
        // same type and its holder already has the right fields set.
        return listItems.get(position).getType().getId();
    }

    @Override
    public int getCount()
    {
        return listItems.size();
    }

    @Override
    public Object getItem(int position)
    {
        // Rows are read straight from listItems, so no item object is exposed here.
        return null;
    }

    @Override
    public long getItemId(int position)
    {
        // The position doubles as the id, so ids change whenever the list is replaced or
        // reordered.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent)
    {
        ViewHolderItem viewHolder;
        WorkoutsListItem listItem = listItems.get(position);
        final WorkoutAdapterItemType itemType = listItem.getType();

        // Views are built on first use and their holder is kept in the tag; a recycled view reuses
        // the holder and is only rebound below.
        if (convertView == null)
        {
            viewHolder = new ViewHolderItem();
            convertView = viewHolder.initView(parent, itemType);
            convertView.setTag(viewHolder);
        } else
        {
            viewHolder = (ViewHolderItem) convertView.getTag();
        }

        // Headers and loading rows also get the ripple; it is reapplied on every bind so recycled
        // rows pick up the current accent colour.
        if (itemType != WorkoutAdapterItemType.MORE_PLANNED_WORKOUTS)
        {
            applyRipple(convertView);
        }

        // LOADING has no case because its inflated layout needs no data.
        switch (itemType)
        {
            case HEADER:
                viewHolder.centerText.setText(listItem.getTitle());
                break;
            case CARDIO:
                bindWorkout(viewHolder.itemLayout, listItem.getWorkout(), parent);
                break;
            case SF:
                bindWorkout(viewHolder.itemLayout, listItem.getWorkout(), parent);
                break;
            case FREE:
                // The free workout writes fixed class settings and opens the recording screen
                // directly instead of going through WorkoutStartHelper; the list's context must be
                // an Activity or the cast throws.
                View.OnClickListener freeWorkoutClickListener = new View.OnClickListener()
                {

                    @Override
                    public void onClick(View v)
                    {
                        WorkoutClassSettingsHelper.writeSettings(localSettingsService, 0, 0, 5);
                        Intent i = new Intent(parent.getContext(), RecordingScreen.class);
                        RecordingScreenWorkoutStartHelper.startRecording((Activity) parent.getContext(), i);
                        closeDrawer(parent.getContext());
                    }
                };
                // The listener covers the whole row and is replaced on every bind.
                convertView.setOnClickListener(freeWorkoutClickListener);
                break;
            case MORE_PLANNED_WORKOUTS:
                // Only the link view reacts to taps, not the whole row.
                viewHolder.moreWorkouts.setOnClickListener(new View.OnClickListener()
                {

                    @Override
                    public void onClick(View v)
                    {
                        Intent i = new Intent(parent.getContext(), AllWorkoutsActivity.class);
                        parent.getContext().startActivity(i);
                        closeDrawer(parent.getContext());
                    }
                });
                break;
        }

        return convertView;

    }

    /**
     * Shows the workout; a tap starts it and closes the pull-up.
     */
    private void bindWorkout(WorkoutItemLayoutNew itemLayout, final BaseWorkout workout, final ViewGroup parent)
    {
        // The tap handler casts the list's context to Activity, so this adapter only works inside
        // an Activity.
        itemLayout.initWorkout(workout, new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                WorkoutStartHelper.startWorkout((Activity) parent.getContext(), localSettingsService, workout,
                        REQUEST_CODE_START_WORKOUT, true);
                closeDrawer(parent.getContext());
            }
        });
    }

    /**
     * Uses an in-process broadcast, so the action string must match the filter exactly as the home
     * screen registers it.
     */
    private void closeDrawer(Context context)
    {
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(context);
        broadcastManager.sendBroadcast(new Intent("com.lorvidex.micoach.ui.home.HomeFragment.ClosePullUpFragment"));
    }

    public void setListItems(List<WorkoutsListItem> listItems)
    {
        // Does not call notifyDataSetChanged; the list is kept by reference, so later changes the
        // caller makes to it appear in the rows.
        this.listItems = listItems;
    }

    @Override
    public void themeChanged()
    {
        notifyDataSetChanged();
    }

    /**
     * Only the fields that match the row's type are set; the others stay null for that view.
     */
    private static class ViewHolderItem
    {

        TextView centerText;

        WorkoutItemLayoutNew itemLayout;

        View moreWorkouts;

        public View initView(ViewGroup parent, WorkoutAdapterItemType type)
        {
            View convertView = null;
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());

            switch (type)
            {
                case HEADER:
                    convertView = inflater.inflate(R.layout.more_workouts_header_item, parent, false);
                    centerText = (TextView) convertView.findViewById(R.id.workouts_header_item_text);
                    // Header rows are disabled and have no click listener, so taps on them do
                    // nothing.
                    convertView.setEnabled(false);
                    convertView.setOnClickListener(null);
                    break;
                case CARDIO:
                case SF:
                    // Cardio and SF rows share one custom layout built in code; getView tells them
                    // apart only through the workout it passes in.
                    convertView = new WorkoutItemLayoutNew(parent.getContext());
                    this.itemLayout = (WorkoutItemLayoutNew) convertView;
                    break;
                case FREE:
                    convertView = inflater.inflate(R.layout.more_workouts_free_workout_item, parent, false);
                    break;
                case MORE_PLANNED_WORKOUTS:
                    convertView = inflater.inflate(R.layout.workouts_drawer_more_workouts, parent, false);
                    moreWorkouts = convertView.findViewById(R.id.tvMoreWorkouts);
                    break;
                case LOADING:
                    convertView = inflater.inflate(R.layout.more_workouts_loading_item, parent, false);
                    break;
            }

            return convertView;
        }
    }

    /**
     * Reads the accent colour on every call, so the ripple always follows the current theme.
     */
    private void applyRipple(View v)
    {
        int rippleColor = UIHelper.adjustAlpha(AdidasTheme.accentColor, RIPPLE_ALPHA);
        RippleHelper.applyRippleSimple(rippleColor, v);
    }

}
