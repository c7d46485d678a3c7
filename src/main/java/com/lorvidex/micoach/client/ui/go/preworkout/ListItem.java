/*
 * Models one row of a pre-workout list with a label resource, an optional icon and an enabled
 * flag. getView inflates a fresh two-line row on every call, sets the label and icon, and copies
 * the enabled flag onto the row and icon. The row is clickable exactly when it is enabled.
 */
package com.lorvidex.micoach.client.ui.go.preworkout;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.ui.go.preworkout.sensors.SensorStateChangeListener;

public class ListItem {
    public int boldTextId = 0;
    public int iconId = 0;
    public boolean enabled = false;
    /**
     * Always set to the same two-line layout by the constructor; getView inflates whatever this
     * holds.
     */
    public int viewResourceId;

    public ListItem(int boldTextId,int iconId,final boolean bEnabled) {
        this.boldTextId = boldTextId;
        this.iconId = iconId;
        this.enabled = bEnabled;
        this.viewResourceId =R.layout.old_two_line_list_item_with_righthand_graphic ;
    }

    public boolean isClickable() {
        return enabled;
    }

    public View getView(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Inflated without attaching to the parent, so the caller decides where the row goes.
        View v = inflater.inflate(viewResourceId, parent, false);

        TextView tv = (TextView) v.findViewById(android.R.id.text1);
        tv.setText(boldTextId);
        // An icon id of 0 means no icon; the layout's icon view is then left untouched.
        if (iconId != 0) {
            ImageView iv = (ImageView)v.findViewById(android.R.id.icon1);
            iv.setImageResource(iconId);
            iv.setEnabled(enabled);
        }

        v.setEnabled(enabled);

        return v;
    }

    public void OnClick(View view) {
    }

    public SensorStateChangeListener sensorStateChangeListener;
}
