/*
 * A custom Android view that draws a ring split into four coloured arcs, one per heart-rate zone,
 * with text in the middle and an optional legend row underneath. The setPlan calls read zone times
 * from a cardio plan or from goal progress and build one AnimatorSet. Over 500 ms that set moves
 * each ZoneSlice's ratio, coverage and times, and the view's total duration, through their
 * setters. Those setters pre-format the strings that draw later prints. onSizeChanged must run
 * before draw, because it computes the ring bounds, the radius and the text sizes that draw reads.
 */
package com.lorvidex.micoach.client.ui.microgoals;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.View;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.microgoals.GoalProgressInfo;
import com.lorvidex.micoach.client.microgoals.ZoneCalculator;
import com.lorvidex.micoach.client.store.domain.achievements.PerZoneStatistics;
import com.lorvidex.micoach.client.store.domain.plan.cardio.CardioPlan;
import com.lorvidex.micoach.client.ui.UIHelper;
import com.lorvidex.micoach.ui.fonts.FontsProvider;
import com.lorvidex.micoach.utils.UnitFormatter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Shows a ring chart containing the various segments indicating zones.
 */
public class ZonePieChart extends View
{
    /**
     * Alpha for legend text of a zone whose target time is zero; 255 is used otherwise.
     */
    private static final int DISABLED_ZONE_ALPHA = 50;

    /**
     * Zone ids in drawing order: the first one starts at 12 o'clock and the rest follow clockwise.
     */
    private static final int[] ZONE_IDX_TABLE = { 1, 2, 3, 4 };

    /**
     * Scratch rectangle reused by every getTextBounds call in draw, so drawing allocates no new
     * Rect.
     */
    private final Rect helperRect = new Rect();

    private Paint paint = new Paint();

    private Paint zoneTextPaint = new Paint();

    private Paint remainingDaysTextPaint = new Paint();

    private Paint inZoneTextPaint = new Paint();

    private Paint zoneCoverageTextPaint = new Paint();

    private Paint timeInZonesPaint = new Paint();

    private Paint timeInZonesLabelPaint = new Paint();

    /**
     * Bounding oval for the ring arcs; created in onSizeChanged and read by drawCircle and draw.
     */
    private RectF circleArea;

    private float circleRadius;

    private Paint overlayingTextBgPaint = new Paint();
    
    private float circleWidth;

    private float progressCircleWidth;

    private float circleLegendPadding;

    private float textPadding;

    private float timeInZonesTextSize;

    /**
     * Last value set through setTotalZoneDuration; the next setPlan animates from it.
     */
    private int totalDuration;

    private float progressTextSize;

    /**
     * Text size of the percentage number, recomputed in onSizeChanged as 0.65 of the ring radius.
     */
    private float progressSize;

    private boolean showProgress = false;

    private boolean showRemainingDays = false;

    private boolean showLegend = false;

    /**
     * One slice per entry of ZONE_IDX_TABLE, kept in that order for both the ring and the legend.
     */
    private List<ZoneSlice> slices = new ArrayList<ZoneSlice>( ZONE_IDX_TABLE.length );

    private int totalProgress;

    private String timeInZones = UnitFormatter.formatDuration( 0L );

    private String remainingDaysString = "";

    private String timeInZoneLabel;

    private static final float HALF_SIZE = 0.5f;
    
    private static final float PROGRESS_TEXT_FACTOR = 0.65f;

    private RectF overlayingRect;
    
    /**
     * Holds the running animation so that the next setPlan can end it first.
     */
    private AnimatorSet animatorSet = new AnimatorSet();

