package com.lorvidex.sensors.mock.server;

import fi.iki.elonen.NanoHTTPD;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Routes the mock server's requests to the handler of the first matching route.
 */
class UriRouter {

    private final List<UriResource> routes = new ArrayList<UriResource>();

    private Class<?> notFoundHandler = Error404UriHandler.class;

    private Class<?> notImplementedHandler = NotImplementedHandler.class;

    /**
     * Handler of URIs no route matches.
     */
    public void setNotFoundHandler(Class<?> handler) {
        notFoundHandler = handler;
    }

    /**
     * Handler of routes whose handler cannot serve requests.
     */
    public void setNotImplemented(Class<?> handler) {
        notImplementedHandler = handler;
    }

    /**
     * @param url regular expression the whole request URI must match
     * @param priority routes with a higher priority are tried first
     * @param handler the UriResponder class answering the route's requests
     * @param initParameter parameters for the handler
     */
    public synchronized void addRoute(String url, int priority, Class<?> handler, Object... initParameter) {
        Class<?> routeHandler = handler != null && UriResponder.class.isAssignableFrom(handler) ? handler
                : notImplementedHandler;
        routes.add(new UriResource(url, priority, routes.size(), routeHandler, initParameter));
        Collections.sort(routes);
    }

    public NanoHTTPD.Response process(NanoHTTPD.IHTTPSession session) {
        String uri = session.getUri();
        List<UriResource> current;
        synchronized (this) {
            current = new ArrayList<UriResource>(routes);
        }
        for (UriResource route : current) {
            Map<String, String> params = route.match(uri);
            if (params != null) {
                return route.process(params, session);
            }
        }
        return new UriResource(".*", 0, 0, notFoundHandler).process(Collections.<String, String>emptyMap(), session);
    }
}
