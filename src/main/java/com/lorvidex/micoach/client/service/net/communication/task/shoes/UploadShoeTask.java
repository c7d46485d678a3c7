/*
 * Chains an optional shoe photo upload and a gear create-or-update as subtasks of a decorator
 * task. createData extends the CreateGearTask bundle with an optional local image path.
 * createTasks starts with UploadShoesPhotoTask when a path is present and goes straight to
 * CreateGearTask when it is not. When the photo task finishes, onTaskFinished stores the returned
 * image location on the gear in the shared bundle and queues CreateGearTask, so the gear is sent
 * after the photo with the image reference set.
 */
package com.lorvidex.micoach.client.service.net.communication.task.shoes;

import android.content.Context;
import android.os.Bundle;

import com.lorvidex.micoach.client.service.net.communication.ServerCommStatusHandler;
import com.lorvidex.micoach.client.service.net.communication.task.AbstractServerCommunicationTask;
import com.lorvidex.micoach.client.service.net.communication.task.MultiTaskDecoratorTask;
import com.lorvidex.micoach.client.service.net.communication.task.dto.ServerCommunicationTaskResult;
import com.lorvidex.micoach.client.service.net.communication.task.v3.dto.GearResponseEntry;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class UploadShoeTask extends MultiTaskDecoratorTask
{
    private static final String SHOE_BITMAP_PATH = "shoeBitmapPath";

    public UploadShoeTask(final Context context, final ServerCommStatusHandler taskHandler,
            final Bundle data)
    {
        super(context, taskHandler, data);
    }

    public static Bundle createData(final GearResponseEntry gear, final int gearId, final String shoeBitmapPath)
    {
        Bundle bundle = CreateGearTask.createData(gear, gearId);
        bundle.putString(SHOE_BITMAP_PATH, shoeBitmapPath);
        return bundle;
    }

    @Override
    protected List<AbstractServerCommunicationTask<? extends ServerCommunicationTaskResult>> createTasks(
            final Bundle savedInstance)
    {
        List<AbstractServerCommunicationTask<? extends ServerCommunicationTaskResult>> taskList = new ArrayList<AbstractServerCommunicationTask<? extends ServerCommunicationTaskResult>>();
        // A null path means there is no photo, so only the gear request runs.
        String shoeBitmapPath = getData().getString(SHOE_BITMAP_PATH);
        if (shoeBitmapPath != null)
        {
            // The photo task gets the image path directly; the gear task is added only after this
            // task finishes.
            taskList.add(new UploadShoesPhotoTask(getContext(), getTaskHandler(), savedInstance, shoeBitmapPath));
        }
        else
        {
            taskList.add(new CreateGearTask(getContext(), getTaskHandler(), getData()));
        }
        return taskList;
    }

    @Override
    protected void innerInit(final Bundle data)
    {

    }

    @Override
    protected void onTaskFinished(
            final AbstractServerCommunicationTask<? extends ServerCommunicationTaskResult> task,
            final ServerCommunicationTaskResult result) throws IOException
    {
        if (task instanceof UploadShoesPhotoTask)
        {
            UploadShoesPhotoTask photoTask = (UploadShoesPhotoTask) task;
            // The queued CreateGearTask is given this same bundle and reads PARAM_GEAR from it in
            // init.
            GearResponseEntry gear = (GearResponseEntry) getData().getParcelable(CreateGearTask.PARAM_GEAR);
            // With no gear in the bundle, no gear task follows, so only the photo is uploaded.
            if (gear != null)
            {
                gear.setImage(photoTask.getImageLocation());
                addTask(new CreateGearTask(getContext(), getTaskHandler(), getData()));
            }
        }

        // The follow-up task is queued before the base class handles the finished task.
        super.onTaskFinished(task, result);
    }
}
