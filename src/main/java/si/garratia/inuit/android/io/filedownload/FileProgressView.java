package si.garratia.inuit.android.io.filedownload;

/**
 * A view showing the progress of one download. FileDownloader calls it on the main thread.
 */
public interface FileProgressView {

    /**
     * @param progress percent downloaded, 0 to 100
     */
    void onDownloadProgress(float progress);

    void onDownloadProgressFinished();

    void onDownloadProgressPaused();

    void onDownloadProgressResumed();

    void onDownloadProgressCanceled();

    void onDownloadProgressFailed();
}
