package com.lorvidex.micoach.ui.home.navigation;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.lorvidex.micoach.OurApplication;
import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.ui.UIHelper;
import com.lorvidex.micoach.ui.components.AdidasNewTextView;
import com.lorvidex.micoach.ui.components.RippleHelper;
import com.lorvidex.micoach.ui.components.drawables.RoundRectangleDrawable;
import com.lorvidex.micoach.ui.components.views.AccentImageView;
import com.lorvidex.micoach.ui.recyclerview.items.BaseRecyclerViewHolder;
import com.lorvidex.micoach.ui.recyclerview.items.RecyclerViewItemHolderCreator;
import com.lorvidex.micoach.utils.UIUtils;

/**
 * Holder for {@link NavBarItem}
 */
public class NavBarItemHolder extends BaseRecyclerViewHolder {
    /**
     * Top border
     */
    private View topBorder;
    /**
     * Bottom border
     */
    private View bottomBorder;
    /**
     * Main image for this item
     */
    private AccentImageView navBarImage;
    /**
     * Text associated to the item
     */
    private AdidasNewTextView navBarTextView;

    /**
     * @param itemView - User provided view to create this holder.
     */
    public NavBarItemHolder(View itemView) {
        super(itemView);
        this.topBorder = itemView.findViewById(R.id.topBorder);
        this.bottomBorder =itemView.findViewById(R.id.bottomBorder);
        navBarImage = (AccentImageView) itemView.findViewById(R.id.navBarItemImage);
        navBarTextView = (AdidasNewTextView) itemView.findViewById(R.id.tvNavBarItem);

        // The background is built once per holder: the default nav bar color at rest and the
        // selected color when pressed. It is applied to the root view through RippleHelper.
        Context context = getContext();
        int selectedColor = UIHelper.getColor(context, R.color.nav_bar_item_selected);
        int defaultBackgroundColor = UIHelper.getColor(context, R.color.nav_bar_background_color);
        RoundRectangleDrawable normalColor = new RoundRectangleDrawable(defaultBackgroundColor, 0, 0, 0);
        RoundRectangleDrawable clickColor = new RoundRectangleDrawable(selectedColor, 0, 0, 0);

        RippleHelper.applyRipple(normalColor, clickColor, null, selectedColor, root);
    }

    /**
     * Sets the text display by this holder
     *
     * @param textId - Set the text to display
     */
    public void setText(int textId) {
        navBarTextView.setText(textId);
    }

    /**
     * Set the main image for this holder
     *
     * @param imageId - Set the image to display
     */
    public void setImage(int imageId) {
        navBarImage.setImageResource(imageId);
    }

    /**
     * Shows/Hides the top border of holder
     *
     * @param hasTopBorder boolean defines if it has the top border visible or not
     */
    public void showTopBorder(boolean hasTopBorder) {
        // INVISIBLE rather than GONE keeps the border's space, so the item's height stays the same
        // whether or not the border shows.
        int visibility = hasTopBorder ? View.VISIBLE : View.INVISIBLE;
        topBorder.setVisibility(visibility);
    }

    /**
     * Shows/Hides the bottom border of holder
     *
     * @param hasBottomBorder boolean defines if it has the bottom border visible or not
     */
    public void showBottomBorder(boolean hasBottomBorder) {
        int visibility = hasBottomBorder ? View.VISIBLE : View.INVISIBLE;
        bottomBorder.setVisibility(visibility);
    }

    /**
     * Selection turns on theme coloring for both text and image. On deselect only the text gets an
     * explicit reset to the side menu default color; the image gets none here.
     */
    public void setSelected(boolean isSelected) {
        navBarTextView.setIsThemeChangingEnabled(isSelected);
        navBarImage.setThemeChangingEnabled(isSelected);

        if (!isSelected) {
            navBarTextView.setTextColor(UIHelper.getColor(OurApplication.getInstance(), R.color.side_menu_default_text_color));
        }
    }

    /**
     * Creator for {@link NavBarItemHolder}
     */
    public static class Creator implements RecyclerViewItemHolderCreator<NavBarItemHolder> {
        @Override
        public NavBarItemHolder create(ViewGroup parent) {
            // The constructor looks up view ids in this layout, so the layout must contain
            // topBorder, bottomBorder, navBarItemImage and tvNavBarItem.
            View view = UIUtils.inflateView(parent, R.layout.nav_bar_item);
            return new NavBarItemHolder(view);
        }
    }
}
