package com.lorvidex.sensors.mock.server;

import fi.iki.elonen.NanoHTTPD;

import java.util.Map;

/**
 * Base of the mock server's request handlers: every HTTP method a subclass does not handle is
 * answered with 501 Not Implemented.
 */
abstract class SensorHandler implements UriResponder {

    /**
     * The answer to a method the handler does not support.
     */
    protected NanoHTTPD.Response notImplemented() {
        return NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.NOT_IMPLEMENTED, NanoHTTPD.MIME_HTML,
                "<html><body><h3>Not implemented</h3></body></html>");
    }

    @Override
    public NanoHTTPD.Response get(UriResource uriResource, Map<String, String> urlParams,
            NanoHTTPD.IHTTPSession session) {
        return notImplemented();
    }

    @Override
    public NanoHTTPD.Response put(UriResource uriResource, Map<String, String> urlParams,
            NanoHTTPD.IHTTPSession session) {
        return notImplemented();
    }

    @Override
    public NanoHTTPD.Response post(UriResource uriResource, Map<String, String> urlParams,
            NanoHTTPD.IHTTPSession session, Map<String, String> files) {
        return notImplemented();
    }

    @Override
    public NanoHTTPD.Response delete(UriResource uriResource, Map<String, String> urlParams,
            NanoHTTPD.IHTTPSession session) {
        return notImplemented();
    }

    @Override
    public NanoHTTPD.Response other(String method, UriResource uriResource, Map<String, String> urlParams,
            NanoHTTPD.IHTTPSession session) {
        return notImplemented();
    }
}
