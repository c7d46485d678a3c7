package com.lorvidex.micoach.blogreader.util;

import java.text.DateFormat;
import java.util.Date;

/**
 * Helpers of the blog reader.
 */
public class Util {

    private Util() {
    }

    /**
     * The date as shown with a blog post: the long date form of the device locale.
     */
    public static String formatDate(Date date) {
        return DateFormat.getDateInstance(DateFormat.LONG).format(date);
    }
}
