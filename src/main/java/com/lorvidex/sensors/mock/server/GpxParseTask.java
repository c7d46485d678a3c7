/*
 * Parses a GPX file into location points off the main thread and reports back through
 * GpxParseListener. doInBackground opens the file, feeds it to GpxParser and records any Throwable
 * instead of letting it escape. onPostExecute then calls exactly one of the listener's two methods
 * on the main thread.
 */
package com.lorvidex.sensors.mock.server;

import android.os.AsyncTask;
import android.os.Build;

import com.lorvidex.sensors.api.btle.LocationData;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

class GpxParseTask extends AsyncTask<Void, Void, List<LocationData>> {

    private final String filePath;
    private final GpxParseListener listener;

    private Throwable error;

    public GpxParseTask(String filePath, GpxParseListener listener) {
        this.filePath = filePath;
        this.listener = listener;
    }

    @Override
    protected List<LocationData> doInBackground(Void... params) {
        List<LocationData> result = null;
        InputStreamReader reader = null;
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlPullParser parser = factory.newPullParser();

            reader = new InputStreamReader(new FileInputStream(filePath));
            parser.setInput(reader);

            GpxParser gpxParser = new GpxParser(parser);
            result = gpxParser.parseGpx();
        } catch (Throwable e) {
            // Catching Throwable sends XML errors, file errors and runtime failures such as an
            // unparsable number all to onGpxParseFailed; result stays null in that case.
            error = e;
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ignored) {}
            }
        }
        return result;
    }

    @Override
    protected void onPostExecute(List<LocationData> locations) {
        if (error == null) {
            listener.onGpxParseSuccess(locations);
        } else {
            listener.onGpxParseFailed(error);
        }
    }

    public void run() {
        // From Honeycomb on, plain execute() runs tasks one at a time on a shared serial executor,
        // so the thread pool executor is used to let this parse run alongside other tasks.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            execute();
        }
    }

    public interface GpxParseListener {

        void onGpxParseSuccess(List<LocationData> locations);
        void onGpxParseFailed(Throwable e);
    }
}
