package com.lorvidex.micoach.ui.recyclerview.items;

import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.ui.UIHelper;
import com.lorvidex.micoach.ui.components.RippleHelper;

/**
 * Holder with shortcuts to its root view, context and resources.
 */
public class BaseRecyclerViewHolder extends RecyclerView.ViewHolder {

    protected final View root;

    public BaseRecyclerViewHolder(View itemView) {
        super(itemView);
        this.root = itemView;
    }

    public View getRootView() {
        return itemView;
    }

    public Context getContext() {
        return itemView.getContext();
    }

    public Resources getResources() {
        return itemView.getResources();
    }

    public void setOnClickListener(View.OnClickListener listener) {
        root.setOnClickListener(listener);
    }

    /**
     * Gives the root view a press ripple of the given color.
     */
    public void addPressEffect(int rippleColor) {
        RippleHelper.applyRippleSimple(rippleColor, root);
    }

    /**
     * Gives the root view the grey press ripple used by the light list rows.
     */
    public void addGreyRipplePressEffect() {
        RippleHelper.applyRippleSimple(UIHelper.getColor(getContext(), R.color.grey_ripple), getRootView());
    }
}
