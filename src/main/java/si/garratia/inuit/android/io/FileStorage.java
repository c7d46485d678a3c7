/*
 * Keeps a keyed set of files in one root directory, each named by a hash of its key, along with a
 * metadata file ".entries" that records each key and its headers so the index survives restarts.
 * The get, put and remove methods first load that metadata once. put then streams data into the
 * key's file under a per-key lock that is shared by all instances, records the entry, and rewrites
 * the whole metadata file. Entries live in memory either in an unbounded hash cache or in an LRU
 * bounded by total file length, whose evictions delete the file on disk.
 */
package si.garratia.inuit.android.io;

import android.support.v4.util.LruCache;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import si.garratia.inuit.android.ui.Utils;
import si.garratia.inuit.android.util.Descriptor;
import si.garratia.inuit.android.util.DescriptorBuilder;
import si.garratia.inuit.android.util.LockMap;

public class FileStorage
{
	private static final String TAG = "FileStorage";
	
	public static final boolean DEBUG = false;
	
	private static final int FORMAT_VERSION = 1;
	
	private static final int BUFFER_SIZE = 1024*8;
	private static final int METADATA_BUFFER_SIZE = 64 * 1024;
	
	/**
	 * Sentinel maxSize that selects the unbounded hash cache; every other value, including other
	 * negatives, goes to LruFileCache.
	 */
	public static final long UNLIMITED_MAX_SIZE = -1000;
	
	private MemoryCache<String, Descriptor<File>> entries;
	private File rootDir;
	private File metadataFile;
	private boolean metadataLoaded = false;
	
	/**
	 * Static, so two FileStorage instances over the same directory still serialise writes to the
	 * same key.
	 */
	private static final LockMap<String> fileLocks = new LockMap<String>();

	public synchronized boolean remove(String key) throws IOException
	{
		List<String> keys = new ArrayList<String>(1);
		keys.add(key);
		return remove(keys);
	}
	
	/**
	 * Returns true if at least one of the keys was deleted or had no existing file.
	 */
	public synchronized boolean remove(List<String> keys) throws IOException
	{
		// success becomes true for a key with no entry or no file, or whose file was deleted; a
		// key whose delete fails keeps its entry. For example, keys [a, b] where a's delete fails
		// and b is unknown return true.
		boolean success = false;
		
		ensureMetadataLoaded();
		
		boolean entryRemoved = false;
		for (String key : keys)
		{
			Descriptor<File> d = entries.get(key);
			if (d != null && d.getValue().exists())
			{
				if (d.getValue().delete())
				{
					entries.remove(key);
					success = true;
					entryRemoved = true;
				}
			}
			else
			{
				success = true;
			}
		}
		
		// The metadata is rewritten once after the loop and only if an entry changed; a write
		// failure is logged, not thrown, so the result reflects only the file deletions.
		if (entryRemoved)
		{
			try
			{
				writeMetadata();
			}
			catch (IOException ex)
			{
				Log.d(TAG, "Failed to write metadata");
			}
		}
		
		return success;
	}
	
	/**
	 * Acquires the file lock for the given key.
	 */
	public void acquireFileLock(String key)
		throws InterruptedException
	{
		fileLocks.acquire(key);
	}
	
	public void releaseFileLock(String key)
	{
		fileLocks.release(key);
	}
	
	/**
	 * Does no I/O beyond the directory check; the metadata is read lazily on first use.
	 */
	public FileStorage(File rootPath, long maxSize)
	{
		rootDir = rootPath;
		
		if (maxSize == UNLIMITED_MAX_SIZE)
		{
			this.entries = new HashMemoryCache<String, Descriptor<File>>();
		}
		else
		{
			this.entries = new LruFileCache(maxSize);
		}
		
		// A missing root is allowed; ensureParentDirectory creates it on the first write.
		if (rootPath.exists() && !rootPath.isDirectory())
		{
			throw new IllegalStateException("Root path needs to be a directory. Path: " + rootPath);
		}
		
		metadataFile = new File(rootPath, ".entries");
	}
	
