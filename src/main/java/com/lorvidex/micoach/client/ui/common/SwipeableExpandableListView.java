/*
 * Turns horizontal drags on group rows into swipe to dismiss. A gesture starts at ACTION_DOWN,
 * where startTracking picks the group row under the finger. It is claimed once shouldStartSwipe
 * agrees, and then the row follows the finger and fades. On release finishSwipe either slides the
 * row back or flies it off and calls performDismiss. performDismiss hands the group to the dismiss
 * callback and keeps at most one pending Undoable behind a lazily built popup; undo() and
 * discardUndo() are the two ways out of that state, and the main-thread handler times the end.
 */
package com.lorvidex.micoach.client.ui.common;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.LayoutRes;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lorvidex.micoach.R;

/**
 * Expandable list whose group rows can be swiped away. A swiped row is reported to the dismiss
 * callback, which removes it and returns an Undoable; an undo popup is then shown at the bottom
 * of the list. Undo restores the row; when the popup times out, or another row is dismissed, or
 * discardUndo is called, the removal is made final.
 */
public class SwipeableExpandableListView extends ExpandableListView {

    /**
     * Direction rows may be swiped in, relative to the layout direction.
     */
    public enum SwipeDirection {
        BOTH,
        START,
        END
    }

    /**
     * Lets the list's adapter ask whether a swipe is running.
     */
    public interface SwipeStateListener {
        boolean isSwiping();
    }

    /**
     * Removes the group at the position and returns how to undo or finish that.
     */
    public interface OnDismissCallback {
        Undoable onDismiss(SwipeableExpandableListView listView, int position);
    }

    /**
     * Whether the group at the position may be swiped.
     */
    public interface OnShouldSwipeCallback {
        boolean onShouldSwipe(SwipeableExpandableListView listView, int position);
    }

    /**
     * A dismissal that can still be undone.
     */
    public abstract static class Undoable {

        public abstract void undo();

        /**
         * Text of the undo popup.
         */
        public String getTitle() {
            return null;
        }

        /**
         * Makes the dismissal final.
         */
        public void discard() {
        }
    }

    /**
     * How long the undo popup waits: without the touch requirement the dismissal is made final
     * after this; with it, only a touch after this makes it final.
     */
    private static final long UNDO_HIDE_DELAY_MS = 5000;
    /**
     * Duration of both the slide-back and the fly-out animation of a released row.
     */
    private static final long ANIMATION_DURATION_MS = 200;

    /**
     * Pixels the finger must travel sideways before a drag can count as a swipe, scaled for the
     * display.
     */
    private final int touchSlop;
    /**
     * Carries the undo timeout; in touch-required mode it only holds an empty marker message 0
     * that nothing handles.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private OnDismissCallback dismissCallback;
    private OnShouldSwipeCallback shouldSwipeCallback;
    private SwipeDirection swipeDirection = SwipeDirection.BOTH;
    private boolean swipeEnabled;
    private boolean requireTouchBeforeDismiss = true;
    @LayoutRes
    private int swipingLayout;

    /**
     * Row view under the finger; null when the touch started on a child row or outside any row.
     */
    private View swipedView;
    /**
     * Group index of that row, or -1 under the same conditions.
     */
    private int swipedGroupPosition = -1;
    private float downX;
    private float downY;
    /**
     * True from the moment a swipe is claimed until the release animation ends, so isSwiping also
     * covers the settle animation.
     */
    private boolean swiping;

    /**
     * At most one dismissal is held here; it is cleared before undo() or discard() is called on
     * it.
     */
    private Undoable pendingUndoable;
    private PopupWindow undoPopup;
    private TextView undoText;

    /**
     * Automatic timeout, posted only when no touch is required before the dismissal becomes final.
     */
    private final Runnable hideUndoRunnable = new Runnable() {
        @Override
        public void run() {
            discardUndo();
        }
    };

    public SwipeableExpandableListView(Context context) {
        this(context, null);
    }

