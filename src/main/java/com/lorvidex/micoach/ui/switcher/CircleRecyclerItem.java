/*
 * Binds one circle of the switcher: an image from a drawable resource or a URL, a stroke when its
 * position is selected, an overlay when it is checked, and wider margins at both ends of the list.
 * All items of a switcher share one PositionStateHolder, which each bind reads for the selected
 * position, the checked position and the item count. They also share one click listener, which
 * receives the item and its bound position. When a loading drawable is set, the item also becomes
 * the image request listener, so subclasses can react when the download finishes.
 */
package com.lorvidex.micoach.ui.switcher;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.support.annotation.DrawableRes;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.ui.components.AdidasImageHelper;
import com.lorvidex.micoach.ui.components.views.StrokeCircleImageView;
import com.lorvidex.micoach.ui.recyclerview.items.BaseRecyclerViewHolder;
import com.lorvidex.micoach.ui.recyclerview.items.BaseRecyclerViewItem;
import com.lorvidex.micoach.ui.recyclerview.items.RecyclerViewItemHolderCreator;
import com.lorvidex.micoach.utils.UIUtils;

import si.garratia.inuit.android.io.ImageRequest;
import si.garratia.inuit.android.io.ImageRequestListener;
import si.garratia.inuit.android.util.Descriptor;

public class CircleRecyclerItem<T> extends BaseRecyclerViewItem implements ImageRequestListener {

    /**
     * Sentinel meaning no loading drawable; in that case a URL is loaded through loadImageUrl with
     * no listener.
     */
    private static final int NO_LOADING_RES_ID = -1;
    /**
     * Handed back unchanged on click. It may be null, as for the add entry in
     * ShoesCircleImageSwitcher, and the switcher's wrapping listener then leaves the selection
     * alone.
     */
    protected final T item;
    /**
     * Chooses the image source: when this is null, imageRes is shown; otherwise the URL is loaded
     * and imageRes is ignored.
     */
    private String imageUrl;
    private int imageRes;
    /**
     * View from the latest bind; because holders are recycled, it can later belong to another
     * item.
     */
    private StrokeCircleImageView imageView;
    private boolean scaleToFit;
    private boolean useAccentBackground = false;
    @DrawableRes
    private int loadingResId = NO_LOADING_RES_ID;
    private final CircleImageSwitcher.PositionStateHolder positionStateHolder;
    private final CircleImageSwitcher.OnClickListener<T> onClickListener;
    /**
     * Stays 0 unless setBackgroundColor is called, and it is applied on every bind.
     */
    private int backgroundColor;

    /**
     * Shared by both public constructors, each of which then sets exactly one image source.
     */
    private CircleRecyclerItem(T item, CircleImageSwitcher.PositionStateHolder positionStateHolder,
                               CircleImageSwitcher.OnClickListener<T> onClickListener) {
        this.item = item;
        this.positionStateHolder = positionStateHolder;
        this.onClickListener = onClickListener;
    }

    /**
     * Creates a new RecyclerViewItem for a local resource
     * @param item                 Data for new RecyclerViewItem
     * @param imageRes             Local resource
     * @param positionStateHolder  Holds state of positions in other elements
     * @param onClickListener      Specific click listener
     */
    public CircleRecyclerItem(T item, @DrawableRes int imageRes, CircleImageSwitcher.PositionStateHolder positionStateHolder,
                              CircleImageSwitcher.OnClickListener<T> onClickListener) {
        this(item, positionStateHolder, onClickListener);
        this.imageRes = imageRes;
    }

    /**
     * Creates a new RecyclerViewItem for an Internet resource
     * @param item                 Data for new RecyclerViewItem
     * @param imageUrl             Downloadable resource
     * @param positionStateHolder  Holds state of positions in other elements
     * @param onClickListener      Specific click listener
     */
    public CircleRecyclerItem(T item, String imageUrl, CircleImageSwitcher.PositionStateHolder positionStateHolder,
                              CircleImageSwitcher.OnClickListener<T> onClickListener) {
        this(item, positionStateHolder, onClickListener);
        this.imageUrl = imageUrl;
    }

