package com.lorvidex.micoach.ui.home.me.profile;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.annotation.DrawableRes;
import android.util.AttributeSet;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.service.change_theme.AdidasTheme;
import com.lorvidex.micoach.client.ui.user.DefaultImageCompareListener;
import com.lorvidex.micoach.client.ui.user.DefaultImageCompareTask;
import com.lorvidex.micoach.ui.components.shaderimage.CircularImageView;
import com.lorvidex.micoach.ui.components.shaderimage.shaders.AbstractShaderParams;

import si.garratia.inuit.android.io.ImageRequest;
import si.garratia.inuit.android.io.ImageRequestListener;
import si.garratia.inuit.android.util.Descriptor;

/**
 * Custom circular ImageView capable of loading user profile image
 */
public class ProfileImageView extends CircularImageView implements ImageRequestListener
{
    /**
     * Callbacks for requestProfileImage. This class always passes placeHolderSet as false.
     */
    public interface ProfileImageLoadListener
    {
        void onProfileImageLoaded(boolean isDefault, Bitmap bitmap, boolean placeHolderSet);
        void onImageLoadFailedPlaceHolderSet();
    }

    private ProfileImageLoadListener profileImageLoadListener;
    private boolean loadingResourceEnabled;

    /**
     * Set on each request. It decides whether a placeholder is requested and whether the accent
     * color is dropped when loading starts.
     */
    private boolean usePhotoPlaceHolder;

    public ProfileImageView(Context context)
    {
        super(context);
    }

    public ProfileImageView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public ProfileImageView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    public void requestProfileImage(String url, boolean usePhotoPlaceHolder, ProfileImageLoadListener profileImageLoadListener)
    {
        this.profileImageLoadListener = profileImageLoadListener;
        this.usePhotoPlaceHolder = usePhotoPlaceHolder;

        // A loading resource of 0 means no placeholder. onImageLoadFailed reports a failure only
        // when the placeholder id was used.
        requestImageUrl(url, usePhotoPlaceHolder ? getLoadingImageResId() : 0, this);
    }

    @DrawableRes
    protected int getLoadingImageResId()
    {
        return R.drawable.ic_placeholder_photo;
    }

    /**
     * Set whether loading images set by setImageResource method are enabled, they are disabled by default because
     * disabling accent color in favor of normal drawable usually overrides styleable xml properties which is
     * undesired. Use this method with caution - we still want to have loading images disabled by default.
     */
    public void setLoadingResourceEnabled(boolean loadingReproduceEnabled)
    {
        this.loadingResourceEnabled = loadingReproduceEnabled;
    }

    @Override
    public void onImageLoadingStarted(ImageRequest imageRequest)
    {
        // Both flags are required: the accent background and border are cleared only when a
        // placeholder was requested and loading images are enabled.
        if(usePhotoPlaceHolder && loadingResourceEnabled)
        {
            setAscentColorEnabled(false);
        }
    }

    /**
     * Set whether ascent color is enabled for a background and border color.
     */
    public void setAscentColorEnabled(boolean enabled)
    {
        // When enabled, the background and border use the theme accent color and follow theme
        // changes. When disabled, both are transparent and ignore theme changes, so a later theme
        // switch does not repaint them.
        AbstractShaderParams.Builder paramsBuilder = new AbstractShaderParams.Builder();
        paramsBuilder.setBackgroundColor(enabled ? AdidasTheme.accentColor : Color.TRANSPARENT);
        paramsBuilder.setBorderColor(enabled ? AdidasTheme.accentColor : Color.TRANSPARENT);
        paramsBuilder.setBackgroundThemeChangesEnabled(enabled);
        paramsBuilder.setBorderThemeChangesEnabled(enabled);

        batchSet(paramsBuilder.build());
    }

    @Override
    public void setImageResource(int resId)
    {
        // if not enabled, disallow loading image to modify shader params
        if(resId != getLoadingImageResId() || loadingResourceEnabled)
        {
            super.setImageResource(resId);
        }
    }

    @Override
    public void onImageLoaded(ImageRequest imageRequest, Descriptor<Bitmap> imageBitmapDescriptor)
    {
        // A null descriptor is ignored, and no callback is made.
        if (imageBitmapDescriptor != null)
        {
            final Bitmap profileBitmap = imageBitmapDescriptor.getValue();

            // compare bitmap with default image profile
            DefaultImageCompareTask imageCompareTask = new DefaultImageCompareTask(profileBitmap, new DefaultImageCompareListener()
            {
                @Override
                public void compareFinished(boolean isDefault)
                {
                    // The field is read when the comparison finishes, so a listener set by a newer
                    // request receives this result.
                    if (profileImageLoadListener != null)
                    {
                        // return also bitmap
                        profileImageLoadListener.onProfileImageLoaded(isDefault, profileBitmap, false);
                    }
                }
            });
            imageCompareTask.execute();
        }
    }

    @Override
    public void onImageLoadFailed(ImageRequest imageRequest, Throwable cause)
    {
        if(profileImageLoadListener == null)
        {
            return;
        }

        // Failures of requests made without a placeholder are never reported to the listener.
        if(imageRequest.getLoadingResourceId() == getLoadingImageResId())
        {
            // placeholder was used for this request
            profileImageLoadListener.onImageLoadFailedPlaceHolderSet();
        }
    }

    @Override
    public boolean onLowMemory(ImageRequest imageRequest)
    {
        return false;
    }
}
