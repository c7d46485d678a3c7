package com.lorvidex.micoach.ui.inworkout;

import android.graphics.Bitmap;

import si.garratia.inuit.android.io.ImageRequest;
import si.garratia.inuit.android.io.ImageRequestListener;
import si.garratia.inuit.android.util.Descriptor;

/**
 * Image request listener that ignores every event; subclasses override what they need. On low
 * memory the image is not loaded again.
 */
public class SimpleImageRequestListener implements ImageRequestListener {

    @Override
    public void onImageLoadingStarted(ImageRequest imageRequest) {
    }

    @Override
    public void onImageLoaded(ImageRequest imageRequest, Descriptor<Bitmap> result) {
    }

    @Override
    public void onImageLoadFailed(ImageRequest imageRequest, Throwable error) {
    }

    @Override
    public boolean onLowMemory(ImageRequest imageRequest) {
        return false;
    }
}
