package com.lorvidex.micoach.ui.components.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.ui.components.AdidasImageHelper;

import si.garratia.inuit.android.io.ImageHelper;
import si.garratia.inuit.android.io.ImageRequest;
import si.garratia.inuit.android.io.ImageRequestListener;
import si.garratia.inuit.android.util.Descriptor;

/**
 * This is an extension of the {@link android.widget.ImageView} class which loads
 * an image through its URL.
 * 
 */
public class AdidasImageView extends ForegroundImageView
{
    /**
     * Placeholder while loading. It stays transparent until a loadImageUrl or requestImageUrl
     * overload sets another resource.
     */
    private int loadingResId = R.color.transparent;
    private String imageUrl;
    private int desiredMaxWidth;
    private int desiredMaxHeight;
    private int maxImageWidth;
    private int maxImageHeight;
    /**
     * True once a load has been issued, not once it has finished. It stops later measure passes
     * from requesting the same URL again.
     */
    private boolean imageLoaded;
    private ImageRequestListener requestBitmapListener;

    /**
     * Nothing loads until a URL has been given. Measuring alone never starts a request.
     */
    private boolean userSetImage;

    /**
     * One listener shared by every instance. It holds no view and finds the view through each
     * request's owner.
     */
    private static ImageRequestListenerImpl sharedRequestListener = new ImageRequestListenerImpl();

    /**
     * Class constructor.
     * 
     * @param context
     *            Android context.
     */
    public AdidasImageView(Context context)
    {
        super(context);

    }
    
