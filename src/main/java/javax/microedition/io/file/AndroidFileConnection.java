/*
 * Adapts a java.io.File to the FileConnection interface, so callers can query, list, create,
 * rename, truncate and delete one path and open a stream on it. A trailing separator in the
 * constructor's path marks the connection as a directory for its whole life, and that flag decides
 * which operations are allowed. The inner stream classes store themselves in m_Ofis or m_Ofos when
 * built and clear the field when closed. Every open method refuses while either field is set, so
 * only one stream at a time is open through this connection. After close(), most methods throw
 * ConnectionClosedException.
 */
package javax.microedition.io.file;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

public class AndroidFileConnection implements FileConnection 
{
	/**
	 * Put in front of the file's path by getURL.
	 */
	private final static String s_SchemePlusHost = "file://";
	private File m_File = null;
	/**
	 * Fixed in the constructor from the trailing separator; m_File itself never keeps that
	 * separator.
	 */
	private boolean m_bIsDirectory;
	private boolean m_bIsClosed = false;
	/**
	 * The stream currently open through this connection, or null; set by the stream's constructor
	 * and cleared by its close().
	 */
	private OurFileInputStream m_Ofis = null;
	private OurFileOutputStream m_Ofos = null;
	
	/**
	 * Example: "/sd/pics/" gives a directory connection on "/sd/pics", while "/sd/a.txt" gives a
	 * file connection on that same path.
	 */
	public AndroidFileConnection(String path)
	{
		if (path.endsWith(File.separator))
		{
			m_bIsDirectory = true;
			// The path ends with the separator, so cutting at its last index drops just that final
			// character.
			path = path.substring(0, path.lastIndexOf(File.separatorChar));
		}
		else
			m_bIsDirectory = false;
		
		m_File = new File(path);
	}
	
	public void create() throws IOException, SecurityException, ConnectionClosedException
	{
		if (m_bIsClosed)
			throw new ConnectionClosedException();
		// Only a new empty file is made; an existing path or a directory connection fails.
		if (m_File.exists())
			throw new IOException();
		if (m_bIsDirectory)
			throw new IOException();
		
		m_File.createNewFile();
	}

	public void delete() throws IOException, SecurityException,
			ConnectionClosedException
	{
		if (m_bIsClosed)
			throw new ConnectionClosedException();
		
		// Closing through the streams' own close() also clears m_Ofis and m_Ofos, so a later open
		// call is allowed again.
		if (m_Ofis != null)
			m_Ofis.close();
		if (m_Ofos != null) {
			m_Ofos.flush();
			m_Ofos.close();
		}
		
		// File.delete returns false when it fails, for example on a missing file or a non-empty
		// directory, and that becomes an IOException.
		if (!m_File.delete())
			throw new IOException();
	}

	public boolean exists() 
			throws SecurityException, ConnectionClosedException
	{
		if (m_bIsClosed)
			throw new ConnectionClosedException();
		
		return m_File.exists();
	}

	public long fileSize() 
			throws IOException, SecurityException, ConnectionClosedException
	{
		if (m_bIsClosed)
			throw new ConnectionClosedException();
		
		if (m_bIsDirectory)
			throw new IOException();
		
		if (m_Ofos != null)
			m_Ofos.flush();

		return m_File.length();
	}

	public String getName()
	{
		// Directories get their separator back, so "/sd/pics/" yields "pics/".
		String name = m_File.getName();;
		if (m_bIsDirectory)
			name += File.separator;
		return name;
	}

	public String getURL()
	{
		String url = s_SchemePlusHost + m_File.getPath();
		if (m_bIsDirectory)
			url += File.separator;
		return url;
	}

	public boolean isDirectory() 
			throws SecurityException, ConnectionClosedException
	{
		if (m_bIsClosed)
			throw new ConnectionClosedException();
		return m_bIsDirectory;
	}

	public long lastModified() 
			throws SecurityException, ConnectionClosedException
	{
		if (m_bIsClosed)
			throw new ConnectionClosedException();
		return m_File.lastModified();
	}

