/*
 * An image button that shows and hides a tooltip popup on each click. setTooltipMessage builds and
 * measures the popup content, and until it has been called no popup window exists, so showPopup
 * and hidePopup do nothing. Clicks run togglePopup, which calls showPopup or hidePopup depending
 * on whether the window is showing. Those two methods also swap the button image between the
 * clicked and the normal drawable.
 */
package com.lorvidex.ui.widget.extension;

import com.lorvidex.micoach.R;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.lorvidex.ui.widget.AdidasTextView;

/**
 * 
 * A button that toggles a popup showing a tooltip message
 * 
 */
public class AdidasInfoButton extends ImageView {

	private String tooltipMessage;
	private PopupWindow popupWindow;
	private View popupView;

	public AdidasInfoButton(Context context) {
		super(context);
		init();
	}

	public AdidasInfoButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public AdidasInfoButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public void setTooltipMessage(String tooltipMessage) {
		this.tooltipMessage = tooltipMessage;
		// The old window is dismissed before the field is replaced; otherwise it would stay on
		// screen with no reference left to dismiss it.
		hidePopup();
		this.createAndMeasurePopupLayoutForReposition();
	}

	private void createAndMeasurePopupLayoutForReposition() {
		// The popup view is measured up front so that showPopup can place
		// the popup above the button
		LayoutInflater layoutInflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		popupView = layoutInflater.inflate(R.layout.layout_popup, null);
		AdidasTextView textView = (AdidasTextView) popupView
				.findViewById(R.id.tooltip_message);
		textView.setText(this.tooltipMessage);
		// Both specs are unconstrained, so the view takes its natural size, and showPopup reads
		// that size for its offsets.
		popupView.measure(
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.UNSPECIFIED);

		popupWindow = new PopupWindow(popupView,
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setBackgroundDrawable(new BitmapDrawable(
				null, ""));
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		// Every touch reaching the popup is consumed and closes it, so a tap anywhere on the
		// tooltip dismisses it.
		popupWindow.setTouchInterceptor(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				hidePopup();
				return true;
			}
		});
	}

	private void init() {
		setImageResource(R.drawable.adidas_info_button_background);
		setOnClickListener(createTooltipListener());
	}

	public void showPopup() {
		if (popupWindow != null) {
			// showAsDropDown puts the popup below the anchor's bottom-left corner, and these
			// offsets move it above the button with its right edge at the button's center. For a
			// 40x40 button and a 200x60 popup, xOff is 20 - 200 = -180 and yOff is -40 - 60 =
			// -100, so the popup's bottom lands on the button's top.
			int xOff = (this.getMeasuredWidth() / 2) - popupView.getMeasuredWidth();
			int yOff = (this.getMeasuredHeight() * -1) - popupView.getMeasuredHeight();
			popupWindow.showAsDropDown(this, xOff, yOff);
			setImageResource(R.drawable.info_button_clicked);
		}
	}

	public void hidePopup() {
		if (popupWindow != null && isPopupVisible()) {
			popupWindow.dismiss();
			setImageResource(R.drawable.adidas_info_button_background);
		}
	}

	public boolean isPopupVisible() {
		boolean ret = false;
		if (popupWindow != null) {
			ret = popupWindow.isShowing();
		}
		return ret;
	}

	public void togglePopup() {
		if (this.tooltipMessage != null || popupWindow != null) {
			if (isPopupVisible()) {
				hidePopup();
			} else {
				showPopup();
			}
		}
	}

	private OnClickListener createTooltipListener() {
		return new OnClickListener() {
			@Override
			public void onClick(View v) {
				togglePopup();
			}
		};
	}

}