    /**
     * Fluently sets the background color
     * @param backgroundColor int color of the image background
     * @return self
     */
    public CircleRecyclerItem setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
        return this;
    }

    /**
     * Whether to scale the image to bounds
     * @param scaleToFit boolean scale to fit
     * @return self
     */
    public CircleRecyclerItem setScaleToFit(boolean scaleToFit) {
        this.scaleToFit = scaleToFit;
        return this;
    }

    /**
     * Loading resource when using downloadable resource
     * @param loadingResId int resource id of drawable to be shown as loading icon
     * @return self
     */
    public CircleRecyclerItem setLoadingResId(@DrawableRes int loadingResId) {
        this.loadingResId = loadingResId;
        return this;
    }

    private static class HolderCreator implements RecyclerViewItemHolderCreator<CircleItemHolderHolder> {
        @Override
        public CircleItemHolderHolder create(ViewGroup parent) {
            return new CircleItemHolderHolder(UIUtils.inflateView(parent, R.layout.circle_switcher_item));
        }
    }

    private static class CircleItemHolderHolder extends BaseRecyclerViewHolder implements CircleItemHolderCommonHolder {

        StrokeCircleImageView strokeCircleImageView;

        public CircleItemHolderHolder(View itemView) {
            super(itemView);
            strokeCircleImageView = (StrokeCircleImageView) itemView.findViewById(R.id.circle_item_image_view);
        }

        @Override
        public StrokeCircleImageView getStrokeCircleImageView() {
            return strokeCircleImageView;
        }

        @Override
        public TextView getTextView() {
            return null;
        }
    }

    @Override
    public RecyclerViewItemHolderCreator<? extends RecyclerView.ViewHolder> getViewHolderCreator() {
        return new HolderCreator();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        CircleItemHolderCommonHolder holderCommon = (CircleItemHolderCommonHolder) viewHolder;
        final BaseRecyclerViewHolder baseRecyclerViewHolder = ((BaseRecyclerViewHolder) viewHolder);

        imageView = holderCommon.getStrokeCircleImageView();
        // Cancels any pending request on this view first, so a recycled view does not receive an
        // image requested for its previous item.
        AdidasImageHelper.cancelImageRequest(imageView);
        if (imageUrl == null) {
            imageView.setImageResource(imageRes);
        } else {
            if (loadingResId == NO_LOADING_RES_ID) {
                imageView.loadImageUrl(imageUrl);
            } else {
                // Passing this registers the item for the load callbacks, which
                // ShoesCircleRecyclerItem uses to switch to scale-to-fit once the download
                // finishes.
                imageView.requestImageUrl(imageUrl, loadingResId, this);
            }
        }
        imageView.setScaleToFit(scaleToFit);
        imageView.setUseAccentedBackground(useAccentBackground);
        imageView.setStrokeEnabled(isSelected(position));
        // The overlay shows only where the checked position matches. checkedPosition starts at -1,
        // so nothing is overlaid until double selection records a click.
        imageView.setOverlayEnabled(positionStateHolder.getCheckedPosition() == position);
        imageView.setBackgroundColor(backgroundColor);

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is the one from this bind, captured in the closure.
                onClickListener.onCircleItemClick(item, position);
            }
        });

        View rootView = baseRecyclerViewHolder.getRootView();
        Resources resources = baseRecyclerViewHolder.getResources();
        // The ends get the normal margin and the inner sides the small one. With an item count of
        // 3, position 0 gets a normal left and small right margin, position 1 small on both sides,
        // and position 2 a small left and normal right margin. With a count of 1 both sides are
        // normal. The count comes from setData, so it must be set before binding for the last item
        // to get its wide margin.
        int marginNormal = resources.getDimensionPixelSize(R.dimen.material_normal_margin);
        int marginSmall = resources.getDimensionPixelSize(R.dimen.material_small_margin);
        RecyclerView.LayoutParams marginLayoutParams = (RecyclerView.LayoutParams) rootView.getLayoutParams();
        marginLayoutParams.setMargins(
                (position == 0) ? marginNormal : marginSmall,
                marginLayoutParams.topMargin,
                (position == positionStateHolder.getItemCount() - 1) ? marginNormal : marginSmall,
                marginLayoutParams.bottomMargin
        );
        // Setting the params again makes the view take the changed margins.
        rootView.setLayoutParams(marginLayoutParams);
    }

    /**
     * Shared with subclasses; AchievementCircleItem uses it to decide whether its date label
     * shows.
     */
    protected boolean isSelected(int position) {
        return positionStateHolder.getSelectedPosition() == position;
    }

    public void setUseAccentBackground(boolean useAccentBackground) {
        this.useAccentBackground = useAccentBackground;
    }

    protected StrokeCircleImageView getStrokeCircleImageView() {
        return imageView;
    }

    /**
     * The request listener callbacks do nothing here; subclasses override onImageLoaded when they
     * need to react to a finished download.
     */
    @Override
    public void onImageLoadingStarted(ImageRequest imageRequest) {
    }

    @Override
    public void onImageLoaded(ImageRequest imageRequest, Descriptor<Bitmap> bitmapDescriptor) {

    }

    @Override
    public void onImageLoadFailed(ImageRequest imageRequest, Throwable throwable) {

    }

    @Override
    public boolean onLowMemory(ImageRequest imageRequest) {
        return false;
    }
}
