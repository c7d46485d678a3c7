package com.lorvidex.micoach.client.ui.common;

import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.Client;

/**
 * The title bar included at the top of the older list screens: a RelativeLayout holding the title
 * text view R.id.TextViewTitle.
 */
public final class AdidasHeaderBar {

    private AdidasHeaderBar() {
    }

    /**
     * Shows the title string in the header's title view, in the HDB font.
     */
    public static void Init(RelativeLayout header, int titleResId) {
        TextView title = (TextView) header.findViewById(R.id.TextViewTitle);
        title.setText(titleResId);
        title.setTypeface(Client.getInstance().getFontLoaderService().getHdbFont());
    }
}
