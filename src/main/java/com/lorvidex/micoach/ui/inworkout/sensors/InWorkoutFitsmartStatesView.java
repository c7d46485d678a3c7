/*
 * Panel for the FIT_SMART modes. It inflates its layout into itself, then each setState sets the
 * header image, titles and description from the mode's resource ids and picks one of three button
 * layouts. The main button and the cancel button share the close listener given to
 * setCloseCallback.
 */
package com.lorvidex.micoach.ui.inworkout.sensors;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.ui.UIHelper;
import com.lorvidex.micoach.ui.components.AdidasNewTextView;

public class InWorkoutFitsmartStatesView extends FrameLayout implements InWorkoutSensorState {

    private static final int EMPTY_RESOURCE_ID = 0;

    private ImageView headerImage;
    private AdidasNewTextView bigTitle;
    private AdidasNewTextView title;
    private AdidasNewTextView description;
    private AdidasNewTextView goWithoutParagraph;
    private AdidasNewTextView goWithoutButton;
    private AdidasNewTextView cancelButton;

    public InWorkoutFitsmartStatesView(Context context) {
        this(context, null);
    }

    public InWorkoutFitsmartStatesView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InWorkoutFitsmartStatesView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @Override
    public void setState(InWorkoutSensorsDataHolder sensorsData) {
        InWorkoutSensorsMode sensorsMode = sensorsData.getSensorsMode();
        if (sensorsMode != null) {
            headerImage.setImageResource(sensorsMode.getImageResId());
            bigTitle.setText(getString(sensorsMode.getBigTitleResId()));
            description.setText(getString(sensorsMode.getDescriptionResId()));

            // The title is hidden when its text is empty, as for FIT_SMART_ALL_SET, whose title
            // resource id is 0.
            String sTitle = getString(sensorsMode.getTitleResId());
            title.setText(sTitle);
            UIHelper.setViewVisibility(title, !TextUtils.isEmpty(sTitle));

            // Three cases. FIT_SMART_ALL_SET shows go and cancel without the paragraph. Otherwise,
            // showGoWithout() shows the paragraph, the go-without label and cancel. Otherwise a
            // single button labelled cancel remains. Example: FIT_SMART_SEARCHING_FOR_HR with
            // showGoWithout false ends in the last case.
            if (sensorsMode == InWorkoutSensorsMode.FIT_SMART_ALL_SET) {
                goWithoutParagraph.setVisibility(GONE);
                goWithoutButton.setText(getString(R.string.go));
                cancelButton.setVisibility(VISIBLE);
            } else if (sensorsData.showGoWithout()) {
                goWithoutParagraph.setVisibility(VISIBLE);
                goWithoutButton.setText(getString(R.string.inworkout_press_center_button_fit_smart_go_without));
                cancelButton.setVisibility(VISIBLE);
            } else {
                goWithoutParagraph.setVisibility(GONE);
                goWithoutButton.setText(getString(R.string.cancel_uppercase));
                cancelButton.setVisibility(GONE);
            }
        }
    }

    /**
     * The listener receives the clicked view, so it can tell the two buttons apart.
     */
    @Override
    public void setCloseCallback(OnClickListener closeCallback) {
        goWithoutButton.setOnClickListener(closeCallback);
        cancelButton.setOnClickListener(closeCallback);
    }

    private void initView() {
        inflate(getContext(), R.layout.inworkout_fitsmart_states, this);
        headerImage = (ImageView) findViewById(R.id.inworkout_fitsmart_image);
        bigTitle = (AdidasNewTextView) findViewById(R.id.inworkout_fitsmart_big_title);
        title = (AdidasNewTextView) findViewById(R.id.inworkout_fitsmart_title);
        description = (AdidasNewTextView) findViewById(R.id.inworkout_fitsmart_description);
        goWithoutParagraph = (AdidasNewTextView) findViewById(R.id.inworkout_fitsmart_go_without_paragraph);
        goWithoutButton = (AdidasNewTextView) findViewById(R.id.inworkout_fitsmart_button);
        cancelButton = (AdidasNewTextView) findViewById(R.id.inworkout_cancel_button);
    }

    /**
     * Turns resource id 0 into an empty string instead of passing it to Context.getString, which
     * would throw; the empty title then triggers the hide in setState.
     */
    private String getString(int stringResourceId) {
        return (stringResourceId == EMPTY_RESOURCE_ID) ? "" : getContext().getString(stringResourceId);
    }
}
