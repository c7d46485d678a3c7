/*
 * Keeps a bounded on-disk cache of image files in the folder that FilePathProvider reports, one
 * file for each combination of image type, id and zoom level. Each file name comes from
 * makeCacheFileName, so every method that takes those three keys opens the same file for the same
 * keys, and getCacheFileNameParts turns a name back into its keys. saveImage first calls
 * purgeCache to delete the oldest cached files and then writes the new one, which keeps the folder
 * at about the configured limit. Read and existence failures come back as null, while a failed
 * save throws RecordStoreException.
 */
package com.lorvidex.micoach.client.store.legacy;

import com.lorvidex.micoach.client.store.domain.data.ImageCacheItem;
import com.lorvidex.micoach.client.store.service.FilePathProvider;
import com.lorvidex.micoach.reporting.ReportUtil;
import com.google.inject.Inject;
import com.google.inject.Singleton;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.rms.RecordStoreException;

/**
 * Image Cache Store
 * 
 */
@Singleton
@Deprecated
public class ImageCacheStore
{
	/********************
	 * Member Variables
	 ********************/
	private FilePathProvider			fClient;
	/**
	 * Most cache files that may remain once a save completes; saveImage purges down to one less
	 * than this before it writes.
	 */
	private int					fCacheLimit;

	/********************
	 * Constructors
	 ********************/
	@Inject
	public ImageCacheStore (FilePathProvider client)
	{
		// Injected instances keep at most five cached images.
		this (client, 5);
	}
	
	public ImageCacheStore (FilePathProvider client, int cacheLimit)
	{
		fClient = client;
		fCacheLimit = cacheLimit;
	} // ImageCacheStore

	/********************
	 * Public Methods
	 ********************/
	public String getCacheFilePath (int imageType, int id, int zoomLevel)
	{
		// The folder path and the file name are joined as they are, with no separator inserted
		// between them.
		return fClient.getImageCacheFolderPath () + makeCacheFileName (imageType, id, zoomLevel);
	} // getCacheFilePath

	public ImageCacheItem imageExists (int imageType, int id, int zoomLevel)
	{
		ImageCacheItem cacheItem = null;
		FileConnection fileConnection = null;
		String cacheFileName = makeCacheFileName (imageType, id, zoomLevel);
		try
		{
			// Any failure to open or query the file is swallowed, so an unreadable file reports as
			// absent and null is returned.
			fileConnection = (FileConnection)Connector.open (fClient.getImageCacheFolderPath () + cacheFileName);
			if (fileConnection.exists ())
				cacheItem = new ImageCacheItem (imageType, id, zoomLevel, cacheFileName);
		}
		catch (Throwable t)
		{
		}
		finally
		{
			if (fileConnection != null)
			{
				try
				{
					fileConnection.close ();
				}
				catch (Throwable t)
				{
					ReportUtil.logHandledException (t);
				}
			}
		}
		return cacheItem;
	} // imageExists
	
	public byte[] getImage (int imageType, int id, int zoomLevel)
	{
		byte[] image = null;
		FileConnection fileConnection = null;
		DataInputStream inputStream = null;
		String cacheFileName = makeCacheFileName (imageType, id, zoomLevel);
		try
		{
			fileConnection = (FileConnection)Connector.open (fClient.getImageCacheFolderPath () + cacheFileName);
			// The buffer is sized to the whole file and filled by readFully; any failure,
			// including a short read, returns null rather than partial bytes.
			image = new byte[(int)fileConnection.fileSize ()];
			inputStream = fileConnection.openDataInputStream ();
			inputStream.readFully (image);
		}
		catch (Throwable t)
		{
			image = null;
		}
		finally
		{
			// The stream is closed before its connection, and close failures are only logged.
			if (inputStream != null)
			{
				try
				{
					inputStream.close ();
				}
				catch (Throwable t)
				{
					ReportUtil.logHandledException (t);
				}
			}
			
			if (fileConnection != null)
			{
				try
				{
					fileConnection.close ();
				}
				catch (Throwable t)
				{
					ReportUtil.logHandledException (t);
				}
			}
		}
		return image;
	} // getImage
	
