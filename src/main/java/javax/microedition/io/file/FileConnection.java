/*
 * Declares the operations on one file or directory addressed by a file URL: existence and metadata
 * queries, directory listing, creation, deletion, renaming, truncation, opening streams and
 * closing.
 */
package javax.microedition.io.file;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;

/**
 * Connection to one file or directory, addressed by a file URL.
 */
public interface FileConnection {

    void create() throws IOException;

    void delete() throws IOException;

    boolean exists();

    long fileSize() throws IOException;

    String getName();

    String getURL();

    boolean isDirectory();

    long lastModified();

    /**
     * Listings come back as Enumerations of entry names, which ListEnumeration can supply over a
     * List.
     */
    Enumeration<String> list() throws IOException;

    Enumeration<String> list(String filter, boolean includeHidden) throws IOException;

    void mkdir() throws IOException;

    DataInputStream openDataInputStream() throws IOException;

    DataOutputStream openDataOutputStream() throws IOException;

    InputStream openInputStream() throws IOException;

    OutputStream openOutputStream() throws IOException;

    OutputStream openOutputStream(long byteOffset) throws IOException;

    void rename(String newName) throws IOException;

    void truncate(long byteOffset) throws IOException;

    /**
     * ConnectionClosedException is the error for calls made on a connection after it has been
     * closed.
     */
    void close() throws IOException;
}
