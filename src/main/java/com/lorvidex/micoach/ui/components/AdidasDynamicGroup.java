package com.lorvidex.micoach.ui.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvidex.micoach.R;

import java.util.ArrayList;
import java.util.List;

public class AdidasDynamicGroup extends LinearLayout implements
		CompoundButton.OnCheckedChangeListener
{
	private List<AdidasRadioGroupItem> items = new ArrayList<AdidasRadioGroupItem>();

	private TextView titleText;
	private LinearLayout itemsLayout;
	private String flurryParamId;
	private boolean firstItemSelected;

	private DynamicGroupListener listener;

	public AdidasDynamicGroup(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		initView(context, attrs, defStyle);
	}

	public AdidasDynamicGroup(Context context)
	{
		this(context, null);
	}

	public AdidasDynamicGroup(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	private void initView(Context context, AttributeSet attrs, int defStyle)
	{
		setOrientation(LinearLayout.VERTICAL);
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.AdidasDynamicGroup, defStyle, 0);
		String title = a.getString(0);
		String flurryId = a.getString(1);
		a.recycle();

		inflate(context, R.layout.dynamic_group, this);
		titleText = (TextView) findViewById(R.id.dynamic_group_title);
		itemsLayout = (LinearLayout) findViewById(R.id.dynamic_group_layout);

		setParams(title, flurryId);
	}

	private void setParams(String title, String flurryParamtId)
	{
		setTitleText(title);
		flurryParamId = flurryParamtId;
	}

	public void setTitleText(String title)
	{
		// A null title, including a missing XML attribute, hides the title view.
		if (title != null)
		{
			titleText.setVisibility(View.VISIBLE);
			titleText.setText(title);
		}
		else
		{
			titleText.setVisibility(View.GONE);
		}
	}

	/**
	 * Add radio button to the dynamicGroup
	 * 
	 * @param title
	 *            - RadioButton title text
	 * @param withSeparator
	 *            - Determine if separator should be added or not
	 * @param flurryParamValue
	 *            - Flurry param Value for checked item to be sent to Flurry
	 */
	public void addRadioButton(String title, boolean withSeparator,
			String flurryParamValue)
	{
		AdidasRadioGroupItem adidasRadioGroupItem = new AdidasRadioGroupItem(
				getContext());
		// items.size() is read before the add, so items get 0-based indices in the order they were
		// added.
		adidasRadioGroupItem.setParams(title, items.size(), withSeparator,
				flurryParamValue, this);
		itemsLayout.addView(adidasRadioGroupItem);
		items.add(adidasRadioGroupItem);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
	{
		// Only check events are handled. Unchecking is left to the loop below.
		if (isChecked)
		{
			// check for first item selected listener
			if (!firstItemSelected && listener != null)
			{
				firstItemSelected = true;
				listener.onFirstItemSelected();
			}
			// Uncheck the previously checked item
			for (AdidasRadioGroupItem radioItem : items)
			{
				if (radioItem != null
						&& radioItem.isChecked()
						&& (radioItem.getViewId() != buttonView.getId()))
				{
					radioItem.setChecked(false);
					// The loop stops at the first other checked item, so the group is expected to
					// have at most one checked item beforehand.
					break;
				}
			}
		}
	}

	/**
	 * Returns AdidasRadioGroupItem item which is checked
	 * 
	 * @return AdidasRadioGroupItem item which is checked or Null
	 */
	public AdidasRadioGroupItem getCheckedItem()
	{
		AdidasRadioGroupItem checkedItem = null;
		for (AdidasRadioGroupItem radioItem : items)
		{
			if (radioItem != null && radioItem.isChecked())
			{
				checkedItem = radioItem;
				break;
			}
		}
		return checkedItem;
	}

	/**
	 * @return String - Flurry parameter id of this group
	 */
	public String getFlurryParamId()
	{
		return flurryParamId;
	}

	public void setFlurryParamId(String flurryParamId)
	{
		this.flurryParamId = flurryParamId;
	}

	/**
	 * @return - Flurry value of the checked item, or "n/a" if none is checked
	 */
	public String getFlurryValue()
	{
		// "n/a" is returned when no item is checked.
		String value = "n/a";
		AdidasRadioGroupItem checkedItem = getCheckedItem();
		if (checkedItem != null)
		{
			value = checkedItem.getFlurryValue();
		}

		return value;
	}

	public void setListener(DynamicGroupListener listener)
	{
		this.listener = listener;
	}

	public void onDestroy()
	{
		listener = null;
	}

	public interface DynamicGroupListener
	{
		/**
		 * Listener which notifies about first item selected
		 */
		public void onFirstItemSelected();
	}

}
