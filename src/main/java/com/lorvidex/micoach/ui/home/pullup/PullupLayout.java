package com.lorvidex.micoach.ui.home.pullup;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.ui.home.pullup.heighthandler.BaseHeightHandler;

/**
 * Panel at the bottom of the home screen that the user pulls up over the home pages. Closed, only
 * its top part shows: the height the height handler asks for, or the minimal visible height when
 * shrinked. Open, it covers the whole screen; the mini views at its top then show the current
 * page's summary, and the views to fade out (swipe-to-refresh content, toolbar) fade away while it
 * opens. It is dragged by its drag handler, which children that scroll pass their drags to.
 */
public class PullupLayout extends LinearLayout {

    private static final long ANIMATION_DURATION_MS = 250;

    private final DragHandler dragHandler = new DragHandler();

    private final int shrinkedHeight;

    private final int touchSlop;

    private BaseHeightHandler heightHandler;

    private MiniViewsLayout miniViewsLayout;

    private View[] viewsToFadeOut = new View[0];

    private PullupListener pullupListener;

    private boolean open;

    private boolean shrinked;

    public PullupLayout(Context context) {
        this(context, null);
    }

    public PullupLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        shrinkedHeight = getResources().getDimensionPixelSize(R.dimen.pullup_visible_height);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public DragHandler getDragHandler() {
        return dragHandler;
    }

    public void setHeightHandler(BaseHeightHandler heightHandler) {
        this.heightHandler = heightHandler;
    }

    public void setMiniViewsLayout(MiniViewsLayout miniViewsLayout) {
        this.miniViewsLayout = miniViewsLayout;
        updateFade();
    }

    public void setViewsToFadeOut(View... views) {
        this.viewsToFadeOut = views;
        updateFade();
    }

    public void setPullupListener(PullupListener pullupListener) {
        this.pullupListener = pullupListener;
    }

    /**
     * Height the panel wants to show while closed.
     */
    public int getRequestedHeight() {
        return heightHandler != null ? heightHandler.getHeight() : shrinkedHeight;
    }

    public void setShrinked(boolean shrinked) {
        this.shrinked = shrinked;
        if (!open) {
            setTranslationY(getClosedOffset());
            updateFade();
        }
    }

    public boolean isOpen() {
        return open;
    }

    public void toggle() {
        if (open) {
            close();
        } else {
            open();
        }
    }

    public void open() {
        open = true;
        if (pullupListener != null) {
            pullupListener.onOpen(true);
        }
        animateTo(0, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (pullupListener != null) {
                    pullupListener.onOpen(false);
                }
            }
        });
    }

    public void close() {
        open = false;
        if (pullupListener != null) {
            pullupListener.onClose(true);
        }
        animateTo(getClosedOffset(), new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (pullupListener != null) {
                    pullupListener.onClose(false);
                }
            }
        });
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        setTranslationY(open ? 0 : getClosedOffset());
        updateFade();
    }

    /**
     * Touches that no child takes move the panel.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return dragHandler.onTouch(this, event);
    }

    /**
     * Translation of the closed panel: all of it below the shown part. The mini views above the
     * content stay hidden while closed, so they are left out of the shown part.
     */
    private int getClosedOffset() {
        int shownHeight = shrinked ? shrinkedHeight : getRequestedHeight();
        int miniViewsHeight = miniViewsLayout != null ? miniViewsLayout.getHeight() : 0;
        return Math.max(0, getHeight() - shownHeight - miniViewsHeight);
    }

    private void animateTo(float translationY, AnimatorListenerAdapter endListener) {
        animate().cancel();
        animate().translationY(translationY).setDuration(ANIMATION_DURATION_MS)
                .setUpdateListener(new android.animation.ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(android.animation.ValueAnimator animation) {
                        updateFade();
                    }
                }).setListener(endListener).start();
    }

    /**
     * Open fraction 0 (closed) to 1 (open) fades the given views out and the mini views in.
     */
    private void updateFade() {
        int closedOffset = getClosedOffset();
        float openFraction = closedOffset == 0 ? (open ? 1f : 0f) : 1f - getTranslationY() / closedOffset;
        openFraction = Math.max(0f, Math.min(1f, openFraction));
        for (View view : viewsToFadeOut) {
            if (view != null) {
                view.setAlpha(1f - openFraction);
            }
        }
        if (miniViewsLayout != null) {
            miniViewsLayout.setAlpha(openFraction);
            miniViewsLayout.setVisibility(openFraction > 0f ? VISIBLE : INVISIBLE);
        }
    }

    /**
     * Moves the panel with the finger; on release a tap toggles it, a drag settles it open or
     * closed in the direction it was moving.
     */
    public class DragHandler implements View.OnTouchListener {

        private float downRawY;

        private float lastRawY;

        private float startTranslationY;

        private boolean dragging;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    animate().cancel();
                    downRawY = event.getRawY();
                    lastRawY = downRawY;
                    startTranslationY = getTranslationY();
                    dragging = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    float dy = event.getRawY() - downRawY;
                    if (!dragging && Math.abs(dy) > touchSlop) {
                        dragging = true;
                    }
                    if (dragging) {
                        float translation = Math.max(0, Math.min(getClosedOffset(), startTranslationY + dy));
                        setTranslationY(translation);
                        updateFade();
                    }
                    lastRawY = event.getRawY();
                    break;
                case MotionEvent.ACTION_UP:
                    if (!dragging) {
                        toggle();
                    } else if (event.getRawY() < lastRawY || (event.getRawY() == lastRawY
                            && getTranslationY() < getClosedOffset() / 2f)) {
                        open();
                    } else {
                        close();
                    }
                    dragging = false;
                    break;
                case MotionEvent.ACTION_CANCEL:
                    if (open) {
                        open();
                    } else {
                        close();
                    }
                    dragging = false;
                    break;
                default:
                    break;
            }
            return true;
        }
    }
}
