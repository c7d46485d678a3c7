/*
 * Compound row that inflates a settings zone layout into itself and shows a color swatch beside a
 * text label. Every constructor funnels into the three-argument one, so both child references are
 * set before any setter can run.
 */
package com.lorvidex.micoach.ui.components.views;

import android.content.Context;
import android.support.annotation.ColorInt;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvidex.micoach.R;

public class SettingsZoneIndicationItem extends LinearLayout
{
    private View colorBlock;
    private TextView textView;
    
    public SettingsZoneIndicationItem(Context context)
    {
        this(context, null, 0);
    }
    
    public SettingsZoneIndicationItem(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }
    
    public SettingsZoneIndicationItem(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        
        init(context);
    }
    
    private void init(Context context)
    {
        // Inflating with this as the root attaches the layout's children to this LinearLayout, so
        // the lookups below search the inflated content.
        View v = inflate(context, R.layout.settings_zone_indication_item, this);
        colorBlock = v.findViewById(R.id.colorblock);
        textView = (TextView) v.findViewById(R.id.listitemtext);
    }
    
    public void setColor(@ColorInt int color)
    {
        colorBlock.setBackgroundColor(color);
    }
    
    public void setText(String text)
    {
        textView.setText(text);
    }
}
