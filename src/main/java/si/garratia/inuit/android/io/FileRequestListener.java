package si.garratia.inuit.android.io;

import java.io.File;

import si.garratia.inuit.android.util.Descriptor;

/**
 * Receives the events of a FileRequest. The current progress is kept in the request's
 * FileRequest.PROGRESS attribute.
 */
public interface FileRequestListener {

	void onFileLoadingStarted(FileRequest request);

	void onFileLoadingProgress(FileRequest request);

	void onFileLoaded(FileRequest request, Descriptor<File> result);

	void onFileLoadFailed(FileRequest request, Throwable error);

	void onFileLoadingCanceled(FileRequest request);
}
