/*
 * Shows a label above a row of five stars, tinting the first stars up to the rating with the theme
 * accent color and spacing them evenly across the screen width. In edit mode, tapping a star sets
 * the rating, or clears it to 0 when the tapped star equals the current rating; the row is rebuilt
 * and the listener is told. Label, edit flag and rating are kept in fields, saved to and restored
 * from a Bundle, and redrawn on theme change while the view is attached. Drawing happens only in
 * portrait.
 */
package com.lorvidex.micoach.client.ui.track.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.service.change_theme.AdidasTheme;
import com.lorvidex.micoach.client.service.change_theme.ThemeChangeListener;

public class WorkoutSummaryRatingItemView extends RelativeLayout implements View.OnClickListener, ThemeChangeListener
{
    /** Maximum value of assessment */
    private static final int MAX_RATING_VALUE = 5;
    
    /** Current string label set */
    private String label = "";
    
    /** Set edit mode enabled */
    private boolean editEnabled;
    
    /** Listener to be notified about rating bar set */
    private RatingBarSetListener ratingBarSetListener;
    
    /** Rating bar container */
    private LinearLayout ratingBar;
    
    /** Current value assessment of value */
    private int currentRating;

    /** Label text view */
    private TextView labelText;
    
    /** The edit icon */
    private ImageView editIcon;
    
    /** Divider indicating end of component */
    private View divider;
    
    /** Rating bar set listener, catching selection value of bar. */
    public interface RatingBarSetListener
    {
        /**
         * Called on assessment value changed.
         * 
         * @param newValue
         *            value not smaller than 0, not larger than {@link #MAX_RATING_VALUE}.
         */
        void onRatingSet(int newValue);
    }
    
    /** Bundle key */
    private static final String BUNDLE_SUPER_STATE = "WorkoutSummaryRatingItemView.SuperState";
    
    /** Bundle key */
    private static final String BUNDLE_LABEL = "WorkoutSummaryRatingItemView.Label";
    
    /** Bundle key */
    private static final String BUNDLE_EDIT_ENABLED = "WorkoutSummaryRatingItemView.EditEnabled";
    
    /** Bundle key */
    private static final String BUNDLE_RATING_VALUE = "WorkoutSummaryRatingItemView.RatingValue";
    
    public WorkoutSummaryRatingItemView(final Context context)
    {
        this(context, null);
    }
    
    public WorkoutSummaryRatingItemView(final Context context, final AttributeSet attrs)
    {
        this(context, attrs, 0);
    }
    
