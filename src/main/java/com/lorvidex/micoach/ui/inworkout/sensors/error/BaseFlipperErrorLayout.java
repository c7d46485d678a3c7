/*
 * Runs a three-page error flow in a ViewFlipper: a main page branches to a Yes page or a No page,
 * and after that either button ends the flow. Its onCreate, called by BaseErrorLayout's
 * constructor after inflating, registers this object as the communication listener of all three
 * child pages, so their taps arrive as showNextScreen, showNextNoScreen and userDismiss. Each move
 * logs a value into the shared analytics parameters and starts the timed event of the page now
 * shown. Finishing or dismissing is reported to an ErrorLayoutListener set from outside.
 */
package com.lorvidex.micoach.ui.inworkout.sensors.error;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ViewFlipper;

public abstract class BaseFlipperErrorLayout extends BaseErrorLayout implements BaseErrorCommunicationListener
{
    /**
     * These are indices into the flipper's children, so the layout must order them main, yes, no.
     */
    private static final int CHILD_YES_LAYOUT = 1;
    private static final int CHILD_NO_LAYOUT = 2;
    private static final int CHILD_MAIN_LAYOUT = 0;
    private ViewFlipper viewFlipper;
    private ErrorLayoutListener listener;

    public BaseFlipperErrorLayout(Context context)
    {
        this(context, null);
    }

    public BaseFlipperErrorLayout(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public BaseFlipperErrorLayout(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onCreate()
    {
        viewFlipper = (ViewFlipper)findViewById(getFlipperViewId());
        BaseErrorChildLayout mainLayout = (BaseErrorChildLayout)findViewById(getMainViewId());
        BaseErrorChildLayout yesLayout = (BaseErrorChildLayout)findViewById(getYesViewId());
        BaseErrorChildLayout noLayout = (BaseErrorChildLayout)findViewById(getNoViewId());
        mainLayout.setCommunicationListener(this);
        yesLayout.setCommunicationListener(this);
        noLayout.setCommunicationListener(this);
    }

    @Override
    public void userDismiss()
    {
        // Dismiss is logged only when a listener exists. The listener is told first, then the
        // value is logged.
        if(listener != null)
        {
            listener.onDismiss();
            logValueWithErrorInfo(getFlurryDismissValue());
        }
    }

    @Override
    public void showNextScreen()
    {
        // From main this branches to the Yes page. From the Yes or No page any forward tap ends
        // the flow; for example, main, Yes, Yes calls onFinish on the second tap.
        if (viewFlipper.getDisplayedChild() == CHILD_MAIN_LAYOUT)
        {
            viewFlipper.setDisplayedChild(CHILD_YES_LAYOUT);
            logValueWithErrorInfo(getFlurryYesValue());
            logTimedFlurry(getFlurryYesScreenEventId());
        }
        else
        {
            onFinish();
        }
    }

    @Override
    public void showNextNoScreen()
    {
        if (viewFlipper.getDisplayedChild() == CHILD_MAIN_LAYOUT)
        {
            viewFlipper.setDisplayedChild(CHILD_NO_LAYOUT);
            logValueWithErrorInfo(getFlurryNoValue());
            logTimedFlurry(getFlurryNoScreenEventId());
        }
        else
        {
            onFinish();
        }
    }

    private void onFinish()
    {
        if (listener != null)
        {
            listener.onFinish();
        }        
    }

    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        listener = null;
    }
    
    public void setListener(ErrorLayoutListener listener)
    {
        this.listener = listener;
    }

    /**
     * 
     * @return flipper view id
     */
    protected abstract int getFlipperViewId();

    /**
     * 
     * @return main view id
     */
    protected abstract int getMainViewId();

    /**
     * 
     * @return yes view id
     */
    protected abstract int getYesViewId();

    /**
     * 
     * @return no view id
     */
    protected abstract int getNoViewId();

    /**
     * Reached through setData, so the main page and its timed event start only once data is given.
     * The timed event of a later page replaces this one.
     */
    @Override
    protected void initFirstChild()
    {
        viewFlipper.setDisplayedChild(CHILD_MAIN_LAYOUT);
        logTimedFlurry(getFlurryMainScreenEventId());
    }

    /**
     * @return flurry value logged on dismiss
     */
    protected abstract String getFlurryDismissValue();

    /**
     * @return flurry event id of the main screen
     */
    protected abstract String getFlurryMainScreenEventId();

    /**
     * @return flurry event id of the yes screen
     */
    protected abstract String getFlurryYesScreenEventId();

    /**
     * @return flurry event id of the no screen
     */
    protected abstract String getFlurryNoScreenEventId();

    /**
     * @return flurry value logged on yes
     */
    protected abstract String getFlurryYesValue();

    /**
     * @return flurry value logged on no
     */
    protected abstract String getFlurryNoValue();

    @Override
    public boolean onBackDismissIfIsPossible()
    {
        boolean result = false;
        // if already on main, behave as Dismiss on main
        if (viewFlipper.getDisplayedChild() == CHILD_MAIN_LAYOUT)
        {
            // Reports success only if a listener exists to act on the dismiss. On the Yes or No
            // page nothing happens, and false tells the caller to handle back itself.
            result = listener != null;
            userDismiss();
        }
        
        return result;
    }
}
