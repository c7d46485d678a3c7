package com.lorvidex.micoach.client.service.net.communication.task.streamreader;

import com.lorvidex.micoach.client.service.net.StreamTabTokenizer;
import com.lorvidex.micoach.client.store.domain.workout.sf.MovementSet;

import java.io.IOException;

/**
 * Reads one set of a movement: set id, order number, prescribed reps, time and load (each also
 * kept as the plan's value). Historic records then carry the completed reps, time and load and the
 * update time.
 */
public class MovementSetReader extends AbstractTokenStreamReader<MovementSet> {

    /** Largest number of reps or seconds of a set; -1 means not prescribed. */
    private static final int MAX_REPS_OR_TIME = 999;

    @Override
    public MovementSet read(StreamTabTokenizer tokenizer, MovementSet target, boolean isHistoric) throws IOException {
        target.setCircuitMovementSetId(readInt(tokenizer));
        target.setSetOrderNumber(readValidateInt(tokenizer, 0, null));

        int reps = readValidateInt(tokenizer, -1, MAX_REPS_OR_TIME);
        target.setPrescribedReps(reps);
        target.setPrescribedRepsFromPlan(reps);

        int time = readValidateInt(tokenizer, -1, MAX_REPS_OR_TIME);
        target.setPrescribedTime(time);
        target.setPrescribedTimeFromPlan(time);

        int load = readValidateInt(tokenizer, -1, null);
        target.setPrescribedLoad(load);
        target.setPrescribedLoadFromPlan(load);

        if (isHistoric) {
            target.setCompletedReps(readValidateInt(tokenizer, -1, null));
            target.setCompletedTime(readValidateInt(tokenizer, -1, null));
            target.setCompletedLoad(readValidateInt(tokenizer, -1, null));
            target.setUpdatedDate(readValidateLong(tokenizer, 0L, null));
        }
        return target;
    }
}
