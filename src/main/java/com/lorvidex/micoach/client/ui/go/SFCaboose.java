/*
 * The last card of the workout strip shows a fixed end-of-workout label and the count of finished
 * sets against all sets. The label is set once after inflation; the count is recomputed from the
 * components each time setTrainingComponents is called. setCardSize resizes the card to a square
 * and scales both texts with it.
 */
package com.lorvidex.micoach.client.ui.go;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.store.domain.workout.sf.TrainingComponent;

import java.util.List;

/**
 * Last card of the workout: "End of workout" (text1) and how many sets are done of all sets
 * (text2, e.g. 3/12).
 */
public class SFCaboose extends SFCardBase {

    public SFCaboose(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SFCaboose(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ((TextView) findViewById(android.R.id.text1)).setText(R.string.kEndOfWorkoutStr);
    }

    public void setTrainingComponents(List<TrainingComponent> trainingComponents) {
        // Index 0 is the number of sets done and index 1 the total, so 3 and 12 show as "3/12".
        int[] doneInfo = SFTrainingComponentsAdapter.getDoneInfo(trainingComponents);
        ((TextView) findViewById(android.R.id.text2)).setText(String.format("%d/%d", doneInfo[0], doneInfo[1]));
    }

    @Override
    protected void onMarkedNotDone() {
        // the end card is never marked done
    }

    @Override
    public void setCardSize(int size) {
        ViewGroup.LayoutParams params = getLayoutParams();
        // Taken from the old width before it is overwritten: growing a card from 200 to 300 px
        // gives 1.5.
        float scaleFactor = (float) size / params.width;
        params.width = size;
        params.height = size;
        setLayoutParams(params);
        for (int id : new int[] { android.R.id.text1, android.R.id.text2 }) {
            TextView tv = (TextView) findViewById(id);
            // Pixels in and out, since getTextSize returns pixels: a 20 px text at factor 1.5
            // becomes 30 px.
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, tv.getTextSize() * scaleFactor);
        }
    }
}
