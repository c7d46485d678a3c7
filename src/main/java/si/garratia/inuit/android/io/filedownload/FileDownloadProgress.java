package si.garratia.inuit.android.io.filedownload;

/**
 * Content of download progress cache: progress value and current state.
 */
public class FileDownloadProgress {

    /**
     * Whether download is in progress or paused.
     */
    private boolean active;
    /**
     * Download progress as percentage [0..100].
     */
    private float progress;

    /**
     * Create new instance with given data.
     *
     * @param active whether download is currently running
     * @param progress current progress [0..100]
     */
    FileDownloadProgress(boolean active, float progress) {
        this.active = active;
        this.progress = progress;
    }

    /**
     * Check whether download is in progress (if it's paused or finished, false is returned).
     * @return active state
     */
    public synchronized boolean isActive() {
        return active;
    }

    /**
     * Get current download progress.
     * @return percentage [0..100]
     */
    public synchronized float getProgress() {
        return progress;
    }

    synchronized void setActive(boolean active) {
        this.active = active;
    }

    /**
     * FileDownloader also stores -1 here when the progress can't be read or the download was
     * cancelled. Instances are shared through its cache, hence the synchronized accessors.
     */
    synchronized void setProgress(float progress) {
        this.progress = progress;
    }

    @Override
    public String toString() {
        return "active: " + active + ", progress: " + progress;
    }
}
