/*
 * Shows one workout statistic as a value text with an optional unit, description, icon and
 * checkbox, all inflated from a layout and filled from a StatsDataItem. The constructor reads text
 * size, value-to-unit margin, text color and gravity from attributes and looks up the child views.
 * setData must run before setValue, because setValue writes into the held item and then re-reads
 * its formatted value. setData remembers the last unit and description resource ids, so the unit,
 * the description padding and the icon are rebuilt only when one of those ids changes. When the
 * item is a ChartsStatsDataItem with a callback, a click anywhere on the view asks that callback
 * whether the checkbox may flip.
 */
package com.lorvidex.micoach.ui.inworkout.cardio.controls;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.ui.UIHelper;
import com.lorvidex.micoach.ui.animation.BlinkAnimationHelper;
import com.lorvidex.micoach.ui.components.RippleHelper;
import com.lorvidex.micoach.ui.components.views.AdidasNewCheckBox;
import com.lorvidex.micoach.ui.inworkout.cardio.InWorkoutValueViewCallback;
import com.lorvidex.micoach.ui.inworkout.model.statsitem.ChartsStatsDataItem;
import com.lorvidex.micoach.ui.inworkout.model.statsitem.StatsDataItem;

public class InWorkoutValueView extends FrameLayout implements View.OnClickListener {
	private static final float ANIMATION_START_ALPHA = 0.5f;
	private static final float ANIMATION_END_ALPHA = 0.0f;

	private LinearLayout marginLayout;
	private TextView tvValue;
	private TextView tvUnit;
	private ImageView imageView;
	private AdidasNewCheckBox checkBox;

	private View root;

	/**
	 * -1 stands for "no resource"; setData compares these against the incoming ids, so an item
	 * whose unit and description are both -1 on the first call skips the rebuild block entirely.
	 */
	private int unitRes = -1;
	private int descriptionResId = -1;

	private StatsDataItem statsDataItem;
	/**
	 * Lets setBlinking start or stop the animation only when the state actually changes, not on
	 * every data update.
	 */
	private boolean isBlinking;

	private boolean typeChangeEnabled;
	private InWorkoutValueViewCallback checkBoxCallBack;
	private int callBackId;

	/**
	 * Left padding given to the description only while a unit is shown beside it, read once from
	 * small_margin.
	 */
	private int paddingLeftWhenBothUnitAndDesc;

	private InWorkoutValueViewDescriptionTextView tvDescription;

	public InWorkoutValueView(Context context) {
		this(context, null);
	}

