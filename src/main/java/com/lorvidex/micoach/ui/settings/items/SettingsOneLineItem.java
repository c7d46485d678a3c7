/*
 * Base for single-line settings rows that share settings_one_line_item: a title, an optional left
 * icon, an optional text color with a matching press effect, a checkmark and a switch. Subclasses
 * supply onClick and may extend onBindViewHolder, but must call super first, because it resets
 * every shared view. The base hides the switch on each bind, so a subclass that wants the switch
 * must show it after calling super.
 */
package com.lorvidex.micoach.ui.settings.items;

import android.support.annotation.CallSuper;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.content.res.ColorStateList;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.ui.UIHelper;
import com.lorvidex.micoach.ui.components.AdidasNewTextView;
import com.lorvidex.micoach.ui.components.compat.AdidasSwitch;
import com.lorvidex.micoach.ui.components.views.AccentImageView;
import com.lorvidex.micoach.ui.recyclerview.items.BaseRecyclerViewHolder;
import com.lorvidex.micoach.ui.recyclerview.items.BaseRecyclerViewItem;
import com.lorvidex.micoach.ui.recyclerview.items.RecyclerViewItemHolderCreator;
import com.lorvidex.micoach.utils.UIUtils;

abstract class SettingsOneLineItem extends BaseRecyclerViewItem implements View.OnClickListener {

    /**
     * Sentinel 0 means "not set" for the left image and the text color, so a color int of 0 cannot
     * be requested.
     */
    protected static final int NO_RES_ID = 0;

    protected final String title;

    @DrawableRes private final int leftImageRes;
    /**
     * Holds a color int, not a resource id: it is passed straight to setTextColor and
     * addPressEffect without being resolved.
     */
    private final int textColorRes;
    /**
     * It is read only in onBindViewHolder, so a change made through setCheckmarkVisible shows only
     * after the row is bound again.
     */
    private boolean checkmarkVisible = false;

    SettingsOneLineItem(String title, @DrawableRes int leftImageRes, @ColorInt int textColorRes) {
        this.title = title;
        this.leftImageRes = leftImageRes;
        this.textColorRes = textColorRes;
    }

    SettingsOneLineItem(String title) {
        this(title, NO_RES_ID, NO_RES_ID);
    }

    public void setCheckmarkVisible(boolean visible) {
        this.checkmarkVisible = visible;
    }

    @CallSuper
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder1, int position) {
        final OneLineItemHolder holder = (OneLineItemHolder) holder1;
        holder.title.setText(title);
        // The switch is hidden by default so a recycled holder that last showed a switch row does
        // not keep it visible.
        holder.switchItem.setVisibility(View.GONE);
        holder.setOnClickListener(this);
        // With a custom color, the title and the press effect both use it. Otherwise the default
        // title colors captured when the holder was created are restored, together with a grey
        // ripple, so a custom color from a recycled row does not carry over.
        if(textColorRes != NO_RES_ID) {
            holder.title.setTextColor(textColorRes);
            holder.addPressEffect(textColorRes);
        }else {
            holder.title.setTextColor(holder.defaultTitleColors);
            holder.addGreyRipplePressEffect();
        }
        // An icon id of 0 hides the image view; any other id shows it and loads that drawable.
        if(leftImageRes == NO_RES_ID) {
            UIHelper.setViewVisibility(holder.leftImage, false);
        } else {
            UIHelper.setViewVisibility(holder.leftImage, true);
            holder.leftImage.setImageResource(leftImageRes);
        }
        UIHelper.setViewVisibility(holder.checkmark, checkmarkVisible);
    }

    @Override
    public RecyclerViewItemHolderCreator<? extends RecyclerView.ViewHolder> getViewHolderCreator() {
        return new RecyclerViewItemHolderCreator<OneLineItemHolder>() {
            @Override
            public OneLineItemHolder create(ViewGroup parent) {
                return new OneLineItemHolder(UIUtils.inflateView(parent, R.layout.settings_one_line_item));
            }
        };
    }

    protected static class OneLineItemHolder extends BaseRecyclerViewHolder {
        AdidasNewTextView title;
        AdidasSwitch switchItem;
        AccentImageView checkmark;
        ImageView leftImage;
        View divider;
        /**
         * Captured in the constructor before any bind changes the text color, so that rows without
         * a custom color can restore the layout's own colors.
         */
        final ColorStateList defaultTitleColors;

        OneLineItemHolder(View itemView) {
            super(itemView);
            title = (AdidasNewTextView) itemView.findViewById(android.R.id.text1);
            defaultTitleColors = title.getTextColors();
            switchItem = (AdidasSwitch) itemView.findViewById(R.id.settings_one_line_item_switch);
            checkmark = (AccentImageView) itemView.findViewById(R.id.settings_one_line_item_checkmark);
            leftImage = (ImageView) itemView.findViewById(R.id.settings_one_line_item_left_image);
            divider = itemView.findViewById(R.id.settings_one_line_item_divider);
        }
    }
}
