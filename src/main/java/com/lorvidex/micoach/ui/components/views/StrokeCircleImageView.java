package com.lorvidex.micoach.ui.components.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.service.change_theme.AdidasTheme;
import com.lorvidex.micoach.client.service.change_theme.ThemeChangeListener;
import com.lorvidex.micoach.client.ui.UIHelper;
import com.lorvidex.micoach.ui.components.StrokeCircleImageViewParams;
import com.lorvidex.micoach.ui.components.drawables.OvalImageDrawable;

/**
 * Image View displaying drawable image inside clipped oval. Makes it possible to use : <br/>
 * - stroke around outer circle border <br/>
 * - applying background color around clipped oval (stroke excluded) <br/>
 * - optional checkmark overlay when image is displayed in active state <br/>
 * 
 * It may use both static and dynamic properties. In case its initialised via layout XML static property
 * will be read using provided style attributes (or default ones if styleable attr not provided in XML) <br/>
 * In case view is programmatically created static properties are initialised with defaults values ascent colored <br/>
 * <br/>
 * <br/>
 * List of essential methods: <br/>
 * - setAscentColorEnabled(boolean) <br/>
 * - setStrokeEnabled(boolean) <br/>
 * - setUseAccentedBackground(boolean) <br/>
 * - setOverlayEnabled(boolean) <br/>
 * - setStrokeWidth(float) <br/>
 */
public class StrokeCircleImageView extends CircleImageView implements ThemeChangeListener {

	public static final float OVERLAY_ALPHA = 0.5f;
	
    /**
     * Explicit initializers run after the superclass constructor returns, so anything these fields
     * got during super construction is reset before init.
     */
    private Paint strokePaint	       = null;
    private boolean strokeEnabled      = true;
    private boolean overlayEnabled     = false;
    
    private Paint backgroundPaint      = null;
    private Paint circlePaint          = null;

    // flag indicating is ascented color change enabled. In case its true color changes based on ascented colors
    // changes in provided theme
    private boolean themeChangingEnabled = false;
    private boolean useAccentedBackground = false;
    private boolean useAccentedStroke     = false;
    

    public StrokeCircleImageView(final Context context, final AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    public StrokeCircleImageView(final Context context) {
        this(context, null);
    }

	public StrokeCircleImageView(final Context context, final AttributeSet attrs) {
		// The one-argument constructor also lands here with null attrs, so programmatic views take
		// their values from this style attr or from StrokeCircleViewDefaultStyle.
		this(context, attrs, R.attr.strokeCircleImageDefaultStyleAttrs);
    }

    private Paint bitmapPaint = null;
    private Bitmap checkMark = null;
	private int strokeWidth = 0;

    @Override
    protected void onDraw(final Canvas canvas) {
        int paddingLeft = getPaddingLeft();
        int paddingRight = getPaddingRight();
        int paddingTop = getPaddingTop();
        int paddingBottom = getPaddingBottom();

        // The background radius comes from the content width only. Example: 100px wide, no
        // padding, strokeWidth 4 gives center 50 and radius 46, so the fill stays inside the
        // stroke.
        float circleCenterHeight = (getMeasuredHeight() - paddingBottom - paddingTop) / 2.0f;
        float circleCenterWidth = (getMeasuredWidth() - paddingLeft - paddingRight) / 2.0f;
        if (!UIHelper.isColorTransparent(backgroundPaint.getColor())) {
            canvas.drawCircle(paddingLeft + circleCenterWidth, paddingTop + circleCenterHeight, circleCenterWidth - strokeWidth, backgroundPaint);    	
        }
        // Order matters: background first, then the clipped image, then the stroke and overlay on
        // top of it.
        super.onDraw(canvas); // draws clipped Oval with inner image
        drawCircle(canvas, paddingLeft, paddingRight, paddingTop, paddingBottom, circleCenterWidth, circleCenterHeight); // draws oval stroke
    }

	@Override
	protected void onAttachedToWindow() {
        super.onAttachedToWindow();
		
    	// The listener is registered only while attached and removed in onDetachedFromWindow, so a
    	// detached view is not held by AdidasTheme.
    	if (themeChangingEnabled) { 
    		AdidasTheme.addThemeChangeListener(this); 
    	}    	    	
    	// Catches an accent change made while the view was detached. themeChanged still does
    	// nothing unless theme changing is enabled.
    	if (this.strokePaint != null && this.strokePaint.getColor() != AdidasTheme.accentColor){
    		themeChanged(); // redraw when color has changed
    	}
	}

	@Override
	protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    	if (themeChangingEnabled) { 
    		AdidasTheme.removeThemeChangeListener(this); 
    	}
	}