	public Enumeration<String> list() 
			throws  IOException, SecurityException, ConnectionClosedException
	{
		if (m_bIsClosed)
			throw new ConnectionClosedException();
		
		// listFiles returns null when the path is not a readable directory; that gives an empty
		// enumeration instead of an error.
		File[] files = m_File.listFiles();
		ListEnumeration enumeration;
		if (files == null)
		{
			enumeration = new ListEnumeration(new ArrayList());
		}
		else
		{
			List al = new ArrayList(files.length);
			for (File file : files)
			{
				if (file.isHidden() == false)
				{
					String name = file.getName();					
					// Subdirectory names end with the separator, matching how this class names
					// directories.
					if (file.isDirectory())
						al.add(name + File.separator);
					else
						al.add(name);
				}
			}
			enumeration = new ListEnumeration(al);
		}
		return enumeration;
	}

	public Enumeration<String> list (String filter, boolean bIncludeHidden)
			throws IOException, SecurityException, NullPointerException,
			IllegalArgumentException, ConnectionClosedException
	{
		if (m_bIsClosed)
			throw new ConnectionClosedException();
		
		File[] files = m_File.listFiles();
		ListEnumeration enumeration;
		if (files == null)
		{
			enumeration = new ListEnumeration(new ArrayList());
		}
		else
		{
			// The filter is checked only when the directory could be listed, so an unlistable path
			// returns an empty enumeration even for a bad filter.
			List al = new ArrayList(files.length);
			
			//Filter is a name prefix followed by '*'
			if (!filter.endsWith("*"))
				throw new IllegalArgumentException();
			
			// The filter ends with '*', so this finds its last character and the prefix is
			// everything before it: "img*" matches "img1.png" and "img/", and "*" alone matches
			// every name.
			int star_idx = filter.lastIndexOf('*');
			String prefix = filter.substring(0, star_idx);
			
			for (File file : files) 
			{
				// Hidden entries pass only when bIncludeHidden is true.
				if (file.isHidden() == false || bIncludeHidden == true)
				{
					String name = file.getName();
					if (name.startsWith(prefix))
					{
						if (file.isDirectory())
							al.add(name + File.separator);
						else
							al.add(name);
					}
				}
			}
			enumeration = new ListEnumeration(al);
		}
		return enumeration;
	}

	public void mkdir() throws IOException, SecurityException,
			ConnectionClosedException
	{
		if (m_bIsClosed)
			throw new ConnectionClosedException();
		
		if (!m_bIsDirectory)
			throw new IOException();
		
		if (m_File.exists())
			throw new IOException();
		
		// mkdirs also creates missing parents; a false return is accepted when the path is a
		// directory anyway.
		if (!m_File.mkdirs())
		{
			if (m_File.exists() == false || !m_File.isDirectory())
				throw new IOException();
		};
	}

	public DataInputStream openDataInputStream() throws IOException, SecurityException
	{
		// Refuses while a stream from this connection is open, for a directory connection, or
		// after close(); the new stream then registers itself.
		if (m_Ofis != null || m_Ofos != null || m_bIsDirectory || m_bIsClosed)
			throw new IOException();
		
		return new DataInputStream(new OurFileInputStream(m_File));
	}

	public DataOutputStream openDataOutputStream() throws IOException, SecurityException
	{
		if (m_Ofis != null || m_Ofos != null || m_bIsDirectory || m_bIsClosed)
			throw new IOException();
		
		return new DataOutputStream(new OurFileOutputStream(m_File));
	}

	public InputStream openInputStream() throws IOException
	{
		if (m_Ofis != null || m_Ofos != null || m_bIsDirectory || m_bIsClosed)
			throw new IOException();
		
		return new OurFileInputStream(m_File);
	}

	public OutputStream openOutputStream() throws IOException, SecurityException
	{
		if (m_Ofis != null || m_Ofos != null || m_bIsDirectory || m_bIsClosed)
			throw new IOException();
		
		return new OurFileOutputStream(m_File);
	}

