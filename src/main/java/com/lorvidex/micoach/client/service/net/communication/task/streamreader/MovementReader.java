/*
 * Reads one Movement from a token stream: movement and circuit ids, loading type, order number and
 * thumbnail id. For non-historic records only, the video id and a counted list of equipment ids
 * come next. The record ends with a counted list of movement sets parsed by a MovementSetReader
 * obtained through an injected Provider. A historic stream therefore lacks two items, and the
 * isHistoric flag must match the data or every later token is misread.
 */
package com.lorvidex.micoach.client.service.net.communication.task.streamreader;

import com.lorvidex.micoach.client.service.net.StreamTabTokenizer;
import com.lorvidex.micoach.client.store.domain.workout.sf.Movement;
import com.lorvidex.micoach.client.store.domain.workout.sf.MovementSet;
import com.google.inject.Inject;
import com.google.inject.Provider;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

@Deprecated
public class MovementReader extends AbstractTokenStreamReader<Movement>
{
    @Inject
    private Provider<MovementSetReader> movementSetReader;

    @Override
    public Movement read(final StreamTabTokenizer tokenizer, final Movement target,
            final boolean isHistoric) throws IOException
    {
        target.setMovementId(readValidateInt(tokenizer, Integer.valueOf(0), null));
        target.setCircuitMovementId(readValidateInt(tokenizer, Integer.valueOf(0), null));
        target.setMovementLoadingType(readValidateInt(tokenizer, 1, 2));
        target.setMovementOrderNumber(readValidateInt(tokenizer, 0, null));
        target.setThumbnailUrlId(readInt(tokenizer));
        // Historic records carry no video id.
        if (!isHistoric)
        {
            target.setVideoUrlId(readInt(tokenizer));
        }
        // Historic records also carry no equipment list, so its count token is not read.
        if (!isHistoric)
        {
            readEquipmentIds(tokenizer, target, isHistoric);
        }
        // isHistoric is passed on so the nested sets follow the same layout as their movement.
        readMovementSet(tokenizer, target, isHistoric);
        return target;
    }

    private void readMovementSet(final StreamTabTokenizer tokenizer, final Movement target,
            final boolean isHistoric) throws IOException
    {
        int numItems = readValidateInt(tokenizer, 0, null);
        List<MovementSet> items = new ArrayList<MovementSet>();
        // The Provider is asked once per movement, and the same reader parses every set in the
        // list.
        MovementSetReader reader = this.movementSetReader.get();
        for (int i = 0; i < numItems; i++)
        {
            MovementSet read = reader.read(tokenizer, new MovementSet(), isHistoric);
            items.add(read);
        }

        target.setMovementSets(items);
    }

    private void readEquipmentIds(final StreamTabTokenizer tokenizer, final Movement target,
            final boolean isHistoric) throws IOException
    {
        // A count precedes the ids; for example, 3 reads three further int tokens.
        int numItems = readValidateInt(tokenizer, 0, null);
        List<Integer> items = new ArrayList<Integer>();
        for (int i = 0; i < numItems; i++)
        {
            items.add(readInt(tokenizer));
        }
        target.setEquipmentIds(items);
    }
}
