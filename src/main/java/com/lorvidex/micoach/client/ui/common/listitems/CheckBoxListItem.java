/*
 * A settings row with an on/off switch whose starting state is read once from the local settings
 * store when the item is constructed. A tap on the row, or a call to OnClick, flips the cached
 * flag and pushes it onto the switch. The switch's change listener, installed in getView, copies
 * the switch state back into the same flag and passes it to the optional listener the caller
 * supplied. Nothing in this class writes the setting back to the store.
 */
package com.lorvidex.micoach.client.ui.common.listitems;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.ui.components.views.AdidasSwitchButton;

public class CheckBoxListItem extends ListItem 
{	
	public int m_BoldTextId;
    /**
     * Cached checked state. The switch, the row click and the switch listener all read or write
     * it, and getView shows it on each new view.
     */
    private boolean isChecked;
    private AdidasSwitchButton onOffSwitch;
    private CompoundButton.OnCheckedChangeListener onCheckedChangeListener;
    private LocalSettingsService localSettingsService;
    private long settingKey;
	    
	public CheckBoxListItem( int titleResId, boolean bEnabled, long settingKey, boolean defaultValue, CompoundButton.OnCheckedChangeListener onCheckedChangeListener, LocalSettingsService localSettingsService)
	{
		super(bEnabled);
		
		this.localSettingsService = localSettingsService;
		this.settingKey = settingKey;
		
		// The title is a string resource id, which getView sets on the text view.
		m_BoldTextId = titleResId;
		m_showSepBar = true;	
		
		this.onCheckedChangeListener = onCheckedChangeListener;
		// loadValue calls the settings service straight away, so the service must be non-null when
		// the item is constructed.
		loadValue(defaultValue);
				
		m_ViewResourceID = R.layout.old_one_line_list_item_with_righthand_graphic_settings;
	}
	
	private void loadValue(boolean defualtValue)
	{
		isChecked = localSettingsService.getRawUserInfoBoolean(settingKey, defualtValue);
	}
	
	/**
	 * Updates and returns the new is checked value.
	 */
	private boolean toggleSelection( View v )
	{
		// Flips the flag first, then finds the switch in the given view and sets the new state on
		// it, so the field and the switch agree even if the switch's listener never runs.
		isChecked = !isChecked;
		onOffSwitch = (AdidasSwitchButton) v.findViewById( R.id.list_item_switch );
		onOffSwitch.setChecked( isChecked );
		
		return isChecked;
	}
	
	/**
	 * Updates the checked flag.
	 */
	private void setChecked( boolean isChecked )
	{
		this.isChecked = isChecked;
	}

	@Override
	public void OnClick(View v) 
	{	
		toggleSelection( v );
	}
	
	/**
	 * Needs onOffSwitch to be assigned already, as getView does before calling this. The layout
	 * may lack icon1, hence the null check.
	 */
	private void setCheckGraphic( View v )
	{
		ImageView iv = (ImageView) v.findViewById(android.R.id.icon1);
		int i;
		
		i = isChecked ? R.drawable.switch_on : R.drawable.switch_off;
		onOffSwitch.setChecked( isChecked );
		
		if( iv != null) {
			iv.setImageResource(i);
		}
	}

	@Override
	public View getView(ViewGroup parent) 
	{	
		// implemented here to replace right arrow graphic with on/off graphic in xml
		View v = super.getView( parent );
		onOffSwitch = (AdidasSwitchButton) v.findViewById( R.id.list_item_switch );
		onOffSwitch.setVisibility( View.VISIBLE );
		
		// - Handle clicking
		v.setOnClickListener( new View.OnClickListener()
		{
			
			@Override
			public void onClick( View v )
			{
				toggleSelection( v );	
			}
		});
		
		
		// Keeps isChecked in step with changes made directly on the switch and forwards each
		// change to the caller's listener, which may be null.
		onOffSwitch.setOnCheckedChangeListener( new CompoundButton.OnCheckedChangeListener()
		{
			
			@Override
			public void onCheckedChanged( CompoundButton buttonView, boolean isChecked )
			{
				setChecked( isChecked );
				
				if( onCheckedChangeListener != null )
				{					
					onCheckedChangeListener.onCheckedChanged( buttonView, isChecked );
				}
			}
		});
		
		onOffSwitch.setChecked( isChecked );
		
		// The icon is hidden because the switch now shows the state. setCheckGraphic still sets
		// the icon's image and syncs the switch.
		View checkImage = v.findViewById(android.R.id.icon1);
		if( checkImage != null ) {
			checkImage.setVisibility(View.GONE);
		}
		
		setCheckGraphic( v );
		
		TextView tv = (TextView) v.findViewById(android.R.id.text1);
		// Long titles wrap to at most two lines.
		tv.setMaxLines( 2 );
		tv.setText(m_BoldTextId);
		
		return v;
	}

	}
