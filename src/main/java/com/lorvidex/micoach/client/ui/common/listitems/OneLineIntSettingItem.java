/*
 * A settings row that shows an integer setting as an on/off switch. Each getView call inflates a
 * fresh row and checks the switch when the stored value equals onValue. Whenever the switch
 * changes, it writes onValue or offValue back, and a tap on the row flips the switch.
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

public class OneLineIntSettingItem extends ListItem
{

    private int textResId;
    private int defaultValue;
    private LocalSettingsService localSettingsService;
    private long settingKey;
    private int onValue;
    private int offValue;
    
    public OneLineIntSettingItem(int textResId, long settingKey, int onValue, int offValue, int defaultValue, LocalSettingsService localSettingsService)
    {
        super(true);
        this.textResId = textResId;
        this.settingKey = settingKey;
        this.localSettingsService = localSettingsService;
        this.defaultValue = defaultValue;
        this.onValue = onValue;
        this.offValue = offValue;
    }

    @Override
    public View getView(ViewGroup parent)
    {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.one_line_list_item_with_switch, parent, false);

        // Any stored value other than onValue shows as off. With onValue 1 and offValue 0, a
        // stored 5 shows as off, and turning the switch on and then off stores 1 and then 0.
        boolean isChecked = localSettingsService.getRawUserInfoInt(settingKey, defaultValue) == onValue ? true : false;
        final AdidasSwitchButton button = (AdidasSwitchButton) v.findViewById(R.id.listItemSwitch);
        button.setChecked(isChecked);
        // Attached after the initial setChecked, so building the view writes nothing and the store
        // is touched only by later changes.
        button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                localSettingsService.setRawUserInfoInt(settingKey, isChecked ? onValue : offValue);
            }

        });
        
        TextView text = (TextView) v.findViewById(R.id.text);
        text.setText(textResId);

        v.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Flips the switch so that the listener above does the saving.
                button.setChecked(!button.isChecked()); 
            }
        });

        return v;
    }
}