    public WorkoutSummaryRatingItemView(final Context context, final AttributeSet attrs, final int defStyle)
    {
        super(context, attrs, defStyle);
        // initViews inflates the layout and hides the divider, which stays hidden until the first
        // portrait setData call shows it.
        initViews(context);
    }
    
    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        // Registration lasts only while attached, so themeChanged redraws only views on screen.
        AdidasTheme.addThemeChangeListener(this);
    }
    
    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        // Pairs with the registration in onAttachedToWindow; without it the static listener list
        // would keep calling this detached view.
        AdidasTheme.removeThemeChangeListener(this);
    }
    
    /**
     * Initialize views.
     * 
     * @param context
     *            the context
     */
    public void initViews(final Context context)
    {
        LayoutInflater.from(context).inflate(R.layout.workout_summary_rating_item, this, true);
        
        labelText = (TextView) this.findViewById(R.id.workout_summary_rating_item_label);
        ratingBar = (LinearLayout) this.findViewById(R.id.workout_summary_rating_stars_container);
        editIcon = (ImageView) this.findViewById(R.id.workout_summary_rating_stars_edit_iv);

        // hide bottom line divider
        showDivider(false);
    }
    
    private void showDivider(final boolean show)
    {
        if (divider == null)
        {
            // The divider is looked up once and cached for later calls.
            divider = this.findViewById(R.id.workout_summary_rating_divider);  
        }
        
        int visibility = show ? View.VISIBLE : View.GONE; 
        divider.setVisibility(visibility);
    }
    
    /**
     * Set listener for rating bar rating updates.
     * 
     * @param ratingBarListener
     *            listener to be notified
     */
    public void setRatingBarListener(final RatingBarSetListener ratingBarListener)
    {
        ratingBarSetListener = ratingBarListener;
    }
    
    /**
     * Set data for rating bar.
     * 
     * @param label
     *            the label
     * @param value
     *            the value
     * @param enableEditWorkoutData
     *            edition mode enabled if true
     */
    public void setData(final String label, final int value, final boolean enableEditWorkoutData)
    {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        final int screenWidth = displayMetrics.widthPixels;
        // Landscape means height is less than width. In that case nothing is stored or redrawn, so
        // the fields keep their previous values.
        boolean isLandscape = displayMetrics.heightPixels < screenWidth;
        
        if (!isLandscape)
        {
	        this.label = label;
	        this.editEnabled = enableEditWorkoutData;
	        this.currentRating = value;
	        
	        labelText.setText(label);
	        editIcon.setVisibility(View.INVISIBLE);
	        
	        showDivider(true);
	        
	        final Bitmap starBmp = BitmapFactory.decodeResource(getResources(), R.drawable.star_white);
	        final int starWidth = starBmp.getWidth();
	        final int sideMargins = 2 * getResources().getDimensionPixelOffset(R.dimen.workout_summary_left_right_padding);
	        // The space left after side padding and five star widths is shared among the four gaps
	        // between stars. Example: a 1080 px screen with 48 px padding on each side and 100 px
	        // stars gives 1080 - 96 - 500 = 484, which is 121 px per gap. Integer division drops
	        // any remainder.
	        final int widthToDivide = screenWidth - sideMargins - starWidth * MAX_RATING_VALUE;
	        final int onePadding = widthToDivide / (MAX_RATING_VALUE - 1);      
	        // fill rating bar with stars
	        
	        this.ratingBar.removeAllViews();
	        // removeAllViews above empties the row first, so each call rebuilds exactly five
	        // stars. Stars with index below value are selected: a value of 0 leaves all grey, and
	        // 3 colors the first three.
	        for (int i = 0; i < MAX_RATING_VALUE; i++)
	        {
	            boolean isSelected = i < value;
	            
	            ImageView starImage = new ImageView(getContext());
	            starImage.setImageResource(isSelected ? R.drawable.star_white : R.drawable.star_grey);
	            starImage.setScaleType(ImageView.ScaleType.CENTER);
	            if (isSelected)
	            {
	            	// Only selected stars get the accent tint, so a theme change needs a full
	            	// rebuild to recolor them.
	            	starImage.setColorFilter(AdidasTheme.accentColor, PorterDuff.Mode.SRC_ATOP);
	            }
	            
	            LinearLayout.LayoutParams starLPs = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	            // The first star gets no left margin, so the gaps fall only between stars.
	            if (i > 0)
	            {
	                starLPs.setMargins(onePadding, 0, 0, 0);
	            }
	            
	            starImage.setLayoutParams(starLPs);
	            
	            if (enableEditWorkoutData)
	            {
	                // The tag holds the 1-based rating this star stands for, which onClick reads.
	                // When editing is off, stars get no tag and no click listener.
	                starImage.setTag(i + 1);
	                starImage.setOnClickListener(this);
	            }
	            this.ratingBar.addView(starImage);
	        }
        }
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void onClick(View v)
    {
        if (v.getTag() instanceof Integer)
        {
            int value = (Integer) v.getTag();
            // Tapping the star equal to the current rating clears it. With a rating of 3, tapping
            // the third star gives 0 and tapping the fourth gives 4.
            if (value == currentRating)
            {
                value = 0;
            }
            if (value <= MAX_RATING_VALUE)
            {
                // Redraws with the rating title string as the label, replacing any earlier label,
                // and keeps edit mode on. The listener is called after this redraw.
                setData(getContext().getString(R.string.kRateTitleStr), value, true);
                if (ratingBarSetListener != null)
                {
                    ratingBarSetListener.onRatingSet(value);
                }
            }
        }
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    protected Parcelable onSaveInstanceState()
    {
        Bundle result = new Bundle();
        result.putString(BUNDLE_LABEL, label);
        result.putBoolean(BUNDLE_EDIT_ENABLED, editEnabled);
        result.putInt(BUNDLE_RATING_VALUE, currentRating);
        // The parent state is nested under its own key so onRestoreInstanceState can unwrap it
        // before using this view's values.
        result.putParcelable(BUNDLE_SUPER_STATE, super.onSaveInstanceState());
        
        return result;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    protected void onRestoreInstanceState(final Parcelable state)
    {
        if (state instanceof Bundle)
        {
            Bundle bundle = (Bundle) state;
            final boolean enableEdit = bundle.getBoolean(BUNDLE_EDIT_ENABLED);
            final int ratingValue = bundle.getInt(BUNDLE_RATING_VALUE);
            final String label = bundle.getString(BUNDLE_LABEL);
            
            // The parent gets its own state back before setData rebuilds the stars from the
            // restored label, rating and edit flag.
            super.onRestoreInstanceState(bundle.getParcelable(BUNDLE_SUPER_STATE));
            
            this.setData(label, ratingValue, enableEdit);
        }
        else
        {
            // Any state that is not a Bundle from onSaveInstanceState goes to the parent
            // unchanged.
            super.onRestoreInstanceState(state);
        }
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void themeChanged()
    {
        // Redraws with the stored values so selected stars take the new accent color.
        this.setData(label, currentRating, editEnabled);
    }
}
