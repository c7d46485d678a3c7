package si.garratia.inuit.android.io;

import android.graphics.Bitmap;

import si.garratia.inuit.android.util.Descriptor;

/**
 * Receives the events of an ImageRequest. The callbacks run while the request's lock is held.
 */
public interface ImageRequestListener {

	void onImageLoadingStarted(ImageRequest imageRequest);

	void onImageLoaded(ImageRequest imageRequest, Descriptor<Bitmap> result);

	void onImageLoadFailed(ImageRequest imageRequest, Throwable error);

	/**
	 * Called for a suspended request when memory runs low.
	 *
	 * @return true if the request should load its image again on the next load()
	 */
	boolean onLowMemory(ImageRequest imageRequest);
}
