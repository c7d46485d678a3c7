package com.lorvidex.micoach.ui.components;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.widget.ImageView;

import si.garratia.inuit.android.io.ImageHelper;
import si.garratia.inuit.android.io.ImageRequest;
import si.garratia.inuit.android.io.ImageRequestListener;
import si.garratia.inuit.android.io.ImageService;
import si.garratia.inuit.android.io.ImageServiceManager;
import si.garratia.inuit.android.io.RequestPriority;

/**
 * This class implements helper methods for image loading.
 */
public class AdidasImageHelper
{
    /**
     * Uri.encode leaves these characters as they are, so separators such as :/?&= and existing %XX
     * escapes survive. Spaces and other characters are percent-encoded.
     */
    protected static final String ALLOWED_URI_CHARS = "@#&=*+-_.,:!?()/~'%";
    private static final long ONE_DAY_CACHE = 86400000; // 24 * 60 * 60 * 1000

    /**
     * Loads an image by provided URL.
     * 
     * @param imageView
     *            image view to show the image.
     * @param path
     *            Path to image.
     */
    public static void loadImage(ImageView imageView, String path)
    {
        // A size of -1 means no maximum size. A resource of 0 means no loading placeholder, since
        // only values > 0 are applied.
        loadImage(imageView, path, -1, -1, 0, null);
    }

    /**
     * Loads an image by provided URL.
     * 
     * @param imageView
     *            image view to show the image.
     * @param path
     *            Path to image.
     * @param maxWidth
     *            Desired bitmap width.
     * @param maxHeight
     *            Desired bitmap height.
     */
    public static void loadImage(ImageView imageView, String path, int maxWidth, int maxHeight)
    {
        loadImage(imageView, path, maxWidth, maxHeight, 0, null);
    }

    /**
     * Loads an image by provided URL.
     * 
     * @param imageView
     *            image view to show the image.
     * @param path
     *            Path to image.
     * @param maxWidth
     *            Desired bitmap width.
     * @param maxHeight
     *            Desired bitmap height.
     * @param listener
     *            ImageRequestListener to handle the events on the image
     * @param placeHolderResId
     *            The loading place holder res Id
     */
    public static void loadImage(ImageView imageView, String path, int maxWidth, int maxHeight,
        ImageRequestListener listener, int placeHolderResId)
    {
        ImageRequest req = loadImage(imageView, path, maxWidth, maxHeight, placeHolderResId, null);
        // req is null when the path is null, and then the listener is never attached.
        if (listener != null && req != null)
        {
            req.addImageLoadListener(listener);
        }
    }

    /**
     * Sets an image by provided URL.
     * 
     * @param imageView
     *            Image view to show the image.
     * @param path
     *            Path to image.
     * @param maxWidth
     *            Desired bitmap width.
     * @param maxHeight
     *            Desired bitmap height.
     * @param loadingResourceId
     *            Default image res.
     * @param priority
     *            Request priority, or null for the default one
     * @return The started request, or null if the path is null
     */
    public static ImageRequest loadImage(ImageView imageView, String path, int maxWidth, int maxHeight, int loadingResourceId,
        RequestPriority priority)
    {
        ImageRequest req = null;
        // With no path, the view shows the loading resource, and any request still pending for
        // this view is cancelled so it does not fill the view later.
        if (path == null)
        {
            imageView.setImageResource(loadingResourceId);

            ImageService service = ImageService.get(imageView.getContext());
            req = service.getRequestForOwner(imageView);
            if (req != null)
            {
                req.cancel();
            }
            req = null;
        }
        else
        {
            // The path is encoded before it is handed to ImageHelper.
            req = ImageHelper.onImageView(imageView, Uri.encode(path, ALLOWED_URI_CHARS));

            if (loadingResourceId > 0)
            {
                req.setLoadingResourceId(loadingResourceId);
            }

            // Both limits must be non-negative. -1 in either one skips the size limit entirely.
            if (maxWidth > -1 && maxHeight > -1)
            {
                req.setMaxSize(maxWidth, maxHeight);
            }

            if (priority != null)
            {
                req.setPriority(priority);
            }

            req.load();
        }
        return req;
    }

