/*
 * Contract for registering and unregistering objects and checking for emptiness.
 */
package com.lorvidex.micoach.ui.lib.util;

public interface ObjectRegistry<T> {
    
    public void register(T object);
    public void unregister(T object);
    public boolean isEmpty();
}
