package com.lorvidex.utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * List helpers kept from the J2ME code, where these lists were Vectors.
 */
public final class UtilsVector {

    private UtilsVector() {
    }

    /**
     * Adds all elements of the source to the end of the target. A null source adds nothing.
     */
    public static <T> void appendList(List<T> target, Collection<? extends T> source) {
        if (source != null) {
            target.addAll(source);
        }
    }

    /**
     * A new list with the same elements, or null for null.
     */
    public static <T> List<T> copyList(Collection<? extends T> source) {
        return source == null ? null : new ArrayList<T>(source);
    }

    /**
     * Replaces count elements starting at index with the elements of the replacement. For example
     * [a, b, c, d] with index 1, count 2 and [x, y, z] gives [a, x, y, z, d].
     */
    public static <T> void replaceList(List<T> list, int index, int count, List<? extends T> replacement) {
        for (int i = 0; i < count && index < list.size(); i++) {
            list.remove(index);
        }
        list.addAll(index, replacement);
    }

    /**
     * Sorts the list in the natural order of its elements, which must be Comparable; descending
     * when ascending is false.
     */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    public static void vectorSort(List<?> list, boolean ascending) {
        Collections.sort((List<Comparable>) list);
        if (!ascending) {
            Collections.reverse(list);
        }
    }

    /**
     * Parses numbers separated by the separator, e.g. "3;7;12" gives [3, 7, 12]. Empty parts are
     * skipped.
     */
    public static List<Long> stringToList(String flattened, char separator) {
        List<Long> list = new ArrayList<Long>();
        int start = 0;
        while (start <= flattened.length()) {
            int end = flattened.indexOf(separator, start);
            if (end < 0) {
                end = flattened.length();
            }
            String part = flattened.substring(start, end).trim();
            if (part.length() > 0) {
                list.add(Long.valueOf(part));
            }
            start = end + 1;
        }
        return list;
    }

    /**
     * Joins the elements with the separator, e.g. [3, 7, 12] gives "3;7;12"; null for a null list.
     */
    public static String vectorToString(List<?> list, char separator) {
        if (list == null) {
            return null;
        }
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            if (i > 0) {
                builder.append(separator);
            }
            builder.append(list.get(i));
        }
        return builder.toString();
    }
}
