package si.garratia.inuit.android.io;

import android.graphics.Bitmap;

import si.garratia.inuit.android.util.Descriptor;

/**
 * ImageRequestListener with empty callbacks, to override only the ones needed. On low memory it
 * asks for no reload.
 */
public abstract class ImageRequestAdapter implements ImageRequestListener {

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
