/*
 * A list row whose switch turns GPS use for a workout on or off and saves the choice to local
 * settings. getView takes the row from the parent class and wires the switch. Row taps either
 * toggle the switch when the item is enabled or ask the listener for location settings when it is
 * disabled. A switch change is compared with the stored GPS flag. Only a real difference starts or
 * stops GPS initialization and writes the on or off value under userStoreSettingId. Subclasses can
 * turn off setGpsStates so that the base getView leaves the switch state and its listener
 * untouched.
 */
package com.lorvidex.micoach.client.ui.go.preworkout.sensors;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.ui.go.preworkout.ListItem;
import com.lorvidex.micoach.client.ui.go.preworkout.TouchPreventLayout;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.ui.components.compat.AdidasSwitch;

public class GPSCheckBoxListItem extends ListItem
{
    
    /**
     * Value saved when the switch turns on, with the next field used for off. These fields are
     * public and are not set in this class, so they stay 0 unless assigned.
     */
    public int userStoreTrueValueId;
    
    public int userStoreFalseValueId;
    
    public int resIdTrue;
    
    public int resIdFalse;
    
    /**
     * Setting key that saveValue writes to.
     */
    public long userStoreSettingId;

    // can be prevented to change sensor states while initializing
    protected boolean setGpsStates = true;
    
    /**
     * Last known switch state. It is written by setChecked and by the switch callback, and read
     * when the view is bound.
     */
    protected boolean isChecked;
    
    private LocalSettingsService localSettingsService;
    
    private GPSCheckBoxListener listener;
    
    /**
     * Always the sensor's disabled image, which getView shows whatever the switch state.
     */
    private int sensorImageRes;

    protected SensorImage sensorImage;
    
    /**
     * Shared by the row and the switch's touch layout, so taps on either go through
     * checkForLocation.
     */
    private View.OnClickListener locationCheckClickListener = new View.OnClickListener()
    {
        
        @Override
        public void onClick(View v)
        {
            checkForLocation(v);
        }
    };
    
    public GPSCheckBoxListItem(int boldTextId, boolean bEnabled, LocalSettingsService localSettingsService,
        GPSCheckBoxListener listener, SensorImage sensorImage)
    {
        super(boldTextId, 0, bEnabled);
        this.localSettingsService = localSettingsService;
        this.listener = listener;
        this.viewResourceId = R.layout.old_two_line_list_item_with_fake_checkbox;
        setSensorImageResource(sensorImage);
    }
    
    /**
     * For subclasses: takes the initial checked state directly and no GPS listener.
     */
    protected GPSCheckBoxListItem(int boldTextId, boolean bEnabled, boolean checked,
        LocalSettingsService localSettingsService, SensorImage sensorImage)
    {
        super(boldTextId, 0, bEnabled);
        this.localSettingsService = localSettingsService;
        this.viewResourceId = R.layout.old_two_line_list_item_with_fake_checkbox;
        this.isChecked = checked;
        setSensorImageResource(sensorImage);
    }
    
    protected void setSensorImageResource(SensorImage sensorImage)
    {
        sensorImageRes = sensorImage.getDisabledImageResId();
        this.sensorImage = sensorImage;
    }
    
    @Override
    public View getView(final ViewGroup parent)
    {
        // The row is kept enabled even when the item is not, so a disabled item still receives
        // taps and can ask for location settings.
        View v = super.getView(parent);
        v.setOnClickListener(locationCheckClickListener);
        v.setEnabled(true);
        final AdidasSwitch onOffSwitch = (AdidasSwitch) v.findViewById(R.id.list_item_switch);
        onOffSwitch.setVisibility(View.VISIBLE);
        // With state saving off, restored instance state cannot override the checked value set
        // from isChecked.
        onOffSwitch.setSaveEnabled(false);
        // Removing the old listener first means the setChecked call below does not run the GPS
        // logic.
        onOffSwitch.setOnCheckedChangeListener(null);
        if (setGpsStates)
        {
            onOffSwitch.setChecked(isChecked);
            onOffSwitch.setEnabled(enabled);
            
            setOnOffSwitchClickLayout(v);
            
            onOffSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
            {
                
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
                {
                    
                    // This re-reads the stored GPS flag and acts only when the switch differs from
                    // it, so a change that already matches the store does not start or stop GPS
                    // again. The field then takes the new switch state.
                    GPSCheckBoxListItem.this.isChecked = localSettingsService.isGPSEnabledForWorkout();
                    boolean notifyChange = isChecked != GPSCheckBoxListItem.this.isChecked;
                    GPSCheckBoxListItem.this.isChecked = isChecked;
                    if (notifyChange)
                    {
                        if (isChecked)
                        {
                            // initialize GPS
                            listener.startGPSInit();
                        }
                        else
                        {
                            // stop current initialization
                            listener.stopGPSInit();
                        }
                        
                        int i = isChecked ? userStoreTrueValueId : userStoreFalseValueId;
                        saveValue(i);
                    }
                }
            });
        }
        
        ImageView sensorImg = (ImageView) v.findViewById(R.id.sensor_img);
        sensorImg.setImageResource(sensorImageRes);
        
        return v;
    }
    
    /**
     * Routes taps on the switch area to the location check while the item is disabled
     */
    private void setOnOffSwitchClickLayout(View v)
    {
        // Null when the row layout has no such parent; then taps in the switch area get no extra
        // routing.
        TouchPreventLayout clickLayout = (TouchPreventLayout) v.findViewById(R.id.list_item_switch_parent);
        
        if (clickLayout != null)
        {
            if (!enabled)
            {
                // While the item is disabled, the layout intercepts touches, so the switch cannot
                // be flipped directly and a tap asks for location settings instead.
                clickLayout.setOnClickListener(locationCheckClickListener);
            }
            else
            {
                // A null listener stops the interception, so touches reach the enabled switch
                // again.
                clickLayout.setOnClickListener(null);
            }
        }
    }
    
    /**
     * When enabled, toggles the switch, which fires its change listener. When disabled, calls
     * requestLocationSettings and changes nothing.
     */
    private void checkForLocation(View v)
    {
        if (enabled)
        {
            final AdidasSwitch onOffSwitch = (AdidasSwitch) v.findViewById(R.id.list_item_switch);
            // When enabled, the switch-area layout has no listener, so v here is the row, which
            // contains the switch.
            onOffSwitch.toggle();
        }
        else
        {
            listener.requestLocationSettings();
        }
    }
    
    @Override
    public boolean isClickable()
    {
        return true;
    }
    
    /**
     * Writes the raw int under userStoreSettingId, then notifies the sensor state listener from
     * the parent class if one is set.
     */
    protected void saveValue(int value)
    {
        localSettingsService.setRawUserInfoInt(userStoreSettingId, value);
        if (sensorStateChangeListener != null)
        {
            sensorStateChangeListener.onSensorStateChanged();
        }
    }
    
    public boolean isChecked()
    {
        return isChecked;
    }
    
    /**
     * Only updates the field; the switch shows the new value at the next getView.
     */
    public void setChecked(boolean isChecked)
    {
        this.isChecked = isChecked;
    }
    
    public interface GPSCheckBoxListener
    {
        public void requestLocationSettings();
        
        public void startGPSInit();
        
        public void stopGPSInit();
    }
}