	public void saveImage (int imageType, int id, int zoomLevel, byte[] image)
		throws RecordStoreException
	{
		FileConnection fileConnection = null;
		DataOutputStream outputStream = null;
		boolean saveFailed = false;
		
		// Purging to one below the limit leaves room for the new file: with the default limit of
		// 5, up to 4 old files are kept and the write brings the count back to 5.
		purgeCache (fCacheLimit - 1);
		
		String cacheFileName = makeCacheFileName (imageType, id, zoomLevel);
		
		try
		{
			fileConnection = (FileConnection)Connector.open (fClient.getImageCacheFolderPath () + cacheFileName);
			// An existing file is truncated so that a shorter image leaves no old trailing bytes.
			if (fileConnection.exists ())
				fileConnection.truncate (0);
			else
				fileConnection.create ();
			outputStream = fileConnection.openDataOutputStream ();
			outputStream.write (image, 0, image.length);
			outputStream.flush ();
		}
		catch (Throwable t)
		{
			saveFailed = true;
		}
		finally
		{
			if (outputStream != null)
			{
				try
				{
					outputStream.close ();
				}
				catch (Throwable t)
				{
					ReportUtil.logHandledException (t);
				}
			}
			
			if (fileConnection != null)
			{
				// After a failed write the partly written file is deleted, so later reads never
				// return a truncated image.
				if (saveFailed)
				{
					try
					{
						fileConnection.delete ();
					}
					catch (Throwable t)
					{
						ReportUtil.logHandledException (t);
					}
				}
				
				try
				{
					fileConnection.close ();
				}
				catch (Throwable t)
				{
					ReportUtil.logHandledException (t);
				}
			}
		}
		
		// The exception is raised only after the stream and the connection have been closed.
		if (saveFailed)
			throw new RecordStoreException ("Unable to save image record");
	} // saveImage
	
	public void purgeCache (int limit)
	{
		String nextElem = null;
		List<ImageCacheItem> cacheInfoList = new ArrayList<ImageCacheItem>();
		FileConnection fileConnection = null;
		FileConnection elemFileConnection = null;
		try
		{
			fileConnection = (FileConnection)Connector.open (fClient.getImageCacheFolderPath ());
			// Only entries that start with the cache prefix are listed, hidden files excluded;
			// names ending in a slash are directories and are skipped.
			Enumeration<String> list = fileConnection.list ("mi_ch*", false);
			while (list.hasMoreElements ())
			{
				nextElem = list.nextElement ();
				if (nextElem.endsWith ("/"))
					continue;
				
				elemFileConnection = null;
				try
				{
					elemFileConnection = (FileConnection)Connector.open (fClient.getImageCacheFolderPath () + nextElem);
					// Each file's last-modified time is recorded; a file whose connection fails is
					// logged and left out of the count.
					ImageCacheItem fileInfo = new ImageCacheItem (nextElem, elemFileConnection.lastModified ());
					cacheInfoList.add (fileInfo);
				}
				catch (Throwable tt)
				{
					ReportUtil.logHandledException (tt);
				}
				finally
				{
					if (elemFileConnection != null)
					{
						try
						{
							elemFileConnection.close ();
						}
						catch (Throwable tt)
						{
							ReportUtil.logHandledException (tt);
						}
					}
				}
			}
		}
		catch (Throwable t)
		{
			ReportUtil.logHandledException (t);
		}
		finally
		{
			if (fileConnection != null)
			{
				try
				{
					fileConnection.close ();
				}
				catch (Throwable t)
				{
					ReportUtil.logHandledException (t);
				}
			}
		}
		
		// Each pass scans for the smallest modification time, drops that entry and deletes its
		// file. For example, with 7 files and a limit of 4, the three oldest are deleted. When
		// times are equal, the earlier entry in the list is chosen because the comparison is
		// strict.
		while (cacheInfoList.size () > limit)
		{
			long oldestTime = 0;
			int oldestItemIdx = 0;
			String oldestItemName = "";
			elemFileConnection = null;
			
			for (int j = 0; j < cacheInfoList.size (); j++)
			{
				ImageCacheItem fileInfo = cacheInfoList.get (j);
				if (oldestTime == 0 || fileInfo.getModTime () < oldestTime)
				{
					oldestTime = fileInfo.getModTime ();
					oldestItemIdx = j;
					oldestItemName = fileInfo.getCacheFileName ();
				}
			}
			
			// The entry is removed before the delete is tried, so a failed delete is only logged
			// and the loop still ends.
			cacheInfoList.remove (oldestItemIdx);
			
			try
			{
				elemFileConnection = (FileConnection)Connector.open (fClient.getImageCacheFolderPath () + oldestItemName);
				elemFileConnection.delete ();
			}
			catch (Throwable tt)
			{
				ReportUtil.logHandledException (tt);
			}
			finally
			{
				if (elemFileConnection != null)
				{
					try
					{
						elemFileConnection.close ();
					}
					catch (Throwable tt)
					{
						ReportUtil.logHandledException (tt);
					}
				}
			}
		}
	} // purgeCache
	
