package si.garratia.inuit.android.io;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashSet;

import si.garratia.inuit.android.log.Logger;

/**
 * A flat directory of files keyed by name. When maxSize > 0, it tracks the total size and evicts
 * the oldest names once that size exceeds maxSize.
 */
public class FileCache {
	private final File cacheDir;

	// will be null if not maintaining an LRU list
	private LinkedHashSet<String> lruNames;
	private final long maxSize;

	private long currentSize = 0;

	// use this constructor if you are not maintaining an LRU list
	public FileCache(File cacheDir) {
		this(cacheDir, 0);
	}

	/**
	 * This constructor will scan the cache directory once at startup. If the
	 * maximum size is 0, then no LRU list will be maintained.
	 */
	public FileCache(File cacheDir, long maxSize) {
		this.cacheDir = cacheDir;
		this.maxSize = maxSize;

		// ensure the directory exists
		if (!cacheDir.exists() && !cacheDir.mkdirs()) {
			throw new IllegalStateException("Cannot create directory for cache. Directory: " + cacheDir);
		}

		File[] files = cacheDir.listFiles();

		// initialize the LRU list, if necessary
		if (maxSize > 0) {
			this.lruNames = new LinkedHashSet<String>();

			// force usage order sort if maxSize > 0
			Arrays.sort(files, new Comparator<File>() {
				@Override
				public int compare(File lhs, File rhs) {
					return compareFiles(lhs, rhs);
				}

				public int compareFiles(File lhs, File rhs) {
					long a, b;
					a = lhs.lastModified();
					b = rhs.lastModified();
					return a < b ? -1 : a == b ? 0 : 1;
				}
			});
		}

		for (File file : files) {
			currentSize += file.length();
			if (lruNames != null) {
				this.lruNames.add(file.getName());
			}
		}
	}

	/**
	 * Also returns true when the file is absent; a missing file has length 0, so the size does not
	 * change. The length is read before deleting.
	 */
	public synchronized boolean remove(String name) {
		File file = new File(cacheDir, name);

		long length = file.length();

		if (file.exists() && !file.delete()) {
			Logger.w("FileCache - Could not delete " + file);
			return false;
		}

		currentSize -= length;
		if (lruNames != null) {
			lruNames.remove(name);
		}
		return true;
	}

	public synchronized void clear() {
		File[] files = cacheDir.listFiles();

		// delete files
		for (File file : files) {
			FileUtil.purge(file);
		}

		// reset size
		currentSize = 0;
	}

	public File getFile(String name) {
		return new File(cacheDir, name);
	}

	/**
	 * Replaces any file with the same name. Returns null if the old file cannot be removed or the
	 * directory cannot be recreated. The input stream is always closed.
	 */
	public synchronized File put(String name, InputStream in) throws IOException {
		File file;

		// delete if name exists
		if (remove(name)) {
			if (!cacheDir.exists() && !cacheDir.mkdirs()) {
				Logger.w("FileCache - " + name + " was not cached because the directory does not exist and can not be created");
				return null;
			}

			file = new File(cacheDir, name);
		} else {
			// couldn't delete the file
			Logger.w("FileCache - " + name + " was not cached because we could not remove " + name);
			return null;
		}

		try {
			byte[] buffer = new byte[4096];

			FileOutputStream out = new FileOutputStream(file);

			try {
				// read returns -1 only at end of stream.
				for (int n = in.read(buffer); n >= 0; n = in.read(buffer)) {
					out.write(buffer, 0, n);
				}
			} catch (Throwable e) {
				// drop the partially written file
				try {
					out.close();
				} catch (IOException e1) {
				} finally {
					file.delete();
				}
				throw e;
			}

			try {
				out.close();
			} catch (IOException e) {
			}

		} finally {
			in.close();
		}
		// Example: maxSize 100 holding a(60) and b(30), then putting c(50). The size becomes 140,
		// a is evicted and the size drops to 80. The new name is added only after eviction, so its
		// own put never evicts it. getFile does not reorder names.
		currentSize += file.length();

		if (lruNames != null) {
			while (currentSize > maxSize && !lruNames.isEmpty()) {
				String lru = lruNames.iterator().next();

				Logger.d("FileCache - Cache limit exceeded " + currentSize + " > " + maxSize + ", delete lru -> " + lru);

				if (!remove(lru)) {
					lruNames.remove(lru);
				}
			}

			lruNames.add(name);
		}

		return file;
	}
}