	public InWorkoutValueView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public InWorkoutValueView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context, attrs, defStyleAttr);
	}

	private void init(Context context, AttributeSet attributeSet, int defStyleAttrs) {
		final TypedArray typedArray = context.obtainStyledAttributes(attributeSet,
				R.styleable.InWorkoutValueView,
				defStyleAttrs,
				0);
		// Attributes are read by styleable position in this order: text size, value-to-unit
		// margin, text color, gravity.
		int textSizePixels = typedArray.getDimensionPixelSize(0, 0);
		int valueAndUnitMargin = typedArray.getDimensionPixelSize(1, 0);
		int textColor = typedArray.getColor(2, UIHelper.getColor(context, R.color.in_workout_black));
		int gravity = typedArray.getInteger(3, Gravity.CENTER_HORIZONTAL);
		typedArray.recycle();

		final View view = inflate(context, R.layout.in_workout_value_view, this);
		marginLayout = (LinearLayout) view.findViewById(R.id.margin_view);
		tvValue = (TextView) view.findViewById(R.id.value);
		// The size is applied as raw pixels because the attribute was already resolved with
		// getDimensionPixelSize.
		tvValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePixels);
		tvUnit = (TextView) view.findViewById(R.id.unit);
		tvDescription = (InWorkoutValueViewDescriptionTextView) view.findViewById(R.id.description);
		tvDescription.setSelected(true);

		imageView = (ImageView) view.findViewById(R.id.imageview);
		checkBox = (AdidasNewCheckBox) view.findViewById(R.id.checkbox);
		root = view.findViewById(R.id.value_view_root);

		paddingLeftWhenBothUnitAndDesc = context.getResources().getDimensionPixelSize(R.dimen.small_margin);

		tvValue.setTextColor(textColor);
		tvDescription.setTextColor(textColor);
		tvUnit.setTextColor(textColor);

		// Only a gravity other than center horizontal is pushed onto the views, so the inflated
		// layout keeps its own settings when the attribute is absent.
		if (gravity != Gravity.CENTER_HORIZONTAL) {
			// apply a non-default gravity to both the container and the value text
			marginLayout.setGravity(gravity);
			tvValue.setGravity(gravity);
			marginLayout.requestLayout();
		}

		// A margin of 0 leaves the holder's inflated top margin untouched.
		if (valueAndUnitMargin != 0) {
			ViewGroup unitAndDescriptionHolder = (ViewGroup) view.findViewById(R.id.unit_and_description_holder);

			ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) unitAndDescriptionHolder.getLayoutParams();
			layoutParams.topMargin = valueAndUnitMargin;
			unitAndDescriptionHolder.requestLayout();
		}
	}

	public void addPressEffect() {
		int color = UIHelper.getColor(getContext(), R.color.material_press_effect_light_theme);
		RippleHelper.applyRippleSimple(color, root);
	}

	public void setTextSize(float textSizePixels) {
		tvValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePixels);
	}

	/**
	 * Writes into the existing params without requesting layout, so the margins take effect on the
	 * next layout pass; null params leave the margins unchanged.
	 */
	public void setMarginLayout(final int left, final int top, final int right, final int bottom) {
		MarginLayoutParams layoutParams = (MarginLayoutParams) marginLayout.getLayoutParams();
		if (layoutParams != null) {
			layoutParams.setMargins(left, top, right, bottom);
		}
	}

	public void setValue(final float value) {
		setValue(value, true);
	}

	/**
	 * statsDataItem is assigned only in setData, so this must follow it; the flag is set before
	 * the value, so the formatted text reflects both.
	 */
	public void setValue(final float value, boolean useMinValue) {
		statsDataItem.setUseMinValue(useMinValue);
		statsDataItem.setValue(value);
		tvValue.setText(statsDataItem.getFormattedValue());
	}

	public void setDescription(String txtDescription) {
		tvDescription.setText(txtDescription);
	}

	/**
	 * A null item is ignored, and the previous item and all view state stay as they were.
	 */
	public void setData(StatsDataItem statsDataItem) {
		if (statsDataItem != null) {
			this.statsDataItem = statsDataItem;
			tvValue.setText(statsDataItem.getFormattedValue());

			int unit = statsDataItem.getUnitDescription();
			int description = statsDataItem.getValueDescription();
			int icon = statsDataItem.getIconResId();

			// The checkbox and click wiring are touched only for chart items, so a plain item
			// keeps whatever an earlier chart item configured.
			if (statsDataItem instanceof ChartsStatsDataItem) {
				ChartsStatsDataItem chartsStatsDataItem = (ChartsStatsDataItem) statsDataItem;
				checkBoxCallBack = chartsStatsDataItem.getCheckBoxCallBack();
				boolean hasCallBack = checkBoxCallBack != null;
				callBackId = chartsStatsDataItem.getCallBackId();
				UIHelper.setViewVisibility(hasCallBack, checkBox);
				checkBox.setChecked(chartsStatsDataItem.isCheckedCheckBox());

				// Without a callback, the listener and clickability are cleared so taps do
				// nothing; with one, the ripple is reapplied on every setData call.
				this.setOnClickListener(hasCallBack ? this : null);
				this.setClickable(hasCallBack);
				if (hasCallBack) {
					addPressEffect();
				}
			}

			// Example: two updates whose unit and description ids are the same skip this block, so
			// only the value text and blink state refresh.
			if (unitRes != unit || descriptionResId != description) {
				this.unitRes = unit;
				this.descriptionResId = description;

				int paddingLeft = 0;
				if (unit != -1) {
					paddingLeft = paddingLeftWhenBothUnitAndDesc;
					tvUnit.setText(unit);
					// The icon is set here when a unit exists; otherwise the description branch
					// below sets it, so it is applied at most once per rebuild.
					setIconResource(icon);
				} else {
					tvUnit.setText("");
				}
				tvDescription.setPadding(paddingLeft, 0, 0, 0);

				if (description != -1) {
					tvDescription.setText(statsDataItem.getValueDescription());
					tvDescription.setSelected(true);
					if (unit == -1) {
						setIconResource(icon);
					}
					UIHelper.setViewVisibility(tvDescription, true);
				} else {
					UIHelper.setViewVisibility(tvDescription, false);
				}
			}
			// Invalid data makes the value blink in the warning color until a valid update
			// arrives.
			setBlinking(!statsDataItem.isValidData());
		}
	}

	/**
	 * An icon id of -1 leaves the image view exactly as it was.
	 */
	private void setIconResource(int icon) {
		if (icon != -1) {
			imageView.setImageResource(icon);
			imageView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Blinking animates the value's alpha from 0.5 to 0 and switches to the invalid-data color;
	 * stopping restores in_workout_black, not the color from the attributes.
	 */
	private void setBlinking(boolean blinking) {
		if (isBlinking != blinking) {
			isBlinking = blinking;
			int textColor = R.color.in_workout_black;
			if (blinking) {
				textColor = R.color.in_workout_text_color_when_data_no_valid;
				BlinkAnimationHelper.startBlinkAnimation(tvValue, ANIMATION_START_ALPHA, ANIMATION_END_ALPHA);
			} else {
				BlinkAnimationHelper.stopBlinking(tvValue);
			}
			tvValue.setTextColor(UIHelper.getColor(getContext(), textColor));
		}
	}

	/**
	 * The placeholder goes in as a real compound drawable so TextView reserves room for it, while
	 * the visible icon is drawn separately by the description view; passing false clears both.
	 */
	public void setTypeChangeEnabled(boolean enabled) {
		if (enabled != typeChangeEnabled) {
			typeChangeEnabled = enabled;
			int drawableRightPlaceHolder = enabled ? R.drawable.ic_change_pace_speed_empty : 0;
			int drawableRight = enabled ? R.drawable.ic_change_pace_speed : 0;
			tvDescription.setDrawableRight(drawableRight);
			tvDescription.setCompoundDrawablesWithIntrinsicBounds(0, 0, drawableRightPlaceHolder, 0);
		}
	}

	/**
	 * The callback receives the proposed new state, and the checkbox flips only when the callback
	 * returns true.
	 */
	private void toggleState() {
		if (checkBoxCallBack != null) {
			boolean stateOfCheckBox = !checkBox.isChecked();
			boolean changed = checkBoxCallBack.onCheckedChanged(callBackId, stateOfCheckBox);
			if (changed) {
				checkBox.toggle();
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Only clicks on this view itself toggle the state, since setData registers this view as
		// its own listener.
		if (v == this) {
			toggleState();
		}
	}
}
