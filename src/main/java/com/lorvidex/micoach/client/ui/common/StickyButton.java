/*
 * Draws a centred white label over a background drawable chosen by a two-value state. Callers set
 * the label with setText and switch between STUCK_DOWN and STUCK_UP with setStickyButtonState. The
 * text is measured again on every draw to place it.
 */
package com.lorvidex.micoach.client.ui.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.Client;
import com.lorvidex.micoach.client.service.display.DisplayMetricsService;

public class StickyButton extends View {

	public static int STUCK_DOWN = 0;
	public static int STUCK_UP =1;

	private String fButtonText = "";
	private int fFontSizeInPixels = 18;
	private float mScreenDensity = 0;
	private int mState;

	public StickyButton(Context context) {
		super(context);
		mState = STUCK_UP;
	}

	public StickyButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		Client client = Client.getInstance();
		DisplayMetricsService displayMetricsService = client.getDisplayMetricsService();
		// Only this constructor scales the font by screen density and applies the initial
		// background; the one-argument form keeps 18 pixels and the default background.
		this.mScreenDensity = displayMetricsService.getScreenDensity();
		fFontSizeInPixels = correctForHeight(fFontSizeInPixels);
		mState = STUCK_UP;
		setStickyButtonState(mState);

	}

	public void setText (String text)
	{
		fButtonText = text;
	}
	
	public void setStickyButtonState(int state)
	{
		mState = state;
		int resID;
		// Any state other than STUCK_DOWN shows the focused drawable.
		if (state == STUCK_DOWN)
		{
			resID = R.drawable.footer_button_state_pressed;
		}
		else
		{
			resID = R.drawable.footer_button_state_focused;			
		}
		this.setBackgroundResource(resID);
		
		invalidate();
	}
	
	public int getState()
	{
		return mState;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Paint p = new Paint();
		p.setAntiAlias(true);
		// text color
		p.setColor(Color.WHITE);
		// text size in pixels
		p.setTextSize(fFontSizeInPixels);
		
		if (fButtonText != null)
		{
		int heightInPixel = this.getHeight();
		int weightInPixel = this.getWidth();
		int xPos = 0, yPos = 0;
		
		// change the x to the exact middle of the view
		float textWidth = p.measureText(fButtonText);
		// With a width of 200 and text 80 pixels wide, x is 60; the cast truncates the difference
		// before the integer division.
		xPos = (int) (weightInPixel - textWidth) / 2;
	
		Paint.FontMetrics fm = p.getFontMetrics();
		float aboveBaseline = fm.top;
		float belowBaseline = fm.bottom;
		// fm.top is negative, so this is a quarter of the full glyph span; with height 100, top
		// -30 and bottom 10, the baseline lands at 50 + 10 = 60.
		float biggestGlyphheight = (belowBaseline - aboveBaseline) / 4;
		// Yposition in the exact middle of the view
		yPos = (int) ((heightInPixel / 2) + biggestGlyphheight);		
		
		canvas.drawText(fButtonText, xPos, yPos, p);		
		}
	}

	private int correctForHeight(int in) {
		// At density 2.0 the default 18 becomes 36 pixels.
		double newValue = (double) mScreenDensity * in;
		return (int) newValue;

	}
}
