package com.lorvidex.micoach.persistency.util;

import com.j256.ormlite.dao.CloseableIterator;
import com.j256.ormlite.dao.ForeignCollection;

import java.util.Collection;
import java.util.Iterator;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Helpers for iterators over OrmLite collections, whose iterators hold a database cursor until
 * closed.
 */
public final class IteratorUtil {

    private static final Logger LOGGER = LoggerFactory.getLogger(IteratorUtil.class);

    private IteratorUtil() {
    }

    /**
     * Closes the iterator if it holds a database cursor; other iterators are left alone.
     *
     * @param iterator the iterator, may be null
     */
    public static void close(Iterator<?> iterator) {
        if (iterator instanceof CloseableIterator) {
            try {
                ((CloseableIterator<?>) iterator).close();
            } catch (Exception e) {
                LOGGER.warn("Can not close iterator.", e);
            }
        }
    }

    /**
     * Tells whether the collection is null or has no element. A foreign collection is checked
     * through an iterator that is closed again.
     *
     * @param collection the collection, may be null
     * @return true if there is no element
     */
    public static boolean isEmpty(Collection<?> collection) {
        if (collection == null) {
            return true;
        }
        if (collection instanceof ForeignCollection) {
            CloseableIterator<?> iterator = ((ForeignCollection<?>) collection).closeableIterator();
            try {
                return !iterator.hasNext();
            } finally {
                close(iterator);
            }
        }
        return collection.isEmpty();
    }
}
