/*
 * A settings row whose switch stands for one flag in the stored update-report settings. The flag
 * is chosen by comparing the title string resource id with a fixed set of ids, and it is loaded
 * once in the constructor into isChecked. Taps on the row and direct switch changes both update
 * isChecked and save it. Saving reads the current report settings, sets the one matching flag and
 * writes the whole object back. m_graphicId, set in getView and on each switch change, is what
 * getChecked reports.
 */
package com.lorvidex.micoach.client.ui.common.listitems;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.store.domain.user.UpdateReports;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.ui.components.views.AdidasSwitchButton;

public class OneLineWithCheckGraphicListItem extends ListItem
{

    /**
     * Drawable id for the current state. getChecked reads it, so it stays 0 until getView runs.
     */
    public int m_graphicId; 
    private View fOurView = null;
    public int m_BoldTextId;
    private LocalSettingsService localSettingsService;
    boolean isChecked;
    private AdidasSwitchButton onOffSwitch;

    /**
     * stretchable picks the layout variant with shrinkable text. boldTextId also decides which
     * report flag the row controls, which is why it is assigned before isChecked is loaded.
     */
    public OneLineWithCheckGraphicListItem(int boldTextId, boolean showSepBar, boolean bEnabled, Activity host, boolean stretchable, LocalSettingsService localSettingsService)
    {
        super(bEnabled);

        m_showSepBar = showSepBar;
        m_BoldTextId = boldTextId;
        this.localSettingsService = localSettingsService;
        isChecked = loadCheckedOrNot();

        if (stretchable)
        {
            m_ViewResourceID = R.layout.old_one_line_list_item_with_righthand_graphic_settings_shrinkabletext;
        }
        else
        {
            m_ViewResourceID = R.layout.old_one_line_list_item_with_righthand_graphic_settings;
        }
    }

    /**
     * Needs onOffSwitch to be set by getView first. Keeps the switch, m_graphicId and the icon
     * (when the layout has one) on the same state.
     */
    private void setCheckGraphic( boolean isChecked, View v )
    {
        ImageView iv = (ImageView) v.findViewById(android.R.id.icon1);

        m_graphicId = isChecked ? R.drawable.switch_on : R.drawable.switch_off;
        onOffSwitch.setChecked( isChecked );

        if (iv != null)
        {
            iv.setImageResource(m_graphicId);
        }
    }

    /**
     * loads "isChecked" from the update report settings
     */
    private boolean loadCheckedOrNot()
    {
        // With no service, or with a title id outside the seven known ones, the result is false.
        boolean retval = false;
        if ( localSettingsService != null )
        {
            UpdateReports updateReports = localSettingsService.getUpdateReports();
            if (m_BoldTextId == R.string.kSettingsTimeStr) {
                retval = updateReports.isReportTime();
            } else if (m_BoldTextId == R.string.kSettingsUpdatesDistanceStr) {
                retval = updateReports.isReportDistance();
            } else if (m_BoldTextId == R.string.kCaloriesStr) {
                retval = updateReports.isReportCalories();
            } else if (m_BoldTextId == R.string.kSettingsUpdatesCurrentPaceStr) {
                retval = updateReports.isReportPace();
            } else if (m_BoldTextId == R.string.kSettingsUpdatesTargetPaceStr) {
                retval = updateReports.isReportTargetPace();
            } else if (m_BoldTextId == R.string.kSettingsUpdatesRepeatCoachingStr) {
                retval = updateReports.isReportRepeatCoaching();
            } else if (m_BoldTextId == R.string.settings_heart_rate) {
                retval = updateReports.isReportHrm();
            }
        }

        return retval;
    }
    /**
     * saves "isChecked" to the update report settings
     */
    private void saveIsChecked(boolean isChecked)
    {
        // A null service skips saving. A title id outside the known ones still writes the report
        // settings back unchanged. Because the object is read, changed and written, the other
        // flags keep whatever the store held at that moment.
        if( localSettingsService != null )
        {
            UpdateReports updateReports = localSettingsService.getUpdateReports(); 

            if( m_BoldTextId == R.string.kSettingsTimeStr )
            {
                updateReports.setReportTime( isChecked );
            }
            else if( m_BoldTextId == R.string.kSettingsUpdatesDistanceStr )
            {
                updateReports.setReportDistance( isChecked );
            }
            else if( m_BoldTextId == R.string.kCaloriesStr )
            {
                updateReports.setReportCalories( isChecked );
            }
            else if( m_BoldTextId == R.string.kSettingsUpdatesCurrentPaceStr )
            {
                updateReports.setReportPace( isChecked );
            }
            else if( m_BoldTextId == R.string.kSettingsUpdatesTargetPaceStr )
            {
                updateReports.setReportTargetPace( isChecked );
            } else if( m_BoldTextId == R.string.kSettingsUpdatesRepeatCoachingStr )
            {
                updateReports.setReportRepeatCoaching( isChecked );
            } else if( m_BoldTextId == R.string.settings_heart_rate )
            {
                updateReports.setReportHrm( isChecked );
            }
			
            localSettingsService.setUpdateReports( updateReports );
        }
    }
    
    /**
     * Saves before touching the switch. m_graphicId is not changed here; the switch listener in
     * getView updates it.
     */
    private boolean toggleSelection( View v )
    {
        isChecked = !isChecked;
        onOffSwitch = (AdidasSwitchButton) v.findViewById( R.id.list_item_switch );
        saveIsChecked(isChecked);
        onOffSwitch.setChecked( isChecked );
        
        return isChecked;
    }

    public boolean getChecked()
    {
        // Reflects the switch state set by setCheckGraphic or a later switch change. It is false
        // before getView has run, since m_graphicId is still 0.
        return ( m_graphicId == R.drawable.switch_on );
    }

    @Override
    public void OnClick(View v)
    {
        toggleSelection( v );
    }

    /**
     * Replaces the right-hand graphic with the visible switch: it hides icon1 and shows the state
     * through the switch.
     */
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
        
        onOffSwitch.setOnCheckedChangeListener( new CompoundButton.OnCheckedChangeListener()
        {
            
            @Override
            public void onCheckedChanged( CompoundButton buttonView, boolean isChecked )
            {   
                // Direct switch changes are persisted here and kept in the isChecked field.
                OneLineWithCheckGraphicListItem.this.isChecked = isChecked;
                // Keeps getChecked in step with switch changes that do not pass through
                // toggleSelection.
                m_graphicId = isChecked ? R.drawable.switch_on : R.drawable.switch_off;
                saveIsChecked( isChecked );                
            }
        });
        
        onOffSwitch.setChecked( isChecked );
        
        View checkImage = v.findViewById(android.R.id.icon1);
        if (checkImage != null)
        {
            checkImage.setVisibility(View.GONE);
        }

        // Sets m_graphicId for the first time, so getChecked reflects the real state from here on.
        setCheckGraphic( isChecked, v );

        TextView tv = (TextView) v.findViewById(android.R.id.text1);

        tv.setText(m_BoldTextId);

        fOurView = v;

        return v;
    }

}
