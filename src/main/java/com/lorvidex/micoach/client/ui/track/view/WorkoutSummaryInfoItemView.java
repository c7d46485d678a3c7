/*
 * Shows a labelled value row that can switch to an EditText for editing notes. setData fills the
 * label, value and editor, and showEditControl picks the text or the editor and registers the
 * finish callback. The host forwards touches to handleEditTouch: a first touch inside the editor
 * shows the keyboard, and a touch outside while it is shown hides it and reports the note. The
 * keyboardShown flag is shared by that touch path and the Done action.
 */
package com.lorvidex.micoach.client.ui.track.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.ui.UIHelper;
import com.lorvidex.micoach.ui.components.views.AdidasValidableTextView;

public class WorkoutSummaryInfoItemView extends RelativeLayout {

	public interface OnFinishEditingNotes {

		public void onFinishNotesEditing(String note);
	}

	private EditText editValue;
	private TextView labelText;
	private AdidasValidableTextView valueText;
	private ImageView editIcon;
	private OnFinishEditingNotes onFinishEditingNotes;
	/**
	 * Tracked by this view itself, set and cleared only by handleEditTouch and the Done action,
	 * never read back from the input method.
	 */
	private boolean keyboardShown;

	public WorkoutSummaryInfoItemView(Context context) {
		this(context, null);
	}

	public WorkoutSummaryInfoItemView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public WorkoutSummaryInfoItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews(context);
	}

	public void initViews(Context context) {
		LayoutInflater.from(context).inflate(R.layout.workout_summary_info_item, this, true);

		labelText = (TextView) findViewById(R.id.workout_summary_info_item_label);
		valueText = (AdidasValidableTextView) findViewById(R.id.workout_summary_info_item_value);
		editValue = (EditText) findViewById(R.id.workout_summary_edit_notes_view);
		editIcon = (ImageView) findViewById(R.id.workout_summary_info_item_edit_iv);
		showDivider(false);
	}

	private void showDivider(boolean show) {
		findViewById(R.id.workout_summary_info_item_divider).setVisibility(show ? VISIBLE : GONE);
	}

	/**
	 * value must not be null because of the equals call. The "no notes" placeholder is not copied
	 * into the editor, so editing starts empty.
	 */
	public void setData(String label, String value, boolean showDivider, boolean enableEditMode) {
		labelText.setText(label);
		valueText.setText(value);
		editIcon.setVisibility(INVISIBLE);

		// fill edit note view value and hide no details string
		if (!value.equals(getContext().getString(R.string.workout_summary_no_notes))) {
			editValue.setText(value);
		} else {
			editValue.setText("");
		}

		// Show or hide divider
		showDivider(showDivider);
		// Whether to use the background border for the value view
		valueText.enableBackgroundBorder(enableEditMode);
	}

	/**
	 * The padding is always set, and the arrow is placed at the end of the value text or removed.
	 */
	public void showDropDownImage(boolean show) {
		valueText.setCompoundDrawablePadding(getResources().getDimensionPixelSize(
				R.dimen.normal_margin));
		valueText.setCompoundDrawablesWithIntrinsicBounds(
				null,
				null,
				show ? UIHelper.getDrawable(getContext(), R.drawable.dropdown_arrow) : null,
				null);
	}

	public void showEditControl(OnFinishEditingNotes onFinishEditingNotes, boolean enableEditMode) {
		this.onFinishEditingNotes = onFinishEditingNotes;

		valueText.setVisibility(enableEditMode ? GONE : VISIBLE);
		editValue.setVisibility(enableEditMode ? VISIBLE : GONE);

		editIcon.setVisibility(INVISIBLE);
		editValue.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Done reports the note, hides the keyboard and resets the flag so the next touch
				// inside shows it again.
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					notifyEditingNotes();
					hideKeyboard();
					keyboardShown = false;
				}

				// Returning false leaves the action to the editor's default handling.
				return false;
			}
		});
	}

	// Hide the soft keyboard of the notes editor.
	private void hideKeyboard() {
		InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(
				Context.INPUT_METHOD_SERVICE);
		inputMethodManager.hideSoftInputFromWindow(editValue.getWindowToken(), 0);
	}

	private void notifyEditingNotes() {
		if (onFinishEditingNotes != null) {
			onFinishEditingNotes.onFinishNotesEditing(editValue.getText().toString());
		}
	}

	/**
	 * Returns true when the touch lands inside the editor, or when a touch outside closed the
	 * keyboard and so is consumed. It returns false for an outside touch with no keyboard shown,
	 * or when showEditControl has not set a callback.
	 */
	public boolean handleEditTouch(MotionEvent ev) {
		boolean isTouchInside = false;
		if (onFinishEditingNotes == null) {
			isTouchInside = false;
		} else {
			isTouchInside = UIHelper.isTouchInsideView(editValue, (int) ev.getX(), (int) ev.getY());
			// A touch outside the editing control finishes editing
			if (!isTouchInside) {
				if (keyboardShown) {
					UIHelper.hideKeyboard(editValue);
					keyboardShown = false;
					notifyEditingNotes();
					isTouchInside = true;
				}
			} else {
				if (!keyboardShown) {
					UIHelper.showKeyboard(editValue);
					keyboardShown = true;
				}
			}
		}
		return isTouchInside;
	}

	public String getUserNote() {
		return editValue.getText().toString();
	}
}
