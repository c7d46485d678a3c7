/*
 * Assessment setup panel. It inflates its layout into itself, keeps references to its text views
 * and fills them from an InWorkoutSensorsMode's resource ids. Both buttons share one close
 * listener, and setState decides whether the screen offers go plus cancel or a single cancel
 * button.
 */
package com.lorvidex.micoach.ui.inworkout.sensors;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.ui.components.AdidasNewTextView;

public class InWorkoutAssessmentStatesView extends FrameLayout implements InWorkoutSensorState {

    private static final int EMPTY_RESOURCE_ID = 0;

    private AdidasNewTextView bigTitle;
    private AdidasNewTextView title;
    private AdidasNewTextView description;
    private AdidasNewTextView goButton;
    private AdidasNewTextView cancelButton;

    public InWorkoutAssessmentStatesView(Context context) {
        this(context, null);
    }

    public InWorkoutAssessmentStatesView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InWorkoutAssessmentStatesView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * A null mode leaves the views unchanged. For ASSESSMENT_ALL_SET the main button reads go and
     * cancel is shown; for any other mode, such as ASSESSMENT_WARNING, the main button is
     * relabelled cancel and the separate cancel button is gone.
     */
    @Override
    public void setState(InWorkoutSensorsDataHolder sensorsData) {
        InWorkoutSensorsMode sensorsMode = sensorsData.getSensorsMode();
        if (sensorsMode != null) {
            bigTitle.setText(getString(sensorsMode.getBigTitleResId()));
            title.setText(getString(sensorsMode.getTitleResId()));
            description.setText(getString(sensorsMode.getDescriptionResId()));

            if (sensorsMode == InWorkoutSensorsMode.ASSESSMENT_ALL_SET) {
                goButton.setText(getString(R.string.go));
                cancelButton.setVisibility(VISIBLE);
            } else {
                goButton.setText(getString(R.string.cancel_uppercase));
                cancelButton.setVisibility(GONE);
            }
        }
    }

    @Override
    public void setCloseCallback(OnClickListener closeCallback) {
        goButton.setOnClickListener(closeCallback);
        cancelButton.setOnClickListener(closeCallback);
    }

    private void initView() {
        inflate(getContext(), R.layout.assessment_workout_layout, this);
        bigTitle = (AdidasNewTextView) findViewById(R.id.assessment_big_title);
        title = (AdidasNewTextView) findViewById(R.id.assessment_title);
        description = (AdidasNewTextView) findViewById(R.id.assessment_description);
        goButton = (AdidasNewTextView) findViewById(R.id.assessment_go_button);
        cancelButton = (AdidasNewTextView) findViewById(R.id.inworkout_cancel_button);
    }

    /**
     * Resource id 0 marks a missing text in InWorkoutSensorsMode. It maps to an empty string
     * because Context.getString throws Resources.NotFoundException for that id.
     */
    private String getString(int stringResourceId) {
        return (stringResourceId == EMPTY_RESOURCE_ID) ? "" : getContext().getString(stringResourceId);
    }
}
