package com.lorvidex.micoach.client.store.util;

import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;

/**
 * Opens the store files.
 */
public class FileOpenHelper {

    /**
     * @param fileUrl the file URL
     * @return a connection to the file
     */
    public FileConnection openFile(String fileUrl) throws IOException {
        return Connector.open(fileUrl);
    }
}
