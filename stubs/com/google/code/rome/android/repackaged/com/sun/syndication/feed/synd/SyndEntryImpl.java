// Part of the Android-repackaged ROME stand-in (not on Maven Central): a SyndEntry over an entry
// parsed by the served ROME library (com.rometools:rome).
package com.google.code.rome.android.repackaged.com.sun.syndication.feed.synd;

import java.util.Date;

public class SyndEntryImpl implements SyndEntry {

    private final com.rometools.rome.feed.synd.SyndEntry entry;

    public SyndEntryImpl(com.rometools.rome.feed.synd.SyndEntry entry) {
        this.entry = entry;
    }

    @Override
    public String getTitle() {
        return entry.getTitle();
    }

    @Override
    public String getUri() {
        return entry.getUri();
    }

    @Override
    public Date getPublishedDate() {
        return entry.getPublishedDate();
    }

    /**
     * The entry's description, or null if it has none.
     */
    @Override
    public SyndContent getDescription() {
        final com.rometools.rome.feed.synd.SyndContent description = entry.getDescription();
        if (description == null) {
            return null;
        }
        return new SyndContent() {
            @Override
            public String getValue() {
                return description.getValue();
            }
        };
    }
}
