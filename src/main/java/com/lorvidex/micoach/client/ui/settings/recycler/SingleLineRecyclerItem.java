package com.lorvidex.micoach.client.ui.settings.recycler;

import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.ui.UIHelper;
import com.lorvidex.micoach.ui.recyclerview.items.BaseRecyclerViewItem;
import com.lorvidex.micoach.ui.recyclerview.items.RecyclerViewItemHolderCreator;

/**
 * The one line recycler view item.
 */
public class SingleLineRecyclerItem extends BaseRecyclerViewItem implements View.OnClickListener
{
	/**
	 * Zero means "no icon". Binding hides the icon view instead of loading a drawable.
	 */
	public static final int NO_RES_ID = 0;

	private int textResId;
	private int id;
	private boolean showSeparator;
	private OnSingleLineRecyclerItemClick onSingleLineRecyclerItemClick;
	private int drawableResId;
	

	@Override
	public RecyclerViewItemHolderCreator<? extends RecyclerView.ViewHolder> getViewHolderCreator()
	{
		return new SingleLineRecyclerViewItemHolder.Creator();
	}

	/**
	 * Creates new instance.
	 * 
	 * @param textResId
	 *            id of the string
	 * @param id
	 *            the id of the item
	 * @param showSeparator
	 *            flag that signals when the separator should be visible
	 */
	public SingleLineRecyclerItem(@StringRes int textResId, int id, boolean showSeparator,
			OnSingleLineRecyclerItemClick onSingleLineRecyclerItemClick)
	{
		// Without an explicit drawable, the row shows the right-arrow icon.
		this(textResId, id, showSeparator, onSingleLineRecyclerItemClick, R.drawable.settings_arrow_right);
	}

	/**
	 * Creates new instance.
	 * 
	 * @param textResId
	 *            id of the string
	 * @param id
	 *            the id of the item
	 * @param showSeparator
	 *            flag that signals when the separator should be visible
	 */
	public SingleLineRecyclerItem(@StringRes int textResId, int id, boolean showSeparator,
			OnSingleLineRecyclerItemClick onSingleLineRecyclerItemClick, @DrawableRes int drawableResId)
	{
		super();
		this.textResId = textResId;
		// The id is handed back on click, so one listener can tell many rows apart.
		this.id = id;
		this.showSeparator = showSeparator;
		this.onSingleLineRecyclerItemClick = onSingleLineRecyclerItemClick;
		this.drawableResId = drawableResId;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder hldr, int position)
	{
		SingleLineRecyclerViewItemHolder holder = (SingleLineRecyclerViewItemHolder)hldr;

        // Visibility is set in both branches, because a recycled holder may come from a row with a
        // different icon.
        if(drawableResId != NO_RES_ID) {
            holder.getIcon().setImageResource(drawableResId);
            UIHelper.setViewVisibility(holder.getIcon(), true);
        } else {
            UIHelper.setViewVisibility(holder.getIcon(), false);
        }
		holder.getTvItemText().setText(textResId);
		holder.getSeparator().setVisibility(showSeparator ? View.VISIBLE : View.GONE);
		// A null callback clears the click listener, so a recycled holder does not keep a click
		// from another row.
		holder.setOnClickListener(onSingleLineRecyclerItemClick == null ? null : this);
	}

	@Override
	public void onClick(View v)
	{
		// The check keeps onClick safe when it is called directly while no callback is set.
		if (onSingleLineRecyclerItemClick != null)
		{
			onSingleLineRecyclerItemClick.onSingleLineRecyclerViewClick(this, id);
		}
	}

	public interface OnSingleLineRecyclerItemClick
	{
		public void onSingleLineRecyclerViewClick(SingleLineRecyclerItem item, int id);
	}

}
