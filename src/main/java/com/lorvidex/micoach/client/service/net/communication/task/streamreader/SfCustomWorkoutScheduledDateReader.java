/*
 * Reads a scheduled custom workout from a token stream: the schedule id, the date as a long, the
 * user pack workout id, then a count followed by that many movement sets. The sets are parsed
 * inline by readMovementSet rather than by a separate reader, and the resulting list replaces the
 * target's movement sets. isHistoric does not change the layout.
 */
package com.lorvidex.micoach.client.service.net.communication.task.streamreader;

import com.lorvidex.micoach.client.service.net.StreamTabTokenizer;
import com.lorvidex.micoach.client.store.domain.workout.sf.MovementSet;
import com.lorvidex.micoach.client.store.domain.workout.sf.SfCustomWorkoutScheduledDate;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class SfCustomWorkoutScheduledDateReader extends
        AbstractTokenStreamReader<SfCustomWorkoutScheduledDate>
{
    @Override
    public SfCustomWorkoutScheduledDate read(final StreamTabTokenizer tokenizer,
            final SfCustomWorkoutScheduledDate target, final boolean isHistoric)
            throws IOException
    {
        target.setSchedWorkoutId(readValidateInt(tokenizer, 0, null));
        target.setSchedDate(readValidateLong(tokenizer, 0L, null));
        target.setUserPackWorkoutId(readValidateInt(tokenizer, 0, null));
        readMovementSetList(tokenizer, target);
        return target;
    }

    private void readMovementSetList(final StreamTabTokenizer tokenizer,
            final SfCustomWorkoutScheduledDate target) throws IOException
    {
        // A count of 0 gives an empty list; each set read after it takes seven tokens.
        int numMovementSets = readValidateInt(tokenizer, 0, null);
        List<MovementSet> items = new ArrayList<MovementSet>();
        for (int i = 0; i < numMovementSets; i++)
        {
            // Every set is consumed in full before the next one starts, so a set with a missing
            // token shifts every set after it.
            MovementSet movementSet = readMovementSet(tokenizer);
            items.add(movementSet);
        }
        target.setMovementSets(items);
    }

    private MovementSet readMovementSet(final StreamTabTokenizer tokenizer) throws IOException
    {
        MovementSet result = new MovementSet();

        result.setCircuitMovementSetId(readInt(tokenizer));
        result.setSetOrderNumber(readValidateInt(tokenizer, 0, null));
        int reps = readValidateInt(tokenizer, -1, 999);
        // The prescribed reps and the plan reps start from the same token value; the time and load
        // below are stored the same way.
        result.setPrescribedReps(reps);
        result.setPrescribedRepsFromPlan(reps);

        int timeSecs = readValidateInt(tokenizer, -1, 999);
        result.setPrescribedTime(timeSecs);
        result.setPrescribedTimeFromPlan(timeSecs);

        int load = readValidateInt(tokenizer, -1, null);
        result.setPrescribedLoad(load);
        result.setPrescribedLoadFromPlan(load);

        // The movement id is unboxed to an int, while the circuit movement id is passed as the
        // Integer that readInt returns.
        result.setMovementId(readInt(tokenizer).intValue());
        result.setCircuitMovementId((readInt(tokenizer)));

        return result;
    }
}
