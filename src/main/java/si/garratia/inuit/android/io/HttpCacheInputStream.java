/*
 * Passes an HTTP response stream through to its reader while copying every byte that is read into
 * a temporary cache file; saveCache then renames that file to its final cache name. A copy failure
 * is logged and recorded but never interrupts reading, and it makes saveCache skip the rename.
 */
package si.garratia.inuit.android.io;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import si.garratia.inuit.android.log.Logger;

public class HttpCacheInputStream extends InputStream
{
	private FileCache cache;
	private InputStream source;
	private File tempFile;
	private String filename;
	private OutputStream tempStream;
	private boolean failed;

	public HttpCacheInputStream(InputStream httpStream, FileCache cache, String filename)
			throws FileNotFoundException
	{
		super();
		
		this.source = httpStream;
		this.cache = cache;
		this.filename = filename;
		
		// The temp file is opened here, so a FileNotFoundException comes from the constructor.
		tempFile = cache.getFile(filename + "_temp");
		tempStream = new FileOutputStream(tempFile);
	}
	
	@Override
	public int read() throws IOException
	{
		int chr = source.read();
		if (chr >= 0)
		{
			try
			{
				tempStream.write(chr);
			}
			catch (Exception ex)
			{
				Logger.w("Copy stream failed", ex);
				
				failed = true;
				IOUtil.close(tempStream);
			}
		}
		return chr;
	}
	
	@Override
	public void close() throws IOException
	{
		try
		{
			IOUtil.close(source);
			IOUtil.close(tempStream);
		}
		finally
		{
			super.close();
		}
	}
	
	@Override
	public int read(byte[] buffer, int offset, int length) throws IOException
	{
		int n = source.read(buffer, offset, length);
		if (n > 0)
		{
			// After a failure the temp stream is already closed, so later chunks are passed
			// through without being copied.
			if (!failed)
			{
				try
				{
					tempStream.write(buffer, offset, n);
				}
				catch (Exception ex)
				{
					failed = true;
					Logger.w("Copy stream failed", ex);
					IOUtil.close(tempStream);
				}
			}
		}
		return n;
	}
	
	public boolean hasFailed()
	{
		return failed;
	}
	
	public void saveCache()
	{
		IOUtil.close(tempStream);

		// Only bytes already read were copied, so the saved file holds just the part of the
		// response consumed before this call.
		if (!failed)
		{
			File file = cache.getFile(filename);
			if (!tempFile.renameTo(file))
			{
				Logger.w("Could not rename cache file: " + filename);
			}
		}
	}

}
