package si.garratia.inuit.android.io.filedownload;

import java.io.File;

/**
 * Receives the outcome of FileDownloader downloads.
 */
public interface FileDownloaderListener {

    void onDownloadFinished(String downloadId, File file);

    void onDownloadFailed(String downloadId);
}
