// Stand-in for the Android-repackaged ROME SyndEntry (not on Maven Central): one entry of a feed.
package com.google.code.rome.android.repackaged.com.sun.syndication.feed.synd;

import java.util.Date;

public interface SyndEntry {

    String getTitle();

    String getUri();

    Date getPublishedDate();

    SyndContent getDescription();
}
