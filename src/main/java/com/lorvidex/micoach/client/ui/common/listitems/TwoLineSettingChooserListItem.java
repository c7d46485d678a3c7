package com.lorvidex.micoach.client.ui.common.listitems;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.service.util.FlurryUtil;
import com.lorvidex.micoach.client.store.domain.user.CoachingMethod;
import com.lorvidex.micoach.client.store.domain.user.Gender;
import com.lorvidex.micoach.client.ui.settings.SettingsChangedListener;
import com.lorvidex.micoach.client.ui.common.CustomAlertDialog;
import com.lorvidex.micoach.client.ui.common.UserContext;
import com.lorvidex.micoach.client.util.SettingsStringUtils;

import de.akquinet.android.androlog.Log;

/**
 * 2 Line setting chooser list item: shows the setting name in bold and its current value below,
 * and lets the user pick a new value from a single choice dialog.
 */

public class TwoLineSettingChooserListItem extends ListItem {

	/** Tag for logging. */
	private final String LOGID = "TwoLine_UserInfoStore_SettingChooser_ContextMenuListItem";

	/** The Bolded text resource ID, always states what settings list this context menu choice is for. */
	public int m_BoldTextId;

	/** The Normal text resource ID, which always states what setting this context menu is assigned to. */
	public int m_NormalTextId;

	/** List of values for this context menu, e.g. things like {30,60,90}. */
	private int[] m_contextMenuChoices_Keys;

	/** The int value of the setting we chose last. */
	private int m_chosenSetting;

	/** The key of the setting this item controls. */
	private long m_keyWeControl;

	/** If true then show the hor-line separator bar. */
	public boolean m_showSepBar;

	/** Observer informed when the choice dialog gets dismissed. */
	private ListChoiceObserver mListObserver = null;

	/** Listener informed when the user picks a new value. */
	private SettingsChangedListener settingsChangedListener;

	/** The fOurView (for this entry in the listview) that we need to update. */
	private View fOurView = null;

	/** The Text view data. */
	private TextView mNormalTextView = null;

	/** To get a hold of our user settings profile, set in constructor. */
	private UserContext uc = null;

	/**
	 * Constructor for the context menu list item.
	 * 
	 * @param uc
	 *            User context to get a hold of the user profile service.
	 * @param boldTextId
	 *            The Bolded text resource ID
	 * @param keyWeControl
	 *            Key of the setting we're controlling, used to look up the right resource ID for its value
	 * @param strArrChoices
	 *            List of values for this context menu, e.g. things like {30,60,90}
	 * @param showSepBar
	 *            If true then show the hor-line separator bar
	 * @param enabled
	 *            If false then we can't click on the item
	 */
	public TwoLineSettingChooserListItem(UserContext uc, int boldTextId, long keyWeControl,
	        int[] strArrChoices, boolean showSepBar, boolean enabled) {
		// The label resource is resolved from the stored value here; updateValue and the dialog
		// dismissal resolve it again.
		super(enabled);
		this.uc = uc;
		m_keyWeControl = keyWeControl;
		m_BoldTextId = boldTextId;
		m_NormalTextId = SettingsStringUtils.getResIdForSettingValue(m_keyWeControl,
		        this.uc.getUserProfileService(), this.uc.getLocalSettingsService());
		m_contextMenuChoices_Keys = strArrChoices;
		m_ViewResourceID = R.layout.old_two_line_list_item_with_righthand_graphic_settings;
		m_showSepBar = showSepBar;
	}

	/*
	 * (non-Javadoc)
	 * @see com.lorvidex.micoach.client.ui.common.listitems.ListItem#updateValue()
	 */
	@Override
	public void updateValue() {
		m_NormalTextId = SettingsStringUtils.getResIdForSettingValue(m_keyWeControl,
		        this.uc.getUserProfileService(), this.uc.getLocalSettingsService());
		// mNormalTextView is only assigned in updateView or on dialog dismissal, so a view must
		// have been bound before this is called.
		mNormalTextView.setText(m_NormalTextId);
	}

	/**
	 * Set the settings changed listener, called with the key of the setting after the user picked a new value.
	 * 
	 * @param settingsChangedListener
	 *            we were provided with
	 */
	public void setSettingsChangedListener(SettingsChangedListener settingsChangedListener) {
		this.settingsChangedListener = settingsChangedListener;
	}

	/**
	 * Sets the listener that gets informed when the choice dialog of this list item gets dismissed.
	 * 
	 * @param listener
	 *            To set
	 */
	public void setListEventListener(ListChoiceObserver listener) {
		mListObserver = listener;
	}

