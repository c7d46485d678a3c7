/*
 * Turns a list of narration phrase objects into player entries: it keeps the offsets of SOUND_FILE
 * phrases, asks CachingPhraseListBuilder for one merged file, and queues that path or, when no
 * file was built, each offset as a decimal string. NarrationSoundPlayer later tells the two kinds
 * apart with isFile.
 */
package com.lorvidex.micoach.client.service.media.narration;

import android.content.Context;

import com.lorvidex.micoach.client.store.domain.narration.NarrationPhraseObject;

import java.util.ArrayList;
import java.util.List;

public class PhraseListEnqueuer {

    private NarrationSoundPlayer narrationSoundPlayer;

    private CachingPhraseListBuilder cachingPhraseListBuilder;

    public PhraseListEnqueuer(Context context, NarrationSoundPlayer narrationSoundPlayer) {
        this.narrationSoundPlayer = narrationSoundPlayer;
        cachingPhraseListBuilder = new CachingPhraseListBuilder(context, narrationSoundPlayer.getNarrationService());
    }

    public boolean enqueue(final List<NarrationPhraseObject> phrases) {

        List<Integer> soundFileList = new ArrayList<Integer>();

        for (NarrationPhraseObject nextPhrase : phrases) {

            // Phrases of any other type are skipped.
            if (NarrationPhraseObject.PhraseType.SOUND_FILE.equals(nextPhrase.getObjectType())) {
                int offsetToSound = nextPhrase.getObjectValue();
                soundFileList.add(offsetToSound);
            }
        }

        String cachedFilePath = cachingPhraseListBuilder.build(soundFileList);

        boolean setupForPlaybackOK;
        if (cachedFilePath != null) {
            setupForPlaybackOK = doEnqueueAsPlayFile(cachedFilePath);
        } else {
            // Null comes back for empty or single-offset lists, on lower SDK levels and on any
            // build failure; an empty list queues nothing and still returns true.
            setupForPlaybackOK = doEnqueueAsSeeking(soundFileList);
        }

        return setupForPlaybackOK;
    }

    private boolean doEnqueueAsPlayFile(final String cachedFilePath) {
        return narrationSoundPlayer.appendToSoundList(cachedFilePath, 0);
    }

    private boolean doEnqueueAsSeeking(List<Integer> soundFileList) {
        boolean retval = true;
        for (Integer offsetToSound : soundFileList) {
            String filePath = String.valueOf(offsetToSound);
            if (!narrationSoundPlayer.appendToSoundList(filePath, 0)) {
                retval = false;
                break;
            }
        }
        return retval;
    }

    public static boolean isFile(final String enqueuedPhrase) {
        // Decimal offset strings never end in .mp3, so only cached paths match.
        return (enqueuedPhrase != null) && (enqueuedPhrase.endsWith(CachingPhraseListBuilder.EXTENSION));
    }

}
