package com.lorvidex.micoach.client.ui.go;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lorvidex.micoach.client.Client;
import com.lorvidex.micoach.client.service.android.resources.FontLoaderService;
import com.lorvidex.micoach.client.store.domain.workout.sf.SfMovementInfoEntry;

/**
 * Text overlay of the movement video screen. Its only child holds text views that alternate
 * heading and body, like the back of the card: the bodies at 1, 3 and 5 get the coach tips, the
 * "feel it" text and the description; the headings get the HDB font.
 */
public class SFPreflightVideoInfoViewController extends ScrollView {

    public SFPreflightVideoInfoViewController(Context context) {
        super(context);
    }

    public SFPreflightVideoInfoViewController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SFPreflightVideoInfoViewController(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setMovementInfo(SfMovementInfoEntry moveInfo) {
        ViewGroup content = (ViewGroup) getChildAt(0);
        FontLoaderService fonts = Client.getInstance().getFontLoaderService();
        for (int i = 0; i < content.getChildCount(); i += 2) {
            ((TextView) content.getChildAt(i)).setTypeface(fonts.getHdbFont());
        }
        ((TextView) content.getChildAt(1)).setText(moveInfo.getCoachTips());
        ((TextView) content.getChildAt(3)).setText(moveInfo.getFeelItText());
        ((TextView) content.getChildAt(5)).setText(moveInfo.getDescription());
    }

    /**
     * Shows the scroll bars for a moment, so the user sees that the text scrolls.
     */
    public boolean awakenScrollbarsPublic() {
        return awakenScrollBars();
    }
}
