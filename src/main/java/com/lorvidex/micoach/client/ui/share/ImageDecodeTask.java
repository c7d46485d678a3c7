/*
 * Decodes one thumbnail-sized bitmap off the main thread, from either a drawable resource or a
 * file path, and hands it to a listener on success. Resource images go through the injected memory
 * cache, keyed by the resource id as text. File images use the disk cache only when
 * setUseDiskCache(true) was called before the task runs, and they are then rotated by UIHelper.
 * The target size is the share_image_decode_size dimension, used for both width and height.
 */
package com.lorvidex.micoach.client.ui.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.DrawableRes;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.ui.UIHelper;
import com.lorvidex.micoach.client.util.ImageCacheProvider;
import com.google.inject.Inject;
import com.google.inject.name.Named;

import java.io.File;

import roboguice.util.RoboAsyncTask;

public class ImageDecodeTask extends RoboAsyncTask<Bitmap> {

	/**
	 * Marks that no resource was given; call() checks it to choose between the resource branch and
	 * the path branch.
	 */
	private static final int NOT_AVAILABLE_IMAGE_RES = -1;

	public interface ImageDecodeListener {

		void bitmapDecoded(Bitmap bitmap);
	}

	private ImageDecodeListener listener;
	private int imageRes = NOT_AVAILABLE_IMAGE_RES;
	private String imagePath;
	@Inject
	@Named("ImageDiskCacheProvider")
	private ImageCacheProvider imageDiskCacheProvider;
	@Inject
	@Named("ImageMemoryCacheProvider")
	private ImageCacheProvider imageMemoryCacheProvider;
	private boolean useDiskCache;

	public ImageDecodeTask(final Context context, @DrawableRes final int imageRes,
			final ImageDecodeListener listener) {
		// Both constructors keep the application context rather than the Context passed in.
		super(context.getApplicationContext());
		this.imageRes = imageRes;
		this.listener = listener;
	}

	public ImageDecodeTask(final Context context, final String imagePath,
			final ImageDecodeListener listener) {
		super(context.getApplicationContext());
		this.imagePath = imagePath;
		this.listener = listener;
	}

	/**
	 * Use disk cache for images decoded from a file path.
	 *
	 * @param useDiskCache use disk cache?
	 */
	public void setUseDiskCache(boolean useDiskCache) {
		this.useDiskCache = useDiskCache;
	}

	public static int getThumbSize(Context context) {
		return context.getResources().getDimensionPixelSize(R.dimen.share_image_decode_size);
	}

	@Override
	public Bitmap call() throws Exception {
		Bitmap bitmap = null;
		int imageSize = getThumbSize(context);
		// A set resource takes priority. The path constructor leaves imageRes at the sentinel, so
		// the path branch runs. If neither is set, null reaches the listener.
		if (imageRes != NOT_AVAILABLE_IMAGE_RES) {
			bitmap = getBitmapFromResources(context, imageSize);
		} else if (imagePath != null) {
			bitmap = getBitmapFromDisk(imageSize, imagePath);
		}
		return bitmap;
	}

	private Bitmap getBitmapFromDisk(int imageSize, String imagePath) {
		Bitmap bitmap;
		if (useDiskCache) {
			bitmap = imageDiskCacheProvider.getImage(imagePath);
			// On a cache miss, the freshly decoded bitmap is stored under its path, so a later
			// task with the same path skips decoding.
			if (bitmap == null) {
				bitmap = decodeImage(imagePath, imageSize);
				imageDiskCacheProvider.putImage(imagePath, bitmap);
			}
		} else {
			bitmap = decodeImage(imagePath, imageSize);
		}
		// Rotation happens after the cache step, so cached bitmaps are stored unrotated and are
		// rotated again on every read.
		if (bitmap != null) {
			bitmap = UIHelper.rotateBitmap(imagePath, bitmap, false);
		}
		return bitmap;
	}

	private Bitmap decodeImage(String imagePath, int imageSize) {
		return UIHelper.decodeSampledBitmapFromFile(new File(imagePath).getAbsolutePath(), imageSize, imageSize);
	}

	private Bitmap getBitmapFromResources(Context context, int imageSize) {
		Bitmap bitmap;
		// The key is the resource id as decimal text, for example "2130837504", and it lives in
		// the memory cache, separate from the path-keyed disk cache.
		bitmap = imageMemoryCacheProvider.getImage(String.valueOf(imageRes));
		if (bitmap == null) {
			bitmap = UIHelper
					.decodeSampledBitmapFromResource(context.getResources(), imageRes, imageSize, imageSize);
			imageMemoryCacheProvider.putImage(String.valueOf(imageRes), bitmap);
		}
		return bitmap;
	}

	@Override
	protected void onSuccess(final Bitmap bitmap) throws Exception {
		// Runs after call() returns. With no listener, the bitmap is discarded.
		if (listener != null) {
			listener.bitmapDecoded(bitmap);
		}
	}
}
