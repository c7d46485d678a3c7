package com.lorvidex.micoach.ui.home.navigation;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lorvidex.micoach.ui.recyclerview.items.BaseRecyclerViewItem;
import com.lorvidex.micoach.ui.recyclerview.items.RecyclerViewItemHolderCreator;

/**
 * Class represents item of NavigationBar
 */
public class NavBarItem extends BaseRecyclerViewItem implements View.OnClickListener {
    /**
     * Flag to tell {@link com.lorvidex.micoach.ui.home.navigation.NavBarItem} to show or hide its top border.
     */
    public static boolean WITH_TOP_BORDER = true;
    /**
     * Flag to tell {@link com.lorvidex.micoach.ui.home.navigation.NavBarItem} to show or hide its top border.
     */
    public static boolean WITHOUT_TOP_BORDER = false;

    /**
     * Flag to tell {@link com.lorvidex.micoach.ui.home.navigation.NavBarItem} to show or hide its bottom border.
     */
    public static boolean WITH_BOTTOM_BORDER = true;
    /**
     * Flag to tell {@link com.lorvidex.micoach.ui.home.navigation.NavBarItem} to show or hide its bottom border.
     */
    public static boolean WITHOUT_BOTTOM_BORDER = false;

    /**
     * Callback that gets notified when the {@link NavBarItem itemView} is clicked
     */
    private NavBarItemClickListener navBarItemClickListener;
    /**
     * TAG assigned to this {@link NavBarItem itemView}
     */
    private String tag;

    /**
     * Resource id for {@link NavBarItemHolder#setText}
     */
    private int textResId;

    /**
     * state from {@link #isSelected()}
     */
    private boolean isSelected;
    /**
     * Resource id for {@link NavBarItemHolder#setImage}
     */
    private int imageResId;
    /**
     * Flag to control {@link NavBarItemHolder#showBottomBorder} call
     */
    private boolean showBottomBorder;
    /**
     * Flag to control {@link NavBarItemHolder#showTopBorder} call
     */
    private boolean showTopBorder;

    /**
     * @param textResId              - Text to attach to {@link com.lorvidex.micoach.ui.home.navigation.NavBarItemHolder}
     * @param imageResId             - Image to attach to {@link com.lorvidex.micoach.ui.home.navigation.NavBarItemHolder}
     * @param TAG                    - Tag associated to {@link NavBarItem}
     * @param hasTopBorder           - Determine if this {@link NavBarItem} has visible top border or not.
     * @param hasBottomBorder        - Determine if this {@link NavBarItem} has visible bottom border or not.
     * @param navBarItemClickListener callbackl listener
     */
    public NavBarItem(int imageResId,
                      int textResId,
                      String TAG,
                      boolean hasTopBorder,
                      boolean hasBottomBorder,
                      NavBarItemClickListener navBarItemClickListener) {
        // The argument order is image id first, then text id.
        this.imageResId = imageResId;
        this.textResId = textResId;
        this.tag = TAG;
        this.navBarItemClickListener = navBarItemClickListener;
        this.showTopBorder = hasTopBorder;
        this.showBottomBorder = hasBottomBorder;
    }

    /**
     * Every bind reapplies all of the item's state, because a recycled holder may still show
     * another item's text, borders or selection.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        NavBarItemHolder holder = (NavBarItemHolder) viewHolder;
        holder.setText(textResId);
        holder.setImage(imageResId);
        holder.showTopBorder(showTopBorder);
        holder.showBottomBorder(showBottomBorder);
        holder.setSelected(isSelected);
        // The item registers itself as the listener, so a click reports the item currently bound
        // to the holder, not an earlier one.
        holder.setOnClickListener(this);
    }

    /**
     * Return current state of this {@link NavBarItem}
     *
     * @return state of this ${@link NavBarItem}
     *  true - if this {@link NavBarItem} is selected
     *  false - otherwise
     */
    public boolean isSelected() {
        return isSelected;
    }

    /**
     * Method that sets this {@link NavBarItem itemView} state
     *
     * @param isSelected
     *  true - set selected mode to this {@link NavBarItem}
     *  false - remove selected mode from this {@link NavBarItem}
     */
    public void setSelected(boolean isSelected) {
        // This only stores the flag. The view changes on the next bind, for example after
        // NavigationBarRenderer.notifyItemChanged(item).
        this.isSelected = isSelected;
    }

    /**
     * Click listener forwarder
     */
    @Override
    public void onClick(View v) {
        // With no listener the click is ignored. Otherwise the listener gets this item's tag and
        // the item itself.
        if (null != navBarItemClickListener) {
            navBarItemClickListener.onNavBarItemClick(tag, this);
        }
    }


    @Override
    public RecyclerViewItemHolderCreator<? extends RecyclerView.ViewHolder> getViewHolderCreator() {
        // A new creator is returned on each call.
        return new NavBarItemHolder.Creator();
    }

    /**
     * Callback listener defining callback/notification for when user clicks a {@link NavBarItemHolder}
     */
    public interface NavBarItemClickListener {
        /**
         * Call back for when a {@link NavBarItemHolder} is clicked.
         *
         * @param tag        - {@link NavBarItem#tag} associated with this item.
         * @param clickedItem - The {@link NavBarItem} that has been clicked
         */
        void onNavBarItemClick(String tag, NavBarItem clickedItem);
    }
}
