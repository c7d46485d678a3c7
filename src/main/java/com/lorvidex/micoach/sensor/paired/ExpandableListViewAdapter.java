/*
 * Feeds an expandable list of paired sensors: each group row is one sensor's SensorDisplay, built
 * by the injected factory, and its child rows are that display's options with their values.
 * Outside callers push live data (battery, serial, value, progress message) and sync start or
 * cancel into the adapter, which finds the matching display by sensor address, updates it and asks
 * the list to redraw. Every redraw goes through the overridden notifyDataSetChanged, which drops
 * the request while the list reports a swipe in progress. Between startUpdateHandler and
 * stopUpdateHandler, a Handler redraws once a minute so the relative "last sync" text keeps
 * ageing.
 */
package com.lorvidex.micoach.sensor.paired;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.ui.common.SwipeableExpandableListView;
import com.lorvidex.micoach.persistency.batelli.BatelliSharedPreferencesHelper;
import com.lorvidex.micoach.sensor.display.BatelliDisplay;
import com.lorvidex.micoach.sensor.display.SensorDisplay;
import com.lorvidex.micoach.sensor.display.SensorDisplayFactory;
import com.lorvidex.micoach.sensor.display.SensorType;
import com.lorvidex.micoach.sensors.sensor.ProvidedService;
import com.lorvidex.micoach.sensors.sensor.Sensor;
import com.lorvidex.micoach.ui.components.DevicesSyncingImageView;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import roboguice.RoboGuice;

public class ExpandableListViewAdapter extends BaseExpandableListAdapter {
    private static final Logger LOGGER = LoggerFactory.getLogger(ExpandableListViewAdapter.class);
    /**
     * Null until the RoboGuice injection at the top of the constructor; the constructor and
     * insertSensor both build displays with it.
     */
    @Inject
    private SensorDisplayFactory sensorDisplayFactory;
    private Context context;
    private LayoutInflater layoutInflater;
    /**
     * One display per sensor, in list order; group positions index straight into this list, so an
     * insert or removal shifts the position of every later group.
     */
    private List<SensorDisplay> sensorDisplayList;
    private AdapterInterface adapterInterface;
    private Handler updateHandler;
    private UpdateRunnable updateRunnable;
    /**
     * One flag for the whole adapter: while true, every visible Batelli-service sync button shows
     * its loading state at the same time.
     */
    private boolean isSyncProgress;
    /**
     * Holds the single stored sync date that is shown for every Batelli-service row.
     */
    private BatelliSharedPreferencesHelper batelliPreferences;
    /**
     * Queried on every redraw request without a null check, so it must not be null.
     */
    private SwipeableExpandableListView.SwipeStateListener swipeStateListener;

    public ExpandableListViewAdapter(Context context, List<Sensor> data, BatelliSharedPreferencesHelper batelliPreferences,
                                     AdapterInterface adapterInterface,
                                     SwipeableExpandableListView.SwipeStateListener swipeStateListener) {
        // Injection has to run first, because the loop below calls sensorDisplayFactory, which
        // stays null until injectMembers fills it.
        RoboGuice.getInjector(context).injectMembers(this);
        this.batelliPreferences = batelliPreferences;
        layoutInflater = LayoutInflater.from(context);
        this.context = context;
        this.adapterInterface = adapterInterface;
        sensorDisplayList = new ArrayList<SensorDisplay>();
        for (Sensor sensor : data) {
            sensorDisplayList.add(sensorDisplayFactory.createSensorDisplay(sensor));
        }
        this.swipeStateListener = swipeStateListener;

        // Handler() binds to the Looper of the calling thread, so the adapter must be built on a
        // thread with a Looper, normally the UI thread, and the periodic refresh then runs there.
        updateHandler = new Handler();
        updateRunnable = new UpdateRunnable();
    }

    @Override
    public int getGroupCount() {
        return sensorDisplayList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return sensorDisplayList.get(groupPosition).getOptionCount();
    }

    @Override
    public SensorDisplay getGroup(int groupPosition) {
        return sensorDisplayList.get(groupPosition);
    }

