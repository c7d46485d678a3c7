/*
 * A sensor row built on the GPS row but with the GPS handling turned off. Its switch saves on or
 * off values for its own setting and can disable one linked row while checked. Changing a row's
 * enabled state rebuilds its view and hands it to SensorListItemsConfigurator, using the parent
 * captured by the last getView. setEnabled therefore relies on getView having run first.
 */
package com.lorvidex.micoach.client.ui.go.preworkout.sensors;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.ui.components.compat.AdidasSwitch;

public class SensorCheckBoxListItem extends GPSCheckBoxListItem
{
    private SensorCheckBoxListItem excludedCheckbox;
    
    private ViewGroup parent;
    
    protected SensorCheckBoxListItem(int boldTextId, boolean bEnabled, boolean checked,
        LocalSettingsService localSettingsService, SensorImage sensorImage)
    {
        super(boldTextId, bEnabled, checked, localSettingsService, sensorImage);
        
        // prevent gps state changing
        this.setGpsStates = false;
    }
    
    @Override
    public View getView(final ViewGroup parent)
    {
        View v = super.getView(parent);
        
        final AdidasSwitch onOffSwitch = (AdidasSwitch) v.findViewById(R.id.list_item_switch);
        onOffSwitch.setVisibility(LinearLayout.VISIBLE);
        // Removed before setChecked, so restoring the shown state does not save it again.
        onOffSwitch.setOnCheckedChangeListener(null);
        onOffSwitch.setChecked(isChecked);
        onOffSwitch.setEnabled(enabled);
        
        v.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (enabled)
                {
                    // Flips based on the stored state; the change listener then saves the new
                    // value.
                    onOffSwitch.setChecked(!isChecked());
                }
            }
        });
        
        onOffSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean isChecked)
            {
                changeCheckedState(isChecked);
            }
        });
        
        this.parent = parent;
        return v;
    }
    
    @Override
    public void OnClick(View v)
    {
        if (enabled)
        {
            final AdidasSwitch onOffSwitch = (AdidasSwitch) v.findViewById(R.id.list_item_switch);
            onOffSwitch.toggle();
        }
    }
    
    public void changeCheckedState(boolean isChecked)
    {
        setChecked(isChecked);
        
        // Saves every change without comparing it with the stored value, unlike the GPS row.
        int value = isChecked ? userStoreTrueValueId : userStoreFalseValueId;
        saveValue(value);
        
        if (excludedCheckbox != null)
        {
            // Checking this row disables the linked row and unchecking enables it again. The
            // linked row's checked value is left unchanged.
            excludedCheckbox.setEnabled(!isChecked);
        }
    }
    
    public void setEnabled(boolean enabled)
    {
        this.enabled = enabled;

        // Refreshes the image field, which always takes the sensor's disabled image.
        setSensorImageResource(sensorImage);
        
        // update enabled state in list
        View v = getView(parent);
        v.setTag(getTag());
        SensorListItemsConfigurator.checkViewInContainer(v, (LinearLayout) parent);
    }
    
    /**
     * Sets a checkbox that is disabled while this one is checked
     */
    public void setExclusion(SensorCheckBoxListItem excludedCheckbox)
    {
        this.excludedCheckbox = excludedCheckbox;
    }
    
    /**
     * The tag is the row's bold text id, so two rows with the same text id share a tag.
     */
    public Integer getTag()
    {
        return boldTextId;
    }
}
