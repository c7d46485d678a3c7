/*
 * Base for two-line settings rows that share settings_two_line_item: a title, a subtitle from
 * getSubtitle and a spinner view that subclasses may use. An enabled flag decides whether taps are
 * handled and dims the text when off. Subclasses supply getSubtitle and onClick and must call
 * super.onBindViewHolder.
 */
package com.lorvidex.micoach.ui.settings.items;

import android.support.annotation.CallSuper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.ui.components.AdidasNewTextView;
import com.lorvidex.micoach.ui.recyclerview.items.BaseRecyclerViewHolder;
import com.lorvidex.micoach.ui.recyclerview.items.BaseRecyclerViewItem;
import com.lorvidex.micoach.ui.recyclerview.items.RecyclerViewItemHolderCreator;
import com.lorvidex.micoach.utils.UIUtils;

abstract class SettingsTwoLineItem extends BaseRecyclerViewItem implements View.OnClickListener {
    private static final float ENABLED_ALPHA = 1.0f;
    /**
     * A disabled row draws its title and subtitle at half opacity.
     */
    private static final float DISABLED_ALPHA = 0.5f;

    protected final String title;

    private boolean isEnabled = true;

    SettingsTwoLineItem(String title) {
        this.title = title;
    }

    protected abstract String getSubtitle();

    @CallSuper
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder1, int position) {
        final TwoLineItemHolder holder = (TwoLineItemHolder) holder1;
        holder.title.setText(title);
        // The subtitle is fetched on every bind, so a subclass whose subtitle changes, such as the
        // chooser, shows the new value once the row is bound again.
        holder.subtitle.setText(getSubtitle());
        holder.addGreyRipplePressEffect();
        // A disabled row clears its click listener, so a tap does nothing even though the ripple
        // is still applied.
        holder.setOnClickListener(isEnabled ? this : null);
        holder.title.setAlpha(isEnabled ? ENABLED_ALPHA : DISABLED_ALPHA);
        holder.subtitle.setAlpha(isEnabled ? ENABLED_ALPHA : DISABLED_ALPHA);
    }

    /* SettingsTwoLineItem */

    public boolean isEnabled() {
        return isEnabled;
    }

    /**
     * It only stores the flag, so the change appears on the next bind. It returns this for
     * chaining, typed as the base class.
     */
    public SettingsTwoLineItem setEnabled(boolean enabled) {
        this.isEnabled = enabled;
        return this;
    }

    @Override
    public RecyclerViewItemHolderCreator<? extends RecyclerView.ViewHolder> getViewHolderCreator() {
        return new Creator();
    }

    /* TwoLineItemHolder */

    protected static class TwoLineItemHolder extends BaseRecyclerViewHolder {
        AdidasNewTextView title;
        AdidasNewTextView subtitle;
        /**
         * Of the classes here, only the chooser subclass uses the spinner.
         */
        Spinner spinner;

        TwoLineItemHolder(View itemView) {
            super(itemView);
            title = (AdidasNewTextView) itemView.findViewById(android.R.id.text1);
            subtitle = (AdidasNewTextView) itemView.findViewById(android.R.id.text2);
            spinner = (Spinner) itemView.findViewById(R.id.settings_two_line_spinner);
        }
    }

    /* Creator */

    private static class Creator implements RecyclerViewItemHolderCreator<TwoLineItemHolder> {
        @Override
        public TwoLineItemHolder create(ViewGroup parent) {
            return new TwoLineItemHolder(UIUtils.inflateView(parent, R.layout.settings_two_line_item));
        }
    }
}
