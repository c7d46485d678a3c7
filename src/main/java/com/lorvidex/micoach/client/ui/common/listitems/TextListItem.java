/*
 * Builds a TextView row in code, padded on every side by a dp amount converted to pixels, and sets
 * its text and colour through updateView.
 */
package com.lorvidex.micoach.client.ui.common.listitems;

import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Row showing a block of text.
 */
public class TextListItem extends ListItem {

    protected final int textResId;
    protected final int paddingDp;
    protected final int textColor;

    /**
     * @param paddingDp padding around the text
     * @param textColor colour of the text; -1 keeps the default colour
     */
    public TextListItem(int textResId, int paddingDp, int textColor, boolean showSepBar, boolean enabled) {
        super(enabled);
        this.textResId = textResId;
        this.paddingDp = paddingDp;
        this.textColor = textColor;
        m_showSepBar = showSepBar;
    }

    @Override
    public View getView(ViewGroup parent) {
        TextView text = new TextView(parent.getContext());
        // Example: 8 dp at density 2 gives 16 px; the int cast drops any fraction.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, paddingDp,
                parent.getResources().getDisplayMetrics());
        text.setPadding(padding, padding, padding, padding);
        // Mirrors the item's enabled flag, which ListItemListAdapter also reads to decide whether
        // the row can be clicked.
        text.setEnabled(isEnabled);
        updateView(text);
        return text;
    }

    @Override
    public void updateView(View v) {
        // Expects the TextView built by getView; any other view fails the cast.
        TextView text = (TextView) v;
        text.setText(textResId);
        if (textColor != -1) {
            text.setTextColor(textColor);
        }
    }
}