	/**
	 * Stores the data from the input stream to the file system.
	 * 
	 * If atomicSupport is set, the data is written to a temporary file first and
	 * the entry is stored only after the file has been committed.
	 */
	public Descriptor<File> put(String key, Descriptor<InputStream> stream)
		throws IOException
	{
		return put(key, stream, true, null);
	}

	public Descriptor<File> put(String key, Descriptor<InputStream> stream, boolean atomicSupport, FileProgressListener listener)
		throws IOException
	{
		// Loading metadata before anything else makes sure the stored entry is not later
		// overwritten by a first load.
		ensureMetadataLoaded();
		
		File file = getFileForName(key);
		
		ensureParentDirectory(file);
		
		// A non-atomic write appends after any existing data, so that data is counted in both the
		// total and the progress.
		long totalSize = file.length();
		// progress includes the data already present in the file
		long bytesWritten = totalSize;
		InputStream src = stream.getValue();
		FileOutputStream out = null;
		AtomicFileWriter atomicWriter = null;
		
		DescriptorBuilder<File> descriptorBuilder = new DescriptorBuilder<File>(file);
		descriptorBuilder.addHeaders(stream);
		Descriptor<File> descriptor = descriptorBuilder.build();
		
		boolean completed = false;
		boolean locked = false;
		try
		{
			acquireFileLock(key);
			locked = true;
			
			// Atomic mode writes to a temp stream and stores the entry only after commit.
			// Non-atomic mode appends to the real file and stores the entry before any byte is
			// written, so get can return it while it is still being filled.
			if (atomicSupport)
			{
				atomicWriter = new AtomicFileWriter(file);
				out = atomicWriter.openTempStream();
			}
			else
			{
				out = new FileOutputStream(file, true);
				storeEntry(key, descriptor);
			}
			
			byte[] buffer = new byte[BUFFER_SIZE];
			
			int n;
			
			// Each report raises the threshold by exactly one. For example, with an empty file and
			// Content-Length 10000, a first 8192-byte chunk gives 81.92 > 1, which is reported,
			// and the threshold becomes 2.
			int lastReportedProgress = 1;
			
			// A missing header leaves contentLen at 0. A non-numeric value throws
			// NumberFormatException, and the finally block below still cleans up.
			String contentLenHeader = stream.getHeader("Content-Length");
			int contentLen = 0;
			if (contentLenHeader != null)
			{
				contentLen = Integer.parseInt(contentLenHeader);
			}
			
			totalSize += contentLen;
			
			n = src.read(buffer);
			
			while (n >= 0)
			{
				// Checked once per chunk; this clears the interrupt flag, and the interrupt
				// surfaces to the caller as InterruptedIOException.
				if (Thread.interrupted())
				{
					throw new InterruptedException();
				}
				
				out.write(buffer, 0, n);
				
				if (listener != null)
				{
					bytesWritten += n;
					
					float progress = ((float) bytesWritten / totalSize) * 100.0f;
					
					if (totalSize > 0 && progress > lastReportedProgress)
					{
						lastReportedProgress++;
						listener.onProgress(progress);
					}
				}
				
				n = src.read(buffer);
			}
			
			completed = true;
		}
		catch (InterruptedException ex)
		{
			throw new InterruptedIOException();
		}
		finally
		{
			// On failure this discards the temp file or closes the appended stream, and releases
			// the lock. On success the lock stays held until the entry has been stored below.
			if (!completed)
			{
				if (atomicWriter != null)
				{
					atomicWriter.discard(out);
				}
				else if (out != null)
				{
					IOUtil.close(out);
				}
				
				if (locked)
				{
					releaseFileLock(key);
				}
			}
		}
		
		boolean redirectSuccess = true;
		if (atomicWriter != null)
		{
			redirectSuccess = atomicWriter.commit(out);
		}
		else if (out != null)
		{
			IOUtil.close(out);
		}
		
		// Only atomic writes store the entry here; a commit that returns false skips storing, but
		// the descriptor is still returned.
		if (redirectSuccess && atomicSupport)
		{
			try
			{
				storeEntry(key, descriptor);
			}
			catch (Throwable ex)
			{	
				// The lock must be released here because the rethrow skips the release that
				// follows.
				releaseFileLock(key);
				throw ex;
			}
		}
		releaseFileLock(key);
		
		
		return descriptor;
	}
	