	private void init(final Context context, final AttributeSet attributeSet, int defStyleAttr) {
        // Load attributes
        final TypedArray a = context.obtainStyledAttributes(attributeSet,
                R.styleable.StrokeCircleImageView, defStyleAttr, R.style.StrokeCircleViewDefaultStyle);

        // Indices 0 to 6 follow the attribute order in R.styleable.StrokeCircleImageView, so
        // reordering that styleable changes what each read returns.
        this.themeChangingEnabled = a.getBoolean(0, true);
        this.useAccentedBackground = a.getBoolean(3, true);        
        
        // With theme changing on, the XML stroke and overlay colors are ignored and the accent
        // color is used instead.
        int strokeColor     	= this.themeChangingEnabled ? AdidasTheme.accentColor : a.getColor(1,   0);
        
        // in case theme changing is enabled overlay color is calculated based on ascented theme color
        //
        int backgroundColor 	= this.themeChangingEnabled && this.useAccentedBackground ? AdidasTheme.accentColor : a.getColor(2,0);
        // Overlay is the accent color at OVERLAY_ALPHA, so half opacity.
        int overlayColor    	= this.themeChangingEnabled ? generateOverlayColor() : a.getColor(4,     0);
                
        this.strokeWidth = a.getDimensionPixelSize(6, 0);
        
        int overlayImageId = a.getResourceId(5 , 0);
        
        this.strokePaint     = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.strokePaint.setStyle(Paint.Style.STROKE);
        this.strokePaint.setColor(strokeColor);
        this.strokePaint.setStrokeWidth(strokeWidth);
        this.backgroundPaint  = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.backgroundPaint.setStyle(Paint.Style.FILL);
        this.backgroundPaint.setColor(backgroundColor);
        this.circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.circlePaint.setStyle(Paint.Style.FILL);
        this.circlePaint.setColor(overlayColor);
        
        
        // Must stay after the last read from the array.
        a.recycle();
        this.bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // create cached bitmap for overlay image
        if (overlayImageId != 0) {
            this.checkMark = BitmapFactory.decodeResource(getResources(), overlayImageId);        	
        }        
        // The image mask is inset by the stroke width so the picture does not run under the
        // stroke.
        super.setMaskPadding(strokeWidth);
    }

    private void drawCircle(final Canvas canvas, int paddingLeft, int paddingRight, int paddingTop, int paddingBottom, 
    		float circleCenterWidth, float circleCenterHeight) {
        // Stroke and overlay are drawn only for an OvalImageDrawable; any other drawable shows
        // without them.
        if ((getDrawable() instanceof OvalImageDrawable) && (this.strokePaint.getStrokeWidth() > 0) && strokeEnabled) {
        	// A paint stroke is centered on the path. Example: width 100, stroke 4 gives radius
        	// 48, so the stroke covers 46 to 50 and its outer edge touches the bounds.
        	canvas.drawCircle(paddingLeft + circleCenterWidth, paddingTop + circleCenterHeight, circleCenterWidth - (this.strokePaint.getStrokeWidth() / 2), this.strokePaint);
        }
        if ((this.checkMark != null) && (getDrawable() instanceof OvalImageDrawable) && overlayEnabled) {
        	// The whole circle is tinted first, then the checkmark is centered over it.
        	canvas.drawCircle(paddingLeft + circleCenterWidth, paddingTop + circleCenterHeight, circleCenterWidth, this.circlePaint);
            float left = paddingLeft + (getMeasuredWidth() - this.checkMark.getWidth()) / 2f;
            float top = paddingTop + (getMeasuredHeight() - this.checkMark.getHeight()) / 2f;
            canvas.drawBitmap(this.checkMark, left, top, this.bitmapPaint);
        }
    }
    
    @Override
    public void setBackgroundColor(int backgroundColor) {
    	// Never calls super, so only the painted circle changes and the view's own background
    	// stays untouched.
    	if (!useAccentedBackground) { // only accented color filter can modify view background when its set
    		this.backgroundPaint.setColor(backgroundColor);
    		this.postInvalidate();
    	}
    }
    
    public void setUseAccentedBackground(boolean useAccentedBackground) {
    	this.useAccentedBackground = useAccentedBackground;
    	// Turning it off keeps whatever background color is currently set.
    	if (useAccentedBackground) {
        	this.backgroundPaint.setColor(AdidasTheme.accentColor);
    	}
    	this.postInvalidate();
    }

    /**
     * Turn on/off inner oval stroke
     * @param enabled for true outer border will be drawn for false will not
     */
    public void setStrokeEnabled(boolean enabled) {
    	strokeEnabled = enabled;
    	this.postInvalidate();    	
    }
    
    /**
     * Turn on/off the checkmark overlay
     * @param enabled for true the checkmark overlay will be displayed for false the checkmark overlay will not
     */
    public void setOverlayEnabled(boolean enabled) {
    	overlayEnabled = enabled;
    	this.postInvalidate();
    }

