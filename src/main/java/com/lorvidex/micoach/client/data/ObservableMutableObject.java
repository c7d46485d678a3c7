/*
 * Holds a single value and tells registered listeners whenever set replaces it with a different
 * reference. Registering listeners and notifying them share one lock. Notification loops over a
 * copy of the list, and the lock is reentrant, so a listener may add or remove listeners from its
 * own callback without disturbing the loop.
 */
package com.lorvidex.micoach.client.data;

import java.util.ArrayList;
import java.util.List;

public class ObservableMutableObject<T>
{
    private T value;
    private final Object lock = new Object();

    private final List<ValueChangedListener<T>> observers = new ArrayList<ValueChangedListener<T>>();

    public ObservableMutableObject(T value)
    {
        this.value = value;
    }

    public T get()
    {
        return value;
    }

    public void set(T value)
    {
        // This compares references, not equals: an equal but distinct object still notifies, while
        // setting the same instance again does not.
        if (value != this.value)
        {
            this.value = value;
            notifyValueChanged();
        }
    }

    private void notifyValueChanged()
    {
        synchronized (lock)
        {
            // The copy keeps the loop's count and indexes valid even if a callback changes the
            // list.
            final List<ValueChangedListener<T>> snapshot = new ArrayList<ValueChangedListener<T>>(observers);
            final int count = snapshot.size();
            for (int i = 0; i < count; i++)
            {
                snapshot.get(i).onMutableValueChanged(this, value);
            }
        }
    }

    public void addOnValueChangedListener(ValueChangedListener<T> observer)
    {
        synchronized (lock)
        {
            // Duplicates (by equals) are ignored, so one listener is called at most once per
            // change.
            if (!observers.contains(observer))
            {
                observers.add(observer);
            }
        }
    }

    public boolean removeOnValueChangedListener(ValueChangedListener<T> observer)
    {
        synchronized (lock)
        {
            return observers.remove(observer);
        }
    }

    public void removeAllListeners()
    {
        synchronized (lock)
        {
            observers.clear();
        }
    }

    /**
     * Clears the listeners of each object given; their values are left unchanged.
     */
    public static void dispose(ObservableMutableObject<?>... observableMutableObjects)
    {
        for(ObservableMutableObject<?> observer : observableMutableObjects)
        {
            observer.removeAllListeners();
        }
    }

    public interface ValueChangedListener<T>
    {
        void onMutableValueChanged(ObservableMutableObject<T> mgr, T value);
    }
}
