package com.lorvidex.micoach.client.ui.track.view;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v4.content.res.ResourcesCompat;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.service.change_theme.AdidasTheme;
import com.lorvidex.micoach.client.service.change_theme.ThemeChangeListener;
import com.lorvidex.micoach.client.ui.UIHelper;
import com.lorvidex.micoach.ui.validator.MinMaxInputFilter;

import org.apache.commons.lang3.StringUtils;

/**
 * View displaying a single workout summary statistic
 */
public class WorkoutSummaryStatsDataItemView extends RelativeLayout implements OnEditorActionListener,
		ThemeChangeListener {

	public interface EditModeListener {

		/**
		 * Edit mode has changed to the enabled value specified
		 * 
		 * @param newEditModeValue
		 *            true if the edit mode has been enabled
		 * @param view
		 *            view which sent the request
		 */
		void onEditModeChange(boolean newEditModeValue, View view);
	}

	/**
	 * Pass this as maxLength to setMinMaxInputValue to have no length limit.
	 */
	public static final int UNLIMITED = -1;
	/**
	 * Edit mode enabled
	 */
	private boolean editModeEnabled;

	/**
	 * Text view for displaying unit
	 */
	private TextView unitText;

	/**
	 * Whether the unit view is shown outside edit mode
	 */
	private boolean unitTextShown = true;

	/**
	 * Text view for displaying value
	 */
	private TextView valueText;

	/**
	 * The amount of space between unit text view and descriptive label of data
	 * in edit mode
	 */
	private int editableUnitRightMargin;

	/**
	 * The amount of space between unit text view and descriptive label of data
	 * in non edit mode
	 */
	private int unitRightMargin;

	/**
	 * Icon shown in edit mode
	 */
	private Drawable editIcon;

	/**
	 * label for description of data
	 */
	private TextView labelText;

	/**
	 * Whether this view can be editable
	 */
	private boolean canOpenKeyBoard;

	/**
	 * Listener for edit mode change
	 */
	private EditModeListener editableModeListener;

	private EditText valueEditText;

	/**
	 * Default constructor
	 * 
	 * @param context
	 *            context
	 */
	public WorkoutSummaryStatsDataItemView(Context context) {
		this(context, null);
	}

	/**
	 * Default constructor
	 * 
	 * @param context
	 *            context
	 * @param attrs
	 *            attributes
	 */
	public WorkoutSummaryStatsDataItemView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * Default constructor
	 * 
	 * @param context
	 *            context
	 * @param attrs
	 *            attributes
	 * @param defStyle
	 *            style for view
	 */
	public WorkoutSummaryStatsDataItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews(context);
	}

	/**
	 * Initializes all views
	 * 
	 * @param context
	 *            context
	 */
	public void initViews(Context context) {
		LayoutInflater.from(context).inflate(R.layout.workout_summary_data_item, this, true);

		valueText = (TextView) findViewById(R.id.workout_summary_data_item_value);
		valueEditText = (EditText) findViewById(R.id.workout_summary_data_item_value_edit);
		// Stays disabled until setDataEditable enables it, so the keyboard cannot open for
		// read-only items.
		valueEditText.setEnabled(false);
		unitText = (TextView) findViewById(R.id.workout_summary_data_item_unit);
		labelText = (TextView) findViewById(R.id.workout_summary_data_item_label);

		editableUnitRightMargin = this.getResources().getDimensionPixelOffset(
				R.dimen.workout_summary_edit_name_right_margin);
		unitRightMargin = this.getResources().getDimensionPixelOffset(R.dimen.workout_summary_left_right_padding);

		// The divider stays hidden until setData fills the item.
		showDivider(false);
	}

	/**
	 * Sets data of a list item
	 * 
	 * @param valueLabel
	 *            value label
	 * @param unitLabel
	 *            unit label
	 * @param dataLabel
	 *            data label
	 * @param valueTextSize
	 *            size of text for the data
	 */
	public void setData(String valueLabel, String unitLabel, String dataLabel, float valueTextSize) {
		valueText.setText(valueLabel);
		// The size is taken in raw pixels, not scaled by the text size setting.
		valueText.setTextSize(TypedValue.COMPLEX_UNIT_PX, valueTextSize);
		// The "no data" placeholder is kept out of the edit field, so that field keeps its earlier
		// text instead of showing a label that would not parse as a number.
		if (!valueLabel.equals(this.getResources().getString(R.string.workout_summary_no_data))) {
			valueEditText.setText(valueLabel);
		}
		valueEditText.setTextSize(TypedValue.COMPLEX_UNIT_PX, valueTextSize);

		boolean showUnitText = !StringUtils.isEmpty(unitLabel);
		unitTextShown = showUnitText;
		if (showUnitText) {
			unitText.setText(unitLabel);
		}

		// A null or empty unit label hides the unit view; its previous text is kept but not shown.
		unitText.setVisibility(showUnitText ? View.VISIBLE : View.GONE);
		labelText.setText(dataLabel);
		showDivider(true);
	}

	/**
	 * Sets whether this item shows the edit icon
	 * 
	 * @param isEditable
	 *            editable or not
	 */
	public void setDataItemEditable(boolean isEditable) {
		// The icon must be assigned before updateColor runs, so that the new drawable gets the
		// current accent tint.
		editIcon = isEditable ? ResourcesCompat.getDrawable(this.getResources(), R.drawable.edit_workout_white, null)
				: null;
		updateColor();

		labelText.setCompoundDrawablesWithIntrinsicBounds(null, null, editIcon, null);

		// if editIcon is present, then there is a need for more space to show
		// the edit icon
		int rightMargin = isEditable ? editableUnitRightMargin : unitRightMargin;

		// Only the right padding changes; the other sides keep their current values.
		labelText.setPadding(labelText.getPaddingLeft(), labelText.getPaddingTop(), rightMargin,
				labelText.getPaddingBottom());
	}

	/**
	 * Show divider for the list item
	 * 
	 * @param isVisible
	 *            divider is visible
	 */
	private void showDivider(boolean isVisible) {
		findViewById(R.id.workout_summary_data_item_divider).setVisibility(isVisible ? VISIBLE : GONE);
	}

	/**
	 * Whether this view is editable
	 * 
	 * @param isEditable
	 *            editable or not
	 * @param dataItemInputType
	 *            input type of workout summary data item
	 */
	public void setDataEditable(boolean isEditable, int dataItemInputType) {
		canOpenKeyBoard = isEditable;
		valueEditText.setEnabled(isEditable);
		valueEditText.setInputType(dataItemInputType);
		// This view handles its own editor actions to leave edit mode on Done.
		valueEditText.setOnEditorActionListener(this);
	}

	/**
	 * Enable edit mode
	 * 
	 * @param isEditMode
	 *            edit mode or not
	 */
	public void enableEditMode(boolean isEditMode) {
		// Returns early when the view isn't editable or the requested mode is already active, so
		// the listener is notified and the keyboard toggled only on a real change of state.
		if (!canOpenKeyBoard || (editModeEnabled && isEditMode) || (!editModeEnabled && !isEditMode)) {
			return;
		}
		editModeEnabled = isEditMode;

		// notify listener
		if (editableModeListener != null) {
			// The listener is told about the new mode before the views are swapped and the
			// keyboard is shown or hidden.
			editableModeListener.onEditModeChange(editModeEnabled, this);
		}

		handleEditMode();
	}

	/**
	 * Handles all editable mode
	 */
	private void handleEditMode() {
		valueEditText.setVisibility(editModeEnabled ? View.VISIBLE : GONE);
		valueText.setVisibility(editModeEnabled ? GONE : VISIBLE);
		unitText.setVisibility(editModeEnabled || !unitTextShown ? GONE : VISIBLE);

		if (editModeEnabled) {
			UIHelper.showKeyboard(valueEditText);
		} else {
			UIHelper.hideKeyboard(valueEditText);
		}
	}

	/**
	 * Disables edit mode depending on touch inside or outside the view
	 * 
	 * @param x
	 *            X coordinate of touch
	 * @param y
	 *            Y coordinate of touch
	 * @return true if touched inside the view
	 */
	public boolean handleInsideTouch(int x, int y) {
		// Only touches on the edit field keep edit mode; any other touch leaves it.
		boolean touchedInside = UIHelper.isTouchInsideView(valueEditText, x, y);
		if (!touchedInside) {
			enableEditMode(false);
		}

		return touchedInside;
	}

	/**
	 * Sets the editableModeListener
	 * 
	 * @param editableModeListener
	 *            listener for edit mode change
	 */
	public void setEditableModeListener(EditModeListener editableModeListener) {
		this.editableModeListener = editableModeListener;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if (EditorInfo.IME_ACTION_DONE == actionId) {
			enableEditMode(false);
		}

		// Only the Done action is consumed; other actions fall back to the default editor
		// handling.
		return EditorInfo.IME_ACTION_DONE == actionId;
	}

	/**
	 * Return current value of the value text, -2 if NumberFormatException
	 * occurs
	 * 
	 * @return current value of the value text
	 */
	public float getFloatValue() {
		// Empty or non-numeric text leaves -2; for example "12.5" gives 12.5f, while "" gives -2.
		float floatValue = -2;
		String valueText = valueEditText.getText().toString();
		try {
			floatValue = Float.parseFloat(valueText);
		} catch (NumberFormatException exception) {
		}

		return floatValue;
	}

	/**
	 * Return current value of the value text, -2 if NumberFormatException
	 * occurs
	 * 
	 * @return current value of the value text
	 */
	public int getIntValue() {
		// Decimal text is not accepted here either: "12.5" gives -2, while "12" gives 12.
		int intValue = -2;
		String valueText = valueEditText.getText().toString();
		try {
			intValue = Integer.parseInt(valueText);
		} catch (NumberFormatException exception) {
		}

		return intValue;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Registered on attach so the edit icon tint follows theme changes.
		AdidasTheme.addThemeChangeListener(this);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		AdidasTheme.removeThemeChangeListener(this);
	}

	@Override
	public void themeChanged() {
		updateColor();
	}

	/**
	 * Update accent color if possible
	 */
	private void updateColor() {
		if (editIcon != null) {
			editIcon.setColorFilter(AdidasTheme.accentColor, PorterDuff.Mode.SRC_ATOP);
		}
	}


	public void setMinMaxInputValue(double minVelue, double maxValue, int maxLength) {
		if (valueEditText != null) {

			InputFilter[] inputFilters = new InputFilter[]{
					new MinMaxInputFilter(minVelue, maxValue),
					new InputFilter.LengthFilter(maxLength)
			};

			// A maxLength of UNLIMITED drops the length filter, so only the min/max range is
			// enforced.
			if (maxLength == UNLIMITED) {
				inputFilters = new InputFilter[]{
						new MinMaxInputFilter(minVelue, maxValue),
				};
			}

			valueEditText.setFilters(inputFilters);
		}
	}
}