	public OutputStream openOutputStream(long byteOffset) throws IOException,
			SecurityException, IllegalArgumentException
	{
		if (m_Ofis != null || m_Ofos != null || m_bIsDirectory || m_bIsClosed)
			throw new IOException();
		
		// An offset past the end first extends the file to that length. For example, a 10-byte
		// file opened at 16 becomes 16 bytes and writing starts at byte 16. An offset inside the
		// file writes over the bytes from there on and keeps the rest.
		if (byteOffset > m_File.length())
		{
			// Setting a larger length pads the file; the append stream below then starts at the
			// new end.
			RandomAccessFile raf = null;
			try
			{
				raf = new RandomAccessFile(m_File, "rw");
				raf.setLength(byteOffset);

			}
			finally
			{
				if (raf != null)
					raf.close();
			}
		}
		else if (byteOffset < 0)
			throw new IllegalArgumentException();
		else if (byteOffset < m_File.length())
		{
			// The RandomAccessFile stays open and is handed to the stream, whose close() closes it
			// too.
			RandomAccessFile raf = new RandomAccessFile(m_File, "rw");
			raf.seek(byteOffset);
			return new OurFileOutputStream(raf);
		}
		
		// Reached after extending the file or when the offset equals the length; append mode
		// writes from the end, so a 10-byte file opened at 10 writes from byte 10.
		return new OurFileOutputStream(m_File, true);
	}

	public void rename(String newName) throws ConnectionClosedException,
			IOException, SecurityException, NullPointerException,
			IllegalArgumentException
	{
		if (m_bIsClosed)
			throw new ConnectionClosedException();
		// The new name is resolved in the same parent directory.
		File dest = new File(m_File.getParent(), newName);
		if (!m_File.renameTo(dest))
			throw new IOException();
		// m_File changes only after renameTo succeeds, so a failed rename keeps the old path.
		m_File = dest;
	}

	public void truncate(long byteOffset) throws IOException,
			SecurityException, IllegalArgumentException
	{
		if (m_bIsClosed)
			throw new ConnectionClosedException();
		
		if (!m_File.exists() || m_bIsDirectory)
			throw new IOException();
		
		RandomAccessFile raf = new RandomAccessFile(m_File, "rw");
		try
		{
			// setLength cuts the file to byteOffset bytes: a 100-byte file truncated at 40 keeps
			// bytes 0 to 39.
			raf.setLength(byteOffset);
		}
		finally
		{
			raf.close();
		}
	}

	public void close() throws IOException
	{
		// Set first, so later calls throw even if closing a stream fails; calling close() again
		// finds both fields null.
		m_bIsClosed = true;
		if (m_Ofis != null)
		{
			try
			{
				m_Ofis.close();
			}
			finally
			{
				// Cleared in finally so the field is null even when close() throws.
				m_Ofis = null;				
			}
		}
		if (m_Ofos != null)
		{
			try
			{
				m_Ofos.close();
			}
			finally
			{
				m_Ofos = null;
			}
		}
	}
	
	
	/**
	 * Output stream that records itself as the connection's open output stream and clears that
	 * record on close.
	 */
	class OurFileOutputStream extends FileOutputStream 
	{
		public OurFileOutputStream(File f) throws FileNotFoundException 
		{
			super(f);
			m_Ofos = this;
		}

		public OurFileOutputStream(File f, boolean append) throws FileNotFoundException 
		{
			super(f, append);
			m_Ofos = this;
		}

		private RandomAccessFile m_Raf = null;

		// Writes from the file position the caller has set; closing the stream closes the file.
		public OurFileOutputStream(RandomAccessFile raf) throws IOException 
		{
			super(raf.getFD());
			m_Raf = raf;
			m_Ofos = this;
		}

		@Override
		public void close() throws IOException 
		{
			super.close();
			if (m_Raf != null)
				m_Raf.close();
			m_Ofos = null;
			
		}
		
	}
	
	/**
	 * Input stream that records itself as the connection's open input stream and clears that
	 * record on close.
	 */
	class OurFileInputStream extends FileInputStream 
	{
		public OurFileInputStream(File file) throws FileNotFoundException
		{
			super(file);
			m_Ofis = this;
		}

		@Override
		public void close() throws IOException 
		{
			super.close();
			m_Ofis = null;
			
		}		
	}


}
