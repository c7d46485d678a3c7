/*
 * Reads an equipment entry from two string tokens, the name followed by the description, and
 * ignores isHistoric, so each record always takes exactly two tokens.
 */
package com.lorvidex.micoach.client.service.net.communication.task.streamreader;

import com.lorvidex.micoach.client.service.net.StreamTabTokenizer;
import com.lorvidex.micoach.client.store.domain.accessory.SfEquipmentEntry;

import java.io.IOException;

public class SfEquipmentEntryReader extends AbstractTokenStreamReader<SfEquipmentEntry>
{
    @Override
    public SfEquipmentEntry read(final StreamTabTokenizer tokenizer,
            final SfEquipmentEntry target, final boolean isHistoric) throws IOException
    {
        // The name must come first because tokens are read strictly in sequence.
        target.setName(tokenizer.nextStringToken());
        target.setDescription(tokenizer.nextStringToken());
        return target;
    }
}
