package com.lorvidex.micoach.sensor.search.batelli;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.ui.UIHelper;

/**
 * View that is shown when the wrong user is detected.
 */
public class BatelliWrongUserView extends LinearLayout
{
    private View tryAgain;

    /**
     * Default constructor
     * 
     * @param context
     */
    public BatelliWrongUserView(Context context)
    {
        // All constructors end in the three-argument one, so init runs once whichever is used.
        this(context, null);
    }

    /**
     * Constructor with attributes
     * 
     * @param context
     */
    public BatelliWrongUserView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    /**
     * Constructor with definitions and attributes
     * 
     * @param context
     */
    public BatelliWrongUserView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Init fields
     * 
     * @param context
     */
    private void init(Context context)
    {
        // The colour is applied to this container, not to the root of the inflated layout.
        setBackgroundColor(UIHelper.getColor(context, R.color.app_background_color));
        setOrientation(VERTICAL);
        inflate(context, R.layout.batelli_wrong_user_view, this);
        // Cached once after inflation; setTryAgainClickListener relies on it and fails if the
        // layout lacks this id.
        tryAgain = findViewById(R.id.batelli_wrong_user_try_again);
    }

    /**
     * Set try again listener
     * 
     * @param tryAgainListener
     */
    public void setTryAgainClickListener(View.OnClickListener tryAgainListener)
    {
        tryAgain.setOnClickListener(tryAgainListener);
    }
}