    public SwipeableExpandableListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.expandableListViewStyle);
    }

    public SwipeableExpandableListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setDismissCallback(OnDismissCallback dismissCallback) {
        this.dismissCallback = dismissCallback;
    }

    public void setShouldSwipeCallback(OnShouldSwipeCallback shouldSwipeCallback) {
        this.shouldSwipeCallback = shouldSwipeCallback;
    }

    public void setSwipeDirection(SwipeDirection swipeDirection) {
        this.swipeDirection = swipeDirection;
    }

    /**
     * Layout the swiped rows are built from; kept for the rows' adapter.
     */
    public void setSwipingLayout(@LayoutRes int swipingLayout) {
        this.swipingLayout = swipingLayout;
    }

    public int getSwipingLayout() {
        return swipingLayout;
    }

    /**
     * With true, the undo popup stays until the user touches the list after the timeout.
     */
    public void setRequireTouchBeforeDismiss(boolean requireTouchBeforeDismiss) {
        this.requireTouchBeforeDismiss = requireTouchBeforeDismiss;
    }

    public void enableSwipeToDismiss() {
        // performDismiss calls the dismiss callback without a null check, so it must exist before
        // swipes can reach it.
        if (dismissCallback == null) {
            throw new IllegalStateException("A dismiss callback must be set before swipe to dismiss is enabled.");
        }
        swipeEnabled = true;
    }

    public void disableSwipeToDismiss() {
        swipeEnabled = false;
    }

    public boolean isSwiping() {
        return swiping;
    }

    /**
     * Makes a pending dismissal final and hides the undo popup.
     */
    public void discardUndo() {
        // Cancels the automatic timeout so it cannot run again for a dismissal made final here.
        handler.removeCallbacks(hideUndoRunnable);
        if (pendingUndoable != null) {
            Undoable undoable = pendingUndoable;
            // The field is cleared before discard() runs, so a call back into this list from
            // discard() finds nothing pending.
            pendingUndoable = null;
            undoable.discard();
        }
        hideUndoPopup();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Makes a pending dismissal final and takes the popup down before the list leaves its
        // window.
        discardUndo();
        super.onDetachedFromWindow();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The down is recorded here as well as in onTouchEvent, because when a row consumes it
        // onTouchEvent never sees it.
        if (swipeEnabled && ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            startTracking(ev);
        }
        // Returning true takes the rest of the gesture from the row under the finger; the row gets
        // a cancel and later events go to onTouchEvent.
        if (swipeEnabled && ev.getActionMasked() == MotionEvent.ACTION_MOVE && shouldStartSwipe(ev)) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!swipeEnabled) {
            return super.onTouchEvent(ev);
        }
        // In touch-required mode, the first down after the marker message has expired makes the
        // pending dismissal final before the new gesture is handled.
        if (requireTouchBeforeDismiss && pendingUndoable != null && ev.getActionMasked() == MotionEvent.ACTION_DOWN
                && !handler.hasMessages(0)) {
            // the timeout has already passed when no hide is scheduled
            discardUndo();
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startTracking(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                // Claims the swipe once: disallowing intercept keeps parent views from taking the
                // gesture, and the copied cancel makes the list drop its own scroll or press
                // handling for it.
                if (!swiping && shouldStartSwipe(ev)) {
                    swiping = true;
                    requestDisallowInterceptTouchEvent(true);
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                }
                if (swiping && swipedView != null) {
                    // Example: a row 600 px wide dragged 150 px gets alpha 0.75; from 600 px on it
                    // stays at 0.
                    float deltaX = ev.getX() - downX;
                    swipedView.setTranslationX(deltaX);
                    swipedView.setAlpha(Math.max(0f, 1f - Math.abs(deltaX) / swipedView.getWidth()));
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (swiping && swipedView != null) {
                    // A cancel passes 0, so the row always slides back.
                    finishSwipe(ev.getActionMasked() == MotionEvent.ACTION_UP ? ev.getX() - downX : 0);
                    return true;
                }
                // A release without a swipe forgets the row so nothing from this gesture lingers.
                swipedView = null;
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * Records the down point and finds the group row under it, leaving child rows unswipeable;
     * getChildAt counts from the first visible row, so flat position 12 with row 9 first visible
     * is child 3.
     */
    private void startTracking(MotionEvent ev) {
        downX = ev.getX();
        downY = ev.getY();
        swipedView = null;
        swipedGroupPosition = -1;
        int flatPosition = pointToPosition((int) downX, (int) downY);
        if (flatPosition != INVALID_POSITION) {
            long packed = getExpandableListPosition(flatPosition);
            if (getPackedPositionType(packed) == PACKED_POSITION_TYPE_GROUP) {
                swipedGroupPosition = getPackedPositionGroup(packed);
                swipedView = getChildAt(flatPosition - getFirstVisiblePosition());
            }
        }
    }

    private boolean shouldStartSwipe(MotionEvent ev) {
        // Once a swipe is running the answer stays true; with no row to move it stays false.
        if (swipedView == null || swiping) {
            return swiping;
        }
        float deltaX = ev.getX() - downX;
        float deltaY = ev.getY() - downY;
        // Example: with a slop of 16, dx 20 and dy 10 pass these checks, while dx 20 and dy 25 do
        // not, which leaves mostly vertical drags to the list's scrolling.
        if (Math.abs(deltaX) <= touchSlop || Math.abs(deltaX) <= Math.abs(deltaY) || !isDirectionAllowed(deltaX)) {
            return false;
        }
        // Without a should-swipe callback every group row may be swiped.
        return shouldSwipeCallback == null || shouldSwipeCallback.onShouldSwipe(this, swipedGroupPosition);
    }

    private boolean isDirectionAllowed(float deltaX) {
        // In right-to-left layouts the start edge is on the right, so a positive dx moves towards
        // start.
        boolean rtl = getLayoutDirection() == LAYOUT_DIRECTION_RTL;
        boolean towardsStart = rtl ? deltaX > 0 : deltaX < 0;
        switch (swipeDirection) {
            case START:
                return towardsStart;
            case END:
                return !towardsStart;
            case BOTH:
            default:
                return true;
        }
    }

    /**
     * A row moved more than half its width (in an allowed direction) is dismissed; otherwise it
     * slides back.
     */
    private void finishSwipe(float deltaX) {
        // Copied into finals because the listeners run later, when swipedView may already belong
        // to a new touch.
        final View view = swipedView;
        final int groupPosition = swipedGroupPosition;
        swipedView = null;
        // Direction is checked again because the finger may have crossed back past its start after
        // the swipe began. Example: width 600, dx -350 is past 300 and dismisses if a leftward
        // swipe is allowed.
        boolean dismiss = Math.abs(deltaX) > view.getWidth() / 2f && isDirectionAllowed(deltaX);
        if (dismiss) {
            // Flies the row a full width off in the direction it was dragged.
            view.animate().translationX(deltaX > 0 ? view.getWidth() : -view.getWidth()).alpha(0f)
                    .setDuration(ANIMATION_DURATION_MS).setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            view.animate().setListener(null);
                            // Translation and alpha are reset before the callback so the row view
                            // is usable when the list reuses it for another item.
                            view.setTranslationX(0f);
                            view.setAlpha(1f);
                            swiping = false;
                            performDismiss(groupPosition);
                        }
                    });
        } else {
            view.animate().translationX(0f).alpha(1f).setDuration(ANIMATION_DURATION_MS)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            view.animate().setListener(null);
                            swiping = false;
                        }
                    });
        }
    }

    private void performDismiss(int groupPosition) {
        // only one dismissal can be undone at a time
        discardUndo();
        // A null return means the callback offers no undo, so no popup is shown and no timer is
        // set.
        pendingUndoable = dismissCallback.onDismiss(this, groupPosition);
        if (pendingUndoable != null) {
            showUndoPopup(pendingUndoable.getTitle());
            // Auto mode posts the discarding runnable; touch-required mode only sends the marker,
            // whose expiry onTouchEvent checks.
            if (!requireTouchBeforeDismiss) {
                handler.postDelayed(hideUndoRunnable, UNDO_HIDE_DELAY_MS);
            } else {
                handler.sendEmptyMessageDelayed(0, UNDO_HIDE_DELAY_MS);
            }
        }
    }

    private void showUndoPopup(String title) {
        // Built once and reused; performDismiss hides the previous popup first, so showAtLocation
        // is not called on one that is already showing.
        if (undoPopup == null) {
            Context context = getContext();
            LinearLayout content = new LinearLayout(context);
            content.setOrientation(LinearLayout.HORIZONTAL);
            content.setGravity(Gravity.CENTER_VERTICAL);
            int padding = getResources().getDimensionPixelSize(R.dimen.material_large_margin);
            content.setPadding(padding, 0, padding, 0);
            content.setBackgroundColor(0xE0323232);
            undoText = new TextView(context);
            undoText.setTextColor(0xFFFFFFFF);
            // Zero width with weight 1 lets the text take the room the undo button leaves.
            content.addView(undoText, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
            Button undoButton = new Button(context, null, android.R.attr.borderlessButtonStyle);
            undoButton.setText(R.string.undo);
            undoButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    undo();
                }
            });
            content.addView(undoButton);
            undoPopup = new PopupWindow(content, LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
        }
        undoText.setText(title);
        // Shown at the bottom centre of the window that holds this list.
        undoPopup.showAtLocation(this, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    private void hideUndoPopup() {
        if (undoPopup != null && undoPopup.isShowing()) {
            undoPopup.dismiss();
        }
    }

    private void undo() {
        handler.removeCallbacks(hideUndoRunnable);
        // Clears both kinds of timeout, whichever mode set them.
        handler.removeMessages(0);
        hideUndoPopup();
        if (pendingUndoable != null) {
            Undoable undoable = pendingUndoable;
            // Cleared before undo() runs, for the same reason as in discardUndo.
            pendingUndoable = null;
            undoable.undo();
        }
    }
}
