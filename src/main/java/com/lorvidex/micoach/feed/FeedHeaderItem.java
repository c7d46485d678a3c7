/*
 * Shows a dismissible feed header card with a title, subtitle and close icon, and collapses it
 * when the icon is tapped. A click starts animateAway, which shrinks the view's layout height to
 * zero. The view listens to that animator itself: onAnimationEnd hides the view, releases the
 * animator and notifies the registered OnFeedHeaderItemDismissedListener. Detaching from the
 * window calls destroyAnimation, so a running collapse stops driving a detached view.
 */
package com.lorvidex.micoach.feed;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.ui.UIHelper;
import com.lorvidex.micoach.ui.components.RippleHelper;
import com.lorvidex.micoach.ui.components.views.AccentForegroundDrawableView;

public class FeedHeaderItem extends FrameLayout implements Animator.AnimatorListener
{
    /**
     * Collapse length in milliseconds. With the linear interpolator, a 200 px tall header has lost
     * about 100 px after 175 ms.
     */
    private static final int               ANIMATION_DURATION           = 350;

    private ValueAnimator                  animator;

    private TextView                       tvTitle;

    private TextView                       tvSubtitle;

    /**
     * Set on the first close tap and never cleared, so each instance starts at most one collapse
     * however often the icon is tapped.
     */
    private boolean                        animationRunning;

    private OnFeedHeaderItemDismissedListener onFeedHeaderItemDismissedListener;

    private boolean isDiscover;

    public FeedHeaderItem(final Context context)
    {
        this(context, null);
    }

    public FeedHeaderItem(final Context context, final AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public FeedHeaderItem(final Context context, final AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        destroyAnimation();
    }

    /**
     * Inflates feed_header_item into this layout, drops the view's own background and gives the
     * accent background a white ripple foreground.
     */
    private void init(Context context)
    {
        View v = inflate(context, R.layout.feed_header_item, this);
        UIHelper.setBackgroundDrawable(null, this);

        AccentForegroundDrawableView accentForegroundDrawableView = (AccentForegroundDrawableView) findViewById(R.id.accent_background);
        accentForegroundDrawableView.setForegroundDrawable(RippleHelper.createRippleSimple(UIHelper.getColor(context, R.color.white_ripple_color)));
        ImageView icClose = (ImageView) v.findViewById(R.id.iv_close);
        tvTitle = (TextView) v.findViewById(R.id.tv_title);
        tvSubtitle = (TextView) v.findViewById(R.id.tv_subtitle);
        // Dims the close icon to half opacity while pressed and restores it on release, cancel or
        // an outside touch. Returning false leaves the event unconsumed, so the click listener
        // below still fires.
        icClose.setOnTouchListener(new OnTouchListener()
        {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent)
            {
                switch (motionEvent.getAction())
                {
                    case MotionEvent.ACTION_DOWN:
                        view.setAlpha(0.5f);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_OUTSIDE:
                    case MotionEvent.ACTION_UP:
                        view.setAlpha(1);
                        break;
                }

                return false;
            }
        });
        icClose.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                animateAway();
            }
        });
    }

    /**
     * The field is nulled before cancel() because cancelling a started ValueAnimator calls
     * onAnimationCancel and then onAnimationEnd, which calls this method again. With the field
     * already null, that nested call does nothing. Listeners are removed only after cancel, so a
     * collapse interrupted by detaching still reaches onAnimationEnd and notifies the dismissal
     * listener.
     */
    private void destroyAnimation()
    {
        if (animator != null)
        {
            ValueAnimator current = animator;
            animator = null;
            current.cancel();
            current.removeAllUpdateListeners();
            current.removeAllListeners();
            clearAnimation();
        }
    }

    private void animateAway()
    {
        if (!animationRunning)
        {
            animationRunning = true;
            // Runs from the current measured height down to 0, for example 180 to 0. Each update
            // writes the value into the layout params and requests layout, so the parent reflows
            // as the header shrinks.
            animator = ValueAnimator.ofInt(getHeight(), 0);
            animator.setDuration(ANIMATION_DURATION);
            animator.setInterpolator(new LinearInterpolator());
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
            {
                @Override
                public void onAnimationUpdate(ValueAnimator animation)
                {
                    getLayoutParams().height = (Integer) animation.getAnimatedValue();
                    requestLayout();
                }
            });
            animator.addListener(this);
            animator.start();
        }
    }

    @Override
    public void onAnimationStart(Animator animation)
    {

    }

    @Override
    public void onAnimationEnd(Animator animation)
    {
        // At height 0 the view is set GONE so it takes no space. The animator is released before
        // the listener is informed.
        setVisibility(View.GONE);
        destroyAnimation();
        if (onFeedHeaderItemDismissedListener != null)
        {
            onFeedHeaderItemDismissedListener.onFeedHeaderItemDismissed();
        }
    }

    @Override
    public void onAnimationCancel(Animator animation)
    {

    }

    @Override
    public void onAnimationRepeat(Animator animation)
    {

    }

    public void setOnFeedHeaderItemDismissedListener(OnFeedHeaderItemDismissedListener onFeedHeaderItemDismissedListener)
    {
        this.onFeedHeaderItemDismissedListener = onFeedHeaderItemDismissedListener;
    }

    /**
     * The subtitle gets a fixed string, and the title joins two string resources with a single
     * space through the %s %s pattern.
     */
    public void showDiscover()
    {
        isDiscover = true;
        Resources res = getResources();
        tvSubtitle.setText(R.string.discover_more_all_caps);
        tvTitle.setText(String.format("%s %s", res.getString(R.string.feed_discover_welcome), res.getString(R.string.signin_train_and_run)));
    }

    public boolean isDiscover()
    {
        return isDiscover;
    }

    public interface OnFeedHeaderItemDismissedListener
    {
        void onFeedHeaderItemDismissed();
    }
}