    /**
     * Change width of the inner oval stroke
     * @param strokeWidth stroke width in pixels
     */
    public void setStrokeWidth(float strokeWidth) {
    	// Only the paint changes here; the strokeWidth field that drives the background radius and
    	// mask padding keeps its value. batchSetParams updates all three.
    	this.strokePaint.setStrokeWidth(strokeWidth);
    	this.postInvalidate();
    }
	
    /**
     * method control wheater views : stroke , background and overlay colors
     * should change according to ascented theme colors
     * 
     * @param enableColorChanges 
     */
    public void setAscentColorEnabled(boolean enableColorChanges) {
        // Disabling sets stroke and background to 0, which is fully transparent. Listener
        // registration is decided only at attach time; this flag just gates themeChanged.
        this.strokePaint.setColor(enableColorChanges ? AdidasTheme.accentColor : 0);
        this.backgroundPaint.setColor(enableColorChanges ? AdidasTheme.accentColor : 0);
        this.themeChangingEnabled = enableColorChanges;
        this.useAccentedBackground = enableColorChanges;
        this.useAccentedStroke = enableColorChanges;
    	this.postInvalidate();    	    	
    }    

    /**
     * Set custom color of the inner oval stroke
     * 
     * @param strokeColor 0xrgb color of the custom icon stroke
     */
    public void setStrokeColor(int strokeColor) {
        strokePaint.setColor(strokeColor);
        this.postInvalidate();
    }
    
    public void setThemeChangingEnabled(boolean themeChangingEnabled){
    	this.themeChangingEnabled = themeChangingEnabled;
    	this.postInvalidate();
    }
        
    private int generateOverlayColor() {
    	int overlayColor = UIHelper.adjustAlpha(AdidasTheme.accentColor, OVERLAY_ALPHA);  
    	return overlayColor;
    }
 
    public void batchSetParams(StrokeCircleImageViewParams params) {
    	batchSetParams(params, true);
    }
    
    /**
     * set multiple params in single call
     * @param params
     */
    public void batchSetParams(StrokeCircleImageViewParams params, boolean invalidate) {
    	// Null fields in params leave the current values untouched.
    	if (params == null) return;
    	boolean preventInvalidate = false;
    	
    	int themeColor = AdidasTheme.accentColor;
    	
    	if (params.strokeEnabled != null) {
    		this.strokeEnabled = params.strokeEnabled;
    	}
    	if (params.themeChangesEnabled != null) {
    		this.themeChangingEnabled = params.themeChangesEnabled;
    	}    	
    	if (params.useAccentBackground != null) {
    		this.useAccentedBackground = params.useAccentBackground;
            if (this.useAccentedBackground) {
            	this.backgroundPaint.setColor(themeColor);
            }
    	}
    	if (params.useAccentStroke != null) {
            this.useAccentedStroke = params.useAccentStroke;
            if (this.useAccentedStroke) {
            	this.strokePaint.setColor(themeColor);
            }
    	}
    	// Explicit colors are applied after the accent flags, so in the same call an explicit
    	// color wins over the accent color.
    	if (params.backgroundColor != null) {
    		backgroundPaint.setColor(params.backgroundColor);
    	}
    	if (params.strokeColor != null) {
    		strokePaint.setColor(params.strokeColor);
    	}
    	if (params.overlayEnabled != null) {
    		this.overlayEnabled = params.overlayEnabled;
    	}
    	if (params.strokeWidth != null) {
    		this.strokeWidth = params.strokeWidth;
        	this.strokePaint.setStrokeWidth(this.strokeWidth);
        	super.setMaskPadding(this.strokeWidth);
    	}
    	if (params.scaleToFit != null) {
    		setScaleToFit(params.scaleToFit);
    	}
    	// invalidation can be skipped when an image is set because setImageResource/setImageBitmap invalidate the view
    	if (params.imageResId != null) {
    		setImageResource(params.imageResId);
    		preventInvalidate = true;
    	}
    	if (params.bitmap != null) {
    		setImageBitmap(params.bitmap);
    		preventInvalidate = true;
    	}
    	if (!preventInvalidate && invalidate){
    		this.invalidate();
    	}
	}

	/**
	 * Returns the field, not the paint width, so it ignores setStrokeWidth(float).
	 */
	protected int getStrokeWidth() {
		return strokeWidth;
	}

    /**
     * When theme changing is enabled, stroke and overlay fill colors (and background when accented)
     * follow the accent color of the theme.
     */
	@Override
	public void themeChanged() {
		// Stroke and overlay always follow the accent here; the background follows it only when it
		// is accented.
		if (themeChangingEnabled){
			strokePaint.setColor(AdidasTheme.accentColor);
			circlePaint.setColor(generateOverlayColor());
            if (this.useAccentedBackground) {
            	this.backgroundPaint.setColor(AdidasTheme.accentColor);
            }
            if (this.useAccentedStroke) {
            	this.strokePaint.setColor(AdidasTheme.accentColor);
            }
			postInvalidate();
		}
	} 
}
