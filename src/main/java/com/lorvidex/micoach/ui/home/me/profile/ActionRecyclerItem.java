/*
 * Base class for clickable profile action rows, holding a listener, an ActionItemType code and a
 * loading flag. The final onBindViewHolder registers the item as click listener on the holder's
 * root view and applies a ripple background. Only then does it call the subclass's
 * onBindViewHolderEx, so subclasses cannot skip that setup. Each click passes the item and its
 * type code to the listener.
 */
package com.lorvidex.micoach.ui.home.me.profile;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.ui.UIHelper;
import com.lorvidex.micoach.ui.components.RippleHelper;
import com.lorvidex.micoach.ui.recyclerview.items.BaseRecyclerViewHolder;
import com.lorvidex.micoach.ui.recyclerview.items.BaseRecyclerViewItem;

public abstract class ActionRecyclerItem extends BaseRecyclerViewItem implements View.OnClickListener {

    public interface OnActionItemClicked {
        public void onActionItemClicked(ActionRecyclerItem item, @ActionItemType int actionItemType);
    }

    @ActionItemType
    private int actionItemType;
    private OnActionItemClicked listener;
    private boolean isLoading;

    public ActionRecyclerItem(OnActionItemClicked listener, @ActionItemType int actionItemType) {
        super();
        this.listener = listener;
        this.actionItemType = actionItemType;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder,int position) {
        BaseRecyclerViewHolder itemHolder = (BaseRecyclerViewHolder) holder;
        // Holders are recycled between items, so every bind points the root view's click at the
        // item bound now.
        itemHolder.getRootView().setOnClickListener(this);
        createPressEffect(itemHolder);
        onBindViewHolderEx(holder, position);
    }

    protected abstract void onBindViewHolderEx(RecyclerView.ViewHolder holder,int position);

    @SuppressWarnings("deprecation")
    private void createPressEffect(BaseRecyclerViewHolder holder) {
        Context context = holder.getContext();

        int pressColor = UIHelper.getColor(context, R.color.white_ripple_color);
        Drawable backgroundDrawable = new ColorDrawable(UIHelper.getColor(context, R.color.black_50transparent));
        Drawable pressedDrawable = new ColorDrawable(pressColor);
        // The ripple uses a half-transparent black resting background and the white ripple colour,
        // both as the pressed drawable and as the ripple colour, with no mask.
        Drawable drawable = RippleHelper.createRippleDrawable(backgroundDrawable, pressedDrawable, null, pressColor);
        UIHelper.setBackgroundDrawable(drawable, holder.getRootView());
    }

    @Override
    public void onClick(View v) {
        // With a null listener a click does nothing.
        if (listener != null) {
            listener.onActionItemClicked(this, actionItemType);
        }
    }

    public boolean isLoading() {
        return isLoading;
    }

    /**
     * This only stores the flag. Rows read it through isLoading when they bind and when they are
     * clicked, so the display changes only on the next bind.
     */
    public void setLoading(boolean isLoading) {
        this.isLoading = isLoading;
    }
}
