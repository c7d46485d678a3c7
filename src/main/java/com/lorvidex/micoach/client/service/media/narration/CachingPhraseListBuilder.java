/*
 * Merges the MP3 frames of several narration clips, each found by its start offset in one shared
 * narration file, into a single file in the app cache directory, so the player plays one file
 * instead of seeking clip by clip. build opens the narration file, has Mp3Slicer cut each offset's
 * slice and appends it to the output stream, then returns the file's path, or null when nothing
 * was built. On null, callers play the offsets one by one, and the player deletes a cached file
 * once it finishes.
 */
package com.lorvidex.micoach.client.service.media.narration;

import android.content.Context;
import android.os.Build;

import com.lorvidex.micoach.persistency.narration.NarrationService;

import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Creates a cached and consolidated version of compound phrases (phrases
 * consisting of multiple phrase objects), so that a single file is played
 * instead of multiple ones.
 */
public class CachingPhraseListBuilder {

    private static final int MINIMUM_SUPPORTED_API = 16;

    private static final String PHRASE_SEPARATOR = "_";

    public static final String EXTENSION = ".mp3";

    private static final Logger LOGGER = LoggerFactory.getLogger(CachingPhraseListBuilder.class);

    private final boolean enabled;
    private NarrationService narrationService;
    private File outputDir;
    private Mp3Slicer mp3Slicer;

    public CachingPhraseListBuilder(Context context, NarrationService narrationService) {
        this.narrationService = narrationService;
        outputDir = context.getCacheDir();
        mp3Slicer = new Mp3Slicer();
        // Evaluated once at construction; on lower SDK levels build always returns null.
        enabled = (Build.VERSION.SDK_INT >= MINIMUM_SUPPORTED_API);
    }

    public boolean isEnabled() {
        return enabled;
    }

    private boolean isAvailableFor(final List<Integer> phraseList) {
        // A single clip gains nothing from merging, so only lists of two or more offsets are
        // cached; an empty or one-item list makes build return null.
        return phraseList.size() > 1;
    }

    /**
     * Creates cached file with consolidated phrase list.
     * 
     * @param phraseList
     *            list of phrases to consolidate
     * @return absolute path to created file, null if file was not created
     */
    public String build(final List<Integer> phraseList) {
        String retval = null;
        if (isEnabled() && isAvailableFor(phraseList)) {
            LOGGER.debug("Create cached phraselist. Size:{}", phraseList.size());
            OutputStream os = null;
            RandomAccessFile inputFile = null;
            // Any failure while opening, slicing or writing is logged and leaves retval null, so
            // the caller falls back to individual offsets.
            try {
                inputFile = NarrationFileHelper.getNarrationFile(narrationService);
                String outputFileName = createOutputFileName(phraseList);
                os = openOutputStream(outputFileName);
                // Clips are appended in list order, so the merged file plays them in the same
                // sequence.
                for (Integer offset : phraseList) {
                    mp3Slicer.slice(inputFile, offset).appendTo(os);
                }
                retval = getCacheFileAbsolutePath(outputFileName);
                LOGGER.debug("Created phraselist saved to {}", retval);
            } catch (Exception e) {
                LOGGER.error("Error while creating cached phraselist", e);
            } finally {
                // Both streams are closed whether or not the loop finished; closeStream skips the
                // nulls left when opening failed early.
                closeStream(os);
                closeStream(inputFile);
            }
        } else {
            LOGGER.debug("Caching is disabled for phraselist. isEnabled:{} size:{}", isEnabled(), phraseList.size());
        }
        return retval;
    }

    private void closeStream(Closeable closeableStream) {
        if (closeableStream != null) {
            try {
                closeableStream.close();
            } catch (IOException e) {
                LOGGER.debug("Current stream cannon be closed", e);
            }
        }
    }

    private String getCacheFileAbsolutePath(final String outputFileName) {
        return outputDir.getAbsolutePath() + "/" + outputFileName;
    }

    /**
     * Each offset is followed by the separator, then the extension is added, e.g. [120, 4096]
     * gives 120_4096_.mp3; the .mp3 suffix is what PhraseListEnqueuer.isFile uses to tell a cached
     * path from a bare offset.
     */
    private String createOutputFileName(final List<Integer> phraseList) {
        StringBuilder builder = new StringBuilder();
        for (Integer offset : phraseList) {
            builder.append(offset);
            builder.append(PHRASE_SEPARATOR);
        }
        builder.append(EXTENSION);
        return builder.toString();
    }

    private OutputStream openOutputStream(final String outputFileName) throws FileNotFoundException {
        File outputFile = new File(getCacheFileAbsolutePath(outputFileName));
        // FileOutputStream truncates an existing file of that name, so rebuilding the same list
        // overwrites it.
        return new FileOutputStream(outputFile);
    }

}
