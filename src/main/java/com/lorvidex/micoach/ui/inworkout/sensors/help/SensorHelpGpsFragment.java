/*
 * Supplies the GPS help tab's content: one help item built from the GPS title, the GPS description
 * and the GPS image, added to the renderer passed to initView.
 */
package com.lorvidex.micoach.ui.inworkout.sensors.help;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.ui.recyclerview.LinearLayoutRenderer;

public class SensorHelpGpsFragment extends SensorsHelpBaseFragment
{
    @Override
    void initView( LinearLayoutRenderer linearLayoutRenderer )
    {
        linearLayoutRenderer
                .addItem( new SensorsHelpItem( getString( R.string.sensors_help_gps_title ), getString( R.string.sensors_help_gps_description ),
                        R.drawable.ic_gps_image ) );
    }
}
