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
 * The viewHolder for the recycler view item of the Settings screen. This view holder shows the title and if needed the
 * rightIcon, that open "info" screen on click. The layout for this holder can be seen in
 * {@link com.lorvidex.micoach.R.layout#old_list_header_with_infographic}.
 */
public class SettingsHeaderRecyclerItemHolder extends BaseRecyclerViewHolder
{

	/**
	 * Every view below is looked up once, when the holder is created. The item only reads them on
	 * each bind.
	 */
	private ImageView rightIcon;
	private TextView tvTitle;
	private View topSeparator;
	private View bottomSeparator;

	/**
	 * The ids must exist in the inflated layout. If one is missing, its getter returns null and
	 * binding fails on it.
	 */
	public SettingsHeaderRecyclerItemHolder(View itemView)
	{
		super(itemView);
		this.tvTitle = (TextView)itemView.findViewById(R.id.list_header_title);
		this.rightIcon = (ImageView)itemView.findViewById(R.id.right_image);
		this.bottomSeparator = itemView.findViewById(R.id.bottom_separator);
		this.topSeparator = itemView.findViewById(R.id.top_separator);
	}

	public TextView getTvTitle()
	{
		return tvTitle;
	}
	
	public ImageView getRightIcon()
	{
		return rightIcon;
	}
	
	public View getBottomSeparator() {
		return bottomSeparator;
	}

	public View getTopSeparator() {
		return topSeparator;
	}

	/**
	 * Each call inflates a new row from old_list_header_with_infographic and wraps it in a holder.
	 */
	public static class Creator implements RecyclerViewItemHolderCreator<com.lorvidex.micoach.client.ui.settings.recycler.SettingsHeaderRecyclerItemHolder>
	{

		@Override
		public SettingsHeaderRecyclerItemHolder create(ViewGroup parent)
		{
			return new SettingsHeaderRecyclerItemHolder(UIUtils.inflateView(parent, R.layout.old_list_header_with_infographic));
		}
	}

}
