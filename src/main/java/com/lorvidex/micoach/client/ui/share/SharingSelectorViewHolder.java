/*
 * Holds the views of one selector tile: a photo image, a camera-or-gallery icon and a selection
 * mark, each looked up in the SharingSelectorImageItem layout. Creator builds each holder by
 * wrapping a new tile, so the list can make holders without knowing the layout. Binding code sets
 * a bitmap on either the photo view or the icon view through the getters and shows or hides the
 * mark.
 */
package com.lorvidex.micoach.client.ui.share;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.ui.components.views.AccentImageView;
import com.lorvidex.micoach.ui.components.views.ForegroundImageView;
import com.lorvidex.micoach.ui.recyclerview.items.BaseRecyclerViewHolder;
import com.lorvidex.micoach.ui.recyclerview.items.RecyclerViewItemHolderCreator;

/**
 * View holder for {@link com.lorvidex.micoach.client.ui.share.SharingSelectorImageItem}
 *
 */
public class SharingSelectorViewHolder extends BaseRecyclerViewHolder
{
    private final ForegroundImageView imageView;
    private final View selected;
    private final AccentImageView ivCameraGallery;

    /**
     * Constructor
     * @param itemView The view which this view holder is refering to
     */
    public SharingSelectorViewHolder(View itemView)
    {
        super(itemView);
        imageView = (ForegroundImageView) itemView.findViewById(R.id.sharing_selector_image_item_image);
        ivCameraGallery = (AccentImageView) itemView.findViewById(R.id.gallery_camera_photo);
        // Both image views get the same ripple color as their press effect, read once from
        // resources when the holder is built.
        imageView.setForeGroundPressEffectColor(imageView.getContext().getResources().getColor(R.color.white_ripple_color));
        ivCameraGallery.setForeGroundPressEffectColor(imageView.getContext().getResources().getColor(R.color.white_ripple_color));
        selected = itemView.findViewById(R.id.sharing_selector_image_item_selected);
    }

    public View getSelected()
    {
        return selected;
    }

    public ImageView getImageView()
    {
        return imageView;
    }

    public ImageView getCameraImageView()
    {
        return ivCameraGallery;
    }

    /**
     * Inner class that defines how this ViewHolder is created
     */
    public static class Creator implements RecyclerViewItemHolderCreator<SharingSelectorViewHolder> {

        @Override
        public SharingSelectorViewHolder create(ViewGroup parent) {
            // Each holder gets a new tile whose parent context comes from the list.
            return new SharingSelectorViewHolder(new SharingSelectorImageItem(parent));
        }
    }
}
