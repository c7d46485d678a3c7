package com.lorvidex.micoach.client.service.net.communication.task.streamreader;

import com.lorvidex.micoach.client.service.net.StreamTabTokenizer;
import com.lorvidex.micoach.client.store.domain.workout.cardio.MiCoachZone;

import java.io.IOException;

/**
 * Reads one training zone, in the field order of its stored form: color id, fast and slow speed
 * boundary, upper and lower bpm boundary, then the four narration boundaries.
 */
public class MiCoachZoneReader extends AbstractTokenStreamReader<MiCoachZone> {

    @Override
    public MiCoachZone read(StreamTabTokenizer tokenizer, MiCoachZone target, boolean isHistoric) throws IOException {
        target.setColorId(readValidateInt(tokenizer, 0, null));
        target.setFastSpeedBoundary(readValidateInt(tokenizer, 0, null));
        target.setSlowSpeedBoundary(readValidateInt(tokenizer, 0, null));
        target.setUpperBpmBoundary(readValidateInt(tokenizer, 0, null));
        target.setLowerBpmBoundary(readValidateInt(tokenizer, 0, null));
        target.setUpperSpeedNarrBoundary(readValidateInt(tokenizer, 0, null));
        target.setLowerSpeedNarrBoundary(readValidateInt(tokenizer, 0, null));
        target.setUpperBpmNarrBoundary(readValidateInt(tokenizer, 0, null));
        target.setLowerBpmNarrBoundary(readValidateInt(tokenizer, 0, null));
        return target;
    }
}
