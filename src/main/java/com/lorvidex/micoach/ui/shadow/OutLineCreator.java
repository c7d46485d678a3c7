package com.lorvidex.micoach.ui.shadow;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

/**
 * Outlines that give views their elevation shadow.
 */
public final class OutLineCreator {

    private OutLineCreator() {
    }

    /**
     * The button casts the shadow of a rounded rectangle of its own size.
     */
    public static void createOutlineForAdidasRippleButton(View button, final float cornerRadius) {
        button.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), cornerRadius);
            }
        });
    }
}
