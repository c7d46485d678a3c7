/*
 * Process-wide singleton that builds the image pipeline from the application context: a prefixed
 * in-memory bitmap cache and an on-disk file store, both used by one ImageRequestHandler that it
 * installs as its request handler. Low-memory and invalidation events are fanned out to every
 * service it tracks, with the list copied under the lock so service callbacks run without holding
 * it.
 */
package si.garratia.inuit.android.io;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Pair;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import si.garratia.inuit.android.util.Descriptor;

public class ImageServiceManager extends ServiceCache<ImageService, ImageRequestHandler> implements ImageServiceManagerImpl {

	private static final String LOG_TAG = "ImageServiceManager";

	private static ImageServiceManager instance;

	/**
	 * Stores the application context, so the singleton never holds an Activity; only the first
	 * call creates it.
	 */
	public static synchronized ImageServiceManager getInstance(Context context) {
		if (instance == null) {
			instance = new ImageServiceManager(context.getApplicationContext());
		}
		return instance;
	}
	
	public static void onContextDestroyed(Context context) {
		getInstance(context).contextDestroyed(context);
	}

	private final FileStorage fileStorage;
	private final GroupCache<Descriptor<Bitmap>> memoryCache;

	private ImageServiceManager(Context ctx) {
		// The MaxImageCacheSize system property wins if set; otherwise a fifth of maxMemory is
		// used, e.g. 268435456 gives 53687091, then narrowed to int.
		long maxMemory = Runtime.getRuntime().maxMemory();
		String cacheSize = System.getProperty("MaxImageCacheSize");

		long memoryCacheSize = cacheSize == null ? //
		(long) (maxMemory * 0.2) //
				: Long.parseLong(cacheSize);

		// In memory cache.
		this.memoryCache = new PrefixedGroupCache<Descriptor<Bitmap>>(new ImageMemoryCache((int) memoryCacheSize));

		// On disk cache.
		cacheSize = System.getProperty("MaxImageFileCacheSize");
		
		// The MaxImageFileCacheSize property wins if set; otherwise 20971520, which is 20 × 1024 ×
		// 1024.
		int maxImageFileCacheSize = cacheSize == null ? //
		20971520 //
				: Integer.parseInt(cacheSize);
				
		File cacheFile = new File(ctx.getCacheDir(), "bm");
		fileStorage = new FileStorage(cacheFile, maxImageFileCacheSize);

		ImageRequestHandler requestHandler = new ImageRequestHandler(memoryCache, fileStorage);
		setRequestHandler(requestHandler);
	}

	@Override
	public synchronized GroupCache<Descriptor<Bitmap>> getMemoryCache() {
		return memoryCache;
	}

	FileStorage getFileStorage() {
		return fileStorage;
	}

	@Override
	public void onLowMemory() {
		final List<Pair<WeakReference<Context>, ImageService>> activeServices;
		synchronized (this) {
			// expunge runs under the lock before the copy; then each service gets onMemoryLow
			// outside the lock, and System.gc only requests a collection.
			expunge();
			activeServices = new ArrayList<Pair<WeakReference<Context>, ImageService>>(services);
		}
		
		for (Pair<WeakReference<Context>, ImageService> serviceInfo : activeServices) {
			serviceInfo.second.onMemoryLow();
		}

		System.gc();
	}
	
	/**
	 * Copies the service list under the lock, then calls reloadBoundRequests with key on each
	 * service outside it.
	 */
	void invalidate(String key) {
		final List<Pair<WeakReference<Context>, ImageService>> activeServices;
		synchronized (this) {
			activeServices = new ArrayList<Pair<WeakReference<Context>, ImageService>>(services);
		}
		for (Pair<WeakReference<Context>, ImageService> serviceInfo : activeServices) {
			serviceInfo.second.reloadBoundRequests(key);
		}
	}
}
