/*
 * Concrete sensor-search panel. It supplies the layout and view ids that the base class inflates
 * and looks up during construction. Its initView override then finds the title, subtitle, cancel
 * and go buttons and the all-set image. setState lets the base class update the sensor icons, then
 * switches the texts and buttons on isGoodToGo(). setCloseCallback puts the same listener on the
 * base action button, the cancel button and the go button.
 */
package com.lorvidex.micoach.ui.inworkout.sensors;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.ui.UIHelper;
import com.lorvidex.micoach.ui.components.AdidasNewTextView;

public class InWorkoutSearchingForSensorsView extends InWorkoutSearchingSensorsView {

	/**
	 * These fields have no initializers on purpose: initView assigns them from inside the base
	 * constructor, and an initializer would run afterwards and overwrite those assignments.
	 */
	private AdidasNewTextView goAnywayCancelButton;
	private View goAnywayButton;
	private AdidasNewTextView title;
	private AdidasNewTextView subtitle;
	private View goButton;
	private View fitSmartImage;
	
	public InWorkoutSearchingForSensorsView(Context context) {
		super(context);
	}

	public InWorkoutSearchingForSensorsView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public InWorkoutSearchingForSensorsView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected void initView() {
		// Must run first, because it inflates the layout that the lookups below search.
		super.initView();
		this.goAnywayCancelButton = (AdidasNewTextView) findViewById(R.id.inworkout_cancel_button);
        // Uses the same id as the base class's action button, so this is the view that
        // setCloseCallback in the base class already wires. Here only its visibility is toggled.
        this.goAnywayButton = findViewById(getActionBtnResourceId());
        this.title = (AdidasNewTextView) findViewById(R.id.searching_for_sensors_title);
        this.subtitle = (AdidasNewTextView)  findViewById(R.id.searching_for_sensors_description);
        this.goButton = findViewById(R.id.in_workout_sensor_search_go_button);
        this.fitSmartImage = findViewById(R.id.searching_for_sensors_all_set_image);
	}
	
	@Override
	protected int getLayoutResourceId(){
        return R.layout.searching_for_sensors_layout;
    }

    @Override
    protected int getActionBtnResourceId() {
        return R.id.searching_for_sensors_btn;
    }

	@Override
	protected int getSensorsLayoutResourceId() {
		return R.id.searching_for_sensors_layout;
	}

    @Override
    public void setCloseCallback(OnClickListener closeCallback) {
        super.setCloseCallback(closeCallback);
        // Relies on initView having run, which the base constructor guarantees before any caller
        // can reach this method.
        goAnywayCancelButton.setOnClickListener(closeCallback);
        goButton.setOnClickListener(closeCallback);
    }

    @Override
    public void setState(InWorkoutSensorsDataHolder sensorsData) {
        super.setState(sensorsData);
        
        // The image is hidden on every call, so it reappears only in the good-to-go branch where
        // isHasFitSmart() is true. Otherwise a stale image from an earlier state would stay
        // visible.
        UIHelper.setViewVisibility(fitSmartImage, false);
        
        // Good to go shows either the all-set texts with the image or the all-sensors-found texts,
        // and swaps the action button for the go button. Any other state restores the searching
        // texts and the action button.
        if (sensorsData.isGoodToGo()){
        	if (sensorsData.isHasFitSmart()){
        		title.setText(R.string.inworkout_all_set);
        		subtitle.setText(R.string.inworkout_all_set_description);
        		UIHelper.setViewVisibility(fitSmartImage, true);
        	}
        	else{
        		title.setText(R.string.in_workout_search_for_sensors_good_to_go);
        		subtitle.setText(R.string.in_workout_search_for_sensors_all_sensors_found);
        	}
            UIHelper.setViewVisibility(goAnywayButton, false);
            UIHelper.setViewVisibility(goButton,true);
       
        } else {
        	title.setText(R.string.inworkout_searching_for_sensors);
    		subtitle.setText(R.string.inworkout_searching_for_sensors_description);
        	UIHelper.setViewVisibility(goAnywayButton, true);
            UIHelper.setViewVisibility(goButton,false);
        }
    }
}
