/*
 * While drag is disabled, lets touches reach the children until the gesture leaves the system
 * touch slop or produces MAX_MOVE_EVENTS moves. From then on it rewrites the events the children
 * get as ACTION_CANCEL and sends the moves to the drag handler instead. The start point,
 * moveCount, moveCanceled and firstCanceled hold per-gesture state, which ACTION_DOWN and
 * ACTION_UP reset. While drag is enabled, events go to super unchanged.
 */
package com.lorvidex.micoach.ui.home.pullup;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * It does not steal the event from children for a while (number of move events
 * is bigger than MAX_MOVE_EVENTS or move distance is bigger than touchSlop).
 * Then it stole them to prevent clicks to be taken by children. If scrolling is
 * disabled - ScrollStealingFrameLayout passes touch events to PullupLayout by
 * dragHandler.
 */
public class ScrollStealingFrameLayout extends FrameLayout {

    /**
     * Moves counted before the gesture is taken even inside the slop; the tenth counted move
     * triggers the cancel below.
     */
    private static final int MAX_MOVE_EVENTS = 10;

    private int moveCount = 0;

    /**
     * Scaled system slop in pixels, measured from the ACTION_DOWN point.
     */
    private int touchSlop;

    private boolean moveCanceled = false;

    private PullupLayout.DragHandler dragHandler;

    private float moveStartX;

    private float moveStartY;

    /**
     * When true at ACTION_UP of a stolen gesture, the drag handler first gets the event relabelled
     * as ACTION_DOWN.
     */
    private boolean firstCanceled = true;

    private boolean dragEnabled = true;

    public ScrollStealingFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        ViewConfiguration vc = ViewConfiguration.get(context);
        touchSlop = vc.getScaledTouchSlop();
    }

    public void setDragHandler(PullupLayout.DragHandler dragHandler) {
        this.dragHandler = dragHandler;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean dispatchTouchEvent;
        if (dragEnabled) {
            dispatchTouchEvent = super.dispatchTouchEvent(ev);
        } else {
            int action = ev.getAction();
            if (action == MotionEvent.ACTION_MOVE) {
                // Once the gesture is stolen, moves go to the drag handler instead of being
                // counted.
                if (moveCanceled) {
                    if (dragHandler != null) {
                        dragHandler.onTouch(this, ev);
                    }
                } else {
                    ++moveCount;
                }
            } else if (action == MotionEvent.ACTION_DOWN) {
                // A new gesture records the start point for the slop check and clears the stolen
                // state.
                moveStartX = ev.getX();
                moveStartY = ev.getY();
                moveCanceled = false;
            } else if (action == MotionEvent.ACTION_UP) {

                if (moveCanceled) {
                    if (firstCanceled) {
                        // The same event object is relabelled for the handler and set back to
                        // ACTION_UP before it is dispatched below.
                        ev.setAction(MotionEvent.ACTION_DOWN);
                        if (dragHandler != null) {
                            dragHandler.onTouch(this, ev);
                        }
                        ev.setAction(MotionEvent.ACTION_UP);
                        firstCanceled = false;
                    }
                    if (dragHandler != null) {
                        dragHandler.onTouch(this, ev);
                    }
                }
                moveCanceled = false;
                moveCount = 0;
                firstCanceled = true;
            }

            // Runs for every action after the branches above, so the children receive the
            // rewritten ACTION_CANCEL. Example: with a 16 px slop, a move 12 px right and 12 px
            // down is about 17 px away and cancels.
            if (moveCount >= MAX_MOVE_EVENTS || !isMoveDistanceOk(ev)) {
                ev.setAction(MotionEvent.ACTION_CANCEL);
                moveCanceled = true;
                moveCount = 0;
                firstCanceled = true;
            }
            dispatchTouchEvent = super.dispatchTouchEvent(ev);
        }
        return dispatchTouchEvent;
    }

    private boolean isMoveDistanceOk(MotionEvent ev) {
        float dx = ev.getX() - moveStartX;
        float dy = ev.getY() - moveStartY;
        // Euclidean distance from the down point, compared inclusively, so a distance of exactly
        // touchSlop still counts as within.
        float dl = (float) Math.sqrt(dx * dx + dy * dy);
        return dl <= touchSlop;
    }

    public void setDragEnabled(boolean dragEnabled) {
        this.dragEnabled = dragEnabled;
    }

}
