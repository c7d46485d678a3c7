/*
 * A swipe-to-refresh layout that inflates the empty-achievements layout into itself and shows one
 * message in it. setHasNetwork picks the message: the no-achievements teaser when online, the
 * network error text when not. Both constructors run init, so the message view exists before
 * setHasNetwork is called.
 */
package com.lorvidex.micoach.ui.home.achievements;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.ui.components.AccentSwipeRefreshLayout;

public class AchievementsEmptyScreenView extends AccentSwipeRefreshLayout {

    private TextView tvMessage;

    public AchievementsEmptyScreenView(Context context) {
        super(context);
        init(context);
    }

    public AchievementsEmptyScreenView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        View inflatedLayout = inflate(context, R.layout.achievement_empty_screen, this);
        tvMessage = (TextView) inflatedLayout.findViewById(R.id.achievements_empty_screen_message);
    }

    public void setHasNetwork(boolean hasNetwork) {
        int messageId = hasNetwork ?
                R.string.no_achievements_teaser : R.string.network_error_alert_message;
        this.tvMessage.setText(messageId);
    }
}
