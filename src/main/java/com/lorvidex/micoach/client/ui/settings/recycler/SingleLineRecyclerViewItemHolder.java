/*
 * Holds the views of a one-line settings row: the Creator inflates old_one_line_list_item, the
 * constructor caches the icon, title and divider views, and SingleLineRecyclerItem sets their
 * icon, text, visibility and click handling when it binds.
 */
package com.lorvidex.micoach.client.ui.settings.recycler;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.ui.recyclerview.items.BaseRecyclerViewHolder;
import com.lorvidex.micoach.ui.recyclerview.items.RecyclerViewItemHolderCreator;
import com.lorvidex.micoach.utils.UIUtils;

/**
 * The view holder for the one line recycler view item.
 */

public class SingleLineRecyclerViewItemHolder extends BaseRecyclerViewHolder
{

	private ImageView icon;
	private TextView tvItemText;
	private View separator;

	public SingleLineRecyclerViewItemHolder(View itemView)
	{
		super(itemView);
		this.icon = (ImageView)itemView.findViewById(R.id.carrot);
		this.tvItemText = (TextView)itemView.findViewById(R.id.item_title);
		this.separator = itemView.findViewById(R.id.divider);
		// Added once per holder at construction, so every row from this Creator shows the grey
		// press ripple, whether or not its bound item sets a click listener.
		addGreyRipplePressEffect();
	}
	public ImageView getIcon()
	{
		return icon;
	}
	
	public TextView getTvItemText()
	{
		return tvItemText;
	}
	
	public View getSeparator()
	{
		return separator;
	}

    public static class Creator implements RecyclerViewItemHolderCreator<SingleLineRecyclerViewItemHolder>
    {

        @Override
        public SingleLineRecyclerViewItemHolder create(ViewGroup parent)
        {
            return new SingleLineRecyclerViewItemHolder(UIUtils.inflateView(parent, R.layout.old_one_line_list_item));
        }
    }
}
