package com.lorvidex.micoach.ui.home.me.voicepack;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import com.lorvidex.micoach.client.ui.UIHelper;
import com.lorvidex.micoach.client.util.ImageCacheProvider;
import com.lorvidex.micoach.client.util.constant.VoicePackIconMapper;
import com.lorvidex.micoach.ui.home.me.OnVoicePackImageLoadedListener;
import com.google.inject.Inject;
import com.google.inject.name.Named;

import java.lang.ref.WeakReference;

import roboguice.RoboGuice;

/**
 * Provides control over how image will be loaded and scaled for Voice Pack image
 */
public class VoicePackBackgroundImageView extends ImageView implements OnVoicePackImageLoadedListener {

    /**
     * The cache is keyed by the drawable resource id as a string. The decode task writes with the
     * same key, so a finished decode is found on the next lookup.
     */
    @Inject
    @Named("ImageMemoryCacheProvider")
    private ImageCacheProvider imageCacheProvider;

    /**
     * At most one decode is pending per view. A newer request cancels the older one.
     */
    private AsyncImageDecodeTask imageDecoderTask;

    // @formatter:off
    public VoicePackBackgroundImageView(Context context) {
        this(context, null);
    }

    public VoicePackBackgroundImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VoicePackBackgroundImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }
    // @formatter:on

    private void init() {
        // Injection is skipped in the layout editor. There imageCacheProvider stays null, so
        // showNarrationImage must not run.
        if (!isInEditMode()) {
            RoboGuice.getInjector(getContext()).injectMembers(this);
        }
    }

    /**
     * Returns Bitmap instance from cache
     *
     * @param drawableResId drawable resource id which is used as key in cache
     * @return Bitmap instance if success or null if none
     */
    private synchronized Bitmap getBitmapFromCache(int drawableResId) {
        return imageCacheProvider.getImage(Integer.toString(drawableResId));
    }

    /**
     * Shows image for narration id
     *
     * @param narrationId narration id
     */
    public void showNarrationImage(final int narrationId) {
        int drawableResId = VoicePackIconMapper.getFullScreenImageResId(narrationId);
        Bitmap bitmap = getBitmapFromCache(drawableResId);
        if (bitmap == null) {
            // Loading image in background
            destroyDecodeTask();
            this.imageDecoderTask = new AsyncImageDecodeTask(getResources(), narrationId, drawableResId, this,
                    imageCacheProvider);
            this.imageDecoderTask.execute();
        } else {
            // A cache hit is shown directly without starting a task.
            setImageBitmap(bitmap);
        }
    }

    /**
     * Cancels task and destroys it
     */
    private void destroyDecodeTask() {
        if (imageDecoderTask != null) {
            imageDecoderTask.cancel(true);
        }
        imageDecoderTask = null;
    }

    @Override
    public void onImageLoaded(int narrationId) {
        // Cleared first, as the task that just finished needs no cancelling.
        imageDecoderTask = null;
        // Reads the cache again, which the finished task has just filled. A miss here does not
        // start another decode.
        Bitmap bitmap = getBitmapFromCache(VoicePackIconMapper.getFullScreenImageResId(narrationId));
        if (bitmap != null) {
            setImageBitmap(bitmap);
        }
    }

    /**
     * Async task which decodes the image from resources and puts it into the cache
     */
    private static class AsyncImageDecodeTask extends AsyncTask<Void, Void, Void> {

        private Resources resources;
        private int narrationId;
        private int drawableResId;
        /**
         * The class is static and the listener is weakly referenced, so a pending decode does not
         * keep the view alive.
         */
        private WeakReference<OnVoicePackImageLoadedListener> listenerRef;
        private ImageCacheProvider imageCacheProvider;

        // @formatter:off
        public AsyncImageDecodeTask(Resources resources, int narrationId, int drawableResId,
                OnVoicePackImageLoadedListener loadedListener, ImageCacheProvider imageCacheProvider) {
            this.resources = resources;
            this.narrationId = narrationId;
            this.drawableResId = drawableResId;
            this.listenerRef = new WeakReference<>(loadedListener);
            this.imageCacheProvider = imageCacheProvider;
        }
        // @formatter:on

        @Override
        protected Void doInBackground(Void... params) {
            DisplayMetrics displayMetrics = resources.getDisplayMetrics();
            // Decodes for the full screen size, and UIHelper samples the bitmap down to it.
            int reqWidth = displayMetrics.widthPixels;
            int reqHeight = displayMetrics.heightPixels;
            Bitmap bitmap =
                    UIHelper.decodeSampledBitmapFromResource(resources, drawableResId, reqWidth, reqHeight);
            // A failed decode leaves the cache untouched.
            if (bitmap != null) {
                imageCacheProvider.putImage(Integer.toString(drawableResId), bitmap);
            }
            return null;
        }

        /**
         * Clears and frees listener reference
         */
        private void destroyListener() {
            if (this.listenerRef != null) {
                this.listenerRef.clear();
            }
            this.listenerRef = null;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            // Drops the listener reference so the cancelled task no longer points at the view.
            destroyListener();
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            OnVoicePackImageLoadedListener loadedListener = null;
            if (listenerRef != null) {
                loadedListener = listenerRef.get();
            }
            if (loadedListener != null) {
                loadedListener.onImageLoaded(narrationId);
            }
            destroyListener();
        }
    }
}
