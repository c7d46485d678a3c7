/*
 * Sends each ACTION_DOWN to the drag handler and takes over a gesture by intercepting ACTION_MOVE
 * when scrolling is off and the move is not a click. After interception, the framework routes the
 * rest of the gesture to onTouchEvent, which passes every event to the handler and consumes it.
 */
package com.lorvidex.micoach.ui.home.pullup;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

@Deprecated
public class TouchInterceptLayout extends FrameLayout {

    private boolean scrollable = false;

    private static final double MAX_MOVE_DISTANCE_FOR_CLICK = 15f;

    private PullupLayout.DragHandler dragHandler;

    /**
     * Copy of the latest ACTION_DOWN, owned here and recycled before being replaced; isEventClick
     * measures distance from it.
     */
    private MotionEvent downEvent;


    public TouchInterceptLayout(Context context) {
        super(context);
    }

    public TouchInterceptLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TouchInterceptLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setDragHandler(PullupLayout.DragHandler dragHandler) {
        this.dragHandler = dragHandler;
    }

    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {
		// dragHandler must be set before touches arrive, since it is called without a null check.
		dragHandler.onTouch(this, event);
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        final int action = ev.getAction();

        if (action == MotionEvent.ACTION_DOWN) {
            if (downEvent != null) {
                downEvent.recycle();
            }
            downEvent = MotionEvent.obtain(ev);
            dragHandler.onTouch(this, ev);
        }

        // Example: a move 300 ms after the down and 3 px away is no click because of its time, so
        // it is intercepted unless scrollable.
        return !scrollable && !isEventClick(ev) && action == MotionEvent.ACTION_MOVE;
    }

    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
    }

	private boolean isEventClick(MotionEvent moveEvent) {
		long clickTime = moveEvent.getEventTime() - moveEvent.getDownTime();
		double clickDistance = Math.sqrt(Math.pow(moveEvent.getX() - downEvent.getX(), 2) +
				Math.pow(moveEvent.getY() - downEvent.getY(), 2));

		// A click means under 200 ms since the down and under 5 px from the stored down point.
		return clickTime < 200 && clickDistance < 5.0;
	}

}
