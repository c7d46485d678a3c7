/*
 * Interface the router dispatches each routed request to, chosen by HTTP method; other receives
 * the method name for anything besides GET, PUT, POST and DELETE.
 */
package com.lorvidex.sensors.mock.server;

import fi.iki.elonen.NanoHTTPD;

import java.util.Map;

/**
 * Answers requests for a routed URI, one method per HTTP method.
 */
interface UriResponder {
    NanoHTTPD.Response get(UriResource uriResource, Map<String, String> urlParams, NanoHTTPD.IHTTPSession session);
    NanoHTTPD.Response put(UriResource uriResource, Map<String, String> urlParams, NanoHTTPD.IHTTPSession session);
    /**
     * MockSensorHandler passes files on to its module's processData.
     */
    NanoHTTPD.Response post(UriResource uriResource, Map<String, String> urlParams, NanoHTTPD.IHTTPSession session, Map<String,String> files);
    NanoHTTPD.Response delete(UriResource uriResource, Map<String, String> urlParams, NanoHTTPD.IHTTPSession session);
    NanoHTTPD.Response other(String method, UriResource uriResource, Map<String, String> urlParams, NanoHTTPD.IHTTPSession session);
}
