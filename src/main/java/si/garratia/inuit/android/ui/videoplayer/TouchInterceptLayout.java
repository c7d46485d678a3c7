/*
 * RelativeLayout whose touch dispatch can be taken over by an optional TouchInterceptor. The
 * interceptor sees every event first, and normal dispatch to the children runs only when no
 * interceptor is set or it returns false.
 */
package si.garratia.inuit.android.ui.videoplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

class TouchInterceptLayout extends RelativeLayout {

    interface TouchInterceptor {
        public boolean dispatchTouchEvent(MotionEvent event);
    }

    private TouchInterceptor touchInterceptor;

    public TouchInterceptLayout(Context context) {
        super(context);
    }

    public TouchInterceptLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TouchInterceptLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setTouchInterceptor(TouchInterceptor touchInterceptor) {
        this.touchInterceptor = touchInterceptor;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Returning true reports the event as consumed, so the children do not get that event at
        // all.
        if (touchInterceptor == null || !touchInterceptor.dispatchTouchEvent(ev)) {
            return super.dispatchTouchEvent(ev);
        } else {
            return true;
        }
    }
}
