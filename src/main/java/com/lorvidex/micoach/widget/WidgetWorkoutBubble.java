/*
 * Draws one workout card for a home-screen widget and turns workout objects into the text, color
 * bar and background it shows. The configureFor* methods read a planned or custom workout (cardio
 * or strength/flexibility). They fill a shared set of fields: bubble color, header number and
 * title, first-line bar or text, the two second-line strings and an optional runner icon. They
 * then call setBubbleColor to pick the background drawable. onDraw only reads those fields and
 * lays them out. init must run first, because it stores the screen metrics, loads the typeface and
 * scales every layout constant once.
 */
package com.lorvidex.micoach.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.store.domain.workout.cardio.BaseIntervalWorkout;
import com.lorvidex.micoach.client.store.domain.workout.cardio.CustomWorkoutWrapper;
import com.lorvidex.micoach.client.store.domain.workout.cardio.Interval;
import com.lorvidex.micoach.client.store.domain.workout.cardio.IntervalDefinition;
import com.lorvidex.micoach.client.store.domain.workout.cardio.PlannedWorkoutWrapper;
import com.lorvidex.micoach.client.store.domain.workout.sf.BaseSfWorkout;
import com.lorvidex.micoach.client.store.domain.workout.sf.TrainingComponent;
import com.lorvidex.micoach.client.ui.common.ColorBar;
import com.lorvidex.micoach.client.ui.common.ColorBarBase;
import com.lorvidex.micoach.client.ui.common.SFColorBar;
import com.lorvidex.micoach.client.ui.common.WorkoutBubble;
import com.lorvidex.micoach.client.util.UtilsAndroidString;
import com.lorvidex.utils.UtilsMath;
import com.lorvidex.utils.UtilsString;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class WidgetWorkoutBubble extends View
{	
	/**
	 * Bubble color codes. loadWorkoutTemplateImageID maps each code to a background drawable. Grey
	 * also dims the divider and is passed to the color bar when the view is not pressed.
	 */
	static public final int kBubbleBlue      = 1;
	static public final int kBubbleBlue_HeaderFontColor = 0xffffff;
	
	static public final int kBubbleLtBlue    = 2;
	static public final int kBubbleLtBlue_HeaderFontColor    = 0x1b80c3;
	
	static public final int kBubbleGrey      = 3;
	static public final int kBubbleGrey_HeaderFontColor      = 0xffffff;
	
	/**
	 * Once set, no method here clears this flag, so later configure calls still draw nothing
	 * beyond the background.
	 */
	private boolean     fBlankWidgetBubble = false;	 // set by configureForEmpty; nothing is drawn then

	/**
	 * Layout values in pixels for a 320-pixel-wide, density-1 screen. In init,
	 * adjustUIGivenScreenSize scales horizontal values by screen width / 320 and vertical ones by
	 * density, replacing these defaults in place.
	 */
	private int 		fLeftMargin = 15;
	private int			fRightMargin    = 23;
	private int			fRunnerRightMargin    = 21;
	private int         fRunnerIconY = 5;
	private int			fColorBarHeight = 10;
	private int			fColorBarTopOffset = 42;
	private int			fHeaderLineTopOffset = 15;
	private int			fHeaderRightMargin = 38;
	private int			fHeaderLeftAreaTitleOffset = 40;
	private int			fLine1TopOffset = 42;
	private int			fLine2TopOffset = 60;
	private int			fLine2SoloTopOffset = 60;
	private int			fLine2IntraGap  = 24;
	private int			fBubbleWidthMarginSpace = 19; 
	private int			fBubbleHeight = 91;
	private int			fTopY = 0;
	
	/**
	 * drawText takes a baseline y, so each offset adjustment is added to a row's top offset to
	 * place text inside that row.
	 */
	private int			fHeaderFontSizeInPixels = 14;
	private int			fLine1and2FontSizeInPixels = 12;
	private int         fHeaderFontOffsetAdjustment = 11;
	private int         fLine1and2FontOffsetAdjustment = 9;

	/**
	 * Position and size of the vertical divider between the header number and the title, in the
	 * same baseline units.
	 */
	private int         fDividerXOffset = 34;
	private int         fDividerYHeight = 28;
	private int         fDividerYOffset = 7;
	
	/**
	 * Extra x shift added to both the divider and the title when the header number is wider than
	 * the gap before the divider.
	 */
	private int         fTrippleDigitsOffset = 10;
	
	/**
	 * Content state written by the configure methods and read by onDraw and setBubbleColor.
	 */
	private int			fBubbleColor   = kBubbleBlue;
	private boolean		fIsSelected = false;
	private String      fLeftHeaderMsg = null;
	private String      fHeaderTitle = null;
	/**
	 * Line one shows either a bar or a message. onDraw checks the bar first, so a bar hides any
	 * line-one message.
	 */
	private ColorBarBase    fContentLine1_bar = null;
	private String          fContentLine1_msg = null;
	private String       	fContentLine2L_msg = null;
	private String       	fContentLine2R_msg = null;
	private int				    fBubbleTemplateID = 0;
	private Bitmap           fRunnerIcon = null;
	private Context         fContext = null;
	private Typeface        m_TypeFace = null;
	
	NinePatch kBackgroundBitmap = null;
	/**
	 * Chooses the order of the two date-field arguments in ourDateToLocalizedString.
	 */
	boolean   fCurrLangCodeIsUS = false;
	
	// Static strings
	static public final String LOGID = "WorkoutBubble";
	
    /**
     * Zero until init runs. With width zero, correctForWidth would turn every horizontal value
     * into 0.
     */
    private int mScreenWidth = 0;
    private float mScreenDensity = 0;
	
	public WidgetWorkoutBubble(Context context)
	{
		super(context);
	}
    public WidgetWorkoutBubble(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }	

	/**
	 * Example: screen width 480 gives factor 1.5, so a left margin of 15 becomes 22; the int cast
	 * drops the .5.
	 */
	private int correctForWidth(int valueIn)
	{
		// our outputs are for a 320 pixel wide screen
		// for other screens we need to create a factor based on the screen width / 320
		double factor = ((double)mScreenWidth/320.0);
		double newValue  = (factor * (double)valueIn);
		return (int)newValue;
	}		
	/**
	 * Example: density 1.5 turns a bubble height of 91 into 136.5, truncated to 136.
	 */
	private int correctForHeight(int valueIn)
	{
		// heights are scaled by the screen density
		double newValue  = (double)mScreenDensity * valueIn;
		return (int)newValue;
	}			

	/**
	 * Each field is rescaled from its current value, so a second init call would scale already
	 * scaled values again. Font sizes are scaled by density too, so text size follows density
	 * rather than width.
	 */
	private void adjustUIGivenScreenSize()
	{   
		// horizontal (along x-axis) stuff first
		fLeftMargin = correctForWidth(fLeftMargin);
		fRightMargin = correctForWidth(fRightMargin);
		
		fHeaderRightMargin = correctForWidth(fHeaderRightMargin);
		fHeaderLeftAreaTitleOffset = correctForWidth(fHeaderLeftAreaTitleOffset);
		fLine2IntraGap = correctForWidth(fLine2IntraGap);

		fBubbleWidthMarginSpace = correctForWidth(fBubbleWidthMarginSpace);

		// vertical (along y-axis) stuff second
        fTopY = correctForHeight(fTopY);
        fBubbleHeight = correctForHeight(fBubbleHeight);
        
        fColorBarHeight = correctForHeight(fColorBarHeight);
        fColorBarTopOffset = correctForHeight(fColorBarTopOffset);		
        
        fHeaderLineTopOffset = correctForHeight(fHeaderLineTopOffset);

        fLine1TopOffset = correctForHeight(fLine1TopOffset);
        fLine2TopOffset = correctForHeight(fLine2TopOffset);
        fLine2SoloTopOffset = correctForHeight(fLine2SoloTopOffset);
        
        fRunnerIconY = correctForHeight(fRunnerIconY);
        
        fHeaderFontSizeInPixels = correctForHeight(fHeaderFontSizeInPixels);
        fLine1and2FontSizeInPixels = correctForHeight(fLine1and2FontSizeInPixels);
        fHeaderFontOffsetAdjustment = correctForHeight(fHeaderFontOffsetAdjustment);
		fLine1and2FontOffsetAdjustment = correctForHeight(fLine1and2FontOffsetAdjustment);
		
		fDividerXOffset = correctForWidth(fDividerXOffset);
		fDividerYHeight = correctForHeight(fDividerYHeight);
		fDividerYOffset = correctForHeight(fDividerYOffset);
		
		fTrippleDigitsOffset = correctForWidth(fTrippleDigitsOffset);
		
	    fRunnerRightMargin = correctForWidth(fRunnerRightMargin);
	}
	
	/**
	 * After this, configure paths that read fContext must not run: ColorBar construction and the
	 * calories label both use it.
	 */
	public void shutdown()
	{
		fContext = null;
	}
	
    public void init(Context context, int screenWidth, float screenDensity, boolean currLangCodeIsUS)
    {
        fContext   = context;
        // The one typeface shared by the header paint and the content paint in onDraw.
        m_TypeFace = Typeface.createFromAsset(context.getAssets(), "fonts/adihdb__.ttf");
        
        mScreenWidth = screenWidth;
        mScreenDensity = screenDensity;
        fCurrLangCodeIsUS = currLangCodeIsUS;
        
        // Scaling must happen before any draw or measure, because both read the scaled fields.
        adjustUIGivenScreenSize();       
        
		// Picks the background for the default color before any workout is configured.
		// fLeftHeaderMsg is still null at that point.
		setBubbleColor( fBubbleColor);	    
    }
    	
	@Override 
	protected void onDraw(android.graphics.Canvas canvas)
	{
		super.onDraw(canvas);
		    
		int sx = 0;
		int sy = fTopY;
		
	    // The pressed state is sampled on every draw. It only changes the last flag passed to the
	    // color bar.
	    fIsSelected = isPressed();
		
        //  sizing--------------------------------------------------
        int lPad = fLeftMargin;
        int rPad = fRightMargin;
        int w = getWidth();
        
    	int headerLineY        = fHeaderLineTopOffset;
    	    
        int headerRightMargin  = fHeaderRightMargin;
        
        //  set up the measuring paint
        Paint p = new Paint(); 
        p.setAntiAlias(true);
        p.setColor(0xffffffff);
        
        p.setTypeface(m_TypeFace);
        p.setTextSize( fHeaderFontSizeInPixels );
        
        int fontHeightAdjustment = fHeaderFontOffsetAdjustment;
        
        // A blank bubble skips all text, the icon and the bar; only the background set in
        // configureForEmpty shows.
        if ( fBlankWidgetBubble == false )
        {
	        if ( fLeftHeaderMsg != null )
	        {
			    String ourString = null;			    	
			    
	        	// dpnt is where the title starts, to the right of the divider, rather than at the
	        	// left margin.
	        	int   dpnt = fHeaderLeftAreaTitleOffset;
			    canvas.drawText( fLeftHeaderMsg, sx+lPad,sy +headerLineY+fontHeightAdjustment, p );
			    float pString = p.measureText(fLeftHeaderMsg);
			    int extraXOffset = 0;
			    // Space available for the number is the divider x minus the left margin. At 320
			    // width that is 34 - 15 = 19 pixels, so a wider number moves the divider and title
			    // right by 10.
			    if ( pString > (fDividerXOffset - (sx + lPad)))
			    {
			        // we expand the gap to make room for 3 digits
			        extraXOffset += fTrippleDigitsOffset;
			    }

			    dpnt += extraXOffset;
	    		// Title width is what remains between the title start and the header right margin,
	    		// which leaves room for the runner icon.
	    		ourString =  UtilsAndroidString.fitString( fHeaderTitle, (w-dpnt-headerRightMargin), p);
	    		canvas.drawText( ourString, sx+dpnt , sy +headerLineY+fontHeightAdjustment, p );
			    
	    		// The color is changed only after both header strings are drawn, so only the
	    		// divider uses it.
	    		if( fBubbleColor == kBubbleGrey )
	    		{ 
				  	p.setARGB( 255, 101, 101, 101 );
	    		}
	    		else
	    		{
	    		  	p.setARGB( 255, 96,156,206 );
	    		}
	    		
	    		// TODO: This is some hard coded values to draw the vertical "divider" lines, need to clean this up.
	    		canvas.drawLine( fDividerXOffset+extraXOffset, fDividerYOffset, fDividerXOffset+extraXOffset, fDividerYOffset+fDividerYHeight, p );
	        }
	        else
	        {
	        	// just the title, starting at the left margin
	        	String centeredString = null;
	        	
	        	// Without a header number the title starts at the left margin and may use the
	        	// width up to the header right margin.
	        	int line1StartY = sy + headerLineY+fontHeightAdjustment;
	        	int startX      = sx + lPad;
	        	
	    		centeredString =  UtilsAndroidString.fitString( fHeaderTitle, (w-lPad-headerRightMargin), p);
	        	
				canvas.drawText( centeredString, startX, line1StartY, p );
			}
	        //---------------------------------------------------------------------------
					 
			//  ---  draw runner icon -----------
			if ( fRunnerIcon != null )
			{
			    // The icon is right-aligned: x = view width - bitmap width - right margin. Its y
			    // does not depend on sy.
			    int startY = fRunnerIconY;
			    int dpnt = fRunnerRightMargin;
			    
				int bgX = fRunnerIcon.getWidth();
			    canvas.drawBitmap(fRunnerIcon, sx + w - bgX  - dpnt, startY, null);
			}
	        
			// Separate dark-grey paint for the content lines, so the header paint's color changes
			// don't reach them.
			Paint p2 = new Paint(); 
			p2.setAntiAlias(true);
			p2.setARGB(255, 65,65,65);
			
			p2.setTypeface(m_TypeFace);
	        
			p2.setTextSize( fLine1and2FontSizeInPixels );	        
	        
	        fontHeightAdjustment = fLine1and2FontOffsetAdjustment;
		
            // The bar fills the row between both margins. Its last argument is true only for a
            // grey bubble that is not pressed.
            if ( fContentLine1_bar != null )
			{
				 fContentLine1_bar.drawColorBar(canvas, sx+lPad, sy+fColorBarTopOffset,
						   w-lPad-rPad, fColorBarHeight, 2, (fBubbleColor == kBubbleGrey) && (fIsSelected==false) );
			}
			else
			if ( fContentLine1_msg != null )
	        {
	        	String ourString =  UtilsAndroidString.fitString( fContentLine1_msg, (w-lPad-rPad), p2);

	        	canvas.drawText( ourString, sx + lPad, sy+fLine1TopOffset+fontHeightAdjustment , p2 );
	        }

	  	       
	        // line2Y is used when line one has content, line2SoloY when it has none. Both defaults
	        // are 60 and are scaled the same way, so they differ only if the constants change.
	        int line2Y      = sy + fLine2TopOffset;
	        
	        int line2SoloY  = sy + fLine2SoloTopOffset;
	        int startX      = sx + lPad;
	        int line2LRPad  = fLine2IntraGap;
	        
	        // left and right line2 string widths
	        int len1 = 0;
	        int len2 = 0;
        	if ( fContentLine2L_msg != null )
        	{ 
        	  len1 = (int)p2.measureText(fContentLine2L_msg); 
        	}
        	if ( fContentLine2R_msg != null )
        	{ 
        	  len2 = (int)p2.measureText(fContentLine2R_msg); 
        	}
        	
        	// Natural widths plus margins and gap. When the sum exceeds the view width, the loop
        	// below shares the space between the two strings.
        	int totWidth = lPad + len1 + line2LRPad + len2 + rPad;
        	
        	// this can be getting to big for two sided version
        	if( totWidth > w )
        	{
        		// Example: w 300, margins 15 and 23, gap 24 gives value 119. With len1 80 and len2
        		// 200 the sum is 342, and since 80 < 119 the right side gets 238 - 80 = 158. With
        		// 150 and 150, neither fits and both get 119.
        		int value = (w - lPad - line2LRPad - rPad)/2;  // half of the space left for the two strings
        		if ( len1 < value )
        		{  // we fit on the left side
        			// see how much bigger the right hand is allowed
        			len2 = (value+value) - len1;
        		}
        		else if( len2 < value )
        		{   // we fit on the right side
        			// see how much bigger the left hand side is allowed
        			len1 = (value+value) - len2;
        		}
        		else
        		{  // neither fits, let them each have 1/2 width
        			len1 = len2 = value;
        		}
        	}

        	// print the text under the color line
        	String ourString;
        	
        	if ( fContentLine2L_msg != null )
        	{
       	  		// When no squeeze was needed, len1 is the string's own width, so fitting leaves it
       	  		// whole.
       	  		ourString =  UtilsAndroidString.fitString( fContentLine2L_msg, len1, p2);
	        	if (fContentLine1_msg == null && fContentLine1_bar == null )
	        	{
	        		canvas.drawText( ourString, startX, line2SoloY + fontHeightAdjustment, p2 );
	        	}
	        	else
	            {
		        	canvas.drawText( ourString, startX, line2Y + fontHeightAdjustment, p2 );
	            }
        	}
	        
        	if ( fContentLine2R_msg != null )
            {
	        	// right line2 string
	        	ourString =  UtilsAndroidString.fitString( fContentLine2R_msg, len2, p2);
	        	// Start x puts the right string in the last len2 pixels before the right margin.
	        	float dpnt = sx + w - rPad - len2;
	        	// With line one present the right string uses the same baseline as the left
	        	// string. Otherwise line2SoloY is drawn as is.
	        	if (fContentLine1_msg!=null || fContentLine1_bar!=null )
	        	{
	        		line2SoloY = line2Y + fontHeightAdjustment;
	        	}
	        	// get the text where it needs to be and Draw it!
	        	canvas.drawText( ourString, dpnt, line2SoloY, p2 );
            }
            
        }
        
	}
	
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) 
    {		
    	// Preferred size is the screen width minus the scaled side margin, by the scaled bubble
    	// height. Example: width 480 and density 1.5 give 452 by 136. The size is first fitted to
    	// the incoming specs (lowered to an AT_MOST size, an EXACTLY size as given) and then raised
    	// to the suggested minimum, so the minimum wins when the two conflict.
    	int w = (mScreenWidth-fBubbleWidthMarginSpace);
    	int h = fBubbleHeight;
    	
    	w = resolveSize( w, widthMeasureSpec );
    	h = resolveSize( h, heightMeasureSpec );

    	
        int minw = getSuggestedMinimumWidth();
        int minh = getSuggestedMinimumHeight();
        
	    if( w < minw ) w = minw;
	    if( h < minh ) h = minh;    	
    	
        setMeasuredDimension(w, h);
    }
    
    public void setWorkoutName(String workoutName)
    {
        fHeaderTitle = workoutName;
    }
    
    public String getWorkoutName()
    {
        return fHeaderTitle;
    }
    
    /**
     * Replaces the color chosen by the last configure call and reloads the matching background.
     */
    public void forceColor(int color)
    {
        fBubbleColor = color;
        setBubbleColor(fBubbleColor);
    }
    
	/**
	 * The two arguments after the booleans swap places when fCurrLangCodeIsUS is set. This flag is
	 * the only locale input to the date text.
	 */
	public String ourDateToLocalizedString(long theDate)
    {
		String dateStr = UtilsString.dateToString(theDate, "/",  true, true, 
                (fCurrLangCodeIsUS?2:1), (fCurrLangCodeIsUS?1:2), 3);
		
	    return dateStr;
    }

	/**
	 * Fills the bubble from a scheduled cardio workout. Completed shows light blue; otherwise the
	 * scheduled day is compared with today: past is grey, today or later is blue. The interval bar
	 * and total duration come from the interval definition when there is one.
	 */
	public void configureForPlannedWorkout( BaseIntervalWorkout pwo, boolean useEnglishDistUnits, boolean showDate )
	{
		int color = 0;
		
		List<Interval> intervals = null;
		
		ColorBarBase  ourColorBar = null;
		String        contentLine1_msg = null;
		String        contentLine2L_msg = null;
		String        contentLine2R_msg = null;
		
		String headerTitle = null;
		String headerLeft  = null;
		
		boolean hasRunnIcon = false;

		//  our "Now" date
        java.util.Calendar rightNow    = Calendar.getInstance(); 
        rightNow.setTimeZone(TimeZone.getDefault());
        int nowYear = rightNow.get(Calendar.YEAR);
        int nowMon  = rightNow.get(Calendar.MONTH);
        int nowDay  = rightNow.get(Calendar.DAY_OF_MONTH);
        //  our "Start" date - read in GMT
        java.util.Calendar pwoDate = Calendar.getInstance(); 
        // The scheduled date is read in GMT while today's date is read in the default zone. With
        // no scheduled date, pwoDate keeps the current instant, so the comparison uses today's
        // date as seen in GMT.
        pwoDate.setTimeZone(TimeZone.getTimeZone("GMT"));
        Date startDate =  pwo.getScheduledDate();
        if ( startDate != null )
        	pwoDate.setTime( startDate );
		int pwoYear = pwoDate.get(Calendar.YEAR);
		int pwoMon  = pwoDate.get(Calendar.MONTH);
		int pwoDay  = pwoDate.get(Calendar.DAY_OF_MONTH);	   
		
		if( pwo.getIsCompleted() == true )
		{
			color = kBubbleLtBlue;
		}
		else 
		{
            // check for Today 
            int cmp = UtilsMath.compareDate( pwoYear, pwoMon, pwoDay, nowYear, nowMon, nowDay);
            if ( cmp < 0 )
            {   // before today
            	color = kBubbleGrey;
            }
            else 
            if ( cmp > 0 )
            {   // after today 
            	color = kBubbleBlue;
            }
            else 
            {   // Day of today
            	color = kBubbleBlue;
            }
		}
		
		// get base highlight position name
		headerLeft  = Integer.toString( pwo.getWorkoutOrderNumber() );
		if( headerLeft != null)
		{
		    if ( headerLeft.length() < 2) headerLeft = "0" + headerLeft;   
		}
		else headerLeft = "";
		
		headerTitle = pwo.getWorkoutName();
		if ( headerTitle == null )
			headerTitle = "";
		
		// The ref-con must be an Integer or the cast throws. Only the value 1 shows the runner
		// icon; null or any other value hides it.
		Integer rnCon = (Integer)pwo.getRefCon();
		if( rnCon != null )
		{
			hasRunnIcon = (( rnCon.intValue() == 1 )?true:false);
		}
		
		IntervalDefinition iw = pwo.getIntervalDefinition();
	
	    if ( iw != null)
	    {
            // The bar gets its own copy of the interval list. Without an interval definition there
            // is no bar and no duration text.
            intervals = new ArrayList<Interval>(iw.getIntervals());
		    ourColorBar = new ColorBar( intervals, false,true,fContext );
		    
		    int duration = iw.getWorkoutDuration();
		    contentLine2L_msg = UtilsString.durationToString(duration, false);
	    }
	    
	    // Right hand side
	    if ( !(showDate == true && pwo.getIsCompleted() == false ) )
        {
	      // turn off stuff that should not be printed
	      contentLine2R_msg = null;
        }
	    else
	    {
	    	// we have a scheduled Date Field (GMT)
	    	if( startDate != null)
	    	{
	    		contentLine2R_msg = ourDateToLocalizedString( startDate.getTime() );
	    	}
	    }
	    
	    // Every content field is overwritten, so nothing from a previous configuration is left for
	    // onDraw.
	    fBubbleColor      = color;
        fIsSelected       = false;
		fLeftHeaderMsg    = headerLeft;
		fHeaderTitle      = headerTitle;
		fContentLine1_bar = ourColorBar;
		fContentLine1_msg = contentLine1_msg;
        fContentLine2L_msg = contentLine2L_msg;
        fContentLine2R_msg = contentLine2R_msg;
		
		if( hasRunnIcon == true ) 
		{
			// A new bitmap is decoded on every configure call that shows the icon.
			fRunnerIcon   = BitmapFactory.decodeResource(getResources(), R.drawable.spec_runner_man);
		}
		else
		{
		    fRunnerIcon   = null;
		}
		
		// Called last so the background is chosen after the new color and header number are in
		// place.
		setBubbleColor( fBubbleColor);	    		
	}
	
	
	/**
	 * Fills the bubble from a strength/flexibility custom workout. It is always blue with no
	 * header number, and the left text is the summed duration of the training components. The date
	 * shows whenever the workout is not completed, since there is no showDate flag here.
	 */
	public void configureForCustomWorkout( BaseSfWorkout cwo, boolean useEnglishDistUnits)
    {
        int color = 0;        
        
        List<TrainingComponent> trainingComponents = null;
        SFColorBar  ourColorBar = null;
        
        String        contentLine1_msg = null;
        String        contentLine2L_msg = null;
        String        contentLine2R_msg = null;
        
        String headerTitle = null;        
        boolean hasRunnIcon = false;

        color = kBubbleBlue;
        headerTitle = cwo.getWorkoutName();
        if ( headerTitle == null )
            headerTitle = "";
        
        Integer rnCon = (Integer)cwo.getRefCon();
        if( rnCon != null )
        {
            hasRunnIcon = (( rnCon.intValue() == 1 )?true:false);
        }

        // A copy of the component list feeds both the bar and the duration total.
        trainingComponents = new ArrayList<TrainingComponent>(cwo.getTrainingComponents());
        
        if(trainingComponents != null) 
        {
          ourColorBar = new SFColorBar( trainingComponents, mScreenDensity );
        }
        
        contentLine2L_msg = UtilsString.durationToString(WorkoutBubble.getTotalTCDuration(trainingComponents), false);
        
        if( cwo.getIsCompleted() == false )
        {
            // we have a scheduled Date Field (GMT)
            Date startDate =  cwo.getScheduledDate();
            if( startDate != null)
            {
                contentLine2R_msg = ourDateToLocalizedString( startDate.getTime() );
            }
        }
        else contentLine2R_msg = null;
        
        // fLeftHeaderMsg is not assigned here, so a header number from an earlier planned-workout
        // configuration stays and keeps the divider layout.
        fBubbleColor      = color;
        fIsSelected       = false;
        fHeaderTitle      = headerTitle;
        fContentLine1_bar = ourColorBar;
        fContentLine1_msg = contentLine1_msg;
        fContentLine2L_msg = contentLine2L_msg;
        fContentLine2R_msg = contentLine2R_msg;
        
        fRunnerIcon   = ( hasRunnIcon == true )?BitmapFactory.decodeResource(getResources(), R.drawable.spec_runner_man):null;
              
        setBubbleColor( fBubbleColor);                    
    }
	
	/**
	 * Prefers the cardio instance. If the wrapper holds neither instance, nothing changes and the
	 * previous content stays on screen.
	 */
	public void configureForCustomWorkout( CustomWorkoutWrapper w, boolean useEnglishDistUnits)
	{
		// use the cardio instance if there is one, otherwise the strength/flexibility one
		BaseIntervalWorkout pw = w.getCustomWorkoutInstance();
		
		if( pw != null )
		{
			configureForCustomWorkout( pw, useEnglishDistUnits );
		}
		else
		{
            BaseSfWorkout sfpw = w.getSfCustomWorkoutInstance();
            if( sfpw != null )
            {
                configureForCustomWorkout( sfpw, useEnglishDistUnits );
            }		    
		}		
	}
	
	/**
	 * Same order as the custom wrapper: cardio first, then strength/flexibility. With neither, the
	 * view keeps its previous content.
	 */
	public void configureForPlannedWorkout( PlannedWorkoutWrapper w, boolean useEnglishDistUnits, boolean showDate )
	{
		// use the cardio instance if there is one, otherwise the strength/flexibility one
		BaseIntervalWorkout pw = w.getCardioWorkoutInstance();
		
		if ( pw != null )
		{
			configureForPlannedWorkout( pw, useEnglishDistUnits, showDate );
		}
		else
		{
            BaseSfWorkout sfpw = w.getSfWorkoutInstance();
            if ( sfpw != null )
            {
                configureForPlannedWorkout( sfpw, useEnglishDistUnits, showDate );
            }		    
		}
		
	}
	
	
	/**
	 * Planned strength/flexibility version of the cardio method above: same color rules, padded
	 * order number, runner icon and date rule. The bar and duration come from the training
	 * components instead of intervals.
	 */
	public void configureForPlannedWorkout( BaseSfWorkout pwo, boolean useEnglishDistUnits, boolean showDate )
	{
		int color = 0;
				
		SFColorBar  ourColorBar = null;		
		String        contentLine1_msg = null;
		String        contentLine2L_msg = null;
		String        contentLine2R_msg = null;
		
		String headerTitle = null;
		String headerLeft  = null;
		
		boolean hasRunnIcon = false;

		//  our "Now" date
        java.util.Calendar rightNow    = Calendar.getInstance(); 
        rightNow.setTimeZone(TimeZone.getDefault());
        int nowYear = rightNow.get(Calendar.YEAR);
        int nowMon  = rightNow.get(Calendar.MONTH);
        int nowDay  = rightNow.get(Calendar.DAY_OF_MONTH);
        //  our "Start" date - read in GMT
        java.util.Calendar pwoDate = Calendar.getInstance(); 
        pwoDate.setTimeZone(TimeZone.getTimeZone("GMT"));
        Date startDate =  pwo.getScheduledDate();
        if ( startDate != null )
            pwoDate.setTime( (Date)startDate.clone() );
        int pwoYear = pwoDate.get(Calendar.YEAR);
        int pwoMon  = pwoDate.get(Calendar.MONTH);
        int pwoDay  = pwoDate.get(Calendar.DAY_OF_MONTH);
        
        if( pwo.getIsComplete() == true )
        {
            color = kBubbleLtBlue;
        }            
        else 
        {
            // check for Today 
            int cmp = UtilsMath.compareDate( pwoYear, pwoMon, pwoDay, nowYear, nowMon, nowDay);
            if ( cmp < 0 )
            {   // before today
                color = kBubbleGrey;
            }
            else 
            if ( cmp > 0 )
            {   // after today 
                color = kBubbleBlue;
            }
            else 
            {   // Day of today
                color = kBubbleBlue;
            }
        }
        
        // get base highlight position name
        headerLeft  = Integer.toString( pwo.getWorkoutOrderNumber() );
        if( headerLeft != null)
        {
            if ( headerLeft.length() < 2) headerLeft = "0" + headerLeft;   
        }
        else headerLeft = "";
        
        headerTitle = pwo.getWorkoutName();
        if ( headerTitle == null )
            headerTitle = "";
        
        Integer rnCon = (Integer)pwo.getRefCon();
        if( rnCon != null )
        {
            hasRunnIcon = (( rnCon.intValue() == 1 )?true:false);
        }
        
        List<TrainingComponent> vtc = new ArrayList<TrainingComponent>(pwo.getTrainingComponents());
    
        if ( vtc != null)
        {
            ourColorBar = new SFColorBar( vtc, mScreenDensity );
            
            contentLine2L_msg = UtilsString.durationToString(WorkoutBubble.getTotalTCDuration(vtc), false);
        }
        
        // Right hand side
        if ( !(showDate == true && pwo.getIsComplete() == false ) )
        {
          // turn off stuff that should not be printed
          contentLine2R_msg = null;
        }
        else
        {
            // we have a scheduled Date Field (GMT)
            if( startDate != null)
            {
                contentLine2R_msg = ourDateToLocalizedString( startDate.getTime() );
            }
        }
        
        fBubbleColor      = color;
        fIsSelected       = false;
        fLeftHeaderMsg    = headerLeft;
        fHeaderTitle      = headerTitle;
        fContentLine1_bar = ourColorBar;
        fContentLine1_msg = contentLine1_msg;
        fContentLine2L_msg = contentLine2L_msg;
        fContentLine2R_msg = contentLine2R_msg;
        
        fRunnerIcon   = (( hasRunnIcon == true )?BitmapFactory.decodeResource(getResources(), R.drawable.spec_runner_man):null);           
        
        setBubbleColor( fBubbleColor);                      
		
	}
	/**
	 * Shows the empty-slot background and suppresses all drawing in onDraw.
	 */
	public void configureForEmpty() 
	{
		fBlankWidgetBubble = true;
		
		// Sets the background directly, without going through the color-code lookup in
		// setBubbleColor.
		setBackgroundResource(R.drawable.widget_bubble_empty);
	}
	
	/**
	 * Fills the bubble from a cardio custom workout, always blue and without a header number. The
	 * workout type decides the content: type 2 shows time text, plus a bar only for assessments.
	 * Type 4 shows the value with the calories label. Types 5, 7 and 8 show the interval bar, with
	 * time text for 5, calories for 7 and no left text for 8. Any other type shows neither.
	 */
	public void configureForCustomWorkout( BaseIntervalWorkout cwo, boolean useEnglishDistUnits)
	{
		int color = 0;
		int duration = 0;
		int workoutType = -1;
		
		List<Interval> intervals = null;
		
		ColorBarBase  ourColorBar = null;		
		String        contentLine1_msg = null;
		String        contentLine2L_msg = null;
		String        contentLine2R_msg = null;
		
		String headerTitle = null;		
		boolean hasRunnIcon = false;

		color = kBubbleBlue;
		headerTitle = cwo.getWorkoutName();
		if ( headerTitle == null )
			headerTitle = "";
		
		Integer rnCon = (Integer)cwo.getRefCon();
		if( rnCon != null )
		{
			hasRunnIcon = (( rnCon.intValue() == 1 )?true:false);
		}

		IntervalDefinition iw = cwo.getIntervalDefinition();
		
		// Unlike the planned version, there is no null check: the workout must have an interval
		// definition.
		duration = iw.getWorkoutDuration();
		workoutType = iw.getWorkoutType();
		switch (workoutType)
		{
			case 2:
			{
				if( cwo.getIsAssessment() == true )
				{
					ourColorBar = new ColorBar( null, true, true, fContext );
				}
				
				contentLine2L_msg = UtilsString.durationToString(duration, false);
				break;
			}
			
			
			case 4:
			{
				// The duration value is printed as a plain number here; for example 350 becomes
				// "350 " followed by the localized calories label.
				contentLine2L_msg = Integer.toString(duration);
				contentLine2L_msg = contentLine2L_msg + " " + fContext.getString(R.string.kCaloriesStr);
				break;
			}
			case 5:
			case 7:
			case 8:
			{
				intervals = new ArrayList<Interval>(iw.getIntervals());
				ourColorBar = new ColorBar( intervals, false,true,fContext );

				if( workoutType == 5 )
				{
					contentLine2L_msg = UtilsString.durationToString(duration, false);
				}
				else
				if( workoutType == 7 )
				{
					contentLine2L_msg = Integer.toString(duration);
					contentLine2L_msg = contentLine2L_msg + " " + fContext.getString(R.string.kCaloriesStr);
				}
				break;
			}
			default:
				break;
		}
		
		// A date shows only for workouts not yet completed that have a scheduled date.
		if( cwo.getIsCompleted() == false )
		{
			// the date goes on the Right side
			Date scheduleDate = cwo.getScheduledDate();
			if( scheduleDate != null )
			{
				contentLine2R_msg = ourDateToLocalizedString(scheduleDate.getTime());
			}
		}			
		else contentLine2R_msg = null;
		
		
		fBubbleColor      = color;
		fIsSelected       = false;
		fHeaderTitle      = headerTitle;
		fContentLine1_bar = ourColorBar;
		fContentLine1_msg = contentLine1_msg;
	    fContentLine2L_msg = contentLine2L_msg;
	    fContentLine2R_msg = contentLine2R_msg;
		
		if( hasRunnIcon == true ) 
		{
			fRunnerIcon       = BitmapFactory.decodeResource(getResources(), R.drawable.spec_runner_man);
		}
		else fRunnerIcon  = null;
		
		setBubbleColor( fBubbleColor);	
	}
	
	/**
	 * Every configure method and init ends here, so the background always matches the latest color
	 * code.
	 */
	public void setBubbleColor(int aBubbleColor)
	{
		fBubbleColor      = aBubbleColor;
		
        fBubbleTemplateID = loadWorkoutTemplateImageID(fBubbleColor, fLeftHeaderMsg!=null, fIsSelected);
        setBackgroundResource(fBubbleTemplateID);
	}
	
    /**
     * Only aColor decides the result; any unknown code falls back to the grey background.
     */
    private int loadWorkoutTemplateImageID(int    aColor,
    									   boolean bHasHighlight,
    		                               boolean bIsSelected)
    {
        int rval;
        
        switch(aColor)
        {
            case kBubbleBlue:
            {            	
                rval = R.drawable.adidas_bluetop_whitebottom;
                break;                
            }
            
            case kBubbleLtBlue:
            {
                rval = R.drawable.adidas_cyantop_whitebottom;
                break;
            }
            
            case kBubbleGrey:
            {
                rval = R.drawable.adidas_graytop_whitebottom;
                break;
            }
            
            default:
            {
                rval = R.drawable.adidas_graytop_whitebottom;
                break;
            }
        }
        
        return rval;        
    }
    
	
}
