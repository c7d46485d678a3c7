/*
 * Downloads files into FileStorage with resume support. processRequest looks up the cached copy
 * and, if its length differs from the total recorded in its stored headers, records the existing
 * length and stored ETag in the MetaRequest options. setupConnectionParameters turns that length
 * into a Range header. handleDownload checks the response's ETag and Content-Range, then either
 * stores the stream through FileStorage or deletes the cache entry and flags the request for
 * redownload. A cancel with removal requested deletes the cached file afterwards.
 */
package si.garratia.inuit.android.io;

import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.List;
import java.util.Map;

import si.garratia.inuit.android.log.Logger;
import si.garratia.inuit.android.util.Descriptor;
import si.garratia.inuit.android.util.DescriptorBuilder;
import si.garratia.inuit.android.util.RequestUtil;

public class FileRequestHandler extends BaseRequestHandler<FileRequest, MetaRequest, File> {

	protected static final String LOG_TAG = FileRequestHandler.class.getSimpleName();

	public FileRequestHandler(FileStorage fs) {
		super(fs);
	}

	public FileRequestHandler(FileStorage fs, int failedRequestRetryTimeMs) {
		super(fs, failedRequestRetryTimeMs);
	}

	@Override
	protected MetaRequest onProcessRequestCreateOptions() {
		return new MetaRequest();
	}

	/**
	 * Takes the total size from the part of Content-Range after the last slash, else from
	 * Content-Length, and compares it with the file length. Example: "bytes 500-999/1000" gives
	 * 1000, so a 1000-byte file is complete and a 600-byte file is not. With no usable header the
	 * total stays 0, so only an empty file counts as complete. fullSize receives total then file
	 * length.
	 */
	protected boolean isFullyDownloaded(Descriptor<File> desc, long[] fullSize) {
		boolean fullyDownloaded = false;

		if (desc != null && desc.getValue().exists()) {
			String range = desc.getHeader("Content-Range");
			String contentLengthString = desc.getHeader("Content-Length");
			long downloaded = 0;

			if (!TextUtils.isEmpty(range)) {
				int startIdx = range.lastIndexOf("/") + 1;

				// startIdx is 0 when there is no slash and equals the length when the slash is
				// last; both are skipped. A non-numeric total such as "*" fails isDigitsOnly and
				// leaves 0.
				if (startIdx > 0 && startIdx < range.length()) {
					String downloadedStr = range.substring(startIdx);

					if (TextUtils.isDigitsOnly(downloadedStr)) {
						downloaded = Long.parseLong(downloadedStr);
					}
				}
			} else if (!TextUtils.isEmpty(contentLengthString) && TextUtils.isDigitsOnly(contentLengthString)) {
				downloaded = Long.parseLong(contentLengthString);
			}

			long fileSize = desc.getValue().length();

			if (fullSize != null) {
				fullSize[0] = downloaded;
				fullSize[1] = fileSize;
			}

			fullyDownloaded = downloaded == fileSize;
		}

		return fullyDownloaded;
	}

	@Override
	protected Descriptor<File> processRequest(FileRequest req, MetaRequest opts) throws Exception {
		String url = req.getUrl();
		Descriptor<File> localCache = getLocalCache(req.getFileCacheKey());

		long[] fsize = new long[2];
		boolean fullyDownloaded = isFullyDownloaded(localCache, fsize);

		if (!fullyDownloaded) {
			if (localCache != null && localCache.getValue().exists()) {
				// A zero-length file sends no Range and is fetched whole.
				if (fsize[1] > 0) {
					// partial download, resume from the existing length
					opts.timeMs = fsize[1];
				}
				// The stored ETag is compared with the response's ETag in isResumeValid.
				opts.tag = localCache.getHeader("ETag");
			}
			localCache = download(req, opts);
		}

		return localCache;
	}

	private String getHeaderValue(Map<String, List<String>> headers, String key) {
		List<String> vals;
		// Returns the first value, or null when the map, key or value list is missing or empty;
		// lookup uses the exact key spelling.
		return headers == null ? null : ((vals = headers.get(key)) == null || vals.size() <= 0 ? null : vals.get(0));
	}

