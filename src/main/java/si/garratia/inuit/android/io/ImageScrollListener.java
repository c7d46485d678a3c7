package si.garratia.inuit.android.io;

import android.support.v7.widget.RecyclerView;

import java.lang.ref.WeakReference;

/**
 * Listener for Recycler view scroll events (fired when list is scrolled, not when contents change).
 * Used to pause ImageService when list is being scrolled (and its contents may not be visible anymore).
 */
class ImageScrollListener extends RecyclerView.OnScrollListener {

    /**
     * Weak, so a listener kept by the RecyclerView does not keep the service alive.
     */
    private WeakReference<ImageService> serviceRef;

    public ImageScrollListener(ImageService imageService) {
        serviceRef = new WeakReference<>(imageService);
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        ImageService imageService =  serviceRef.get();
        // Once the service has been collected, scroll events are ignored.
        if (imageService != null) {
            // Loading resumes only when the list is idle; dragging and settling both suspend it.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                imageService.resume();
            } else {
                imageService.suspend();
            }
        }
    }
}
