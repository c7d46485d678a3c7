/*
 * Adapts a List's iterator to the Enumeration interface that directory listings return, keeping
 * the list's order.
 */
package javax.microedition.io.file;

import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

/**
 * Enumeration over the entry names of a directory listing.
 */
public class ListEnumeration implements Enumeration<String> {

    private final Iterator<String> iterator;

    public ListEnumeration(List<String> names) {
        // One iterator is taken here, so each instance goes through the names only once.
        this.iterator = names.iterator();
    }

    @Override
    public boolean hasMoreElements() {
        return iterator.hasNext();
    }

    @Override
    public String nextElement() {
        return iterator.next();
    }
}
