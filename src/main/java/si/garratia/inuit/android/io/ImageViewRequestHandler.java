/*
 * Shows image request results in the ImageView that owns the request: a loading placeholder when
 * loading starts, the bitmap on success and an error resource on failure. Bitmaps are wrapped in a
 * private drawable subclass, so onLowMemory can tell its own images from other content. It swaps
 * an off-screen image for a placeholder and registers a pre-draw listener that reloads the request
 * once the view is visible again. Owners that are gone or are not ImageViews make every callback a
 * no-op.
 */
package si.garratia.inuit.android.io;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import si.garratia.inuit.android.util.Descriptor;

/**
 * Simple implementation of the ImageRequestListener where an ImageView is used
 * for displaying the request result.
 */
public class ImageViewRequestHandler implements ImageRequestListener {

	private static final String TAG = "ImageViewRequestHandler";
	
	/**
	 * Marker type; onLowMemory checks for this class before clearing a drawable.
	 */
	private static final class ImageRequestDrawable extends BitmapDrawable {
		public ImageRequestDrawable(Resources res, Bitmap bitmap) {
			super(res, bitmap);
		}
	}

	@Override
	public void onImageLoaded(ImageRequest imageRequest, Descriptor<Bitmap> result) {

		final ImageView view = getViewOwner(imageRequest);
		if (view == null) {
			return;
		}

		// A null bitmap leaves the current drawable in place.
		Bitmap bitmap = result.getValue();
		if (bitmap != null) {
			view.setImageDrawable(new ImageRequestDrawable(view.getResources(), bitmap));
		}
	}
	
	@Override
	public void onImageLoadFailed(ImageRequest imageRequest, Throwable error) {
		final ImageView view = getViewOwner(imageRequest);
		// An id of 0 means no error image; an OutOfMemoryError while setting the resource is
		// logged, not thrown.
		if (view != null && imageRequest.getErrorResourceId() != 0) {
			try {
				view.setImageResource(imageRequest.getErrorResourceId());
			} catch (OutOfMemoryError e) {
				Log.e(TAG, "Failed to set error image because OOM", e);
			}
		}
	}

	@Override
	@SuppressLint("NewApi")
	public void onImageLoadingStarted(ImageRequest imageRequest) {

		final ImageView view = getViewOwner(imageRequest);
		if (view == null)
			return;

		// Only on API 17 is the view switched to a software layer.
		if (Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN_MR1) {
			view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
		
		// The placeholder is shown only when a loading resource is set and the InMemoryCache
		// attribute is not the string "true"; a missing attribute counts as not true.
		if (imageRequest.getLoadingResourceId() != 0 //
			&& !Boolean.TRUE.toString().equals(imageRequest.getAttribute("InMemoryCache"))) {
			view.setImageResource(imageRequest.getLoadingResourceId());
		}
	}

	/**
	 * Returns null for a collected owner and, with a warning, for an owner that is not an
	 * ImageView.
	 */
	private ImageView getViewOwner(ImageRequest imageRequest) {

		final ImageView view;
		final Object owner = imageRequest.getOwner();

		if (owner == null) {
			return null;
		}

		if (!(owner instanceof ImageView)) {
			Log.w(TAG, "ImageViewHandler attached to a non ImageView instance. Request: " + imageRequest);
			return null;
		}

		view = (ImageView) owner;
		return view;
	}

	@Override
	public boolean onLowMemory(ImageRequest imageRequest) {
		boolean isReloadScheduled = false;
		ImageView view = getViewOwner(imageRequest);
		if (view == null) {
			return isReloadScheduled;
		}

		Rect r = new Rect();
		// Clears only a view that is hidden, off-screen or in an invisible window and that shows a
		// bitmap from this handler; otherwise it returns false.
		if ((view.getWindowVisibility() != View.VISIBLE || !view.getGlobalVisibleRect(r) || !view.isShown())
				&& (view.getDrawable() instanceof ImageRequestDrawable)) {
			// Clear the drawable so that it does not hold a bitmap while not
			// shown
			int resId = imageRequest.getLoadingResourceId() != 0 ? imageRequest.getLoadingResourceId()
					: android.R.color.transparent;

			// The placeholder is the loading resource if set, else transparent;
			// destroyDrawingCache drops any cached rendering of the old image.
			view.setImageResource(resId);
			view.destroyDrawingCache();
			ViewTreeObserver observer = view.getViewTreeObserver();
			// The reload listener goes on the view's current observer, and true tells the caller a
			// reload is scheduled.
			observer.addOnPreDrawListener(new ReloadOnPreDraw(imageRequest, observer));
			isReloadScheduled = true;
		}
		return isReloadScheduled;
	}

	private static class ReloadOnPreDraw implements ViewTreeObserver.OnPreDrawListener, Runnable {
		private ImageRequest request;
		private ViewTreeObserver observer;

		public ReloadOnPreDraw(ImageRequest request, ViewTreeObserver observer) {
			this.request = request;
			this.observer = observer;
		}

		@Override
		public boolean onPreDraw() {
			// Once the view is visible in a visible window, the listener removes itself and
			// schedules run(), so the reload happens once per clearing.
			if (observer != null && !observer.isAlive() && request != null) {
				// The listener was merged into the view's current observer when it was attached again.
				ImageView owner = (ImageView) request.getOwner();
				if (owner != null) {
					observer = owner.getViewTreeObserver();
				}
			}
			if (observer != null && observer.isAlive()) {
				ImageView view = (ImageView) request.getOwner();
				if (view == null) { // View has been GCd, remove.
					observer.removeOnPreDrawListener(this);
					return false;
				}

				Rect r = new Rect();
				if (view.getGlobalVisibleRect(r) && view.getWindowVisibility() == View.VISIBLE) {
					observer.removeOnPreDrawListener(this);
					Log.d(TAG, "Reload image request:" + request);
					// load runs 50 ms later on the view's handler, after this pre-draw pass has
					// returned.
					view.getHandler().postDelayed(this, 50);
				}
			} else {
				// With no live observer the listener goes inert, and dropping the fields releases
				// the request.
				observer = null;
				request = null;
			}
			// Always returns true, so the pending draw goes ahead.
			return true;
		}

		@Override
		public void run() {
			// Reloads only if the request was not canceled and its owner still exists.
			if (request.isValid()) {
				request.load();
			}
		}
	}
}
