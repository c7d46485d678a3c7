/*
 * Hosts the API error screen. The base class inflates the api_error layout, and onCreate links the
 * inner ApiMainErrorLayout back to this view. User actions from that panel become logged events
 * and calls on the ErrorLayoutListener set by the owner: dismissal, including back, calls
 * onDismiss, and the report action calls onFinish. Detaching from the window drops the listener,
 * so later callbacks do nothing.
 */
package com.lorvidex.micoach.ui.login.error.api;

import android.content.Context;
import android.util.AttributeSet;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.ui.inworkout.sensors.error.BaseErrorCommunicationListener;
import com.lorvidex.micoach.ui.inworkout.sensors.error.BaseErrorLayout;
import com.lorvidex.micoach.ui.inworkout.sensors.error.ErrorLayoutListener;

public class ApiErrorLayout extends BaseErrorLayout implements BaseErrorCommunicationListener {

    /**
     * Set by the owner through setListener and cleared on detach, so every callback checks it for
     * null first.
     */
    private ErrorLayoutListener listener;

    public ApiErrorLayout(Context context) {
        this(context, null);
    }

    public ApiErrorLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ApiErrorLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onCreate() {
        // Runs after the base class has inflated getLayoutResId, so a child with this id must
        // exist in that layout or the cast fails.
        ApiMainErrorLayout apiLayout = (ApiMainErrorLayout) findViewById(R.id.api_error_main_layout);
        apiLayout.setCommunicationListener(this);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.api_error;
    }

    @Override
    public void userDismiss() {
        // The "no thanks" event is logged only when a listener is present, so a dismissal after
        // detach is neither forwarded nor logged.
        if (listener != null) {
            listener.onDismiss();

            logValue("no thanks");
        }
    }

    @Override
    public void showNextScreen() {

        logValueWithErrorInfo("send report");

        onFinish();
    }

    @Override
    public void showNextNoScreen() {

    }

    private void onFinish() {
        if (listener != null) {
            listener.onFinish();
        }
    }

    public void setListener(ErrorLayoutListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        listener = null;
    }

    @Override
    protected String getFlurryEventId() {
        return "Api error feedback";
    }

    @Override
    protected String getFlurryParameter() {
        return "parameter";
    }

    @Override
    protected void initFirstChild() {
        logTimedFlurry("Error Api Screen");
    }

    /**
     * Always consumes back and treats it the same as the dismiss action.
     */
    @Override
    public boolean onBackDismissIfIsPossible() {
        userDismiss();
        return true;
    }
}