    @Override
    public Sensor getChild(int groupPosition, int childPosition) {
        // Every child of a group maps to the same Sensor object; the option itself is read by
        // childPosition in getChildView.
        return sensorDisplayList.get(groupPosition).getSensor();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    /**
     * Group and child ids are plain positions that change when sensors are inserted or removed, so
     * returning false tells the list not to rely on them.
     */
    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(final int groupPosition, final boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolderItem holder;
        // Views are looked up once per inflated row and kept in the tag holder, so a recycled row
        // is rebound without repeating findViewById.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.list_item_paired_device, parent, false);
            holder = new GroupViewHolderItem();
            holder.deviceImageView = (ImageView) convertView
                    .findViewById(R.id.paired_device_ImageView_deviceImage);
            holder.deviceNameTextView = (TextView) convertView
                    .findViewById(R.id.paired_device_AdidasTextView_deviceName);
            holder.lastSyncTextView = (TextView) convertView
                    .findViewById(R.id.paired_device_AdidasTextView_lastSync);
            holder.syncButton = (DevicesSyncingImageView) convertView
                    .findViewById(R.id.paired_device_refresh_ImageButton);
            holder.progressTextView = (TextView) convertView
                    .findViewById(R.id.paired_device_AdidasTextView_progress_message);
            holder.separatorView = convertView.findViewById(R.id.paired_device_header_View_separator);
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolderItem) convertView.getTag();
        }

        SensorDisplay sensorDisplay = sensorDisplayList.get(groupPosition);
        Sensor sensor = sensorDisplay.getSensor();

        holder.separatorView.setVisibility(isExpanded ? View.GONE : View.VISIBLE);
        holder.deviceImageView.setImageResource(sensorDisplay.getDeviceImageResource());
        holder.deviceNameTextView.setText(sensorDisplay.getName());
        // The one-line form (label, space, date) is tried first; if its drawn width exceeds the
        // view, the two-line form (label, line break, date) replaces it.
        SpannableString sync = getBatelliSyncDateString(sensor, false);
        // A null string, meaning no Batelli service or no stored date, hides the sync line.
        int visibility = sync != null ? View.VISIBLE : View.GONE;
        if (sync != null) {
            holder.lastSyncTextView.setText(sync);
            if (isTooLarge(holder.lastSyncTextView, sync.toString())) {
                holder.lastSyncTextView.setText(getBatelliSyncDateString(sensor, true));
            }

        }
        // A non-empty progress message takes the place of the sync line by forcing visibility to
        // GONE. Empty messages and non-Batelli displays hide the progress view, which also clears
        // it on recycled rows.
        if (sensorDisplay instanceof BatelliDisplay) {
            BatelliDisplay batelli = (BatelliDisplay) sensorDisplay;
            if (!TextUtils.isEmpty(batelli.getProgressMessage())) {
                visibility = View.GONE;
                holder.progressTextView.setVisibility(View.VISIBLE);
                holder.progressTextView.setTextColor(batelli.getProgressMessageColor());
                holder.progressTextView.setText(batelli.getProgressMessage());
            } else {
                holder.progressTextView.setVisibility(View.GONE);
            }
        } else {
            holder.progressTextView.setVisibility(View.GONE);
        }
        // Applied after the progress check so that a progress message can override it.
        holder.lastSyncTextView.setVisibility(visibility);


