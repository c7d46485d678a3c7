/*
 * Wraps a radio button and a separator line, inflated from a layout into a vertical linear layout,
 * so a list of choices can be built in code. setParams configures an item in one call: the label,
 * the button's view id, separator visibility, a stored string and the check listener. Checkable
 * calls are forwarded to the inner button, so the item and the button always report the same
 * state. getViewId returns the id given to the button, not the id of this layout.
 */
package com.lorvidex.micoach.ui.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.ui.components.compat.AdidasRadioButton;

public class AdidasRadioGroupItem extends LinearLayout implements Checkable
{
    private AdidasRadioButton radioButton;

    private View separator;

    /**
     * Plain string kept for callers through the getter and setter; nothing in this class reads it.
     */
    private String flurryValue;

    public AdidasRadioGroupItem(Context context)
    {
        this(context, null);
    }

    public AdidasRadioGroupItem(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public AdidasRadioGroupItem(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context)
    {
        setOrientation(LinearLayout.VERTICAL);
        // Inflates with this view as the parent, so the button and separator become its children
        // and can be found just below.
        inflate(context, R.layout.dynamic_group_radio_item, this);
        radioButton = (AdidasRadioButton) findViewById(R.id.dynamic_group_radio_item_radio_button);
        separator = findViewById(R.id.dynamic_group_radio_item_separator);
    }

    public void setParams(String text, int idView, boolean showSeparator, String flurryValue,
            CompoundButton.OnCheckedChangeListener onCheckedChangeListener)
    {
        radioButton.setText(text);
        // The id goes on the inner button, not on this layout; callers matching a checked id
        // should compare against getViewId.
        radioButton.setId(idView);
        this.flurryValue = flurryValue;
        // Maps the flag to VISIBLE or GONE, so a hidden separator takes no space in the layout.
        setSeparatorVisibility(showSeparator ? VISIBLE : GONE);
        radioButton.setOnCheckedChangeListener(onCheckedChangeListener);
    }

    public void setSeparatorVisibility(int visibility)
    {
        separator.setVisibility(visibility);
    }

    public int getViewId()
    {
        return radioButton.getId();
    }

    /**
     * Indicates whether the radio button is currently checked.
     * 
     * @return true if the radio button is checked, false otherwise
     */
    @Override
    public boolean isChecked()
    {
        return radioButton.isChecked();
    }

    /**
     * Toggles the checked state of the radio button.
     */
    @Override
    public void toggle()
    {
        // Flips the state through setChecked, so the button's listener fires as it does for any
        // other check change.
        setChecked(!isChecked());
    }

    /**
     * Changes the checked state of the radio button. This will fire {@link android.widget.CompoundButton.OnCheckedChangeListener#onCheckedChanged}
     * events.
     * 
     * @param checked
     *            true to check the button, false to uncheck it
     */
    @Override
    public void setChecked(boolean checked)
    {
        radioButton.setChecked(checked);
    }

    public String getFlurryValue()
    {
        return flurryValue;
    }

    public void setFlurryValue(String flurryValue)
    {
        this.flurryValue = flurryValue;
    }
}
