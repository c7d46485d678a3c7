package com.lorvidex.micoach.client.ui.settings.recycler;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lorvidex.micoach.client.ui.common.InfoScreen;
import com.lorvidex.micoach.ui.recyclerview.items.BaseRecyclerViewItem;
import com.lorvidex.micoach.ui.recyclerview.items.RecyclerViewItemHolderCreator;

/**
 * The item of a
 * {@link com.lorvidex.micoach.client.ui.settings.recycler.SettingsHeaderRecyclerItemHolder}.
 */
public class SettingsHeaderRecyclerItem extends BaseRecyclerViewItem
{

	/**
	 * Zero marks "no string resource". The title and the info screen both test against it.
	 */
	public static int NO_RES_ID = 0;
	private int titleResId = NO_RES_ID;
	private String sectionTitle;

	/**
	 * Only the title id decides whether the info icon shows. The body id is passed to the info
	 * screen as it is.
	 */
	private int infoScreenTitleResId = NO_RES_ID;
	private int infoScreenBodyResId = NO_RES_ID;

	private boolean showBottomSeparator;
	private boolean showTopSeparator;
	
	@Override
	public RecyclerViewItemHolderCreator<? extends RecyclerView.ViewHolder> getViewHolderCreator()
	{
		return new com.lorvidex.micoach.client.ui.settings.recycler.SettingsHeaderRecyclerItemHolder.Creator();
	}

	/**
	 * Creates instance of the {@linkplain com.lorvidex.micoach.client.ui.settings.recycler.SettingsHeaderRecyclerItemHolder}
	 * with header title, info screen and separators
	 * @param sectionHeaderTitle - resource string id
	 * @param infoScreenHeaderTitle - resource string id
	 * @param infoScreenBodyResId - resource string id
	 */
	public SettingsHeaderRecyclerItem(@StringRes int sectionHeaderTitle, @StringRes int infoScreenHeaderTitle, @StringRes int infoScreenBodyResId, boolean showTopSeparator, boolean showBottomSeparator)
	{
		super();
		this.titleResId = sectionHeaderTitle;
		this.infoScreenTitleResId = infoScreenHeaderTitle;
		this.infoScreenBodyResId = infoScreenBodyResId;
		this.showTopSeparator = showTopSeparator;
		this.showBottomSeparator = showBottomSeparator;
	}
	
	/**
	 * Creates instance of the {@linkplain com.lorvidex.micoach.client.ui.settings.recycler.SettingsHeaderRecyclerItemHolder}
	 * with custom title 
	 * @param sectionHeaderTitle - header title
	 */
	public SettingsHeaderRecyclerItem(@NonNull String sectionHeaderTitle){
		// titleResId stays NO_RES_ID here, so binding falls back to this plain string.
		super();
		this.sectionTitle = sectionHeaderTitle;
		this.showTopSeparator = false;
		this.showBottomSeparator = false;
	}

	/**
	 * Creates instance of the {@linkplain com.lorvidex.micoach.client.ui.settings.recycler.SettingsHeaderRecyclerItemHolder}
	 * with header title only
	 * @param sectionHeaderTitle
	 */
	public SettingsHeaderRecyclerItem(@StringRes int sectionHeaderTitle){
		// Passing NO_RES_ID as the info title leaves the info icon hidden.
		this(sectionHeaderTitle, NO_RES_ID, NO_RES_ID);
	}
	
	/**
	 * Creates instance of the {@linkplain com.lorvidex.micoach.client.ui.settings.recycler.SettingsHeaderRecyclerItemHolder}
	 * with header title and info button with info screen
	 * @param sectionHeaderTitle
	 * @param infoScreenHeaderTitle
	 * @param infoScreenBodyResId
	 */
	public SettingsHeaderRecyclerItem(@StringRes int sectionHeaderTitle, @StringRes int infoScreenHeaderTitle, @StringRes int infoScreenBodyResId)
	{
		this(sectionHeaderTitle, infoScreenHeaderTitle, infoScreenBodyResId, false, false);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder hldr, int position)
	{
		SettingsHeaderRecyclerItemHolder holder = (SettingsHeaderRecyclerItemHolder)hldr;

		// Holders are recycled, so both branches set the listener and the visibility. Otherwise a
		// header without info could keep an earlier item's icon and click.
		if (hasInfo()) 
		{
			holder.getRightIcon().setOnClickListener(createImageClickListener());
			holder.getRightIcon().setVisibility(View.VISIBLE);
		} 
		else
		{
			holder.getRightIcon().setOnClickListener(null);
			// INVISIBLE rather than GONE keeps the icon's space, so the title keeps the same
			// layout either way.
			holder.getRightIcon().setVisibility(View.INVISIBLE);
		}

		// A resource title wins over a string title. Only one of the two is set by any
		// constructor.
		if(titleResId != NO_RES_ID){
			holder.getTvTitle().setText(titleResId);
		}else{
			holder.getTvTitle().setText(sectionTitle);
		}
		
		holder.getTopSeparator().setVisibility(showTopSeparator ? View.VISIBLE : View.GONE);
		holder.getBottomSeparator().setVisibility(showBottomSeparator ? View.VISIBLE : View.GONE);
	}

	/**
	 * The listener reads the resource ids when the icon is clicked. It passes them under the extra
	 * keys "titleTextID" and "bodyTextID".
	 */
	private View.OnClickListener createImageClickListener()
	{
		return new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				Context context = v.getContext();
				final Intent i = new Intent(context, InfoScreen.class);
				i.putExtra("titleTextID", infoScreenTitleResId);
				i.putExtra("bodyTextID", infoScreenBodyResId);
				context.startActivity(i);
			}
		};
	}

	/**
	 * @return true if the item has "i" icon in the right
	 */
	private boolean hasInfo()
	{
		// The info icon depends on the title id alone. A nonzero title with a zero body still
		// shows the icon.
		return infoScreenTitleResId != NO_RES_ID;
	}

	public boolean isShowTopSeparator() {
		return showTopSeparator;
	}

	public void setShowTopSeparator(boolean showTopSeparator) {
		this.showTopSeparator = showTopSeparator;
	}

	public boolean isShowBottomSeparator() {
		return showBottomSeparator;
	}

	public void setShowBottomSeparator(boolean showBottomSeparator) {
		this.showBottomSeparator = showBottomSeparator;
	}
	
}
