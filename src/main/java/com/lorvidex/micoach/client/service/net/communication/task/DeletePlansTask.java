/*
 * Deletes several plans by building one PlanDeleteTask per plan id for the MultiTaskDecoratorTask
 * base.
 */
package com.lorvidex.micoach.client.service.net.communication.task;

import android.content.Context;
import android.os.Bundle;

import com.lorvidex.micoach.client.service.net.communication.ServerCommStatusHandler;
import com.lorvidex.micoach.client.service.net.communication.task.dto.ServerCommunicationTaskResult;

import java.util.ArrayList;
import java.util.List;

public class DeletePlansTask extends MultiTaskDecoratorTask {

	public DeletePlansTask(Context context, ServerCommStatusHandler handler, Bundle data) {
		super(context, handler, data);
	}

	@Override
	protected List<AbstractServerCommunicationTask<? extends ServerCommunicationTaskResult>> createTasks(Bundle data) {
		// Ids come from "LongArrayArg1"; each id gets its own fresh Bundle under the fully
		// qualified plan id key, and every child task shares the handler from getTaskHandler(). An
		// empty array yields an empty list.
		long[] plansIds = data.getLongArray("LongArrayArg1");
		List<AbstractServerCommunicationTask<? extends ServerCommunicationTaskResult>> tasksList = new ArrayList<AbstractServerCommunicationTask<? extends ServerCommunicationTaskResult>>();
		for (long planId : plansIds) {
			Bundle planData = new Bundle();
			planData.putLong("com.lorvidex.micoach.client.service.net.communication.task.PlanDeleteTask.PARAM_PLAN_ID",
					planId);
			PlanDeleteTask task = new PlanDeleteTask(context, getTaskHandler(), planData);
			tasksList.add(task);
		}
		return tasksList;
	}

	/**
	 * Nothing to set up here, because all input is read in createTasks.
	 */
	@Override
	protected void innerInit(Bundle data) {

	}

}