	/*
	 * (non-Javadoc)
	 * @see com.lorvidex.micoach.client.ui.common.listitems.ListItem#OnClick(android.view.View)
	 */
	@Override
	public void OnClick(final View v) {
		// create dialog for choosing
		CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(uc.getContext());

		// What are we choosing...
		builder.setTitle(m_BoldTextId);

		// An empty choice array gives an empty dialog with nothing preselected.
		long numChoices = m_contextMenuChoices_Keys.length;

		CharSequence[] items = new CharSequence[(int) numChoices];

		// stays -1 when the current value is not among the choices
		int currentlySelectedItemIndex = -1;

		// fill list with the labels of the choices
		for (int i = 0; i < numChoices; i++) {

			// Get the string resource for the nth item
			int stringID = SettingsStringUtils.getResIfForSettingValue(m_keyWeControl, m_contextMenuChoices_Keys[i]);
			// A zero resource ID means a choice has no label; the whole click is abandoned with no
			// dialog shown, even if earlier choices resolved.
			if (stringID == 0) {
				Log.e(LOGID,
				        "onClick() - UtilsString.getStringIDForUserInfoStoreValue() couldn't find the string ID, aborting!");
				return; // quick fail if we can't find the string id for any of the values
			}

			items[i] = uc.getContext().getResources().getString(stringID);

			// The current value is matched by label resource, not by value: the resource resolved
			// from the store is compared with each choice's resource. If two choices share a
			// label, the later one is preselected.
			if (stringID == m_NormalTextId)
				currentlySelectedItemIndex = i;
		}

		builder.setSingleChoiceItems(items, currentlySelectedItemIndex, new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {

				// which is an index into items, built in the same order as the choice array, so it
				// maps back to the value to store.
				m_chosenSetting = m_contextMenuChoices_Keys[which];

				// gender setting
				if (m_keyWeControl == 1L) {
					Gender selected = Gender.fromValue(m_chosenSetting);
					uc.getUserProfileService().updateGender(selected);
					FlurryUtil.flurryLogGender(selected);
				} else {
					// Every key except gender goes to the local settings store, including the
					// coaching method, which is also pushed to the profile service below.
					uc.getLocalSettingsService().setRawUserInfoInt(m_keyWeControl, m_chosenSetting);
				}

				// coaching method setting
				if (m_keyWeControl == -5171608406775765016L) {
					CoachingMethod selected = CoachingMethod.fromValue(m_chosenSetting);
					uc.getUserProfileService().updateCoachingMethodProperty(selected);
				}

				// The listener runs after the stores are written, so it can read the new value.
				if (settingsChangedListener != null) {
					settingsChangedListener.onSettingChanged(m_keyWeControl);
				}

				// Dismissing runs the dismiss listener, which refreshes the label.
				dialog.dismiss();
			}
		}, true);

		// create alert dialog
		final Dialog alert = builder.create();

		alert.setOnDismissListener(new Dialog.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				// This runs on every dismissal, including cancel, so the label always shows what
				// is stored. The label is looked up in the clicked view rather than taken from the
				// cached field, so the row that was clicked is the one updated.
				m_NormalTextId = SettingsStringUtils.getResIdForSettingValue(m_keyWeControl,
				        uc.getUserProfileService(), uc.getLocalSettingsService());
				mNormalTextView = (TextView) v.findViewById(android.R.id.text2);
				if (mNormalTextView != null)
					mNormalTextView.setText(m_NormalTextId);

				// Listener that we inform that we're gone
				if (mListObserver != null)
					mListObserver.listItemDismissed();
			}
		});

		alert.show();
	}

	/*
	 * (non-Javadoc)
	 * @see com.lorvidex.micoach.client.ui.common.listitems.ListItem#getView(android.view.ViewGroup)
	 */
	@Override
	public View getView(ViewGroup parent) {
		Context c = parent.getContext();
		// The parent's context must be an Activity or this cast throws.
		Activity a = (Activity) c;
		View v = a.getLayoutInflater().inflate(m_ViewResourceID, parent, false);
		updateView(v);
		return v;
	}

	@Override
	public void setSelectedBackgroundResources() {
		// fOurView is only set in updateView, so a view must have been bound first.
		fOurView.setSelected(true);
		fOurView.setPressed(true);
		fOurView.postInvalidate();
	}

	@Override
	public void updateView(View v) {
		TextView text = (TextView) v.findViewById(android.R.id.text1);
		text.setText(m_BoldTextId);

		mNormalTextView = (TextView) v.findViewById(android.R.id.text2);
		mNormalTextView.setText(m_NormalTextId);

		// hide the separator bar if not wanted
		if (!m_showSepBar) {

			ImageView sepbar = (ImageView) v.findViewById(R.id.sepbar);
			sepbar.setVisibility(View.GONE);
		}

		fOurView = v;
	}
}
