/*
 * Builds a reusable button row from a text resource, a click listener, optional top and bottom
 * spacer views, and a width. The width is chosen at bind time in one of three modes: a dimension
 * resource when widthRes is set, otherwise match-parent or wrap-content according to
 * matchParentWidth. The two constructors pick the mode. The boolean form passes NO_RES_ID to the
 * resource form and then sets the flag.
 */
package com.lorvidex.micoach.ui.settings.items;

import android.support.annotation.DimenRes;
import android.support.annotation.StringRes;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.ui.UIHelper;
import com.lorvidex.micoach.ui.components.views.AdidasRippleButton;
import com.lorvidex.micoach.ui.recyclerview.items.BaseRecyclerViewHolder;
import com.lorvidex.micoach.ui.recyclerview.items.BaseRecyclerViewItem;
import com.lorvidex.micoach.ui.recyclerview.items.RecyclerViewItemHolderCreator;
import com.lorvidex.micoach.utils.UIUtils;

/**
 * Recycler view item which holds a button layout
 */
public class SettingsButtonItem extends BaseRecyclerViewItem {

    /**
     * Zero marks that there is no width resource; Android resource ids are never zero, so this
     * cannot clash with a real dimension.
     */
    private final static int NO_RES_ID = 0;

    @StringRes
    private final int stringRes;

    @DimenRes
    private final int widthRes;

    private final boolean useTopPadding;
    private final boolean useBottomPadding;
    private final View.OnClickListener clickListener;
    /**
     * Not final because the boolean constructor sets it after delegating, overwriting the false
     * that the delegated constructor stored.
     */
    private boolean matchParentWidth;

    public SettingsButtonItem(@StringRes int stringRes, boolean matchParentWidth, boolean useTopPadding, boolean useBottomPadding,
                              View.OnClickListener clickListener) {
        // The delegating call must come first in Java, so matchParentWidth can only be assigned
        // after it returns.
        this(stringRes, NO_RES_ID, useTopPadding, useBottomPadding, clickListener);
        this.matchParentWidth = matchParentWidth;
    }

    public SettingsButtonItem(@StringRes int stringRes, @DimenRes int widthRes, boolean useTopPadding, boolean useBottomPadding,
                              View.OnClickListener clickListener) {

        this.stringRes = stringRes;
        this.widthRes = widthRes;
        this.useTopPadding = useTopPadding;
        this.useBottomPadding = useBottomPadding;
        this.clickListener = clickListener;
        this.matchParentWidth = false;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ButtonHolder buttonHolder = (ButtonHolder) holder;
        buttonHolder.button.setText(stringRes);
        buttonHolder.button.setOnClickListener(clickListener);
        // Spacer visibility is set on every bind because a recycled holder may still show another
        // item's spacers.
        UIHelper.setViewVisibility(buttonHolder.topPadding, useTopPadding);
        UIHelper.setViewVisibility(buttonHolder.bottomPadding, useBottomPadding);

        // Assumes the button sits directly in a LinearLayout; any other params type makes this
        // cast throw.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) buttonHolder.button.getLayoutParams();

        // A set width resource wins even when matchParentWidth is true, and its pixel offset
        // becomes the width. With NO_RES_ID and matchParentWidth true the width becomes
        // MATCH_PARENT; otherwise it becomes WRAP_CONTENT.
        if (widthRes != NO_RES_ID) {
            layoutParams.width = buttonHolder.getResources().getDimensionPixelOffset(widthRes);
        } else {
            layoutParams.width = matchParentWidth ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT;
        }

        // Setting the params back lets the button pick up the changed width and lay itself out
        // again.
        buttonHolder.button.setLayoutParams(layoutParams);
    }

    @Override
    public RecyclerViewItemHolderCreator<? extends RecyclerView.ViewHolder> getViewHolderCreator() {
        return new RecyclerViewItemHolderCreator<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder create(ViewGroup parent) {
                return new ButtonHolder(UIUtils.inflateView(parent, R.layout.settings_accented_button_item));
            }
        };
    }

    static private class ButtonHolder extends BaseRecyclerViewHolder {

        AdidasRippleButton button;
        View topPadding;
        View bottomPadding;




        ButtonHolder(View v) {
            super(v);

            // All three views are found once per holder; binding reuses them.
            button = ((AdidasRippleButton)v.findViewById(R.id.settings_ripple_button));
            topPadding = v.findViewById(R.id.settings_button_top_padding);
            bottomPadding = v.findViewById(R.id.settings_button_bottom_padding);
        }
    }
}
