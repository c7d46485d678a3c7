/*
 * Supplies the stride help tab's content: a stride help item followed by the battery item, added
 * to the given renderer in that order.
 */
package com.lorvidex.micoach.ui.inworkout.sensors.help;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.ui.recyclerview.LinearLayoutRenderer;

public class SensorHelpStrideFragment extends SensorsHelpBaseFragment
{

    @Override
    void initView( LinearLayoutRenderer linearLayoutRenderer )
    {
        linearLayoutRenderer
                .addItem( new SensorsHelpItem( getString( R.string.sensors_help_stride_title ), getString( R.string.sensors_help_stride_description ),
                        R.drawable.ic_stride ) );
        // Uses the same battery strings and image as the heart-rate tab.
        linearLayoutRenderer
                .addItem( new SensorsHelpItem( getString( R.string.sensors_help_batery_item_title ), getString( R.string.sensors_help_batery_item_description ),
                        R.drawable.ic_battery ) );

    }

}
