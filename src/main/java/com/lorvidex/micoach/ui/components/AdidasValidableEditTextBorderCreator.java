/*
 * Builds the default border background for an edit field from styled attributes. Three rounded
 * rectangles share one background color and corner radius but differ in stroke color and width.
 * They are combined into a state list keyed on pressed, focused and default. applyTo also installs
 * the result as the given view's background and returns it so the caller can reapply it later.
 */
package com.lorvidex.micoach.ui.components;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.StateListDrawable;
import android.view.View;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.ui.UIHelper;
import com.lorvidex.micoach.ui.components.drawables.RoundRectangleDrawable;

/**
 * STATE LIST DRAWABLE CREATION FOR EDIT TEXT
 */
public class AdidasValidableEditTextBorderCreator {
    /**
     * Only static helpers; no instances.
     */
    private AdidasValidableEditTextBorderCreator() {
    }

    /**
     * The TypedArray must not yet be recycled; the caller owns and recycles it. Missing stroke
     * colors default to opaque black, the background to transparent and the corner radius to zero.
     */
    public static StateListDrawable create(Context context, TypedArray a) {
        final StateListDrawable stateListDrawable = new StateListDrawable();
        Resources resources = context.getResources();

        int backgroundColor = a.getColor(0, 0x00000000);
        int defaultStateColor = a.getColor(1, 0xFF000000);
        int pressedStateColor = a.getColor(2, 0xFF000000);
        int focusedStateColor = a.getColor(3, 0xFF000000);

        float defaultStateStrokeWidth = a.getDimension(6,
                resources.getDimension(R.dimen.adidas_new_edit_text_default_state_stroke_width));
        float pressedStateStrokeWidth = a.getDimension(7,
                resources.getDimension(R.dimen.adidas_new_edit_text_pressed_state_stroke_width));
        float focusedStateStrokeWidth = a.getDimension(8,
                resources.getDimension(R.dimen.adidas_new_edit_text_focused_state_stroke_width));

        float cornerRadius = a.getDimension(11, 0);

        RoundRectangleDrawable defaultStateBorderDrawable = new RoundRectangleDrawable(backgroundColor, defaultStateColor,
                defaultStateStrokeWidth, cornerRadius);
        RoundRectangleDrawable pressedStateBorderDrawable = new RoundRectangleDrawable(backgroundColor, pressedStateColor,
                pressedStateStrokeWidth, cornerRadius);
        RoundRectangleDrawable focusedStateBorderDrawable = new RoundRectangleDrawable(backgroundColor, focusedStateColor,
                focusedStateStrokeWidth, cornerRadius);

        // StateListDrawable uses the first matching entry, so order matters. A view both pressed
        // and focused gets the pressed border, and the empty state set must come last as the
        // catch-all.
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, pressedStateBorderDrawable);
        stateListDrawable.addState(new int[]{android.R.attr.state_focused}, focusedStateBorderDrawable);
        stateListDrawable.addState(new int[]{}, defaultStateBorderDrawable);
        return stateListDrawable;
    }

    public static StateListDrawable applyTo(View view, TypedArray a) {
        StateListDrawable stateListDrawable = create(view.getContext(), a);
        UIHelper.setBackgroundDrawable(stateListDrawable, view);
        return stateListDrawable;
    }
}