	private boolean isResumeValid(Map<String, List<String>> headers, MetaRequest opts) {
		// No Range was sent, so any response is accepted.
		if (opts.timeMs <= 0) {
			return true;
		}

		// A mismatch is only detected when both the stored and the returned ETag are present.
		if (opts.tag != null) {
			String eTag = getHeaderValue(headers, "ETag");
			if (eTag != null) {
				if (!opts.tag.equals(eTag)) {
					return false;
				}
			}
		}

		// When resuming, a response without Content-Range, such as a full body, rejects the
		// resume.
		String rangeHeader = getHeaderValue(headers, "Content-Range");
		if (rangeHeader != null) {
			return RequestUtil.isValidContentRange(opts.timeMs, rangeHeader);
		}

		return false;
	}

	@Override
	protected Descriptor<File> handleDownload(FileRequest req, MetaRequest opts, InputStream is, Map<String, List<String>> headers) throws IOException {
		Descriptor<File> result = null;

		// we sent Range header, E-Tag, but we got invalid headers back
		if (!isResumeValid(headers, opts)) {
			// E-Tag matching failed or no valid range was sent back, remove cache and mark for redownload
			fileStorage.remove(req.getFileCacheKey());

			// Returning null makes download skip finalizeDownload, and FileService then restarts
			// the request from scratch.
			req.setAttribute(FileRequest.REDOWNLOAD_ATTR, Boolean.TRUE.toString());

		} else {
			DescriptorBuilder<File> descriptorBuilder = new DescriptorBuilder<File>();

			// write the file
			File file = null;
			if (fileStorage != null) {
				DescriptorBuilder<InputStream> builder = new DescriptorBuilder<InputStream>();
				builder.addHttpHeaders(headers);
				builder.setValue(is);
				Descriptor<File> fileDescriptor = fileStorage.put(req.getFileCacheKey(), builder.build(), false, req);
				file = fileDescriptor.getValue();
				descriptorBuilder.addHeaders(fileDescriptor);
			}

			// build the descriptor
			descriptorBuilder.setValue(file);
			descriptorBuilder.addHttpHeaders(headers);
			Descriptor<File> fileDescriptor = descriptorBuilder.build();

			// The value is null when no FileStorage is configured, giving a null result.
			if (fileDescriptor.getValue() != null) {

				// request became invalid during execution -> return null
				if (req.isValid()) {
					result = fileDescriptor;
				}
			}
		}

		return result;
	}

	@Override
	protected void setupConnectionParameters(HttpURLConnection con, MetaRequest opts) {
		// Example: 600 bytes already on disk gives "Range: bytes=600-".
		if (opts.timeMs > 0) {
			con.setRequestProperty("Range", "bytes=" + opts.timeMs + "-");
		}
		super.setupConnectionParameters(con, opts);
	}

	@Override
	protected boolean isRequestValid(FileRequest req) {
		return req.isValid() && !req.wasCanceled();
	}

	@Override
	protected void finalizeDownload(FileRequest req, Descriptor<File> result) {
		// download only calls this with a non-null descriptor, so a null value here means nothing
		// was stored.
		if (result.getValue() == null) {
			throw new IllegalArgumentException("Could not decode: url");
		}
	}

	@Override
	protected void onProcessCanceled(FileRequest req) {
		super.onProcessCanceled(req);

		// parseBoolean yields false for a missing attribute. Because the base class calls this
		// after every run, the attribute alone decides deletion.
		boolean removeOnCancel = Boolean.parseBoolean(req.getAttribute(FileRequest.REMOVE_FILE_AFTER_CANCEL_ATTR));

		if (removeOnCancel) {

			try {
				fileStorage.remove(req.getFileCacheKey());
			} catch (IOException e) {
				Logger.d("Couldnt remove file cache for request " + req.getUrl());
			}
		}
	}
}