    /**
     * Suspends loading on {@link RecyclerView} scroll
     * 
     * @param recyclerView
     */
    public static void suspendLoadingOnScroll(RecyclerView recyclerView)
    {
        ImageHelper.suspendImageLoadingOnScroll(recyclerView);
    }

    /**
     * Requests an image by provided URL.
     * 
     * @param path
     *            Path to image.
     * @param loadingResourceId
     *            Default image res.
     * @param maxW
     *            Desired bitmap width.
     * @param maxH
     *            Desired bitmap height.
     * @param context
     *            Context.
     * @param imageViewOwner
     *            ImageView owner.
     * @param listener
     *            ImageRequestListener
     * @return The image request, or null if the path is null
     */
    public static ImageRequest requestBitmap(String path, int loadingResourceId, int maxW, int maxH, Context context,
        ImageView imageViewOwner, ImageRequestListener listener)
    {
        ImageRequest request = null;
        if (path == null)
        {
            imageViewOwner.setImageResource(loadingResourceId);

            ImageService service = ImageService.get(imageViewOwner.getContext());
            ImageRequest req = service.getRequestForOwner(imageViewOwner);
            if (req != null)
            {
                req.cancel();
            }
        }
        else
        {
            ImageService imgService = ImageHelper.getService(context);
            // An existing request for this view is reused when its URL equals the path. Otherwise
            // it is cancelled and replaced. The path is used here without encoding, unlike in
            // loadImage.
            request = imgService.getRequestForOwner(imageViewOwner);
            if (request == null)
            {
                request = ImageHelper.onImageView(imageViewOwner, path);
                request.setCloseConnectionOnCancel(false);
            }
            else
            {
                if (!request.getUrl().equals(path))
                {
                    request.cancel();
                    request = imgService.createRequest(imageViewOwner, path);
                }
            }

            // The listener is added on every call, including when the request is reused. Max size
            // is always set here, with no -1 check.
            request.addImageLoadListener(listener);
            request.setMaxSize(maxW, maxH);
            // Cache entries expire after one day.
            request.setCacheExpirationTime(ONE_DAY_CACHE);
            if (loadingResourceId > 0)
            {
                request.setLoadingResourceId(loadingResourceId);
            }
            request.load();
        }
        return request;
    }

    /**
     * Converts Drawable object to Bitmap.
     * 
     * @param drawable
     *            Drawable object.
     * @return Bitmap object.
     */
    public static Bitmap drawableToBitmap(Drawable drawable)
    {
        Bitmap bitmap;
        // A BitmapDrawable's bitmap is returned as is and stays shared with the drawable.
        if (drawable instanceof BitmapDrawable)
        {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            if (bitmapDrawable.getBitmap() != null)
            {
                return bitmapDrawable.getBitmap();
            }
        }

        // Drawables without an intrinsic size report 0 or a negative value. They are drawn into a
        // 1x1 bitmap.
        if (drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0)
        {
            bitmap =
                Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
                    Bitmap.Config.ARGB_8888);
        }
        else
        {
            bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(bitmap);
        // This changes the bounds of the drawable that was passed in.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Destroys the service for the given context.
     * 
     * @param context
     *            Context.
     */
    public static void destroyService(Context context)
    {
        ImageServiceManager.onContextDestroyed(context);
    }

    /**
     * Removes and invalidates image cache by given url.
     * 
     * @param path
     *            image path
     */
    public static void invalidateImageCache(Context context, String path)
    {
        // A null or empty path is ignored. The application context is used, so the call does not
        // depend on the lifetime of the given context.
        if (!TextUtils.isEmpty(path))
        {
            ImageHelper.refreshImage(context.getApplicationContext(), path);
        }
    }

    /**
     * Cancels an {@link ImageView} ongoing request
     * 
     * @param imageView
     *            The {@link ImageView} object.
     */
    public static void cancelImageRequest(ImageView imageView)
    {
        ImageService service = ImageService.get(imageView.getContext());
        ImageRequest req = service.getRequestForOwner(imageView);
        if (req != null)
        {
            req.cancel();
        }
    }
}
