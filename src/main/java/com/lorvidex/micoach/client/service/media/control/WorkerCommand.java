/*
 * Pairs a MediaCommandType with an argument of any type. Both fields are final, so a command
 * cannot change after it is queued.
 */
package com.lorvidex.micoach.client.service.media.control;

import com.lorvidex.micoach.client.service.media.music.MediaCommandType;

/**
 * One command queued for a sound player worker thread, with its optional argument.
 */
public class WorkerCommand<T> {

    private final MediaCommandType command;

    private final T argument;

    public WorkerCommand(MediaCommandType command, T argument) {
        this.command = command;
        this.argument = argument;
    }

    public MediaCommandType getCommand() {
        return command;
    }

    public T getArgument() {
        return argument;
    }

    @Override
    public String toString() {
        // Prints the argument through its own toString, or "null" when there is none.
        return "WorkerCommand[" + command + ", " + argument + "]";
    }
}
