/*
 * Array adapter for the toolbar spinner that shows each item's toString in one of two row layouts.
 * The closed row can show a drop-down arrow; drop-down rows get a white background with a grey
 * ripple. Both paths reuse recycled rows through a view holder kept in the row's tag.
 */
package com.lorvidex.micoach.ui.toolbar;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.ui.UIHelper;
import com.lorvidex.micoach.ui.components.RippleHelper;
import com.lorvidex.micoach.ui.components.drawables.RoundRectangleDrawable;

import java.util.List;

public class ToolbarSpinnerAdapter<T> extends ArrayAdapter<T>
{
	private LayoutInflater inflater;

	public ToolbarSpinnerAdapter(Context context, List<T> list)
	{
		// Resource 0 is passed because getView and getDropDownView inflate their own layouts.
		super(context, 0, list);
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View row;
		SpinnerItemViewHolder viewHolder;

		if (convertView == null)
		{
			row = inflater.inflate(R.layout.toolbar_spinner_item, parent, false);

			viewHolder = new SpinnerItemViewHolder();
			viewHolder.setTextView((TextView) row.findViewById(android.R.id.text1));
			viewHolder.setArrowDownIcon((ImageView) row.findViewById(R.id.ic_drop_down));

			row.setTag(viewHolder);
		}
		else
		{
			row = convertView;
			// The tag was set when this row was inflated, so it holds the holder for the same
			// layout.
			viewHolder = (SpinnerItemViewHolder) convertView.getTag();
		}

		TextView textView = viewHolder.getTextView();
		// Items must be non-null, since toString is called on each.
		textView.setText(getItem(position).toString());
		// Subclasses override showArrowDown to hide the arrow; by default it shows.
		UIHelper.setViewVisibility(viewHolder.getArrowDownIcon(), showArrowDown());

		return row;
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent)
	{
		View row;
		SpinnerItemViewHolder viewHolder;

		if (convertView == null)
		{
			row = inflater.inflate(R.layout.toolbar_spinner_drop_down_item, parent, false);
			// Drop-down rows have no arrow, so their holder's arrow stays null.
			viewHolder = new SpinnerItemViewHolder();
			viewHolder.setTextView((TextView) row.findViewById(android.R.id.text1));
			row.setTag(viewHolder);
		}
		else
		{
			row = convertView;
			viewHolder = (SpinnerItemViewHolder) convertView.getTag();
		}

		TextView textView = viewHolder.getTextView();
		textView.setText(getItem(position).toString());

		// The drawables are rebuilt on every bind, recycled rows included.
		createPressEffect(textView);

		return row;
	}

	private void createPressEffect(View view)
	{

		int rippleColor = UIHelper.getColor(view.getContext(), R.color.grey_ripple_with_transparency);

		RoundRectangleDrawable normalDrawable = new RoundRectangleDrawable(Color.WHITE, 0, 0, 0);
		RoundRectangleDrawable pressedDrawable = new RoundRectangleDrawable(rippleColor, 0, 0, 0);

		RippleHelper.applyRipple(normalDrawable, pressedDrawable, null, rippleColor, view);
	}

	protected boolean showArrowDown()
	{
		return true;
	}

	private static class SpinnerItemViewHolder
	{
		private TextView textView;
		private ImageView arrowDownIcon;

		public TextView getTextView()
		{
			return textView;
		}

		public void setTextView(TextView textView)
		{
			this.textView = textView;
		}

		public ImageView getArrowDownIcon()
		{
			return arrowDownIcon;
		}

		public void setArrowDownIcon(ImageView arrowDownIcon)
		{
			this.arrowDownIcon = arrowDownIcon;
		}
	}
}
