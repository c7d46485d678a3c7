/*
 * A list row for the focus action on the profile screen. While loading it shows a loading subtitle
 * and image. Otherwise it shows the latest focus zone's image and name, or a generic prompt when
 * no zone is set.
 */
package com.lorvidex.micoach.ui.home.me.profile;

import android.support.annotation.StringRes;
import android.support.v7.widget.RecyclerView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.store.domain.workout.cardio.MiCoachZoneType;
import com.lorvidex.micoach.ui.home.me.ActionRecyclerItemHolder;
import com.lorvidex.micoach.ui.home.me.focus.FocusInfo;
import com.lorvidex.micoach.ui.home.me.focus.RunningFocusHelper;
import com.lorvidex.micoach.ui.recyclerview.items.BaseRecyclerViewHolder;
import com.lorvidex.micoach.ui.recyclerview.items.RecyclerViewItemHolderCreator;

import java.util.Locale;

public class FocusActionItem extends ActionRecyclerItem
{
	private MiCoachZoneType latestFocusZone;

	public FocusActionItem(OnActionItemClicked actionListener)
	{
		super(actionListener, 5);
	}

	@Override
	protected void onBindViewHolderEx(RecyclerView.ViewHolder holder, int position)
	{
		ActionRecyclerItemHolder actionHolder = (ActionRecyclerItemHolder) holder;
		actionHolder.getTitle().setText(R.string.focus);

		if (isLoading())
		{
			actionHolder.getSubTitle().setText(R.string.pullup_loading);
			actionHolder.getImageView().setImageResource(R.drawable.ic_focus_loading_graphic);
		}
		else
		{
			if (latestFocusZone != null)
			{
				FocusInfo focusInfo = RunningFocusHelper.getFocusInfoForZone(latestFocusZone);

				actionHolder.getImageView().setImageResource(focusInfo.getImageResourceId());

				// Builds a subtitle such as "<zone name>  |  <latest>" from localized strings,
				// with two spaces on each side of the bar.
				String latestFocus = String.format(Locale.getDefault(),
						"%s  |  %s",
						getString(actionHolder, focusInfo.getStringResourceId()),
						getString(actionHolder, R.string.latest));
				actionHolder.getSubTitle().setText(latestFocus);
			}
			else
			{
				actionHolder.getImageView().setImageResource(R.drawable.ic_focus_graphic);
				actionHolder.getSubTitle().setText(R.string.see_your_performance);
			}
		}
	}

	private String getString(BaseRecyclerViewHolder holder, @StringRes int stringRes)
	{
		return holder.getResources().getString(stringRes);
	}

	@Override
	public RecyclerViewItemHolderCreator<? extends RecyclerView.ViewHolder> getViewHolderCreator()
	{
		return new ActionRecyclerItemHolder.Creator();
	}

	/**
	 * Only stores the zone and does not itself trigger a rebind; the new value shows the next time
	 * onBindViewHolderEx runs.
	 */
	public void setLatestFocusZone(MiCoachZoneType latestFocusZone)
	{
		this.latestFocusZone = latestFocusZone;
	}
}
