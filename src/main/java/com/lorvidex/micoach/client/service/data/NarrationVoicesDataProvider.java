/*
 * Supplies the narration voice descriptions for one language through the AbstractDataProvider
 * machinery. The language given to the constructor is used in two places. getTaskData builds an
 * Intent that names the comm process and carries the language as a query extra. getDataFromService
 * reads matching descriptions from the injected service.
 */
package com.lorvidex.micoach.client.service.data;

import android.content.Context;
import android.content.Intent;

import com.lorvidex.micoach.client.data.AbstractDataProvider;
import com.lorvidex.micoach.client.data.DataProviderListener;
import com.lorvidex.micoach.client.store.domain.narration.NarrationDescription;
import com.lorvidex.micoach.persistency.narration.NarrationDescriptionService;

import java.util.List;

public class NarrationVoicesDataProvider extends AbstractDataProvider< List< NarrationDescription > >
{
    private String language;
    private NarrationDescriptionService narrationVoiceService;

    public NarrationVoicesDataProvider( Context context, DataProviderListener< List< NarrationDescription > > dataListener,
            boolean ignoreConnected, String language, NarrationDescriptionService narrationVoiceService )
    {
        super( context, dataListener, ignoreConnected );
        this.language = language;
        this.narrationVoiceService = narrationVoiceService;
    }

    @Override
    protected Intent getTaskData()
    {
        Intent taskData = new Intent();
        taskData.putExtra( "CommProcessName", "getNarrationVoices" );
        taskData.putExtra( "narrationVoicesLanguageQuery", language );
        return taskData;
    }

    @Override
    protected List< NarrationDescription > getDataFromService()
    {
        // Reads through the service with the same language sent in the task Intent, so both paths
        // answer the same query.
        return narrationVoiceService.findNarrations( language );
    }
}
