// Part of the Android-repackaged ROME stand-in (not on Maven Central): a SyndFeed over a feed
// parsed by the served ROME library (com.rometools:rome).
package com.google.code.rome.android.repackaged.com.sun.syndication.feed.synd;

import java.util.ArrayList;
import java.util.List;

public class SyndFeedImpl implements SyndFeed {

    private final com.rometools.rome.feed.synd.SyndFeed feed;

    public SyndFeedImpl(com.rometools.rome.feed.synd.SyndFeed feed) {
        this.feed = feed;
    }

    @Override
    public String getTitle() {
        return feed.getTitle();
    }

    @Override
    public List<SyndEntry> getEntries() {
        List<SyndEntry> entries = new ArrayList<SyndEntry>();
        for (com.rometools.rome.feed.synd.SyndEntry entry : feed.getEntries()) {
            entries.add(new SyndEntryImpl(entry));
        }
        return entries;
    }
}
