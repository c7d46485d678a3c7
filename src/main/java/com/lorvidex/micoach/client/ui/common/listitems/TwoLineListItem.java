/*
 * Fills an inflated two-line row: the title from a string resource, the value text, an optional
 * graphic and a separator bar that is shown or hidden by the item's flag.
 */
package com.lorvidex.micoach.client.ui.common.listitems;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvidex.micoach.R;

/**
 * Row with a bold title, a value under it and a graphic at the right.
 */
public class TwoLineListItem extends ListItem {

    protected int m_BoldTextId;
    protected String m_NormalText;
    protected int m_GraphicResId;

    public TwoLineListItem(int boldTextId, String normalText, int graphicResId, boolean showSepBar, boolean enabled) {
        super(enabled);
        m_BoldTextId = boldTextId;
        m_NormalText = normalText;
        m_GraphicResId = graphicResId;
        m_showSepBar = showSepBar;
        // This layout must hold text1, text2, icon1 and sepbar, because updateView looks them up
        // without null checks.
        m_ViewResourceID = R.layout.old_two_line_list_item_with_righthand_graphic_settings;
    }

    @Override
    public void updateView(View v) {
        ((TextView) v.findViewById(android.R.id.text1)).setText(m_BoldTextId);
        ((TextView) v.findViewById(android.R.id.text2)).setText(m_NormalText);
        ImageView graphic = (ImageView) v.findViewById(android.R.id.icon1);
        // With 0 the image view keeps whatever the layout or an earlier fill left in it.
        if (m_GraphicResId != 0) {
            graphic.setImageResource(m_GraphicResId);
        }
        // GONE rather than INVISIBLE, so a hidden bar takes no space.
        v.findViewById(R.id.sepbar).setVisibility(m_showSepBar ? View.VISIBLE : View.GONE);
    }
}
