// Stand-in for the Android-repackaged ROME SyndFeed (not on Maven Central): a parsed RSS/Atom
// feed; SyndFeedImpl adapts the served ROME (com.rometools:rome) one.
package com.google.code.rome.android.repackaged.com.sun.syndication.feed.synd;

import java.util.List;

public interface SyndFeed {

    String getTitle();

    List<SyndEntry> getEntries();
}
