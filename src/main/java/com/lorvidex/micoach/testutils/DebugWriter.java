/*
 * Appends text lines to a timestamped file on external storage, but only while enough space is
 * free. updateFileName must succeed first: it creates the folder if needed and stores the file
 * path, and until then write does nothing. writeDebug forwards to write only when the compile-time
 * switch is on, and here it is off. The updating and writing methods synchronize on the instance,
 * so changing the name and appending are serialized.
 */
package com.lorvidex.micoach.testutils;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DebugWriter {

    private static final Logger LOGGER = LoggerFactory.getLogger(DebugWriter.class);

    private static final boolean ENABLE_DEBUG_WRITER = false;

    private static final int REQUIRED_FREE_SPACE = 20 * 1024 * 1024; // 20 MB

    private String debugFileName;

    public synchronized String updateFileName(String virtualTrainerVersion) {
        return updateFileName(virtualTrainerVersion, "");
    }

    public String getDebugFileName() {
        return debugFileName;
    }

    public synchronized String updateFileName(String virtualTrainerVersion, String data) {
        // The pattern gives eight digits with no year or seconds, so two updates in the same
        // minute produce the same name and append to the same file.
        SimpleDateFormat dateFormat = new SimpleDateFormat("MMddHHmm");
        String path = getExternalFolderPath(data);
        if (path != null) {
            debugFileName = path + "/" + virtualTrainerVersion + "_" + dateFormat.format(new Date()) + ".txt";
            return debugFileName;
        } else {
            // On failure debugFileName keeps its previous value, so later writes still go to the
            // old file.
            return null;
        }
    }

    private String getExternalFolderPath(String folder) {
        File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + folder);

        if (!dir.exists()) {
            // mkdir creates only the last path level and its result is ignored; the isDirectory
            // check below decides.
            dir.mkdir();
        }

        if (dir.isDirectory()) {
            return dir.getAbsolutePath();
        }

        return null;
    }

    public synchronized void writeDebug(String message) {
        if (ENABLE_DEBUG_WRITER) {
            write(message);
        }
    }

    public synchronized void write(String message) {
        // Writes are skipped unless more than REQUIRED_FREE_SPACE bytes (20 MB) remain free on
        // external storage.
        if (debugFileName != null && hasFreeSpace(REQUIRED_FREE_SPACE)) {
            append(message);
        }
    }

    private void append(String result) {
        FileWriter fw = null;
        try {
            // The true flag opens the file in append mode, and it is opened and closed for every
            // message; each message becomes one CRLF-terminated line.
            fw = new FileWriter(debugFileName, true);
            fw.write(result + "\r\n");
        } catch (Throwable e) {
            // debug output is best effort
        } finally {
            if (fw != null) {
                try {
                    fw.close();
                } catch (IOException e1) {
                }
            }
        }
    }

    private boolean hasFreeSpace(long threshold) {
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        long blockSize = stat.getBlockSize();
        long AvailableBlocks = stat.getAvailableBlocks();
        // Both factors are long, so the product does not overflow on large volumes.
        long availableBytes = AvailableBlocks * blockSize;
        return availableBytes > threshold;
    }
}
