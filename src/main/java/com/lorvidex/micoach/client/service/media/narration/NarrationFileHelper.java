/*
 * Opens the narration audio file read-only, trying the service's narration file path first and its
 * internal file path only if that open fails; when both fail, the second FileNotFoundException is
 * logged and rethrown. The caller owns the returned file and must close it.
 */
package com.lorvidex.micoach.client.service.media.narration;

import com.lorvidex.micoach.client.service.util.FilePathUtils;
import com.lorvidex.micoach.persistency.narration.NarrationService;

import java.io.FileNotFoundException;
import java.io.RandomAccessFile;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NarrationFileHelper {

    private static final Logger LOGGER = LoggerFactory.getLogger(NarrationFileHelper.class);

    public static RandomAccessFile getNarrationFile(NarrationService narrationService) throws FileNotFoundException {
        RandomAccessFile narrationFile;
        try {
            narrationFile = getNarrationFile(narrationService.getNarrationFilePath());
        } catch (FileNotFoundException e) {
            try {
                narrationFile = getNarrationFile(narrationService.getNarrationInternalFilePath());
            } catch (FileNotFoundException e1) {
                LOGGER.debug("Narration file not exists", e1);
                throw e1;
            }
        }

        return narrationFile;
    }

    private static RandomAccessFile getNarrationFile(String filePath) throws FileNotFoundException {
        // The stored path goes through FilePathUtils before opening; mode "r" never creates or
        // writes the file.
        return new RandomAccessFile(FilePathUtils.convertToRealPath(filePath), "r");
    }

}