	/**
	 * Rolls the in-memory map back to the previous mapping when the metadata write fails, so
	 * memory and disk agree. With the LRU cache, the put can evict other entries and delete their
	 * files.
	 */
	private synchronized void storeEntry(String name, Descriptor<File> descriptor)
		throws IOException
	{
		Descriptor<File> previous = entries.put(name, descriptor);

		boolean fail = true;
		try
		{
			writeMetadata();
			fail = false;
		}
		finally
		{
			if (fail)
			{
				if (previous == null)
				{
					entries.remove(name);
				}
				else
				{
					entries.put(name, previous);
				}
			}
		}
	}
	
	/**
	 * Format: an int entry count, then for each entry a UTF key, an int header count and UTF
	 * name/value pairs. The file is written to a temp file and committed, so readers never see a
	 * half-written index.
	 */
	private synchronized void writeMetadata()
		throws IOException
	{
		ensureParentDirectory(metadataFile);
		
		AtomicFileWriter atomicWriter = new AtomicFileWriter(metadataFile);
		FileOutputStream stream = atomicWriter.openTempStream();
		DataOutputStream out = null;
		boolean success = false;
		
		try
		{
			out = new DataOutputStream(new BufferedOutputStream(stream, METADATA_BUFFER_SIZE));
			
			Map<String, Descriptor<File>> snapshot = entries.snapshot();
			
			out.writeInt(snapshot.size());
			
			for (Map.Entry<String, Descriptor<File>> e : snapshot.entrySet())
			{
				writeDescriptor(e.getKey(), out, e.getValue());
			}
			
			out.close();
			out = null;
			
			// success is set before the committed check, so a commit that returns false throws
			// without the discard in finally running.
			boolean committed = atomicWriter.commit(stream);
			success = true;
			if (!committed)
			{
				throw new IOException("Failed to commit metadata");
			}
		}
		finally
		{
			IOUtil.close(out);
			
			if (!success)
			{
				atomicWriter.discard(stream);
				Log.w(TAG, "Failed to write metadata");
			}
		}
	}
	
	/**
	 * If anything fails while reading, every entry is dropped and every file in the metadata
	 * file's directory is deleted, including the metadata file itself.
	 */
	private synchronized void loadMetadata()
	{
		boolean success = false;
		try
		{
			readMetadata();
			success = true;
		}
		catch (Exception ex)
		{
			Log.e(TAG, "Could not load metadata. Deleting all files in " + metadataFile.getParent(), ex);
		}
		
		if (!success)
		{
			for (String key : entries.snapshot().keySet())
			{
				entries.remove(key);
			}
			for(File file : metadataFile.getParentFile().listFiles())
			{
				file.delete();
			}
		}
	}

