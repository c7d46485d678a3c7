/*
 * Copies a file byte for byte to a target path, first creating any missing parent folders of the
 * target, and overwrites a target that already exists.
 */
package com.lorvidex.micoach.client.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies files.
 */
public final class FileCopyHelper {

    private static final int BUFFER_SIZE = 8192;

    private FileCopyHelper() {
    }

    /**
     * Copies the source file over the target file, creating the target's folder if needed.
     */
    public static void copyFile(File source, File target) throws IOException {
        File parent = target.getParentFile();
        // A target with no parent path skips this check; if mkdirs fails, the IOException is
        // thrown before either stream is opened.
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            throw new IOException("Cannot create folder " + parent);
        }
        InputStream in = new FileInputStream(source);
        try {
            OutputStream out = new FileOutputStream(target);
            try {
                byte[] buffer = new byte[BUFFER_SIZE];
                int read;
                // read returns -1 at the end and may fill only part of the buffer, so only the
                // bytes read are written: a 10000-byte file is written as 8192 bytes, then 1808.
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }
}
