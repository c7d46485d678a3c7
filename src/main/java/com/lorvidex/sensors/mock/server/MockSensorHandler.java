package com.lorvidex.sensors.mock.server;

import fi.iki.elonen.NanoHTTPD;

import java.util.Map;

/**
 * Responsible for handling HTTP request. Route HTTP traffic to MockSensorServerModule instance.
 * */
class MockSensorHandler extends SensorHandler {

    private final MockSensorServerModule mockSensorServerModule;
    private final String path;

    /**
     * Constructor for the handler.
     * @param mockSensorServerModule representation of mock server module responsible for handling mock service data.
     * @param path URL address.
     */
    MockSensorHandler(MockSensorServerModule mockSensorServerModule, String path) {
        this.mockSensorServerModule = mockSensorServerModule;
        this.path = path;
    }

    /**
     * @return handled URL path
     * */
    public String getPath() {
        return path;
    }

    /**
     * Handle POST HTTP request. It is called when HTTP form is submitted. In response is sent the same form.
     * */
    @Override
    public NanoHTTPD.Response post(UriResource uriResource, Map<String, String> urlParams,
                                   NanoHTTPD.IHTTPSession session, Map<String, String> files) {
        // The module reads its values from these parameters rather than from urlParams.
        Map<String, String> parameters = session.getParms();

        mockSensorServerModule.processData(parameters, files, session);

        // A POST always answers with the module's page, located under the assets folder at handler
        // path plus module path. For example, "/p" plus "/speed.html" gives "/p/speed.html". This
        // depends on WebServer.getInstance(), which is null once the server is stopped.
        return StaticPageHandler.getFixedResponse(WebServer.getInstance().getAssetsFolder(),
                getPath() + mockSensorServerModule.getPath());
    }

    /**
     * Handle GET HTTP request. It is called when the HTTP page is refreshed. The AJAX call to get the model is also
     * called through the GET request.
     * */
    @Override
    public NanoHTTPD.Response get(UriResource uriResource, Map<String, String> urlParams, NanoHTTPD.IHTTPSession session) {

        // This is a substring match, so any URI containing "/value" or "/data" anywhere gets the
        // module's JSON.
        if (session.getUri().contains("/value") || session.getUri().contains("/data")) {
            return NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.OK,
                    "application/json",
                    mockSensorServerModule.getJsonString());
        }

        // Every other GET falls back to the same HTML page that a POST returns.
        return StaticPageHandler.getFixedResponse(WebServer.getInstance().getAssetsFolder(),
                getPath() + mockSensorServerModule.getPath());
    }

}