	public void purgeSpecificImage (int imageType, int id, int zoomLevel)
	{
		FileConnection fileConnection = null;
		String cacheFileName = makeCacheFileName (imageType, id, zoomLevel);
		
		try
		{
			fileConnection = (FileConnection)Connector.open (fClient.getImageCacheFolderPath () + cacheFileName);
			// A file that does not exist is not deleted, and errors are logged rather than thrown.
			if (fileConnection.exists ())
				fileConnection.delete ();
		}
		catch (Throwable t)
		{
			ReportUtil.logHandledException (t);
		}
		finally
		{
			if (fileConnection != null)
			{
				try
				{
					fileConnection.close ();
				}
				catch (Throwable t)
				{
					ReportUtil.logHandledException (t);
				}
			}
		}
	} // purgeSpecificImage
	
	/********************
	 * Public Static Methods
	 ********************/
	public static String makeCacheFileName (int imageType, int id, int zoomLevel)
	{
		// Names take the form prefix, image type in decimal, one zoom letter, id in lowercase hex,
		// then ".dat". For example, type 3, id 255 and zoom 1 give "mi_ch3Dff.dat". Zoom levels
		// outside -2 to 2 get the same letter as zoom 0.
		String fileName = "mi_ch";

		//Get cache image type
		fileName += Integer.toString (imageType);

		//Get cache level
		if (zoomLevel == -2)
			fileName += "A";
		else if (zoomLevel == -1)
			fileName += "B";
		else if (zoomLevel == 0)
			fileName += "C";
		else if (zoomLevel == 1)
			fileName += "D";
		else if (zoomLevel == 2)
			fileName += "E";
		else
			fileName += "C";
		
		// Get cache Id in hex format
		fileName += Integer.toHexString (id);
		fileName += ".dat";
		
		return fileName;
	} // makeCacheFileName
	
	public static ImageCacheItem getCacheFileNameParts(String cacheFileName)
	{
		ImageCacheItem fileInfo = new ImageCacheItem ();
		
		// A name without the cache prefix returns the item as constructed, with no setters called.
		// After the prefix, the parser reads one digit as the image type, one letter as the zoom
		// level and the rest as the hex id, so "mi_ch3Dff" yields type 3, zoom 1 and id 255.
		if (cacheFileName.startsWith ("mi_ch"))
		{
			String fileName = cacheFileName.substring (5);
			
			//Get cache image type
			String s = fileName.substring (0, 1);
			fileInfo.setImageType (Integer.parseInt (s));

			//Get cache level
			char ch = fileName.charAt (1);
			if (ch == 'A')
				fileInfo.setZoomLevel (-2);
			else if (ch == 'B')
				fileInfo.setZoomLevel (-1);
			else if (ch == 'C')
				fileInfo.setZoomLevel (0);
			else if (ch == 'D')
				fileInfo.setZoomLevel (1);
			else if (ch == 'E')
				fileInfo.setZoomLevel (2);
			else
				fileInfo.setZoomLevel (0);
			
			// Get cache Id in hex format
			fileInfo.setId (Integer.parseInt (fileName.substring (2), 16));
		}
		
		return fileInfo;
	} // getCacheFileNameParts
} // ImageCacheStore
