/*
 * Fills GlobalSettings from a token stream. It reads, in order, a live-tracking flag, the optimal
 * age, the age divider, optimal BMI, BMI divider and the male and female gender adjustments.
 * Activity types come from the injected CaloriesApi rather than from the stream. A counted list of
 * BPM calorie constants then follows, parsed by the injected BPMCalorieConstantsReader. Tokens are
 * consumed in sequence, so this order must match the stream layout.
 */
package com.lorvidex.micoach.client.service.net.communication.task.streamreader;

import com.lorvidex.micoach.calories.service.CaloriesApi;
import com.lorvidex.micoach.client.service.net.StreamTabTokenizer;
import com.lorvidex.micoach.client.store.domain.user.BPMCalorieConstants;
import com.lorvidex.micoach.client.store.domain.user.GlobalSettings;
import com.google.inject.Inject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class GlobalSettingsReader extends AbstractTokenStreamReader<GlobalSettings>
{
    @Inject
    private CaloriesApi caloriesApi;
    @Inject
    private BPMCalorieConstantsReader bpmCalorieConstantsReader;

    @Override
    public GlobalSettings read(final StreamTabTokenizer tokenizer, final GlobalSettings target,
            final boolean isHistoric) throws IOException
    {
        // Only the value 1 enables live tracking; any other accepted value leaves it disabled.
        target.setLiveTrackingEnabled(readValidateInt(tokenizer, Integer.valueOf(0), null).intValue() == 1);
        target.setOptimalAge(readValidateDouble(tokenizer, Double.valueOf(0), Double.valueOf(150)));
        target.setAgeDivider(readDouble(tokenizer));
        target.setOptimalBMI(readDouble(tokenizer));
        target.setBMIDivider(readDouble(tokenizer));
        target.setMaleGenderAdjustment(readDouble(tokenizer));
        target.setFemaleGenderAdjustment(readDouble(tokenizer));
        // Consumes no tokens, so it can sit between stream reads without shifting them.
        readActivityTypes(target);
        readBpmConstants(tokenizer, target, isHistoric);
        return target;
    }

    private void readBpmConstants(final StreamTabTokenizer tokenizer,
            final GlobalSettings target, final boolean isHistoric) throws IOException
    {
        // The count token comes before the entries: 0 gives an empty list, and 2 reads two
        // consecutive constant records.
        int numItem = readValidateInt(tokenizer, 0, null);
        List<BPMCalorieConstants> items = new ArrayList<BPMCalorieConstants>();
        for (int i = 0; i < numItem; i++)
        {
            BPMCalorieConstants item = bpmCalorieConstantsReader.read(tokenizer,
                    new BPMCalorieConstants(), false);
            items.add(item);
        }
        target.setBPMCalorieDefs(items);
    }

    private void readActivityTypes(final GlobalSettings target)
    {
        // Without an injected CaloriesApi, the activity types on target are left untouched.
        if (caloriesApi != null)
        {
            target.setActivityTypes(caloriesApi.getAllActivityTypes());
        }
    }
}
