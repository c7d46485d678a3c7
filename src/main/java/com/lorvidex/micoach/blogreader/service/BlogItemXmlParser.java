/*
 * Streams a blog feed through an XML pull parser and turns each item element into a BlogItem
 * collected in a BlogXmlResponse. The parser keeps only the text of the most recent text event,
 * and when a known field tag closes inside an item, that text goes into the matching BlogItem
 * setter. A BlogItem starts when an item tag opens and joins the response when it closes. A
 * malformed document, a read error or a date that won't parse stops the loop, is logged, and the
 * items finished so far are still returned.
 */
package com.lorvidex.micoach.blogreader.service;

import com.lorvidex.micoach.client.store.domain.feed.BlogItem;
import com.j256.ormlite.logger.Logger;
import com.j256.ormlite.logger.LoggerFactory;

import java.io.IOException;
import java.io.Reader;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * The parser for the XML response item.
 */
public class BlogItemXmlParser {

    private static final String ID = "my_id_value";
    private static final String DATE = "pubDate";
    private static final String TITLE = "title";
    private static final String IMAGE_URL = "my_image_value";
    private static final String BLOG_LINK = "link";
    private static final String ITEM = "item";
    /**
     * Tag names are matched case-insensitively against these constants in both the start and end
     * tag branches.
     */
    private static Logger LOGGER = LoggerFactory.getLogger(BlogItemXmlParser.class);

    /**
     * The current item lives in a field, so one parser instance must not run two parse calls at
     * once; each call clears it before parsing starts.
     */
    private BlogItem blogItem;

    /**
     * Parsed the XML resonse to Java response.
     * 
     * @param reader
     *            is the XMl reader
     * @return the bloggs response
     */
    public BlogXmlResponse parse(Reader reader) {
        BlogXmlResponse blogXmlResponse = new BlogXmlResponse();
        blogItem = null;
        String tagValue = null;
        // Expects dates such as pubDate values with English day and month names and a zone name,
        // whatever the device locale.
        DateFormat formatter = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.ENGLISH);

        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser parser = factory.newPullParser();
            parser.setInput(reader);

            // Moves past the initial start-document event so the loop begins at the first real
            // element.
            int eventType = parser.next();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                // Null for text events, but the name is only read in the start and end tag cases.
                String name = parser.getName();
                switch (eventType) {
                case XmlPullParser.START_TAG:
                    if (name.equalsIgnoreCase(ITEM)) {
                        blogItem = new BlogItem();
                    }
                    break;
                case XmlPullParser.TEXT:
                    // Overwritten by every text event, so a field takes the text that came just
                    // before its closing tag.
                    tagValue = parser.getText();
                    break;
                case XmlPullParser.END_TAG:
                    // Closing tags seen before the first item opens are ignored, so a
                    // channel-level title never reaches a BlogItem.
                    if (blogItem != null) {
                        if (name.equalsIgnoreCase(ITEM)) {
                            // The same BlogItem object stays in the field after being added until
                            // the next item tag replaces it.
                            blogXmlResponse.addItem(blogItem);
                        }
                        else if (name.equalsIgnoreCase(TITLE)) {
                            blogItem.setTitle(tagValue);
                        }
                        else if (name.equalsIgnoreCase(ID)) {
                            blogItem.setId(Long.parseLong(tagValue));
                        }
                        else if (name.equalsIgnoreCase(DATE)) {
                            // Stores epoch milliseconds; a ParseException here ends parsing for
                            // the whole document.
                            blogItem.setTimestamp(formatter.parse(tagValue).getTime());
                        }
                        else if (name.equalsIgnoreCase(IMAGE_URL)) {
                            blogItem.setImageUrl(tagValue);
                        }
                        else if (name.equalsIgnoreCase(BLOG_LINK)) {
                            blogItem.setLink(tagValue);
                        }
                    }
                    break;
                default:
                    // just skip this event, we are not interested about it.
                    break;
                }
                eventType = parser.next();
            }
        }
        catch (XmlPullParserException e) {
            LOGGER.error(e.getMessage(), e);
        }
        catch (IOException e) {
            LOGGER.error(e.getMessage(), e);
        }
        catch (ParseException e) {
            LOGGER.error(e.getMessage(), e);
        }

        // Returned even after an error, holding only the items completed before it.
        return blogXmlResponse;
    }
}