    /**
     * @see ImageView#ImageView(Context, AttributeSet)
     */
    public AdidasImageView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    /**
     * @see ImageView#ImageView(Context, AttributeSet, int)
     */
    public AdidasImageView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        
        // Every measure pass can start the pending load once a non-zero size is known.
        onMeasureImageView();
    }

    /**
     * This method should be called after the view is measured.
     */
    protected void onMeasureImageView()
    {
        // This method starts the load of the image according to the available
        // size.
        setImageDimensions(getMeasuredWidth(), getMeasuredHeight());
    }

    /**
     * Load an image based on the URL address specified.
     * 
     * @param imageUrl
     *            The URL address of the image to load.
     */
    public void loadImageUrl(String imageUrl)
    {
        // Clearing imageLoaded lets the next measure load the new URL. Clearing the listener makes
        // loadImage use the plain load path.
        userSetImage = true;
        this.imageUrl = imageUrl;
        imageLoaded = false;
        requestBitmapListener = null;
        // Before the first measure both sizes are 0, so the load waits for setImageDimensions.
        if (maxImageWidth > 0 && maxImageHeight > 0)
        {
           loadImage();
        }
    }

    /**
     * Load an image based on the URL address specified. We also specify a
     * place holder image to use at the beginning when nothing is loaded.
     * 
     * @param imageUrl
     *            The URL address of the image to load.
     * @param loadingResId
     *            Resource id of a bitmap used during loading
     */
    public void loadImageUrl(String imageUrl, int loadingResId)
    {
        loadImageUrl(imageUrl, loadingResId, -1, -1);
    }
    
    /**
     * Load an image based on the URL address specified. We also specify a
     * place holder image to use at the beginning when nothing is loaded.
     * 
     * @param imageUrl
     *            The URL address of the image to load.
     * @param loadingResId
     *            Resource id of a bitmap used during loading
     */
    public void loadImageUrl(String imageUrl, int loadingResId, int desiredMaxWidth, int desiredMaxHeight)
    {
        this.loadingResId = loadingResId;
        this.desiredMaxWidth = desiredMaxWidth;
        this.desiredMaxHeight = desiredMaxHeight;
        loadImageUrl(imageUrl);
    }
    
    /**
     * Request an image based on the URL address specified. We also specify a
     * place holder image to use at the beginning when nothing is loaded.
     * 
     * @param imageUrl
     *            The URL address of the image to load.
     * @param loadingResId
     *            Resource id of a bitmap used during loading
     * @param listener
     *            Listener for the request events.
     */
    public void requestImageUrl(String imageUrl, int loadingResId, ImageRequestListener listener)
    {
        this.userSetImage = true;
        this.imageUrl = imageUrl;
        this.loadingResId = loadingResId;
        this.imageLoaded = false;
        this.requestBitmapListener = listener;
        
        if (maxImageWidth > 0 || desiredMaxWidth > 0)
        {
            if (maxImageHeight > 0 || desiredMaxWidth > 0)
            {
                // A positive desired maximum overrides the measured size. With desiredMaxHeight 0
                // and a measured height of 300, the request uses 300.
                int imageMaxHeight = desiredMaxHeight > 0 ? desiredMaxHeight : maxImageHeight;
                int imageMaxWidth = desiredMaxWidth > 0 ? desiredMaxWidth : maxImageWidth;
                AdidasImageHelper.requestBitmap(imageUrl, loadingResId, imageMaxWidth, imageMaxHeight,
                        getContext(), this, sharedRequestListener);
                // Marked as issued, so a later measure pass does not request it again.
                this.imageLoaded = true;
            }
        }
    }
    
    /**
     * Sets the image dimensions based on its parameters and available view
     * measurements.
     * 
     * @param widthMeasureSpec
     * @param heightMeasureSpec
     */
    protected void setImageDimensions(int widthMeasureSpec, int heightMeasureSpec)
    {
        // Re-records the given size. When called from onMeasureImageView, these are the values
        // super.onMeasure just measured.
        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
        
        // Save the max image size and load image, if not loaded yet.
        if (widthMeasureSpec > 0 && heightMeasureSpec > 0)
        {
                // Zero-size passes, such as before layout, keep the previous maximum and start
                // nothing.
                maxImageWidth = widthMeasureSpec;
                maxImageHeight = heightMeasureSpec;

                // Only the first pass with a usable size after a new URL triggers a load.
                if (!imageLoaded)
                {
                    // Load the image with the view width and height as the maximum size.
                    loadImage();
                }
        }
    }
    
    /**
     * Internal method to load the image.
     */
    private void loadImage()
    {
        // Does nothing until a URL has been set.
        if (userSetImage)
        {
            // A positive desired maximum overrides the measured size.
            int imageMaxWidth = desiredMaxWidth > 0 ? desiredMaxWidth : maxImageWidth;
            int imageMaxHeight = desiredMaxHeight > 0 ? desiredMaxHeight : maxImageHeight;
            // With a listener, the request path is used so callbacks can reach it. Without one,
            // the helper sets the image directly and no callbacks are routed.
            if (requestBitmapListener != null)
            {
                AdidasImageHelper.requestBitmap(imageUrl, loadingResId, imageMaxWidth, imageMaxHeight,
                        getContext(), this, sharedRequestListener);
            }
            else
            {
                // Uses the image helper to load the URL image.
                AdidasImageHelper.loadImage(this, imageUrl, imageMaxWidth, imageMaxHeight, null, loadingResId);
            }
            
            // Set even though the load is still in progress.
            this.imageLoaded = true;
        }
    }
    
    /**
     * Get the latest image request listener.
     */
    private ImageRequestListener getRequestBitmapListener()
    {
        return requestBitmapListener;
    }
    
    /**
     * Provides a link between the AdidasImageView and the ImageHelper.
     */
    private static class ImageRequestListenerImpl
        implements ImageRequestListener, ImageHelper.ImageHelperCallback<Object>
    {
       
        /**
         * Each new request reports its load events back to this shared instance, which then
         * dispatches them by owner.
         */
        @Override
        public void onImageRequestCreated(ImageRequest request, Object attachedObject)
        {
            // Add to the received request
            request.addImageLoadListener(sharedRequestListener);
        }
        
        @Override
        public void onImageLoadingStarted(ImageRequest request)
        {
            // Check if the owner is an AdidasImageView.
            Object owner = request.getOwner();
            if (owner != null && owner instanceof AdidasImageView)
            {
                // Map it to the request listener.
                ImageRequestListener listener = ((AdidasImageView)owner).getRequestBitmapListener();
                if (listener != null)
                {
                    listener.onImageLoadingStarted(request);
                }
            }
        }

        @Override
        public void onImageLoaded(ImageRequest request, Descriptor<Bitmap> imageDescriptor)
        {
            // Check if the owner is an AdidasImageView.
            Object owner = request.getOwner();
            if (owner != null && owner instanceof AdidasImageView)
            {
                // Map it to the request listener.
                ImageRequestListener listener = ((AdidasImageView)owner).getRequestBitmapListener();
                if (listener != null)
                {
                    listener.onImageLoaded(request, imageDescriptor);
                }
            }
        }

        @Override
        public void onImageLoadFailed(ImageRequest request, Throwable error)
        {
            // Check if the owner is an AdidasImageView.
            Object owner = request.getOwner();
            if (owner != null && owner instanceof AdidasImageView)
            {
                // Map it to the request listener.
                ImageRequestListener listener = ((AdidasImageView)owner).getRequestBitmapListener();
                if (listener != null)
                {
                    listener.onImageLoadFailed(request, error);
                }
            }
        }

        @Override
        public boolean onLowMemory(ImageRequest request)
        {
            // Check if the owner is an AdidasImageView.
            Object owner = request.getOwner();
            if (owner != null && owner instanceof AdidasImageView)
            {
                // Map it to the request listener.
                ImageRequestListener listener = ((AdidasImageView)owner).getRequestBitmapListener();
                if (listener != null)
                {
                    return listener.onLowMemory(request);
                }
            }
            
            // Reports false when the owner is not an AdidasImageView or has no listener.
            return false;
        }

    }
}
