package si.garratia.inuit.android.io;

public class FileRequestStatus {

	private boolean downloaded;
	private float progress;
	private boolean localFileExists;

	/**
	 *
	 * @param contentLength Full length of the content
	 * @param existingFileLength Length of the file in FileCache, -1 if not found
	 */
	FileRequestStatus(boolean downloaded, long contentLength, long existingFileLength) {
		this.downloaded = downloaded;
		// A length of 0 still counts as an existing file.
		localFileExists = existingFileLength > -1;

		if (contentLength > 0 && existingFileLength > 0) {
			// Computed in long arithmetic before widening to float: 100 * 512 / 1024 gives 50, and
			// 100 * 1 / 3 gives 33.
			progress = 100 * existingFileLength / contentLength;
		} else {
			progress = 0f;
		}
	}

	public boolean isDownloaded() {
		return downloaded;
	}

	public boolean isLocalFileExists() {
		return localFileExists;
	}

	public float getProgress() {
		return progress;
	}
}
