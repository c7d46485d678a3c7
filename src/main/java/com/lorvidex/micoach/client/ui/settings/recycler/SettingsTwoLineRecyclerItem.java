package com.lorvidex.micoach.client.ui.settings.recycler;

import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;

import com.lorvidex.micoach.client.ui.common.UserContext;

/**
 * This item shows the title, sub title and an optional image to the right of it.
 */
public abstract class SettingsTwoLineRecyclerItem extends TwoLineRecyclerItem implements UpdatableRecyclerItem
{
	private UserContext userContext;

	/**
	 * Instantiates a new settings two line recycler item.
	 *
	 * @param userContext the user context
	 * @param title the title
	 * @param imageResId the image res id
	 * @param id the id of the item
	 * @param onTwoLineRecyclerItemClickListener the on two line recycler item click listener
	 */
	public SettingsTwoLineRecyclerItem(UserContext userContext, @NonNull String title, @DrawableRes int imageResId, int id, 
			TwoLineRecyclerItem.OnTwoLineRecyclerItemClickListener onTwoLineRecyclerItemClickListener)
	{
		// The subtitle starts as null. fetchValue is expected to supply it.
		super(title, null, imageResId, id, onTwoLineRecyclerItemClickListener);
		this.userContext = userContext;
		// userContext is assigned first so fetchValue can use getUserContext. A subclass override
		// runs here, before the subclass's own field initializers and constructor body.
		fetchValue();
	}

	protected UserContext getUserContext()
	{
		return userContext;
	}

	@Override
	public void update()
	{
		fetchValue();
	}

	/**
	 * This method should be overriden by the child class in order to
	 * fetch the sub title information.
	 */
	abstract public void fetchValue();

}
