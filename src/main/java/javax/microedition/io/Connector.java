package javax.microedition.io;

import java.io.IOException;

import javax.microedition.io.file.AndroidFileConnection;
import javax.microedition.io.file.FileConnection;

/**
 * Opens connections by URL. Only file URLs ("file://" followed by an absolute path) are served,
 * by {@link AndroidFileConnection}.
 */
public final class Connector {

    private static final String FILE_SCHEME = "file://";

    private Connector() {
    }

    /**
     * Opens a connection to the given file URL. A plain path without the scheme is taken as is.
     */
    public static FileConnection open(String url) throws IOException {
        String path = url;
        if (url.startsWith(FILE_SCHEME)) {
            path = url.substring(FILE_SCHEME.length());
        } else if (url.indexOf("://") >= 0) {
            throw new IOException("Unsupported connection: " + url);
        }
        return new AndroidFileConnection(path);
    }
}
