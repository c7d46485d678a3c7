package com.lorvidex.micoach.ui.lib.util;

import java.lang.ref.WeakReference;
import java.util.Iterator;

/**
 * Implements registry for objects, providing mechanism for execution of defined
 * action on all registered objects.
 */
public class ActionableObjectRegistry<T> extends WeaklyReferencedObjectRegistry<T> {
    /**
     * Executes provided action on each registered object, dropping collected references.
     */
    public void forEach(Action<T> action) {
        // Iterates the registry's own references so that removal drops them from the registry.
        Iterator<WeakReference<T>> objectIt = iterator();
        while (objectIt.hasNext()) {
            WeakReference<T> objectRef = objectIt.next();
            T object = objectRef.get();
            // Cleared references are removed during the pass, and the action never sees null.
            if (object == null) {
                objectIt.remove();
            } else {
                action.perform(object);
            }
        }
    }

    /** Provides possible actions to be executed for each registered object. */
    public static interface Action<T> {
        /** Performs action on given object. */
        void perform(T object);
    }
}
