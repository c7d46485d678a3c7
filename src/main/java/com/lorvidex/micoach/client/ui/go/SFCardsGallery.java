package com.lorvidex.micoach.client.ui.go;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

/**
 * Horizontal strip of workout cards. While locked (a card is turning, the screen is locked) it
 * ignores touches and D-pad keys, so the selected card cannot change.
 */
@SuppressWarnings("deprecation")
public class SFCardsGallery extends Gallery {

    /**
     * The D-pad keys, which the screen routes itself while a card back or the grid is shown.
     */
    public static final int[] DPAD_KEYCODES = { KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_DPAD_DOWN,
            KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_CENTER };

    private boolean locked;

    public SFCardsGallery(Context context) {
        super(context);
    }

    public SFCardsGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SFCardsGallery(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void lock(boolean lock) {
        this.locked = lock;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return locked || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Consumed without effect while locked.
        return locked || super.onTouchEvent(event);
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return locked || super.onFling(e1, e2, velocityX, velocityY);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return (locked && isDpadKey(keyCode)) || super.onKeyDown(keyCode, event);
    }

    private static boolean isDpadKey(int keyCode) {
        for (int dpadKeyCode : DPAD_KEYCODES) {
            if (dpadKeyCode == keyCode) {
                return true;
            }
        }
        return false;
    }
}
