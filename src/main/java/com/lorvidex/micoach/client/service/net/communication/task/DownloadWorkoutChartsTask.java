/*
 * Queues two DownloadImageTask downloads of a workout chart. The first uses the caller's bundle
 * unchanged. The second uses a copy with width and height swapped in "IntArrayArg1" and "IntArg1"
 * replaced by the chart type that ConditionService picks for the screen shape.
 */
package com.lorvidex.micoach.client.service.net.communication.task;

import android.content.Context;
import android.os.Bundle;

import com.lorvidex.micoach.client.service.ConditionService;
import com.lorvidex.micoach.client.service.net.communication.ServerCommStatusHandler;
import com.lorvidex.micoach.client.service.net.communication.task.dto.ServerCommunicationTaskResult;
import com.google.inject.Inject;

import java.util.LinkedList;
import java.util.List;

/**
 * The workout chart download task downloads the chart image once as requested and once with width and height
 * swapped.
 */
@Deprecated
public class DownloadWorkoutChartsTask extends MultiTaskDecoratorTask {

    @Inject
    private ConditionService conditionService;

    public DownloadWorkoutChartsTask(Context context, ServerCommStatusHandler handler, Bundle bundle) {
        super(context, handler, bundle);
    }

    /** {@inheritDoc} */
    @Override
    protected List<AbstractServerCommunicationTask<? extends ServerCommunicationTaskResult>> createTasks(Bundle bundle) {
        List<AbstractServerCommunicationTask<? extends ServerCommunicationTaskResult>> resultList =
                new LinkedList<AbstractServerCommunicationTask<? extends ServerCommunicationTaskResult>>();

        // The first download keeps the caller's original dimensions and IntArg1.
        resultList.add(new DownloadImageTask(getContext(), getTaskHandler(), bundle));
        Bundle switchedBundle = switchWidthHeight(bundle);
        resultList.add(new DownloadImageTask(getContext(), getTaskHandler(), switchedBundle));

        return resultList;
    }

    /** {@inheritDoc} */
    @Override
    protected void innerInit(Bundle bundle) {

    }

    private Bundle switchWidthHeight(Bundle bundle) {
        // Bundle.clone is shallow, so the int array below is cloned before swapping to leave the
        // first task's bundle unchanged.
        Bundle result = ((Bundle) bundle.clone());

        // Must hold at least two values, width first and height second. For example, [320, 480]
        // becomes [480, 320].
        int[] originalDimension = result.getIntArray("IntArrayArg1");

        int[] dimensions = originalDimension.clone();
        int width = dimensions[0];
        int height = dimensions[1];
        dimensions[0] = height;
        dimensions[1] = width;
        result.remove("IntArrayArg1");
        result.putIntArray("IntArrayArg1", dimensions);
        result.remove("IntArg1");
        // Only the swapped copy gets the screen-shape chart type, replacing the caller's IntArg1.
        int chartType = conditionService.getChartTypeGivenScreenShape();
        result.putInt("IntArg1", chartType);

        return result;
    }

}
