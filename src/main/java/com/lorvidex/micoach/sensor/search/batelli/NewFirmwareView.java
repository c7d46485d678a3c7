/*
 * A frame layout for a new firmware notice that inflates new_firmware_view into itself and then
 * sets fonts on its text views. Heading lines get the HDB font and body lines the HDB regular
 * font, both from FontLoaderService.
 */
package com.lorvidex.micoach.sensor.search.batelli;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.service.android.resources.FontLoaderService;

public class NewFirmwareView extends FrameLayout {

    public NewFirmwareView(Context context) {
        super(context);
        init();
    }

    public NewFirmwareView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NewFirmwareView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }


    /**
     * All three constructors end here, so every instance inflates the layout and sets the fonts
     * the same way, whether it is built in code or from XML.
     */
    private void init() {
        inflate(getContext(), R.layout.new_firmware_view, this);
        
        FontLoaderService fontLoaderService = new FontLoaderService(getContext());
        Typeface adiHausFont = fontLoaderService.getHdbFont();
        Typeface adiRegularFont = fontLoaderService.getHdbRegularFont();


        // t is reused for each text view. Each id must exist in new_firmware_view, otherwise
        // findViewById returns null and setTypeface throws.
        TextView t = (TextView) findViewById(R.id.new_firmware_firmware_updated);
        t.setTypeface(adiHausFont);

        t = (TextView) findViewById(R.id.new_firmware_fitsmart_updated);
        t.setTypeface(adiRegularFont);

        t = (TextView) findViewById(R.id.new_firmware_whats_new);
        t.setTypeface(adiHausFont);

        t = (TextView) findViewById(R.id.new_firmware_track_steps);
        t.setTypeface(adiRegularFont);

        t = (TextView) findViewById(R.id.new_firmware_your_activity_goal);
        t.setTypeface(adiRegularFont);

        t = (TextView) findViewById(R.id.new_firmware_be_active);
        t.setTypeface(adiRegularFont);

        t = (TextView) findViewById(R.id.new_firmware_would_you_like_turn_on);
        t.setTypeface(adiHausFont);

        t = (TextView) findViewById(R.id.new_firmware_later_in_settings);
        t.setTypeface(adiRegularFont);
    }

}
