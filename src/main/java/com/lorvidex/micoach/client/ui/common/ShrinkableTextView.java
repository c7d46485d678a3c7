/*
 * When the view is resized, shrinks the text one pixel at a time until it fits on one line inside
 * the horizontal padding.
 */
package com.lorvidex.micoach.client.ui.common;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * This implementation of TextView will try to lower text size to fit loaded
 * text into view bounds.
 * 
 */
public class ShrinkableTextView extends TextView {
	
	public ShrinkableTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		
		Paint p = getPaint();
		
		// Null text becomes empty, and empty text is left untouched.
		final String text = getText() != null ? getText().toString() : "";
		
		if(TextUtils.isEmpty(text)){
			return;
		}
		
		int padding = getPaddingLeft() + getPaddingRight();
		int width = w - padding;
		
		float textWidth = p.measureText(text);
		
		float textSize = getTextSize();
		
		// Because p is the view's own paint, each setTextSize changes what the next measureText
		// returns. A width of zero or less ends the loop at once.
		while(textWidth > width && width > 0 && textWidth > 0){
			textSize -= 1f;
			setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			textWidth = p.measureText(text);
		}
	}
	
}
