/*
 * Static helpers that close streams without throwing, pick a character set from an HTTP response's
 * Content-Type header, and read a Reader or InputStream to its end.
 */
package si.garratia.inuit.android.io;

import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UnsupportedEncodingException;

import org.apache.http.Header;
import org.apache.http.HttpResponse;

import si.garratia.inuit.android.log.Logger;

public class IOUtil
{
	private IOUtil() {}

	/**
	 * Null is ignored and close errors are only logged, so this can be called from finally blocks.
	 */
	public static void close(InputStream stream)
	{
		if (stream != null)
		{
			try
			{
				stream.close();
			}
			catch (IOException e)
			{
				Logger.w("Could not close stream", e);
			}
		}
	}

	public static void close(OutputStream out)
	{
		if (out != null)
		{
			try
			{
				out.close();
			}
			catch (IOException e)
			{
				Logger.w("Could not close out stream", e);
			}
		}
	}

	public static String getEncoding(HttpResponse resp)
	{
		String encoding = null;
		Header contentTypeHeader = resp.getFirstHeader("Content-Type");
		if (contentTypeHeader != null)
		{
			String contentType = contentTypeHeader.getValue();
			
			if (contentType != null)
			{
				String charset = "charset=";
				// pos > 0 requires text before "charset="; everything after it is taken. For
				// example, "text/html; charset=UTF-8" gives "UTF-8".
				int pos = contentType.indexOf(charset);
				if (pos > 0)
				{
					encoding = contentType.substring(pos + charset.length());
				}
			}
		}
		
		// No header, no charset parameter or an empty value all fall back to ISO-8859-1.
		if (TextUtils.isEmpty(encoding))
		{
			encoding = "ISO-8859-1";
		}
		return encoding;
	}

	public static Reader createReader(HttpResponse resp)
		throws IOException
	{
		String encoding = getEncoding(resp);

		Reader reader;
		InputStream stream = resp.getEntity().getContent();
		try
		{
			reader = new InputStreamReader(stream, encoding);
		}
		catch(UnsupportedEncodingException ex)
		{
			// An unsupported charset name falls back to the platform default charset instead of
			// failing.
			Logger.w("Could not open", ex);
			
			reader = new InputStreamReader(stream);
		}
		
		return reader;
	}

	/**
	 * Reads in 4096-char chunks until end of stream and closes the reader even when reading
	 * throws.
	 */
	public static String readFully(Reader reader)
		throws IOException
	{
		StringBuffer sb = new StringBuffer();
		try
		{
			char[] buffer = new char[4096];
			int r = reader.read(buffer);
			for (; r >= 0; r = reader.read(buffer))
			{
				sb.append(buffer, 0, r);
			}
		}
		finally
		{
			reader.close();
		}
		
		return sb.toString();
	}
	
	/**
	 * Same loop for bytes; the stream is always closed, and the whole content is held in memory.
	 */
	public static byte[] readFully(InputStream stream)
			throws IOException
		{
			try
			{
				ByteArrayOutputStream bs = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				int r = stream.read(buffer);
				for (; r >= 0; r = stream.read(buffer))
				{
					bs.write(buffer, 0, r);
				}
				return bs.toByteArray();
			}
			finally
			{
				stream.close();
			}
		}
}
