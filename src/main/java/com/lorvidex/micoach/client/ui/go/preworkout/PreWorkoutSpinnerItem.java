package com.lorvidex.micoach.client.ui.go.preworkout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.ui.components.views.AdidasSpinner;
import com.lorvidex.micoach.ui.components.views.AdidasSpinnerAdapter;

/**
 * View to handle custom spinner item inside the pre workout screens. This view is already managing the spinner
 * configurations and is adding to generic spinners of the app and configured for pre-workout design.
 */

public class PreWorkoutSpinnerItem extends FrameLayout implements View.OnClickListener {
    private AdidasSpinner adidasSpinner;
    private TextView spinnerHeaderTxt;
    private ImageView voiceInfoIcon;
    private View.OnClickListener voiceClickListener;//called when voice icon is clicked

    public PreWorkoutSpinnerItem(Context context) {
        super(context);
        initView();
    }

    public PreWorkoutSpinnerItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public PreWorkoutSpinnerItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Inflates into this view itself, so the lookups below find this item's own children. Every
     * constructor goes through here.
     */
    private void initView() {
        inflate(getContext(), R.layout.pre_workout_spinner_item, this);
        adidasSpinner = (AdidasSpinner) findViewById(R.id.pre_workout_spinner);
        spinnerHeaderTxt = (TextView) findViewById(R.id.pre_workout_spinner_header);
        voiceInfoIcon = (ImageView) findViewById(R.id.pre_workout_voice_icon);

    }

    /**
     * The header text serves both as the visible header and as the spinner's own title.
     */
    public void initWorkoutSpinnerItem(String headerTxt, AdidasSpinnerAdapter adapter, AdidasSpinner.OnItemSelectedListener onItemSelectedListener) {
        spinnerHeaderTxt.setText(headerTxt);
        adidasSpinner.initialize(headerTxt, adapter, onItemSelectedListener);
    }


    public void setSpinnerItemSelected(int position) {
        adidasSpinner.setSelectedPosition(position);
    }

    /**
     * Forwards the enabled state to the spinner. The null check covers calls made before initView
     * assigns the spinner.
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (adidasSpinner != null) {
            adidasSpinner.setEnabled(enabled);

        }
    }

    /**
     * Show the voice info icon and assign the on voice icon clicked listener
     */
    public void showVoiceIcon(View.OnClickListener voiceClickListener) {
        this.voiceClickListener = voiceClickListener;
        voiceInfoIcon.setVisibility(VISIBLE);
        voiceInfoIcon.setOnClickListener(this);
    }

    /**
     * Only clicks on the voice icon are forwarded, and only after showVoiceIcon has set a
     * listener.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == voiceInfoIcon.getId() && voiceClickListener != null) {
            voiceClickListener.onClick(v);
        }
    }
}
