// Stand-in for the Android-repackaged ROME SyndFeedInput (not on Maven Central): parses RSS/Atom
// with the served ROME library (com.rometools:rome).
package com.google.code.rome.android.repackaged.com.sun.syndication.io;

import com.google.code.rome.android.repackaged.com.sun.syndication.feed.synd.SyndFeed;
import com.google.code.rome.android.repackaged.com.sun.syndication.feed.synd.SyndFeedImpl;
import com.rometools.rome.io.FeedException;

import java.io.Reader;

public class SyndFeedInput {

    public SyndFeed build(Reader reader) throws FeedException {
        return new SyndFeedImpl(new com.rometools.rome.io.SyndFeedInput().build(reader));
    }
}
