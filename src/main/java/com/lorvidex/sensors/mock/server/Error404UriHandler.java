/*
 * Answers every request with 404 Not Found and a short HTML page, whatever its HTTP method;
 * UriRouter builds a catch-all route with this class when no route matches the URI. Each of the
 * five SensorHandler methods is overridden to return notFound(), so none of them falls through to
 * the base class's 501 answer.
 */
package com.lorvidex.sensors.mock.server;

import fi.iki.elonen.NanoHTTPD;

import java.util.Map;

/**
 * Answers 404 Not Found to every request; used when no route matches the URI.
 */
class Error404UriHandler extends SensorHandler {

    private NanoHTTPD.Response notFound() {
        // A fixed-length response, so the whole body is sent with its length known up front; the
        // page is the same for every URI and method.
        return NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.NOT_FOUND, NanoHTTPD.MIME_HTML,
                "<html><body><h3>Error 404: the requested page doesn't exist.</h3></body></html>");
    }

    @Override
    public NanoHTTPD.Response get(UriResource uriResource, Map<String, String> urlParams,
            NanoHTTPD.IHTTPSession session) {
        return notFound();
    }

    @Override
    public NanoHTTPD.Response put(UriResource uriResource, Map<String, String> urlParams,
            NanoHTTPD.IHTTPSession session) {
        return notFound();
    }

    @Override
    public NanoHTTPD.Response post(UriResource uriResource, Map<String, String> urlParams,
            NanoHTTPD.IHTTPSession session, Map<String, String> files) {
        return notFound();
    }

    @Override
    public NanoHTTPD.Response delete(UriResource uriResource, Map<String, String> urlParams,
            NanoHTTPD.IHTTPSession session) {
        return notFound();
    }

    @Override
    public NanoHTTPD.Response other(String method, UriResource uriResource, Map<String, String> urlParams,
            NanoHTTPD.IHTTPSession session) {
        return notFound();
    }
}
