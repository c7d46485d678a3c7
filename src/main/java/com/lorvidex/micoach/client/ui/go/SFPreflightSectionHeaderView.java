/*
 * Fills a section header row for one training component: a colored dot chosen from the component's
 * color id, the name in upper case, and a line giving the recommended duration and the total
 * movement count across all its circuits. The child views are looked up by id on every call, so
 * setTrainingComponent only works once the layout holding them is inside this view.
 */
package com.lorvidex.micoach.client.ui.go;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.store.domain.workout.sf.Circuit;
import com.lorvidex.micoach.client.store.domain.workout.sf.TrainingComponent;
import com.lorvidex.micoach.client.store.domain.workout.sf.TrainingComponentColor;
import com.lorvidex.utils.UtilsString;

import java.util.Locale;

@Deprecated
public class SFPreflightSectionHeaderView extends FrameLayout {
	
	public SFPreflightSectionHeaderView (Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	
	private ImageView fDotImageVIew () { return (ImageView)findViewById(android.R.id.icon1); }

	private TextView fTitleLabel () { return (TextView)findViewById(R.id.TextViewTitle);	}
    
	private TextView fTimeLabel () { return (TextView)findViewById(R.id.TextViewTime); }

	public void setTrainingComponent (TrainingComponent component)
	{
		// Maps the component's color to a small circle drawable, with black shown as the gray
		// circle; if no case matches, the resource id stays 0.
		int colorId = component.getColorId();
		int drawableResId = 0;
		
		switch (TrainingComponentColor.fromId(colorId))
		{
			case RED :		drawableResId = R.drawable.circle_red_small; break;
			case GREEN :	drawableResId = R.drawable.circle_green_small; break;
			case BLUE :		drawableResId = R.drawable.circle_blue_small; break;
			case YELLOW :	drawableResId = R.drawable.circle_yellow_small; break;
			case BLACK :	drawableResId = R.drawable.circle_gray_small; break;
		}
        
		fDotImageVIew().setImageResource(drawableResId);

        fTitleLabel().setText(component.getName().toUpperCase());
        
        // Sums movements over all circuits; for example, a component with two circuits of 3 and 4
        // movements gives 7.
        int movementCount = 0;        
        for (Circuit circuit : component.getCircuits())
        {
            movementCount += circuit.getMovements().size();
        }
        
        Resources res = getResources();

		String textExercises;
		// Only a count of exactly 1 takes the singular string; 0 and 2 or more take the plural.
		if (movementCount == 1) {
			textExercises = res.getString(R.string.kExercise);
		} else {
			textExercises = res.getString (R.string.kExercises);
		}
		
		// Joins the formatted duration and the upper-cased exercise text with a spaced slash; the
		// chosen string, the "%1" marker and the count are handed to UtilsString.paramText.
		String labelText = String.format(
				Locale.getDefault(), 
				"%s  /  %s",
				UtilsString.sf_durationToString(component.getRecommendedTime()),
	            UtilsString.paramText(textExercises, "%1", Integer.toString(movementCount)).toUpperCase());
		
		fTimeLabel().setText(labelText);
	}

}
