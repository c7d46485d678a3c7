/*
 * Supplies the heart-rate help tab's content as three help items, each a localized title, a
 * description and a drawable: wet, then fit, then battery, added to the given renderer in that
 * order.
 */
package com.lorvidex.micoach.ui.inworkout.sensors.help;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.ui.recyclerview.LinearLayoutRenderer;

public class SensorHelpHRMFragment extends SensorsHelpBaseFragment
{
    @Override
    void initView( LinearLayoutRenderer linearLayoutRenderer )
    {
        linearLayoutRenderer
                .addItem( new SensorsHelpItem( getString( R.string.sensors_help_wet_item_title ), getString( R.string.sensors_help_wet_item_description ),
                        R.drawable.ic_wet ) );
        linearLayoutRenderer
                .addItem( new SensorsHelpItem( getString( R.string.sensors_help_fits_item_title ), getString( R.string.sensors_help_fits_item_description ),
                        R.drawable.ic_fit ) );
        // The battery item uses the same strings and image that the stride tab adds as its last
        // row.
        linearLayoutRenderer
                .addItem( new SensorsHelpItem( getString( R.string.sensors_help_batery_item_title ), getString( R.string.sensors_help_batery_item_description ),
                        R.drawable.ic_battery ) );

    }
}
