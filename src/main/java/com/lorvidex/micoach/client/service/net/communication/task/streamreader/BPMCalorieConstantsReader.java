package com.lorvidex.micoach.client.service.net.communication.task.streamreader;

import com.lorvidex.micoach.client.service.net.StreamTabTokenizer;
import com.lorvidex.micoach.client.store.domain.user.BPMCalorieConstants;

import java.io.IOException;

/**
 * Reads the calorie constants of one heart rate range: lowest and highest bpm of the range, then
 * the calorie factors for men and for women.
 */
public class BPMCalorieConstantsReader extends AbstractTokenStreamReader<BPMCalorieConstants> {

    @Override
    public BPMCalorieConstants read(StreamTabTokenizer tokenizer, BPMCalorieConstants target, boolean isHistoric)
            throws IOException {
        target.setMinBpm(readValidateInt(tokenizer, 0, null));
        target.setMaxBpm(readValidateInt(tokenizer, 0, null));
        target.setMaleConstant(readDouble(tokenizer));
        target.setFemaleConstant(readDouble(tokenizer));
        return target;
    }
}
