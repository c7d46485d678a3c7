/*
 * Reads a movement info entry from seven tokens: the movement id, four text tokens (name,
 * description, coach tips and feel-it text), then the thumbnail and video URL ids. isHistoric has
 * no effect on this layout.
 */
package com.lorvidex.micoach.client.service.net.communication.task.streamreader;

import com.lorvidex.micoach.client.service.net.StreamTabTokenizer;
import com.lorvidex.micoach.client.store.domain.workout.sf.SfMovementInfoEntry;

import java.io.IOException;

public class SfMovementInfoEntryReader extends AbstractTokenStreamReader<SfMovementInfoEntry>
{
    @Override
    public SfMovementInfoEntry read(final StreamTabTokenizer tokenizer,
            final SfMovementInfoEntry target, final boolean isHistoric) throws IOException
    {
        // The id is unboxed to an int here, while the two URL ids below are passed on as the
        // Integer values that readInt returns.
        target.setMovementId(readInt(tokenizer).intValue());
        target.setName(tokenizer.nextStringToken());
        target.setDescription(tokenizer.nextStringToken());
        target.setCoachTips(tokenizer.nextStringToken());
        target.setFeelItText(tokenizer.nextStringToken());
        target.setThumbnailUrlId(readInt(tokenizer));
        target.setVideoUrlId(readInt(tokenizer));
        return target;
    }
}
