/*
 * Reuses TextListItem's row and then clears its background, so the list's background shows
 * through.
 */
package com.lorvidex.micoach.client.ui.common.listitems;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

/**
 * Text row without a background, so the list's background shows through.
 */
public class TextListItemClearBackground extends TextListItem {

    public TextListItemClearBackground(int textResId, int paddingDp, int textColor, boolean showSepBar, boolean enabled) {
        super(textResId, paddingDp, textColor, showSepBar, enabled);
    }

    @Override
    public View getView(ViewGroup parent) {
        View v = super.getView(parent);
        // Only getView changes; updateView, inherited unchanged, never touches the background.
        v.setBackgroundColor(Color.TRANSPARENT);
        return v;
    }
}
