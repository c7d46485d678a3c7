package si.garratia.inuit.android.io;

import android.content.Context;
import android.graphics.Bitmap;

import si.garratia.inuit.android.util.Descriptor;

/**
 * What an ImageService needs from its manager: the shared request handler and memory cache, the
 * per-context service registry, and low-memory handling.
 */
public interface ImageServiceManagerImpl {

	ImageRequestHandler getRequestHandler();

	GroupCache<Descriptor<Bitmap>> getMemoryCache();

	/**
	 * The service bound to the context, or null if none is bound.
	 */
	ImageService get(Context context);

	void add(Context context, ImageService service);

	void onLowMemory();
}
