package com.lorvidex.micoach.client.ui.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.DrawableRes;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lorvidex.micoach.ui.recyclerview.items.RecyclerViewItemHolderCreator;

/**
 * Item of SharingImageSelectorView. Each item can be of the type indicated in the enum SharingSelectorItemType and each one has its own functionality. For
 * example an item of the type Normal is for sharing a drawable or a image from the SDCard. An item of the type TakePhoto is the plus icon to take a new photo and
 * the type Gallery is the icon to access to the gallery 
 */
public class SharingSelectorItem extends SharingImageRecyclerItem implements View.OnClickListener
{
    /**
     * The type of item that the {@link SharingSelectorItem} can be
     */
    public static enum SharingSelectorItemType
    {
        Normal, TakePhoto, Gallery;
    }

    /**
     * Interface to notify the changes in the {@link SharingSelectorItem}
     */
    public static interface SharingSelectorItemListener
    {
        /**
         * Click event
         * @param position
         */
        void click(int position);

        /**
         * Called when the gallery element is clicked 
         */
        void gallery();

        /**
         * Called when the plus icon view has been clicked
         */
        void takePhoto();
    }

    /**
     * NO_IMAGE_RES_ID means the item is backed by photoPath. equals checks it first.
     */
    private int imageRes = SharingStatsView.NO_IMAGE_RES_ID;
    private String photoPath;
    private boolean selected;
    /**
     * -1 until the first bind, and onClick ignores clicks until then. Afterwards it holds the
     * position of the latest bind.
     */
    private int position = -1;

    private SharingSelectorItemType type = SharingSelectorItemType.Normal;
    private SharingSelectorItemListener sharingSelectorItemListener;

    /**
     * Stays null until decoding finishes. Binds before then show no image.
     */
    public Bitmap bitmap;

    private ImageDecodeTask.ImageDecodeListener bitmapDecodeListener = new ImageDecodeTask.ImageDecodeListener()
    {
        @Override
        public void bitmapDecoded(Bitmap bmp)
        {
            bitmap = bmp;
            // Asks the owner to redraw the item now that the bitmap exists.
            invalidateItemListener.invalidateItem(SharingSelectorItem.this);
        }
    };

    private InvalidateItemListener invalidateItemListener;

    /**
     * Constructor
     * 
     * @param imageResId
     *            the resource ID of a drawable
     * @param context
     *            the context
     * @param selected
     * @param listener
     *            Listener to notify the invalidation of the item
     */
    public SharingSelectorItem(@DrawableRes int imageResId, Context context, boolean selected, InvalidateItemListener listener)
    {
        imageRes = imageResId;
        this.selected = selected;
        this.invalidateItemListener = listener;
        // Decoding starts as soon as the item is built.
        new ImageDecodeTask(context, imageResId, bitmapDecodeListener).execute();
    }

    /**
     * Constructor
     * 
     * @param path
     *            the canonical path of an image
     * @param context
     *            the context
     * @param listener
     *            Listener to notify the invalidation of the item
     **/
    public SharingSelectorItem(String path, Context context, InvalidateItemListener listener)
    {
        this(path, context, listener, false);
    }

    /**
     * Constructor
     * 
     * @param path
     *            the canonical path of an image
     * @param context
     *            the context
     * @param listener
     *            Listener to notify the invalidation of the item
     * @param useDiskCache
     *            whether the decoding, which starts here, uses the disk cache
     **/
    public SharingSelectorItem(String path, Context context, InvalidateItemListener listener, boolean useDiskCache)
    {
        photoPath = path;
        this.invalidateItemListener = listener;
        ImageDecodeTask imageDecodeTask = new ImageDecodeTask(context, path, bitmapDecodeListener);
        imageDecodeTask.setUseDiskCache(useDiskCache);
        imageDecodeTask.execute();

    }
    
    /**
     * Returns true if:
     * the obj parameter is an instance of SharingSelectorItem and if both
     * objects are referred with the same imageResId or photoPath
     * 
     */
    @Override
    public boolean equals(Object obj)
    {
        // A drawable id takes priority over a path. An item with neither is equal to nothing, not
        // even itself. Defines no matching hashCode, so hashed collections will not group equal
        // items.
        boolean ret = false;
        if (obj instanceof SharingSelectorItem) {
            SharingSelectorItem objAsSharingItem = (SharingSelectorItem) obj;
            if (imageRes != SharingStatsView.NO_IMAGE_RES_ID) {
                ret = (imageRes == objAsSharingItem.imageRes);
            } else if (photoPath != null) {
                ret = photoPath.equals(objAsSharingItem.photoPath);
            }
        }
        return ret;
    }

    @Override
    public RecyclerViewItemHolderCreator<? extends RecyclerView.ViewHolder> getViewHolderCreator()
    {
        return new SharingSelectorViewHolder.Creator();
    }

    /**
     * Binds the data of it self to the ViewHolder.
     * 
     * @param holder
     *            The view holder that will be used to render the current item
     * @param position
     *            the current position of the list
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position)
    {
        final SharingSelectorViewHolder aHolder = (SharingSelectorViewHolder) holder;
        // TakePhoto and Gallery draw into the camera icon view, and Normal into the main image.
        // The unused view is always cleared because holders are reused between items.
        if (type == SharingSelectorItemType.TakePhoto || type == SharingSelectorItemType.Gallery)
        {
            aHolder.getCameraImageView().setImageBitmap(bitmap);
            aHolder.getImageView().setImageBitmap(null);
        }
        else
        {
            aHolder.getCameraImageView().setImageBitmap(null);
            aHolder.getImageView().setImageBitmap(bitmap);
        }
        if ( type == SharingSelectorItemType.Normal )
        {
            // Only Normal items ever show the selection marker.
            aHolder.getSelected().setVisibility( selected ? View.VISIBLE : View.GONE );
        }
        else
        {
            aHolder.getSelected().setVisibility( View.GONE );
        }
        aHolder.setOnClickListener(this);

        // Remembered so that onClick can report which row was tapped.
        this.position = position;
    }

    @Override
    public void onClick(View v)
    {

        // Clicks before the first bind, or with no listener, are ignored.
        if (position != -1 && sharingSelectorItemListener != null)
        {
            switch (type)
            {
            case Normal:
                sharingSelectorItemListener.click(position);
                break;
            case TakePhoto:
                sharingSelectorItemListener.takePhoto();
                break;
            case Gallery:
                sharingSelectorItemListener.gallery();
                break;
            }
        }
    }

    public SharingSelectorItem setSharingSelectorItemListener(SharingSelectorItemListener sharingSelectorItemListener)
    {
        this.sharingSelectorItemListener = sharingSelectorItemListener;
        return this;
    }

    public SharingSelectorItemType getType()
    {
        return type;
    }

    public SharingSelectorItem setType(SharingSelectorItemType type)
    {
        this.type = type;
        return this;
    }

    public SharingSelectorItem setImageRes(int imageRes)
    {
        this.imageRes = imageRes;
        return this;
    }

    public SharingSelectorItem setPhotoPath(String photoPath)
    {
        this.photoPath = photoPath;
        return this;
    }

    @Override
    public boolean setSelected(boolean selected)
    {
        // Returns whether the state changed. The adapter relies on this to limit redraws and
        // notifications.
        boolean ret = this.selected != selected;
        this.selected = selected;
        return ret;
    }

    @Override
    public int getImageRes()
    {
        return imageRes;
    }

    @Override
    public String getPhotoPath()
    {
        return photoPath;
    }
}
