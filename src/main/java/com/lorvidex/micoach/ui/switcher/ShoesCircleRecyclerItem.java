package com.lorvidex.micoach.ui.switcher;

import android.graphics.Bitmap;
import android.support.annotation.DrawableRes;

import com.lorvidex.micoach.ui.components.views.StrokeCircleImageView;

import si.garratia.inuit.android.io.ImageRequest;
import si.garratia.inuit.android.util.Descriptor;

/*
 * When inflating the item in {@code ShoesCircleImageSwitcher}, the style of the image changes for scaleToFit to true
 * after the image is loaded (currently only when image is downloaded)
 */
public class ShoesCircleRecyclerItem<T> extends CircleRecyclerItem<T> {

    public ShoesCircleRecyclerItem(T item, String imageUrl, CircleImageSwitcher.PositionStateHolder positionStateHolder,
                                   CircleImageSwitcher.OnClickListener<T> onClickListener) {
        super(item, imageUrl, positionStateHolder, onClickListener);
    }

    public ShoesCircleRecyclerItem(T item, @DrawableRes int imageRes, CircleImageSwitcher.PositionStateHolder positionStateHolder,
                                   CircleImageSwitcher.OnClickListener<T> onClickListener) {
        super(item, imageRes, positionStateHolder, onClickListener);
    }

    /**
     * Only reached when a URL image was requested with a loading drawable. After that, the item
     * switches to scale-to-fit.
     */
    @Override
    public void onImageLoaded(ImageRequest imageRequest, Descriptor<Bitmap> bitmapDescriptor) {
        StrokeCircleImageView imageView = getStrokeCircleImageView();
        // The flag is stored so later rebinds of this item keep scale-to-fit.
        super.setScaleToFit(true);

        // The view is null if the item was never bound.
        if (imageView != null) {
            imageView.setScaleToFit(true);
        }
    }
}
