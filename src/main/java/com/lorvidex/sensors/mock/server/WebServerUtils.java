/*
 * Static helpers for a local server: they read a stream or raw resource fully into a UTF-8 string,
 * open an asset by joining a folder and a path, find a non-loopback IPv4 address of the device,
 * and trim one leading and one trailing slash from a URI. The methods share no state besides a
 * logger. Most failures are logged and turned into an empty string or null rather than thrown, so
 * callers must check what comes back.
 */
package com.lorvidex.sensors.mock.server;

import android.content.Context;
import android.support.annotation.RawRes;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Various utility methods for the server.
 *
 */

public class WebServerUtils {
	private static final Logger LOGGER = LoggerFactory.getLogger(WebServerUtils.class);
	/**
	 * Charset used to decode every stream in convertStreamToString, whatever the source actually
	 * holds.
	 */
	private static final String DEFAULT_ENCODING = "UTF-8";

	// Size of the read buffer (in chars).
	private static final int READ_BUFFER = 1024;

	// End of file
	private static final int EOF = -1;
	
	// Convert the given stream to a string.
	public static String convertStreamToString(InputStream is) {
		// A null stream yields this empty string.
		String result = "";
        if(is != null) {
        	Writer writer = new StringWriter();
	        char[] buffer = new char[READ_BUFFER];
	        try {
	            Reader reader = new BufferedReader(new InputStreamReader(is, DEFAULT_ENCODING));
	            int n;
	            // Reads up to 1024 chars at a time; read returns -1 only at end of stream, and
	            // just n chars are copied so a short last chunk adds no stale buffer content.
	            while ((n = reader.read(buffer)) != EOF) 
	            {
	                writer.write(buffer, 0, n);
	            }
	        } catch (UnsupportedEncodingException ue) {
	        	LOGGER.error("Unsupported encoding.", ue);
	        } catch (IOException ioe) {
	        	LOGGER.error("Erorr converting the stream.", ioe);
	        } finally {
	        	// The stream is closed here even after a failure, so the caller must not reuse it
	        	// after this call.
	        	try {
		            is.close();
	        	} catch (IOException ioe) {
		        	LOGGER.error("Error closing the input stream.", ioe);
	            }
	        }
            // This runs after the catch blocks, so a read error returns whatever text was read
            // before it.
            result = writer.toString();
        }        
		return result;
	}
	
	// Return a string from the given raw resource.
	public static String openStringFromRawResource(Context context, @RawRes int resId) {
		// Resources.openRawResource throws for an unknown id, and that exception is not caught
		// here.
		InputStream is = context.getResources().openRawResource(resId);
		return convertStreamToString(is);
	}
	
	// Open stream from the given assets folder.
	public static InputStream openStreamFromAssets(Context context, String assetsFolder, String path) {
		InputStream is = null;
		// Plain concatenation with no separator: folder "www/" and path "index.html" give
		// "www/index.html", so the folder must carry its own trailing slash.
		String s = assetsFolder + path;
		try {
			is = context.getAssets().open(s);
		} catch (IOException ioe) {
			LOGGER.error("Error opening the asset.", ioe);
		}
		// Null when the asset could not be opened; convertStreamToString accepts null and returns
		// an empty string.
		return is;
	}

    // Get the IPv4 address of the first non-loopback interface, or null if none is found.
    public static String getLocalV4IpAddress() {
        String ipAddress = null;
        try {
            // The outer loop stops once an address is found and the inner break ends the scan of
            // the current interface, so the first match in enumeration order wins.
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
                 en.hasMoreElements() && ipAddress == null;) {
                NetworkInterface networkInterface = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = networkInterface.getInetAddresses();
                     enumIpAddr.hasMoreElements();) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    String address = inetAddress.getHostAddress().toString();
                    // IPv6 text forms always contain a colon and dotted IPv4 forms never do, so
                    // this check separates the two families.
                    boolean isIp4 = address.indexOf(':') < 0;
                    if (isIp4 && !inetAddress.isLoopbackAddress()) {
                        ipAddress = address;
                        break;
                    }
                }
            }
        } catch (SocketException se) {
            LOGGER.error("Erorr getting the local IP address.", se);
        }
        return ipAddress;
    }

	// Normalize the given URI
	public static String normalizeUri(String uri) {
		// Only one slash is removed at each end: "/a/b/" becomes "a/b", "//a" becomes "/a", "/"
		// becomes an empty string, and null is returned unchanged.
		if (uri != null) {
			if (uri.startsWith("/")) {
				uri = uri.substring(1);
			}
			if (uri.endsWith("/")) {
				uri = uri.substring(0, uri.length() - 1);
			}
		}
		return uri;
	}
}
