/*
 * Contract for tracking server communication tasks: adding and removing single tasks, and
 * cancelling either all tasks or only the activity-tracking ones.
 */
package com.lorvidex.micoach.client.inject;

import com.lorvidex.micoach.client.service.net.communication.task.AbstractServerCommunicationTask;

public interface TaskManager {
	void removeTask(AbstractServerCommunicationTask task);

	void cancelAllActivityTrackingTasks();

	void cancelAllTasks(boolean userAlertNeeded);

	void addTask(AbstractServerCommunicationTask task);
}