    /**
     * Initializes view.
     * 
     * @param context
     *            the context
     * @param attrs
     *            the attributes
     */
    public ZonePieChart( Context context, AttributeSet attrs )
    {
        super( context, attrs );
        overlayingRect = new RectF();
        Resources resources = context.getResources();
        float density = resources.getDisplayMetrics().density;
        TypedArray attributes = context.obtainStyledAttributes( attrs, R.styleable.ZonePieChart );
        // Styleable entries are read by index, and the defaults are scaled by density: at density
        // 2, the 36 default gives a 72 px ring stroke.
        circleWidth = attributes.getDimension( 0, 36 * density );
        circleLegendPadding = resources.getDimensionPixelOffset( R.dimen.home_workout_inner_small_margin );
        progressCircleWidth = attributes.getDimension( 1, 5 * density );
        progressTextSize = attributes.getDimension( 4, 50 * density );
        progressSize = progressTextSize;
        showProgress = attributes.getBoolean( 3, false );
        showRemainingDays = attributes.getBoolean( 5, false );
        showLegend = attributes.getBoolean( 6, true );
        attributes.recycle();

        // Maps zone id to colour, so the order of the put calls has no effect.
        SparseIntArray colorMap = new SparseIntArray();

        colorMap.put( 1, UIHelper.getColor( context, R.color.zone_blue ) );
        colorMap.put( 2, UIHelper.getColor( context, R.color.zone_green ) );
        colorMap.put( 4, UIHelper.getColor( context, R.color.zone_red ) );
        colorMap.put( 3, UIHelper.getColor( context, R.color.zone_yellow ) );

        FontsProvider.applyFontToPaint( timeInZonesLabelPaint, 1, 1 );
        FontsProvider.applyFontToPaint( timeInZonesPaint, 1, 1 );
        FontsProvider.applyFontToPaint( zoneTextPaint, 1, 1 );
        FontsProvider.applyFontToPaint( inZoneTextPaint, 1, 1 );
        FontsProvider.applyFontToPaint( zoneCoverageTextPaint, 2, 1 );
        FontsProvider.applyFontToPaint( remainingDaysTextPaint, 2, 1 );

        paint.setAntiAlias( true );
        paint.setStyle( Paint.Style.STROKE );

        timeInZonesPaint.setColor( Color.BLACK );
        timeInZonesPaint.setAntiAlias( true );
        timeInZonesTextSize = 20 * density;
        textPadding = 3 * density;

        timeInZonesLabelPaint.setColor( Color.BLACK );

        zoneTextPaint.setTextSize( 16 * density );
        zoneTextPaint.setAntiAlias( true );

        zoneCoverageTextPaint.setTextSize( 9 * density );

        inZoneTextPaint.setTextSize( 9 * density );

        remainingDaysTextPaint.setTextSize( 16 * density );
        remainingDaysTextPaint.setAntiAlias( true );

        // Until a plan is set, each zone gets a quarter of the ring (90 degrees). targetTime is 1
        // so that drawCircle does not skip it. It is assigned directly, so durationText keeps its
        // default.
        for ( int zoneIdx : ZONE_IDX_TABLE )
        {
            ZoneSlice slice = new ZoneSlice();
            slice.color = (colorMap.get( zoneIdx ));
            slice.targetTime = 1;
            slice.ratio = 1f / ZONE_IDX_TABLE.length;
            slice.id = zoneIdx;
            slices.add( slice );
        }

        timeInZoneLabel = resources.getString( R.string.time_in_zones );

        int overlayingTextBgColor = UIHelper.getColor( context, R.color.goals_chart_text_background );
        overlayingTextBgPaint.setColor( overlayingTextBgColor );
        overlayingTextBgPaint.setAntiAlias( true );
    }

    /**
     * Formats zone duration.
     * 
     * @param durationInSeconds
     *            the duration in seconds
     * @return the formatted duration
     */
    public static String formatZoneDuration( int durationInSeconds )
    {
        return UnitFormatter.formatDuration( durationInSeconds );
    }

    public void setShowProgress( boolean show )
    {
        showProgress = show;
    }

    public void setShowRemainingDays( boolean show )
    {
        showRemainingDays = show;
    }

