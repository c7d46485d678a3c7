/*
 * A plain one-line row: each getView call inflates a fresh layout and sets its text from a string
 * resource.
 */
package com.lorvidex.micoach.client.ui.common.listitems;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorvidex.micoach.R;

public class OneLineWithRightHandGraphicListItem extends ListItem
{
    /**
     * An integer the caller assigns and keeps with the row, read back through getId. getView never
     * reads it.
     */
    private int ID;
    private int textResId;
    
    public OneLineWithRightHandGraphicListItem(int ID, int textResId, boolean bEnabled)
    { 
        super(bEnabled);
        
        this.ID = ID;
        this.textResId = textResId;
        
    }
    
    @Override
    public View getView(ViewGroup parent)
    {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.one_line_with_right_hand_graphic_list_item,
                                                                  parent, false);
        TextView text = (TextView) v.findViewById(R.id.text);
        text.setText(textResId);

        return v;
    }
    
    public void setId(int id)
    {
        ID = id;
    }

    public int getId()
    {
        return ID;
    }
    
}
