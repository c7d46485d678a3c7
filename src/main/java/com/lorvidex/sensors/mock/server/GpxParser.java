/*
 * Turns a GPX document read by a pull parser into LocationData points, one for each trkpt inside
 * every trkseg of every trk, in document order. Each level (root, track, segment, point, leaf
 * value) has a method that requires its own start tag, loops over child start tags, passes known
 * children down and unknown ones to skip, and requires its own end tag. Because every handler
 * leaves the parser on its element's end tag, each enclosing loop stops at its own end tag. Broken
 * structure surfaces as XmlPullParserException.
 */
package com.lorvidex.sensors.mock.server;

import android.location.Location;

import com.lorvidex.sensors.api.btle.LocationData;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/*package*/ class GpxParser {
    private static final String DATE_FORMAT_LONG = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";
    private static final String DATE_FORMAT_SHORT = "yyyy-MM-dd'T'HH:mm:ss'Z'";
    private static final String TAG_GPX = "gpx";
    private static final String TAG_TRACK = "trk";
    private static final String TAG_SEGMENT = "trkseg";
    private static final String TAG_POINT = "trkpt";
    private static final String TAG_TIME = "time";
    private static final String TAG_ELEVATION = "ele";
    private static final String TAG_SPEED = "speed";
    private static final String ATTR_LAT = "lat";
    private static final String ATTR_LON = "lon";
    /**
     * With a null namespace, require checks only the event type and the name, not the namespace.
     */
    private static final String NAMESPACE = null;

    private XmlPullParser parser;

    public GpxParser(XmlPullParser parser) {
        this.parser = parser;
    }

    public List<LocationData> parseGpx() throws XmlPullParserException, IOException {
        List<LocationData> result = new ArrayList<>();

        // nextTag moves past leading whitespace to the root start tag, and require throws unless
        // that tag is gpx.
        parser.nextTag();
        parser.require(XmlPullParser.START_TAG, NAMESPACE, TAG_GPX);
        // Text and other non-start events at this level are passed over. The loop ends on the
        // first END_TAG it sees, which is the root's own end tag, because readTrack or skip has
        // fully consumed every child.
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }

            String name = parser.getName();
            if (TAG_TRACK.equals(name)) {
                readTrack(result, parser);
            } else {
                skip(parser);
            }
        }
        parser.require(XmlPullParser.END_TAG, NAMESPACE, TAG_GPX);
        return result;
    }

    //    <gpx>
    //    <trk>
    //    <trkseg>
    //    <trkpt lon=""/>
    //    <ele>
    //    <time>
    //    <speed>
    private static void readTrack(List<LocationData> result, XmlPullParser parser)
            throws XmlPullParserException, IOException {
        parser.require(XmlPullParser.START_TAG, NAMESPACE, TAG_TRACK);
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }

            String name = parser.getName();
            if (TAG_SEGMENT.equals(name)) {
                readSegment(result, parser);
            } else {
                skip(parser);
            }
        }
        parser.require(XmlPullParser.END_TAG, NAMESPACE, TAG_TRACK);
    }

    private static void readSegment(List<LocationData> result, XmlPullParser parser)
            throws XmlPullParserException, IOException {
        parser.require(XmlPullParser.START_TAG, NAMESPACE, TAG_SEGMENT);
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }

            String name = parser.getName();

            if (TAG_POINT.equals(name)) {
                readPoint(result, parser);
            } else {
                skip(parser);
            }
        }
        parser.require(XmlPullParser.END_TAG, NAMESPACE, TAG_SEGMENT);
    }

    private static void readPoint(List<LocationData> result, XmlPullParser parser)
            throws XmlPullParserException, IOException {
        parser.require(XmlPullParser.START_TAG, NAMESPACE, TAG_POINT);
        // A trkpt without lat or lon yields null here, and Double.parseDouble then throws
        // NullPointerException, which aborts the whole parse.
        double latitude = Double.parseDouble(parser.getAttributeValue(null, ATTR_LAT));
        double longitude = Double.parseDouble(parser.getAttributeValue(null, ATTR_LON));
        Double alt = null;
        Float speed = null;
        Date time = null;

        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }

            String name = parser.getName();

            // The String switch depends on getName being non-null, which holds on a START_TAG
            // event. Unknown children, such as extensions, are skipped together with their whole
            // subtree.
            switch (name) {
                case TAG_ELEVATION:
                    alt = readElevation(parser);
                    break;
                case TAG_TIME:
                    time = readTime(parser);
                    break;
                case TAG_SPEED:
                    speed = readSpeed(parser);
                    break;
                default:
                    skip(parser);
                    break;
            }
        }
        LocationData location = new LocationData();
        Location loc = new Location(GpxSimulator.PROVIDER_NAME);
        loc.setLatitude(latitude);
        loc.setLongitude(longitude);
        // Every parsed point gets a fixed accuracy of 10 m. A point with no time keeps Location
        // time 0, which GpxSimulator treats as untimed.
        loc.setAccuracy(10f);
        if (time != null) {
            loc.setTime(time.getTime());
        }
        if (alt != null) {
            loc.setAltitude(alt);
        }
        if (speed != null) {
            loc.setSpeed(speed);
        }
        location.setLocation(loc);
        result.add(location);
        parser.require(XmlPullParser.END_TAG, NAMESPACE, TAG_POINT);
    }

    private static Double readElevation(XmlPullParser parser) throws IOException,
            XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, NAMESPACE, TAG_ELEVATION);
        Double alt = Double.valueOf(readText(parser));
        parser.require(XmlPullParser.END_TAG, NAMESPACE, TAG_ELEVATION);
        return alt;
    }

    private static Float readSpeed(XmlPullParser parser) throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, NAMESPACE, TAG_SPEED);
        Float alt = Float.valueOf(readText(parser));
        parser.require(XmlPullParser.END_TAG, NAMESPACE, TAG_SPEED);
        return alt;
    }

    // Timestamp format: 2014-04-17T18:06:19.000Z
    private static Date readTime(XmlPullParser parser) throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, NAMESPACE, TAG_TIME);

        String timeString = readText(parser);

        Date date = null;

        if (timeString != null) {
            String format = null;

            // The pattern is chosen by length: the short pattern without a fraction matches 20
            // characters, and the long one with .SSS matches 24. Any other length, such as a
            // timestamp carrying a +02:00 offset, leaves date null.
            if (timeString.length() == 24) {
                format = DATE_FORMAT_LONG;
            } else if (timeString.length() == 20) {
                format = DATE_FORMAT_SHORT;
            }


            if (format != null) {
                SimpleDateFormat dateFormat = new SimpleDateFormat(format, Locale.ENGLISH);
                dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

                try {
                    // On success the method returns here and skips the end-tag check; readText has
                    // already moved the parser to the time end tag, so callers see the same
                    // position either way. A ParseException falls through, and the method returns
                    // null.
                    date = dateFormat.parse(timeString);
                    return date;
                } catch (ParseException ignored) {}
            }

        }

        parser.require(XmlPullParser.END_TAG, NAMESPACE, TAG_TIME);

        return date;
    }

    private static String readText(XmlPullParser parser) throws IOException, XmlPullParserException {
        String result = "";
        // Text is read only when a TEXT event follows the start tag directly; for an empty element
        // the next event is the end tag, and "" is returned. After the text, nextTag moves on to
        // the next tag, normally the element's end tag, which the caller's require then checks.
        if (parser.next() == XmlPullParser.TEXT) {
            result = parser.getText();
            parser.nextTag();
        }
        return result;
    }

    private static void skip(XmlPullParser parser) throws XmlPullParserException, IOException {
        if (parser.getEventType() != XmlPullParser.START_TAG) {
            throw new IllegalStateException();
        }
        // Depth counts the elements still open, starting from the one being skipped. For
        // <extensions><a/></extensions> it goes 1, then 2 on <a>, 1 on </a> and 0 on
        // </extensions>, which leaves the parser on the skipped element's end tag, as the callers'
        // loops expect.
        int depth = 1;
        while (depth != 0) {
            switch (parser.next()) {
                case XmlPullParser.END_TAG:
                    depth--;
                    break;
                case XmlPullParser.START_TAG:
                    depth++;
                    break;
            }
        }
    }
}