    public void setShowLegend( boolean show )
    {
        showLegend = show;
    }

    /**
     * Vertical space reserved below the ring for the two legend text lines; zero when the legend
     * is off. Only onSizeChanged reads it, so toggling the legend takes effect at the next size
     * change.
     */
    private int getLegendDesiredHeight()
    {
        return showLegend ? (int) (circleLegendPadding + zoneTextPaint.getTextSize() + inZoneTextPaint.getTextSize() + textPadding)
                : 0;
    }

    /**
     * Uses the goal's selected plan, but because progress is non-null, setPlan takes every
     * statistic from the progress object.
     */
    public void setProgressInfo( GoalProgressInfo progress )
    {
        setPlan( progress.getGoal().getSelectedPlan(), progress );
    }

    public void setPlan( CardioPlan plan )
    {
        setPlan( plan, null );
    }

    public void setPlan( CardioPlan plan, final GoalProgressInfo progress )
    {
        // end() jumps any running animation to its final values, so the new animators start from
        // settled slice values rather than mid-flight ones.
        animatorSet.end();
        ZoneCalculator zoneCalc = new ZoneCalculator();
        PerZoneStatistics stats = null;
        PerZoneStatistics progressStats = null;

        if ( progress == null )
        {
            stats = zoneCalc.calculateGoalStatistics( plan );
        }
        else
        {
            stats = progress.getTargetStats();
            progressStats = progress.getCurrentStats();
        }

        int newDuration = zoneCalc.getTotalDuration( stats );

        List<Animator> animators = new ArrayList<>();
        
        for ( final ZoneSlice s : slices )
        {
            int intervalDuration = stats.getTimeInZone( s.id );
            // Share of the ring for this zone. With zone times 600, 1200, 900 and 300 (total
            // 3000), the ratios are 0.2, 0.4, 0.3 and 0.1, i.e. 72, 144, 108 and 36 degrees.
            float ratio = (1f * intervalDuration) / newDuration;

            if ( progress != null )
            {
                int timeInThisZone = progressStats.getTimeInZone( s.id );
                float coverage = 0f;

                // Coverage is the fraction of the zone target already done, capped at 1: 150 of
                // 300 gives 0.5 and 450 of 300 gives 1. A zone with no target keeps 0.
                if ( intervalDuration != 0 )
                {
                    coverage = Math.min( 1f, (float) timeInThisZone / intervalDuration );
                }

                // ObjectAnimator finds setZoneCoverage, setTimeInZone, setRatio, setTargetTime and
                // setTotalZoneDuration by their property names. Renaming or hiding those setters
                // silently stops the animation.
                ObjectAnimator zoneCoverageAnimator = ObjectAnimator.ofFloat( s, "zoneCoverage", new float[] {
                        s.zoneCoverage, coverage } );

                animators.add( zoneCoverageAnimator );
                ObjectAnimator zoneCoverageTimeAnimator = ObjectAnimator.ofInt( s, "timeInZone", new int[] {
                        s.timeInZone, timeInThisZone } );
                animators.add( zoneCoverageTimeAnimator );
            }
            else
            {
                // Without progress, coverage 0 makes the progressive pass of drawCircle draw
                // nothing for this slice.
                s.setZoneCoverage( 0 );
            }

            ObjectAnimator animator = ObjectAnimator.ofFloat( s, "ratio", new float[] { s.ratio, ratio } );
            // Only the ratio animator invalidates. Every animator in the set shares the same start
            // and duration, so each redraw also picks up the other animated values.
            animator.addUpdateListener( new ValueAnimator.AnimatorUpdateListener() {

                @Override
                public void onAnimationUpdate( ValueAnimator animation )
                {
                    invalidate();
                }
            } );
            
            animators.add( animator );
            ObjectAnimator zoneAnimator = ObjectAnimator.ofInt( s, "targetTime",
                    new int[] { s.getTargetTime(), intervalDuration } );
            animators.add( zoneAnimator );
        }

        if ( progress != null )
        {
            totalProgress = progress.getCurrentProgress();
            // Days left are counted from the current time and turned into a localized plural
            // string.
            int remainingDays = progress.getGoal().getDaysRemaining( Calendar.getInstance() );
            remainingDaysString = getResources().getQuantityString( R.plurals.home_microgoals_progress_days_left,
                    remainingDays, remainingDays );
        }
        else
        {
            totalProgress = 0;
            remainingDaysString = "";
        }
        
        // Animates this view's own totalZoneDuration property from the previous total to the new
        // one.
        ObjectAnimator timeInZoneAnim = ObjectAnimator.ofInt( this, "totalZoneDuration", new int[] { totalDuration, newDuration } );
        animators.add( timeInZoneAnim );

        animatorSet = new AnimatorSet();

        animatorSet.playTogether( animators );
        animatorSet.setDuration( 500 );
        animatorSet.start();
        
        invalidate();
    }
    
