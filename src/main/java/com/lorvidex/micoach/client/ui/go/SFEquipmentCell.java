/*
 * Fills a list cell with one equipment entry: the upper-cased name, the description and an image
 * loaded from a URL. The URL is built by joining the configured assets base URL with the entry's
 * own image path. If building the URL or loading the image throws a NullPointerException, the
 * error is logged and a profile recovery is requested instead of crashing the cell.
 */
package com.lorvidex.micoach.client.ui.go;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvidex.micoach.client.service.configuration.Configuration;
import com.lorvidex.micoach.client.store.domain.accessory.SfEquipmentEntry;
import com.lorvidex.micoach.client.util.AdidasImageHelper;
import com.lorvidex.micoach.recovery.ProfileRecoveryUtil;

import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SFEquipmentCell extends LinearLayout
{
    private static final Logger LOGGER = LoggerFactory.getLogger(SFEquipmentCell.class);
    /**
     * The two parts are joined directly with no separator, so a base ending in a slash plus a path
     * "a.png" gives the base followed by "a.png".
     */
    private static final String EQUIPMENT_URL_FORMAT = "%s%s";
    
    public SFEquipmentCell( Context context, AttributeSet attrs )
    {
        super( context, attrs );
    }
    
    /**
     * Each accessor looks its view up by a platform id every time it is called, so the inflated
     * layout must contain text1, text2 and icon1 views.
     */
    private TextView fEquipmentLabel()
    {
        return (TextView) findViewById( android.R.id.text1 );
    }
    
    private TextView fEquipmentInfo()
    {
        return (TextView) findViewById( android.R.id.text2 );
    }
    
    private ImageView fEquipmentImageView()
    {
        return (ImageView) findViewById( android.R.id.icon1 );
    }
    
    public void setEquipment( SfEquipmentEntry equipment, Configuration configuration )
    {
        // A null entry leaves the cell showing whatever it held before.
        if( equipment != null )
        {
            // The no-argument toUpperCase uses the default locale.
            fEquipmentLabel().setText( equipment.getName().toUpperCase() );
            fEquipmentInfo().setText( equipment.getDescription() );
            try
            {
                AdidasImageHelper.loadImage( fEquipmentImageView(), getImageUrl( configuration, equipment.getImageUrl() ) );
            }
            catch (NullPointerException e) {
                // Only the image step is guarded; a null name or description throws before the try
                // block is reached.
                LOGGER.error("Error reading file, requesting recovery.", e);
                ProfileRecoveryUtil.requestRecovery(this.getContext());
            }
        }
    }
    
    /**
     * Uses the default locale, which has no effect on plain %s arguments.
     */
    private String getImageUrl( Configuration configuration, String assetImageUrl )
    {
        return String.format( Locale.getDefault(), EQUIPMENT_URL_FORMAT,
            configuration.getAssetsUrl(), assetImageUrl );
    }
}
