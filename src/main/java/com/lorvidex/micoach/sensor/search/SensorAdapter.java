/*
 * Holds the sensors found during a search in the order they arrive and renders each one as a list
 * row. addUniuqe appends a sensor only if no equal one is present, and clear empties the list.
 * Both notify the attached list view to redraw.
 */
package com.lorvidex.micoach.sensor.search;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.sensors.sensor.Sensor;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for sensor list
 */

public class SensorAdapter extends BaseAdapter {

    private List<Sensor> list;

    private Context context;

    public SensorAdapter(Context aContext) {
        this.context = aContext;
        this.list = new ArrayList<Sensor>();
    }

    /** {@inheritDoc} */
    @Override
    public int getCount() {
        return list.size();
    }

    /** {@inheritDoc} */
    @Override
    public Sensor getItem(int position) {
        return list.get(position);
    }

    /** {@inheritDoc} */
    @Override
    public long getItemId(int position) {
        // Ids come from the sensor's hashCode, so equal sensors share an id, and so can unequal
        // ones that happen to share a hash.
        return getItem(position).hashCode();
    }

    /** {@inheritDoc} */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View localConvertView = convertView;

        ViewHolder viewHolder;

        // A new row is inflated only when no recycled view is passed in. The ViewHolder stored as
        // the tag saves the findViewById lookups on reuse.
        if (localConvertView == null) {
            LayoutInflater lInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            localConvertView = lInflater.inflate(R.layout.sensor_search_list_item, parent, false);

            viewHolder = new ViewHolder((TextView) localConvertView.findViewById(R.id.device_name),
                    (TextView) localConvertView.findViewById(R.id.device_details));

            localConvertView.setTag(viewHolder);
        }
        else {
            viewHolder = (ViewHolder) localConvertView.getTag();
        }

        Sensor sensor = getItem(position);

        /*
         * Sensors with a serial number are shown by it alone,
         * other sensors are shown by name and address.
         */
        if (!TextUtils.isEmpty(sensor.getSerialNumber())) {
            viewHolder.deviceName.setText(sensor.getSerialNumber());
            // Both branches set the details visibility because rows are recycled. A row hidden for
            // a serial-number sensor may later show a sensor without one.
            viewHolder.deviceDetails.setVisibility(View.GONE);
        } else {
            viewHolder.deviceName.setText(sensor.getName());
            viewHolder.deviceDetails.setText(sensor.getAddress());
            viewHolder.deviceDetails.setVisibility(View.VISIBLE);
        }


        return localConvertView;
    }

    /**
     * Adds device to the list unless it is already there
     */
    public void addUniuqe(Sensor sensor) {
        // contains() relies on Sensor.equals to spot a duplicate, and the list view is notified
        // even when nothing was added.
        if (!list.contains(sensor)) {
            list.add(sensor);
        }
        notifyDataSetChanged();
    }

    public void clear() {
        list.clear();
        notifyDataSetChanged();
    }

    /**
     * Caches a row's two text views.
     */
    private class ViewHolder {

        private TextView deviceName;

        private TextView deviceDetails;

        public ViewHolder(TextView deviceName, TextView deviceDetails) {
            super();
            this.deviceName = deviceName;
            this.deviceDetails = deviceDetails;
        }

    }

}
