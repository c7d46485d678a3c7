/*
 * Circle view built on StrokeCircleView that draws a trophy bitmap centered inside it, starting
 * with the theme accent fill and with theme changes enabled. The image is decoded once in init,
 * rescaled to half the measured size during layout, and drawn in onDrawEx after the base drawing.
 */
package com.lorvidex.micoach.ui.components.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.service.change_theme.AdidasTheme;
import com.lorvidex.micoach.ui.common.views.StrokeCircleView;

public class TrophyCircleView extends StrokeCircleView {
	
	private int imageSize;
	private Bitmap originalBitmap;
	private Bitmap trophyBitmap;

	public TrophyCircleView(Context context){
		this(context,null,0);
	}
	
	public TrophyCircleView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public TrophyCircleView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context, attrs);		
	}
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		
		if (this.measuredSize > 0) {
			int halfOfSize = this.measuredSize/2;
			// Rescales only when the half size changes, so repeated layouts reuse the bitmap; for
			// example, a measuredSize of 200 gives a 100x100 copy of the original.
			if (this.imageSize != halfOfSize) {
				this.imageSize = halfOfSize;
				trophyBitmap = Bitmap.createScaledBitmap(this.originalBitmap, imageSize, imageSize, true);
			}
		}				
	}
	
	private void init(Context context, AttributeSet attributeSet){
		this.setFillColor(AdidasTheme.accentColor);
		this.setThemeChangingEnabled(true);
        
		final TypedArray a = context.obtainStyledAttributes(attributeSet, R.styleable.TrophyCircleView, 0, 0);
		
        // Index 0 of the TrophyCircleView styleable picks the image; without it the goals-achieved
        // drawable is used.
        int imageResID = a.getResourceId(0, R.drawable.activity_tracking_goals_achieved);
		
		a.recycle();
		
		originalBitmap = BitmapFactory.decodeResource(getResources(), imageResID);
	}
	
	@Override
	protected void onDrawEx(final Canvas canvas) {
		super.onDrawEx(canvas);

		if ((this.measuredSize > 0) && (trophyBitmap != null)) {
			// One value serves as both x and y, so the bitmap is centered on the point (center,
			// center); with center 100 and imageSize 100 it starts at 50,50.
			float imageCoordinates = center - imageSize * 0.5f;
			canvas.drawBitmap(trophyBitmap, imageCoordinates, imageCoordinates, null);
		}
	}
	
}