    /**
     * Animation target; stores the number used as the next start value and the formatted text
     * drawn in the centre.
     */
    public void setTotalZoneDuration(int duration)
    {
        timeInZones = formatZoneDuration( duration );        
        totalDuration = duration;
    }

    /*
     * @see android.view.View#onSizeChanged(int, int, int, int)
     */
    @Override
    protected void onSizeChanged( int w, int h, int oldw, int oldh )
    {
        super.onSizeChanged( w, h, oldw, oldh );

        int legendDesiredHeight = getLegendDesiredHeight();

        // The radius fits the ring plus strokes into the width, and into the height minus the
        // legend. Example: w=400, h=500, stroke 72, legend 60 gives min((400-144)/2, (500-204)/2)
        // = min(128, 148) = 128. The height term uses integer division.
        circleRadius = Math.min( (w - circleWidth * 2) / 2, (h - (int) (circleWidth * 2 + legendDesiredHeight)) / 2 );
        progressTextSize = circleRadius - circleWidth / 2;

        if ( showProgress )
        {
            // With progress shown, the secondary text size becomes half the inner radius of the
            // ring.
            timeInZonesTextSize = progressTextSize * HALF_SIZE;
        }

        float outerCircleRadius = getOuterCircleRadius();

        float cx = (getWidth() / 2);
        // The oval sits on the stroke centre line. Its top is offset by half the stroke so the
        // stroke's outer edge touches y=0, and it is centred horizontally.
        circleArea = new RectF( cx - outerCircleRadius, circleWidth / 2, cx + outerCircleRadius, outerCircleRadius * 2
                + circleWidth / 2 );

        progressSize = circleRadius * PROGRESS_TEXT_FACTOR;

        paint.setStrokeWidth( circleWidth );
    }

    private void drawCircle( Canvas canvas, Paint paint, boolean isProgresive )
    {
        // Angles start at -90 (12 o'clock) and grow clockwise.
        float startAngle = -90;

        for ( ZoneSlice s : slices )
        {
            paint.setColor( s.color );
            float startA = startAngle;
            float valueToDraw = 360 * s.ratio;
            // The start angle advances by the full slice even when the slice is skipped or only
            // partly drawn, so every zone keeps its fixed place on the ring.
            startAngle += 360 * s.ratio;

            if ( s.targetTime != 0 )
            {

                if ( !isProgresive || s.zoneCoverage != 0f )
                {

                    if ( isProgresive )
                    {
                        // In the progressive pass, the sweep shrinks to the covered fraction. A
                        // ratio of 0.4 with coverage 0.5 gives 144 × 0.5 = 72 degrees.
                        valueToDraw *= s.zoneCoverage;
                    }

                    // One extra degree overlaps the next arc, hiding hairline gaps between
                    // adjacent segments.
                    canvas.drawArc( circleArea, startA, valueToDraw + 1, false, paint );
                }
            }
        }
    }

