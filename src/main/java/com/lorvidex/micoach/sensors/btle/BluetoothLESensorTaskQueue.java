package com.lorvidex.micoach.sensors.btle;

import java.util.LinkedList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Queue of tasks with a cursor pointing at the next task to be processed.
 */
public class BluetoothLESensorTaskQueue {

    private static final Logger LOGGER = LoggerFactory.getLogger(BluetoothLESensorTaskQueue.class);

    /**
     * Processed tasks stay in the list and only removeAll deletes anything, so getPrev keeps
     * reaching finished tasks.
     */
    private List<BluetoothLESensorTask> queue = new LinkedList<BluetoothLESensorTask>();

    /**
     * Cursor into queue, ranging from 0 to size. It equals size once every task is consumed.
     */
    private int index = 0;

    /**
     * Checks if a previous task exists
     * 
     * @return true if there is a previous task, false otherwise
     */
    public boolean hasPrev() {
        return this.index > 0;
    }

    /**
     * Checks if a next task exists
     * 
     * @return true if there is a next task, false otherwise
     */
    public boolean hasNext() {
        return this.queue.size() > this.index;
    }
    
    /**
     * Checks if a task after the next one exists
     * 
     * @return true if there is a task after the next one, false otherwise
     */
    public boolean hasAfterNext() {
        return this.queue.size() > this.index+1;
    }

    /**
     * Retrieves previous task from the queue
     * 
     * @return previous task, or null if there isn't one
     */
    public BluetoothLESensorTask getPrev() {
        BluetoothLESensorTask prevTask = null;

        if (this.hasPrev()) {
            prevTask = this.queue.get(this.index - 1);
        }

        return prevTask;
    }

    /**
     * Retrieves next task from the queue
     * 
     * @return next task, or null if there isn't one
     */
    public BluetoothLESensorTask getNext() {
        BluetoothLESensorTask nextTask = null;

        if (this.hasNext()) {
            nextTask = this.queue.get(this.index);
        }
        return nextTask;
    }
    
    /**
     * Retrieves the task after the next one from the queue
     * 
     * @return task after the next one, or null if there isn't one
     */
    public BluetoothLESensorTask getAfterNext() {
        BluetoothLESensorTask afterNextTask = null;
        
        if (this.hasAfterNext()) {
            afterNextTask = this.queue.get(this.index+1);
        }
        return afterNextTask;
    }

    /**
     * Inserts a single task before the next task
     * 
     * @param bluetoothLESensorTask - task to add
     */
    public void addFirst(BluetoothLESensorTask bluetoothLESensorTask) {
        // Inserting at the cursor makes this task the next one. The former next task becomes
        // after-next.
        this.queue.add(this.index, bluetoothLESensorTask);
    }

    /**
     * Inserts a list of tasks, in order, before the next task
     * 
     * @param newTasks - tasks to add
     */
    public void addFirst(List<BluetoothLESensorTask> newTasks) {
        // Walking backwards while inserting at one position keeps list order: [a, b] goes in as b
        // then a, leaving a next. An empty list adds nothing.
        for (int index = newTasks.size() - 1; index > -1; index--) {
            this.queue.add(this.index, newTasks.get(index));
        }
        
        // Here index is the field again; the loop variable hid it only inside the loop.
        LOGGER.debug("Tasks added {} as first. Que size: {}. Index: {}", newTasks, queue.size(), index);
    }

    /**
     * Adds new single task to the end of queue
     * 
     * @param bluetoothLESensorTask - task to add
     */
    public void add(BluetoothLESensorTask bluetoothLESensorTask) {
        this.queue.add(bluetoothLESensorTask);
        
        LOGGER.debug("Adding {}. Task que size: {}. Index: {}", bluetoothLESensorTask, queue.size(), index);
    }

    /**
     * Adds new list of tasks to the end of queue
     * 
     * @param newTasks - tasks to add
     */
    public void add(List<BluetoothLESensorTask> newTasks) {
        for (BluetoothLESensorTask newTask : newTasks) {
            this.queue.add(newTask);
        }
        
        LOGGER.debug("Adding {}. Task que size: {}, Index: {}", newTasks, queue.size(), index);
    }

    /**
     * Moves the cursor past the next task, if there is one
     */
    public void remove() {
        if (this.hasNext()) {
            // The cursor never moves past size, so remove on an exhausted queue does nothing.
            this.index++;
        }
    }

    /**
     * Removes all tasks from queue and resets the cursor
     */
    public void removeAll() {
        LOGGER.debug("Task que cleaned.");
        this.queue.clear();
        this.index = 0;
    }

    @Override
    public synchronized String toString() {
        StringBuilder builder = new StringBuilder().append("TaskQueue[\n");
        int cursor = this.index;

        for (int index = 0; index < this.queue.size(); index++) {
            if (index > 0) {
                builder.append("\n");
            }

            // If all tasks were consumed, the labels count from the last task; the cursor itself
            // is left alone, so hasNext stays false.
            if (cursor > 0 && cursor >= this.queue.size()) {
                cursor = this.queue.size() - 1;
            }

            // Each task is labelled with its offset from the cursor. With the cursor at 2, the
            // labels run -2, -1, 0 (next), 1.
            builder.append(String.format("% 02d ", index - cursor))
                    .append(this.queue.get(index).toString());
        }

        return builder.append("]").toString();
    }
}
