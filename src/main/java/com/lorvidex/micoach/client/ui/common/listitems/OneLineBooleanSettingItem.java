/*
 * A settings row bound to a boolean in the local settings store. Each getView call inflates a
 * fresh row, reads the stored value into the switch, and makes a tap anywhere on the row toggle
 * the switch. Changes go to the caller's listener if one was given; otherwise a default listener
 * writes the new value under settingKey.
 */
package com.lorvidex.micoach.client.ui.common.listitems;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.ui.components.views.AdidasSwitchButton;

public class OneLineBooleanSettingItem extends ListItem
{

    private int textResId;
    private boolean defaultValue;
    private LocalSettingsService localSettingsService;
    private long settingKey;
    private CompoundButton.OnCheckedChangeListener onCheckedChangeListener;

    public OneLineBooleanSettingItem(int textResId, boolean defaultValue, long settingKey, LocalSettingsService localSettingsService, CompoundButton.OnCheckedChangeListener checkedChangeListener)
    {
        super(true);
        this.textResId = textResId;
        this.defaultValue = defaultValue;
        this.localSettingsService = localSettingsService;
        this.settingKey = settingKey;
        this.onCheckedChangeListener = checkedChangeListener;
    }
    
    @Override
    public View getView(ViewGroup parent)
    {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.one_line_list_item_with_switch, parent, false);

        // The value is read on every getView call rather than cached, so a rebuilt row shows the
        // latest stored value.
        boolean isChecked = localSettingsService.getRawUserInfoBoolean(settingKey, defaultValue);
        final AdidasSwitchButton button = (AdidasSwitchButton) v.findViewById(R.id.listItemSwitch);
        button.setChecked(isChecked);
        // The listener is attached after the initial setChecked, so setting the starting state
        // does not reach it. A supplied listener replaces the default, and in that case nothing
        // here saves the value.
        button.setOnCheckedChangeListener(onCheckedChangeListener == null ? defaultCheckedChangeListener : onCheckedChangeListener);
        
        TextView text = (TextView) v.findViewById(R.id.text);
        text.setText(textResId);

        v.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Flipping the switch, rather than a field, means every change goes through
                // whatever listener the switch has.
                button.setChecked(!button.isChecked());
            }
        });

        return v;
    }
    
    /**
     * Field initialisers run before the constructor body, but this listener reads
     * localSettingsService and settingKey only when it is called, and by then both are set.
     */
    private final CompoundButton.OnCheckedChangeListener defaultCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
        {
            localSettingsService.setRawUserInfoBoolean(settingKey, isChecked);
        }
    };
}