    /*
     * @see android.view.View#draw(android.graphics.Canvas)
     */
    @Override
    public void draw( Canvas canvas )
    {
        super.draw( canvas );
        paint.setStrokeCap( Paint.Cap.BUTT );

        if ( showProgress )
        {
            paint.setStrokeWidth( progressCircleWidth );
            drawCircle( canvas, paint, false );
        }
        paint.setStrokeWidth( circleWidth );
        drawCircle( canvas, paint, showProgress );

        float cx = circleArea.centerX();
        float textY = circleArea.centerY();

        if ( showProgress )
        {
            String progressString;
            String progressSymbol = "%";

            if ( showRemainingDays )
            {
                // Moves the percentage up by half the days-left text size, so the two lines sit
                // around the centre together.
                textY -= remainingDaysTextPaint.getTextSize() / 2;
            }
            progressString = String.valueOf( totalProgress );

            timeInZonesPaint.setTextSize( progressSize );
            timeInZonesPaint.getTextBounds( progressString, 0, progressString.length(), helperRect );
            timeInZonesPaint.setTextSize( timeInZonesTextSize );
            // Total width of the number plus padding plus the "%" sign, used to centre both pieces
            // on cx. The number is measured at progressSize and the sign at the secondary text
            // size.
            float tl = (helperRect.width() + textPadding + timeInZonesPaint.measureText( progressSymbol ));
            float ww = (helperRect.right + helperRect.left);
            float progressTextY = (textY + helperRect.height() / 2);
            timeInZonesPaint.setTextSize( progressSize );
            canvas.drawText( progressString, cx - tl / 2, progressTextY, timeInZonesPaint );
            timeInZonesPaint.setTextSize( (progressSize * HALF_SIZE) );
            // The "%" sign is drawn at half size, with its top aligned to the top of the number's
            // bounds.
            float textTop = (progressTextY - helperRect.height());
            timeInZonesPaint.getTextBounds( progressSymbol, 0, progressSymbol.length(), helperRect );
            canvas.drawText( progressSymbol, cx - tl / 2 + ww + textPadding, textTop + helperRect.height(),
                    timeInZonesPaint );

            if ( showRemainingDays )
            {
                remainingDaysTextPaint.getTextBounds( remainingDaysString, 0, remainingDaysString.length(), helperRect );
                float left = (cx - helperRect.width() / 2);
                float top = (4 * textPadding + progressTextY + helperRect.height());
                float textWidth = remainingDaysTextPaint.measureText( remainingDaysString );

                // A rounded background is drawn only when the days-left text is wider than the
                // ring's inner area (oval width minus one stroke), where it would overlap the
                // coloured arcs.
                if ( circleArea.width() - circleWidth < textWidth )
                {
                    overlayingRect.set( left - textPadding,
                            top - remainingDaysTextPaint.getTextSize() - textPadding,
                                left + textWidth + textPadding, top + 2 * textPadding );
                    canvas.drawRoundRect( overlayingRect, 12, 12, overlayingTextBgPaint );
                }

                canvas.drawText( remainingDaysString, left, top,
                        remainingDaysTextPaint );
            }
        }
        else
        {
            // Without progress, the total time goes just below the centre and the smaller label
            // just above it.
            timeInZonesPaint.setTextSize( timeInZonesTextSize );
            timeInZonesLabelPaint.setTextSize( timeInZonesTextSize / 2 );
            timeInZonesPaint.getTextBounds( timeInZones, 0, timeInZones.length(), helperRect );
            float th = helperRect.height();

            textY = (circleArea.centerY() + th);
            float tl = helperRect.width();

            canvas.drawText( timeInZones, cx - tl / 2, textY, timeInZonesPaint );

            tl = timeInZonesLabelPaint.measureText( timeInZoneLabel );
            canvas.drawText( timeInZoneLabel, cx - tl / 2,
                    circleArea.centerY() - timeInZonesLabelPaint.getTextSize() / 2, timeInZonesLabelPaint );
        }

        if ( showLegend )
        {
            // Legend columns start at an equal share of the width, then widen so the last column's
            // text ends near the right edge. Width 400, text 60 and padding 6 give 100 +
            // (100-60-6)/3 ≈ 111 after the int conversion. The last column then starts at 333 and
            // ends at 393.
            int textW = getWidth() / slices.size();

            float delta = zoneTextPaint.measureText( slices.get( 0 ).durationText );
            textW += (textW - delta - textPadding) / (slices.size() - 1);

            int tx = 0;
            // bottom plus top equals the lower edge of the ring stroke, so the legend starts one
            // padding plus one text height below the ring.
            float legendBaseLine = circleArea.bottom + circleArea.top + circleLegendPadding + zoneTextPaint.getTextSize();
            float legendBaseLine2 = zoneCoverageTextPaint.getTextSize() + legendBaseLine + textPadding;
            for ( ZoneSlice s : slices )
            {
                zoneTextPaint.setColor( s.color );
                zoneTextPaint.setAlpha( s.targetTime == 0 ? DISABLED_ZONE_ALPHA : 255 );

                if ( showProgress )
                {
                    canvas.drawText( s.timeInZoneText, tx, legendBaseLine, zoneTextPaint );
                    inZoneTextPaint.setColor( s.color );
                    zoneCoverageTextPaint.setColor( s.color );
                    zoneCoverageTextPaint.setAlpha( s.targetTime == 0 ? DISABLED_ZONE_ALPHA : 255 );
                    inZoneTextPaint.setAlpha( s.targetTime == 0 ? DISABLED_ZONE_ALPHA : 255 );
                    canvas.drawText( s.durationText, tx, legendBaseLine2, inZoneTextPaint );
                    canvas.drawText( s.zoneCoveragetPercentText,
                            tx + inZoneTextPaint.measureText( s.durationText + "0" ),
                            legendBaseLine2,
                            zoneCoverageTextPaint );
                }
                else
                {
                    canvas.drawText( s.durationText, tx, legendBaseLine, zoneTextPaint );
                }
                tx += textW;
            }
        }
    }

