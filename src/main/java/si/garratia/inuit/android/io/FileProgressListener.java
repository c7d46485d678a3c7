package si.garratia.inuit.android.io;

/**
 * Receives the progress of a file being written, in percent (0 to 100).
 */
public interface FileProgressListener {

	void onProgress(float progress);
}
