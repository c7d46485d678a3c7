package com.lorvidex.micoach.client.ui.common.listitems;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.ui.components.views.AdidasSwitchButton;

/**
 * Setting item for 2 Line list items that can check box status
 * 
 */
public class TwoLineSettingsCheckableListItem extends ListItem {

	/** Title text resource id */
	private int boldTextId;

	/** Store key of the associated setting */
	private long userInfoStoreId;

	/** Setting value for checked */
	private int trueValue;

	/** Setting value for unchecked */
	private int falseValue;

	/** Label to display for checked */
	private int trueTextId;

	/** Label to display for unchecked */
	private int falseTextId;

	/** Is checked */
	boolean isChecked;

	/** LocalSettingsService instance */
	private LocalSettingsService localSettingsService;

	/** TextView with current label (showing whether item is checked or unchecked) */
	private TextView valueText;

	/** onOffSwitch button */
	private AdidasSwitchButton onOffSwitch;

	/** External listener callback */
	private CompoundButton.OnCheckedChangeListener checkedChangeListener;
	

	/**
	 * -1 keeps the layout's own line limit. setMaxLinesForTitle only takes effect on views built
	 * after it is called.
	 */
	private int maxLinesForTitle = -1;

	/**
	 * Constructor for auto-checked state
	 * 
	 * @param iBoldTextId
	 *            resource id of the title text
	 * @param lUserInfoStoreId
	 *            Store key of the associated setting
	 * @param trueValue
	 *            Setting value for checked
	 * @param falseValue
	 *            Setting value for unchecked
	 * @param trueTextId
	 *            resource id of the label to display for true
	 * @param falseTextId
	 *            resource id of the label to display for false
	 * @param enabled
	 *            If false then we can't click on the item
	 * @param shrinkableText
	 *            If true then use the layout with shrinkable text
	 * @param localSettingsService
	 *            Access to DB
	 */
	public TwoLineSettingsCheckableListItem(int iBoldTextId, long lUserInfoStoreId, int trueValue, int falseValue,
	        int trueTextId, int falseTextId, boolean enabled, boolean shrinkableText,
											LocalSettingsService localSettingsService) {
		super(enabled);
		this.boldTextId = iBoldTextId;
		this.userInfoStoreId = lUserInfoStoreId;
		this.trueValue = trueValue;
		this.falseValue = falseValue;
		this.trueTextId = trueTextId;
		this.falseTextId = falseTextId;
		this.localSettingsService = localSettingsService;
		this.m_ViewResourceID = shrinkableText ? R.layout.old_two_line_list_item_with_fake_checkbox2_shrinkabletext
		        : R.layout.old_two_line_list_item_with_fake_checkbox2;

		// A store key of -1 means there is no backing setting: nothing is loaded here, saveChecked
		// writes nothing, and the state lives only in isChecked.
		if (lUserInfoStoreId != -1L) {
			this.isChecked = loadChecked();
		}
	}

	/**
	 * Constructor taking the initial checked state instead of loading it from the settings.
	 * 
	 * @param iBoldTextId
	 *            resource id of the title text
	 * @param isChecked
	 *            Initially checked by default?
	 * @param enabled
	 *            If false then we can't click on the item
	 */
	public TwoLineSettingsCheckableListItem(int iBoldTextId, long lUserInfoStoreId, int trueValue, int falseValue,
	        int trueTextId, int falseTextId, boolean enabled, boolean shrinkableText, boolean isChecked) {
		this(iBoldTextId, -1L, trueValue, falseValue, trueTextId, falseTextId, enabled, shrinkableText,
		        (LocalSettingsService) null);
		// Assigned after delegation so the caller's value replaces anything the other constructor
		// loaded.
		this.isChecked = isChecked;
	}

	@Override
	public View getView(ViewGroup parent) {
		View view = super.getView(parent);

		// all controls in the view should not change focus
		view.setFocusable(false);
		view.setFocusableInTouchMode(false);

		// call toggle selection when clicking on the item
		view.setPressed(false);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toggleSelection(v);
			}
		});

		TextView tv = (TextView) view.findViewById(android.R.id.text1);
		
		if (maxLinesForTitle != -1){
			tv.setMaxLines(maxLinesForTitle);
		}
		
		tv.setText(boldTextId);

		// set initial value
		valueText = (TextView) view.findViewById(android.R.id.text2);
		valueText.setText(isChecked ? trueTextId : falseTextId);

		// make switch visible
		onOffSwitch = (AdidasSwitchButton) view.findViewById(R.id.list_item_switch);
		onOffSwitch.setVisibility(View.VISIBLE);
		// The initial state is applied before the change listener is attached, so binding neither
		// saves it again nor reports it.
		onOffSwitch.setChecked(this.isChecked);

		// listen for value change in order to adjust labels
		onOffSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				saveChecked(isChecked);
				// find correct label object
				valueText = (TextView) ((View) buttonView.getParent()).findViewById(android.R.id.text2);
				valueText.setText(isChecked ? trueTextId : falseTextId);
				if (checkedChangeListener != null) {
					checkedChangeListener.onCheckedChanged(buttonView, isChecked);
				}
			}
		});

		return view;
	}

	/**
	 * 
	 * Saves item value to local storage
	 * 
	 * @param isChecked
	 *            Flag indicating whether item is checked or unchecked
	 */
	private void saveChecked(boolean isChecked) {
		// The caller's int values are stored, not a boolean.
		int val = isChecked ? this.trueValue : this.falseValue;

		if (userInfoStoreId != -1L) {
			this.localSettingsService.setRawUserInfoInt(userInfoStoreId, val);
		}
		this.isChecked = isChecked;
	}

	/**
	 * 
	 * @return Flag, that indicates whether list item is checked or not.
	 */
	private boolean loadChecked() {
		// A missing setting reads as falseValue and so starts unchecked; any stored value other
		// than trueValue also counts as unchecked.
		int val = localSettingsService.getRawUserInfoInt(this.userInfoStoreId, falseValue);
		return val == trueValue;
	}

	/**
	 * 
	 * Toggle list item selection
	 * 
	 * @param v
	 *            View
	 */
	public boolean toggleSelection(View v) {
		// This only flips the switch. The switch's change listener then saves the value, updates
		// the label and informs the external listener, setting isChecked again to the same value.
		isChecked = !isChecked;
		this.onOffSwitch = (AdidasSwitchButton) v.findViewById(R.id.list_item_switch);
		this.valueText = (TextView) v.findViewById(android.R.id.text2);
		onOffSwitch.setChecked(isChecked);
		return isChecked;
	}

	/**
	 * set optional listener to be invoked when switch changes
	 * 
	 * @param checkedChangeListener
	 *            the OnCheckedChangeListener
	 */
	public void setCheckedChangeListener(CompoundButton.OnCheckedChangeListener checkedChangeListener) {
		this.checkedChangeListener = checkedChangeListener;
	}

	public void setMaxLinesForTitle(int maxLinesForTitle) {
		this.maxLinesForTitle = maxLinesForTitle;
	}
}