	private synchronized void readMetadata() throws IOException
	{
		// With the LRU cache, evictAll reports entries as evicted, which deletes their files; on
		// the first load the cache is still empty.
		entries.evictAll();
		
		if (metadataFile.exists())
		{
			DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(metadataFile), METADATA_BUFFER_SIZE));
			try
			{
				int count = in.readInt();
				for(int i = 0; i < count; i++)
				{
					String name = in.readUTF();
					Descriptor<File> descriptor = readDescriptor(name, in);
					// Entries whose file no longer exists are skipped; with the LRU cache, adding
					// entries past maxSize evicts and deletes older ones.
					if (descriptor.getValue().exists())
					{
						entries.put(name, descriptor);
					}
				}
			}
			finally
			{
				in.close();
			}
		}
	}

	private Descriptor<File> readDescriptor(String name, DataInputStream in)
		throws IOException
	{
		// The file path is rebuilt from the key rather than stored, so getFileForName must map
		// keys the same way it did when the metadata was written.
		DescriptorBuilder<File> descriptorBuilder = new DescriptorBuilder<File>(getFileForName(name));
		
		int headers = in.readInt();
		for (int j = 0; j < headers; j++)
		{
			String headerName = in.readUTF();
			String headerValue = in.readUTF();
			descriptorBuilder.addHeader(headerName, headerValue);
		}
		
		return descriptorBuilder.build();
	}

	private void writeDescriptor(String name, DataOutputStream out,
			Descriptor<File> descriptor)
		throws IOException
	{
		out.writeUTF(name);
		
		Map<String, String> headers = descriptor.getHeaders();
		
		out.writeInt(headers.size());
		
		for (Map.Entry<String, String> header : headers.entrySet())
		{
			out.writeUTF(header.getKey());
			out.writeUTF(header.getValue());
		}
	}
	
	/**
	 * The flag is set in finally even if loading fails, so each instance attempts the load only
	 * once; loadMetadata itself catches read errors.
	 */
	private synchronized void ensureMetadataLoaded()
		throws IOException
	{
		if (metadataLoaded)
		{
			return;
		}
		else
		{
			try
			{
				loadMetadata();
			}
			finally
			{
				metadataLoaded = true;
			}
		}
	}
	
	/**
	 * Throws only when the parent is missing and mkdirs fails.
	 */
	private void ensureParentDirectory(File file)
		throws IOException
	{
		File parent = file.getParentFile();
		if (!parent.exists())
		{
			if (!parent.mkdirs())
			{
				throw new IOException("Cannot create path to " + file);
			}
		}
	}

	public synchronized Descriptor<File> get(String key)
		throws IOException
	{
		ensureMetadataLoaded();
		
		return entries.get(key);
	}
	
	/**
	 * The name depends only on the key, so the same key maps to the same path across runs.
	 */
	protected File getFileForName(String key)
	{
		return new File(rootDir, Utils.createHash(key));
	}

	/**
	 * Sizes are measured in bytes of file length, and maxSize is cast to int for LruCache.
	 */
	private static class LruFileCache extends LruCache<String, Descriptor<File>> implements MemoryCache<String, Descriptor<File>>
	{

		/**
		 * Keyed by descriptor identity, so each instance keeps the size recorded when it was
		 * added, even if an equal descriptor exists.
		 */
		private final Map<Descriptor<File>, Integer> sizes = new IdentityHashMap<Descriptor<File>, Integer>();

		public LruFileCache(long maxSize)
		{
			super((int) maxSize);
		}
		
		@Override
		protected void entryRemoved(boolean evicted, String key, Descriptor<File> oldValue, Descriptor<File> newValue)
		{
			if (evicted)
			{
				File file = oldValue.getValue();
				if(!file.delete())
				{
					Log.w(TAG, "Could not delete. Key " + key + ", file:" + file);
					
					file.deleteOnExit();
				}
			}
			// The recorded size is dropped once the descriptor leaves the cache or is replaced by
			// a different instance; re-putting the same instance keeps it.
			if (oldValue != newValue)
			{
				synchronized (this)
				{
					sizes.remove(oldValue);
				}
			}
			super.entryRemoved(evicted, key, oldValue, newValue);
		}
		
		@Override
		protected int sizeOf(String key, Descriptor<File> value)
		{
			// The size is recorded when the entry is added and reused on removal, so the total
			// stays consistent even if the file length changes meanwhile.
			synchronized (this)
			{
				Integer size = sizes.get(value);
				if (size == null)
				{
					size = fileSize(key, value);
					sizes.put(value, size);
				}
				return size;
			}
		}
		
		@Override
		protected Descriptor<File> create(String key)
		{
			return loadEntry(key);
		}
		
		/**
		 * File length truncated to int; sizeOf calls this only once per descriptor.
		 */
		protected int fileSize(String key, Descriptor<File> value)
		{
			return (int) value.getValue().length();
		}

		/**
		 * A hook for subclasses; the default LruCache.create returns null, so get on an unknown
		 * key yields null.
		 */
		protected Descriptor<File> loadEntry(String key)
		{
			return super.create(key);
		}
		
	}

}
