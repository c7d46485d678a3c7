package com.lorvidex.micoach.client.ui.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The list on the back of a workout card. It lets the screen flash its scroll bars once the card
 * has turned, so the user sees that the text scrolls.
 */
public class BackOfCardListView extends ListView {

    public BackOfCardListView(Context context) {
        super(context);
    }

    public BackOfCardListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BackOfCardListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Shows the scroll bars for a moment; true when they were shown.
     */
    public boolean awakenScrollbarsPublic() {
        return awakenScrollBars();
    }
}