    private float getOuterCircleRadius()
    {
        return circleRadius + circleWidth / 2;
    }

    /**
     * Per-zone state for the ring and the legend. Its setters double as animation targets and keep
     * the formatted strings in step with the numbers, so draw never formats anything.
     */
    static class ZoneSlice
    {
        private float zoneCoverage;

        private int id;

        private float ratio;

        private String durationText = "00:00:00";

        private String zoneCoveragetPercentText = "0%";

        private String timeInZoneText = "00:00:00";

        int color;

        private int timeInZone;

        private int targetTime;

        public float getRatio()
        {
            return ratio;
        }

        public void setRatio( float ratio )
        {
            this.ratio = ratio;
        }

        public float getZoneCoverage()
        {
            return zoneCoverage;
        }

        public void setZoneCoverage( float zoneCoverage )
        {
            // The percentage is floored and capped at 100, so 0.678 shows as 67% and 1.2 as 100%.
            int percentage = (int) Math.floor( Math.min( zoneCoverage * 100, 100 ) );
            zoneCoveragetPercentText = percentage + "%";
            this.zoneCoverage = zoneCoverage;
        }

        public void setTimeInZone( int timeInZone )
        {
            this.timeInZone = timeInZone;
            timeInZoneText = formatZoneDuration( timeInZone );
        }

        public int getTargetTime()
        {
            return targetTime;
        }

        public void setTargetTime( int duration )
        {
            this.targetTime = duration;
            durationText = formatZoneDuration( duration );
            // Re-applies the current coverage, which refreshes zoneCoveragetPercentText without
            // changing the value.
            setZoneCoverage( zoneCoverage );
        }
    };
}
