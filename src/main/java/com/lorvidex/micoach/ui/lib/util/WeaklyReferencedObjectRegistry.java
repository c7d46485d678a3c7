/*
 * Keeps weak references to distinct objects, so being registered does not keep an object alive.
 * Register and unregister both drop references whose objects have been collected while they walk
 * the list. Identity (==), not equals, decides duplicates and removal. Subclasses reach the raw
 * references through iterator and may meet collected referents there.
 */
package com.lorvidex.micoach.ui.lib.util;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * The Class WeaklyReferencedObjectRegistry.
 * 
 * @param <T>
 *            the generic type
 */
public class WeaklyReferencedObjectRegistry<T> implements ObjectRegistry<T>
{

    /* the list with the weakly referenced objects */
    LinkedList<WeakReference<T>> objects = new LinkedList<WeakReference<T>>();

    @Override
    public void register(T newObject)
    {
        Iterator<WeakReference<T>> objectIt = objects.iterator();
        while(objectIt.hasNext())
        {
            WeakReference<T> objectRef = objectIt.next();
            T object = objectRef.get();
            if(object == null)
            {
                objectIt.remove();
            }
            else if(newObject == object)
            {
                // Already registered: return without adding a second reference, leaving any stale
                // entries after this point for a later scan.
                return;
            }
        }
        objects.add(new WeakReference<T>(newObject));
    }

    @Override
    public void unregister(T objectToRemove)
    {
        Iterator<WeakReference<T>> objectIt = objects.iterator();
        while(objectIt.hasNext())
        {
            WeakReference<T> objectRef = objectIt.next();
            T object = objectRef.get();
            if(object == null)
            {
                objectIt.remove();
            }
            else if(object == objectToRemove)
            {
                objectIt.remove();
                // Register keeps at most one reference per live object, so the first match is the
                // only one.
                break;
            }
        }
    }

    @Override
    public boolean isEmpty()
    {
        // Entries are pruned only inside register and unregister, so references to collected
        // objects still count here.
        return objects.isEmpty();
    }

    protected Iterator<WeakReference<T>> iterator()
    {
        return objects.iterator();
    }

}
