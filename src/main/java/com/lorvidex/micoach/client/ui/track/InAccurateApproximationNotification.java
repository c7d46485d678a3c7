/*
 * Compound notification view: it inflates its own layout into this FrameLayout and gives the inner
 * holder a white ripple as its foreground. Click handling is forwarded to that inner holder rather
 * than to the frame, so the ripple and the click listener stay on the same view.
 */
package com.lorvidex.micoach.client.ui.track;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.ui.UIHelper;
import com.lorvidex.micoach.ui.components.RippleHelper;
import com.lorvidex.micoach.ui.components.views.AccentForegroundDrawableLinearLayout;

public class InAccurateApproximationNotification extends FrameLayout
{

    private AccentForegroundDrawableLinearLayout accentForegroundDrawableLinearLayout;

    /**
     * @param context
     *            context
     */
    public InAccurateApproximationNotification(Context context)
    {
        // Each constructor chains to the three-argument one, so init runs exactly once whichever
        // constructor is used.
        this(context, null);
    }

    /**
     * @param context
     *            context
     * @param attrs
     *            attrs
     */
    public InAccurateApproximationNotification(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    /**
     * @param context
     *            context
     * @param attrs
     *            attrs
     * @param defStyleAttr
     *            defStyleAttr
     */
    public InAccurateApproximationNotification(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context)
    {
        // Passing this as the root attaches the inflated children to this frame, so the holder can
        // be found with findViewById on this view.
        inflate(context, R.layout.inaccurate_notification_layout, this);
        accentForegroundDrawableLinearLayout = (AccentForegroundDrawableLinearLayout) findViewById(R.id.accent_notification_holder);
        accentForegroundDrawableLinearLayout.setForegroundDrawable(RippleHelper.createRippleSimple(UIHelper
                .getColor(context, R.color.white_ripple_color)));
    }

    @Override
    public void setOnClickListener(View.OnClickListener l)
    {
        // The listener is set on the inner holder instead of this frame, so clicks are handled
        // where the ripple is drawn.
        accentForegroundDrawableLinearLayout.setOnClickListener(l);
    }

    @Override
    public void setClickable(boolean clickable)
    {
        // Only the inner holder's clickable state changes; the frame's own state is left as it
        // was.
        accentForegroundDrawableLinearLayout.setClickable(clickable);
    }

}
