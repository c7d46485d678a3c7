// Stand-in for the Android-repackaged ROME SyndContent (not on Maven Central): a text value of a
// feed entry, such as its description.
package com.google.code.rome.android.repackaged.com.sun.syndication.feed.synd;

public interface SyndContent {

    String getValue();
}
