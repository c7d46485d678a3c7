package si.garratia.inuit.android.io.filedownload;

import android.support.v4.app.Fragment;

import java.io.File;

/**
 * Helper class for listening to FileDownloader download notifications. Automatically checks
 * whether the owner fragment is still added, otherwise callbacks are ignored. You must
 * implement onDownloadFinishedEx and onDownloadFailedEx to receive download notifications.
 */
public abstract class FragmentFileDownloadListener implements FileDownloaderListener {

    /**
     * Held strongly, for as long as the listener itself is reachable.
     */
    private Fragment fragment;

    /**
     * Attach listener to given fragment.
     *
     * @param fragment fragment to attach to
     */
    public FragmentFileDownloadListener(Fragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Final method that adds only minimal safety checks.
     *
     * @param downloadId download ID
     * @param file downloaded file
     */
    @Override
    public final void onDownloadFinished(String downloadId, File file) {
        // Notifications arriving while the fragment is not added are dropped, not queued, so
        // onDownloadFinishedEx never sees them.
        if (fragment.isAdded()) {
            onDownloadFinishedEx(downloadId,file);
        }
    }

    /**
     * Called only while the fragment is added.
     */
    public abstract void onDownloadFinishedEx(String downloadId, File file);

    /**
     * Final method that adds only minimal safety checks.
     *
     * @param downloadId download ID that has failed
     */
    @Override
    public final void onDownloadFailed(String downloadId) {
        // Notifications arriving while the fragment is not added are dropped, not queued, so
        // onDownloadFailedEx never sees them.
        if (fragment.isAdded()) {
            onDownloadFailedEx(downloadId);
        }
    }

    /**
     * Called only while the fragment is added.
     */
    public abstract void onDownloadFailedEx(String downloadId);
}