        // Rebound on every call, because convertView may come from a different group.
        prepareSyncButton(sensor, holder.syncButton, groupPosition);
        return convertView;
    }

    /**
     * Compares the paint width of newText with the view's measured width. A view that has not been
     * laid out reports 0, so it is measured with a 0 spec, which is MeasureSpec UNSPECIFIED; it
     * then picks its own width instead of being compared against 0.
     */
    private boolean isTooLarge(TextView text, String newText) {
        float textWidth = text.getPaint().measureText(newText);
        if (text.getMeasuredWidth() == 0) {
            text.measure(0, 0);
        }
        return textWidth > text.getMeasuredWidth();
    }

    /**
     * Only sensors that offer BATELLI_SERVICE show the button, with the shared loading state. It
     * is made non-focusable so it does not take focus from the group row. The listener is set on
     * every bind because rows are recycled, and each button calls the same syncButtonPressed
     * without a position.
     */
    private void prepareSyncButton(Sensor sensor, DevicesSyncingImageView syncButton, final int groupPosition) {
        if (sensor.getProvidedServices().contains(ProvidedService.BATELLI_SERVICE)) {
            syncButton.setVisibility(View.VISIBLE);
            syncButton.setLoading(isSyncProgress);
        } else {
            syncButton.setVisibility(View.GONE);
        }
        syncButton.setFocusable(false);
        syncButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                adapterInterface.syncButtonPressed();
            }
        });
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView,
                             ViewGroup parent) {
        ChildViewHolderItem holder;

        if (convertView == null) {
            // Uses the Activity's inflater, so context must be an Activity here, or the cast
            // throws ClassCastException.
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            convertView = inflater.inflate(R.layout.paired_devices_fragment_childview, parent, false);

            holder = new ChildViewHolderItem();
            holder.optionsTextView = (TextView) convertView
                    .findViewById(R.id.paired_device_child_AdidasTextView_option);
            holder.valueTextView = (TextView) convertView
                    .findViewById(R.id.paired_device_child_AdidasTextView_value);
            holder.separatorView = convertView.findViewById(R.id.paired_device_View_separator);
            holder.triangleImageView = (ImageView) convertView
                    .findViewById(R.id.paired_device_ImageView_triangle);
            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolderItem) convertView.getTag();
        }

        SensorDisplay sensorDisplay = sensorDisplayList.get(groupPosition);
        Sensor sensor = sensorDisplay.getSensor();

        // getOption returns a string resource id for the label, and getOptionValue returns the
        // value text shown beside it.
        int optionId = sensorDisplay.getOption(childPosition);
        String option = context.getString(optionId);
        String value = sensorDisplay.getOptionValue(childPosition);

        if (sensor.getProvidedServices().contains(ProvidedService.BATELLI_SERVICE)) {
            convertView.setBackgroundResource(R.drawable.paired_device_child_view_selector);
            // For Batelli-service sensors the workouts_on label is filled in with the sensor name
            // as a format argument; other sensors get a disabled-colour background.
            if (optionId == R.string.workouts_on) {
                option = context.getString(optionId, sensor.getName());
            }
        } else {
            convertView.setBackgroundResource(R.color.performance_light_disabled);
        }

        holder.optionsTextView.setText(option);
        holder.valueTextView.setText(value);

        // The first child shows the triangle pointer and no separator; each later child shows a
        // separator instead.
        if (childPosition == 0) {
            holder.separatorView.setVisibility(View.GONE);
            holder.triangleImageView.setVisibility(View.VISIBLE);
        } else {
            holder.separatorView.setVisibility(View.VISIBLE);
            holder.triangleImageView.setVisibility(View.GONE);
        }
        return convertView;
    }


    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Returns null unless the sensor offers BATELLI_SERVICE and the stored date is positive. Less
     * than 60000 ms (one minute) after the stored time, the text is just_now. Otherwise DateUtils
     * builds a relative span against now with minResolution 0, so a date five minutes old gives
     * text like "5 minutes ago". Only the label prefix, from 0 to the label's length, is coloured
     * grayhint.
     */
    private SpannableString getBatelliSyncDateString(Sensor sensor, boolean multiline) {
        SpannableString syncDateString = null;
        if (sensor.getProvidedServices().contains(ProvidedService.BATELLI_SERVICE)) {
            long time = batelliPreferences.getCleanDate();
            long utc = System.currentTimeMillis();
            if (time > 0) {
                String syncDate;
                if (System.currentTimeMillis() - time < 60000) {
                    syncDate = context.getString(R.string.just_now);
                } else {
                    syncDate = DateUtils.getRelativeTimeSpanString(time, utc, 0).toString();
                }

                if (multiline) {
                    syncDateString = new SpannableString(context.getString(R.string.last_sync) + "\n" + syncDate);
                } else {
                    syncDateString = new SpannableString(context.getString(R.string.last_sync) + " " + syncDate);
                }
                syncDateString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.grayhint)), 0,
                        context.getString(R.string.last_sync).length(), 0);
            }
        }
        return syncDateString;
    }

    /**
     * Clears the shared flag and redraws. If a swipe is in progress the redraw is dropped but the
     * flag stays changed, so the next redraw that gets through shows it.
     */
    public void cancelledSync() {
        isSyncProgress = false;
        notifyDataSetChanged();
    }

    public void startBatelliSync() {
        isSyncProgress = true;
        notifyDataSetChanged();
    }

    private SensorType getSensorType(Sensor sensor) {
        return SensorType.getSensorType(sensor);
    }

    /**
     * Only FIT_SMART sensors are handled, and their display is cast to BatelliDisplay, so the
     * factory must create that type for them. The message stays on the display until it is
     * replaced, and while it is non-empty the last-sync line is hidden.
     */
    public void updateProgressMessage(Sensor sensor, String progressMessage, int textColor) {
        if (getSensorType(sensor) == SensorType.FIT_SMART) {
            BatelliDisplay sensorDisplay = (BatelliDisplay) getSensorDisplay(sensor.getAddress());
            if (sensorDisplay != null) {
                sensorDisplay.setProgressMessage(progressMessage);
                sensorDisplay.setProgressMessageColor(textColor);
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Values of 0 or below are ignored, so the display keeps its last positive battery level.
     */
    public void updateBattery(Sensor sensor, int battery) {
        SensorDisplay sensorDisplay = getSensorDisplay(sensor.getAddress());
        if (sensorDisplay != null && battery > 0) {
            sensorDisplay.setBattery(battery);
            notifyDataSetChanged();
        }
    }

    /**
     * A null serial is ignored and the previous serial stays.
     */
    public void updateSerial(Sensor sensor, String serial) {
        SensorDisplay sensorDisplay = getSensorDisplay(sensor.getAddress());
        if (sensorDisplay != null && serial != null) {
            sensorDisplay.setSerial(serial);
            notifyDataSetChanged();
        }
    }

    public void updateValue(Sensor sensor, float value) {
        SensorDisplay sensorDisplay = getSensorDisplay(sensor.getAddress());
        if (sensorDisplay != null) {
            sensorDisplay.setValue(value);
            notifyDataSetChanged();
        }
    }

    /**
     * Linear search by sensor address that stops at the first match and returns null if nothing
     * matches. The comparison calls equals on each display's address, so those addresses must not
     * be null.
     */
    public SensorDisplay getSensorDisplay(String address) {
        SensorDisplay requestedSensorDisplay = null;
        Iterator<SensorDisplay> iterator = sensorDisplayList.iterator();
        while (requestedSensorDisplay == null && iterator.hasNext()) {
            SensorDisplay sensorDisplay = iterator.next();
            if (sensorDisplay.getSensor().getAddress().equals(address)) {
                requestedSensorDisplay = sensorDisplay;
            }
        }
        return requestedSensorDisplay;
    }

    /**
     * Unlike getSensorDisplay, this keeps scanning and returns the last match, or -1 if there is
     * none. Example: for types [A, B, A], a search for A returns 2.
     */
    public int getSensorPosition(SensorType sensorType) {
        int result = -1;
        for (int i = 0; i < sensorDisplayList.size(); i++) {
            SensorDisplay sensorDisplay = sensorDisplayList.get(i);
            if (SensorType.getSensorType(sensorDisplay.getSensor()).equals(sensorType)) {
                result = i;
            }
        }
        return result;
    }

    /**
     * If no display matches, remove(null) leaves the list unchanged, but a redraw is still
     * requested.
     */
    public void removeSensorFromAdapter(Sensor sensor) {
        sensorDisplayList.remove(getSensorDisplay(sensor.getAddress()));
        notifyDataSetChanged();
    }

    /**
     * position must be between 0 and getGroupCount() inclusive, or add throws; every later group
     * moves down one position.
     */
    public void insertSensor(Sensor sensor, int position) {
        sensorDisplayList.add(position, sensorDisplayFactory.createSensorDisplay(sensor));
        notifyDataSetChanged();
    }

    // OVERRIDE from BaseExpandableListAdapter
    @Override
    public void notifyDataSetChanged() {
        // During a swipe the redraw is dropped, not queued. Data changes already made stay in the
        // displays and appear on the next redraw that gets through, such as the minute tick.
        if (swipeStateListener.isSwiping()) {
            LOGGER.debug("Received notifyDataSetChanged(), but swipe is in progress, drop the event.");
            return;
        }
        super.notifyDataSetChanged();
    }

    public static class GroupViewHolderItem {
        ImageView deviceImageView;
        TextView deviceNameTextView;
        TextView lastSyncTextView;
        TextView progressTextView;
        DevicesSyncingImageView syncButton;
        View separatorView;
    }

    public static class ChildViewHolderItem {
        TextView optionsTextView;
        TextView valueTextView;
        ImageView triangleImageView;
        View separatorView;
    }

    public boolean isSyncInProgress() {
        return isSyncProgress;
    }

    /**
     * Posts the first tick one minute later, and each tick reschedules itself. Each call starts
     * another chain; stopUpdateHandler removes every pending post of the runnable, which ends all
     * chains.
     */
    public void startUpdateHandler() {
        updateHandler.postDelayed(updateRunnable, 60 * 1000);
    }

    public void stopUpdateHandler() {
        updateHandler.removeCallbacks(updateRunnable);
    }

    /**
     * Redraws so the relative sync time is recomputed, then posts itself again 60 000 ms later.
     */
    private class UpdateRunnable implements Runnable {
        @Override
        public void run() {
            notifyDataSetChanged();
            updateHandler.postDelayed(this, 60 * 1000);
        }
    }
}
