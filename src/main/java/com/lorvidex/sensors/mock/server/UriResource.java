package com.lorvidex.sensors.mock.server;

import fi.iki.elonen.NanoHTTPD;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A route of the mock server: a URI pattern (a regular expression the whole URI must match), a
 * priority, and the handler. An init parameter that is itself an instance of the handler class is
 * used as the handler; otherwise a new handler is made for each request with its no-argument
 * constructor.
 */
class UriResource implements Comparable<UriResource> {

    private static final Logger LOGGER = LoggerFactory.getLogger(UriResource.class);

    private final String uri;
    private final Pattern pattern;
    private final int priority;
    private final int order;
    private final Class<?> handler;
    private final Object[] initParameter;

    UriResource(String uri, int priority, int order, Class<?> handler, Object... initParameter) {
        this.uri = uri;
        this.pattern = Pattern.compile(uri);
        this.priority = priority;
        this.order = order;
        this.handler = handler;
        this.initParameter = initParameter != null ? initParameter : new Object[0];
    }

    public String getUri() {
        return uri;
    }

    /**
     * @return the first init parameter of that type, or <code>null</code>
     */
    public <T> T initParameter(Class<T> type) {
        for (Object parameter : initParameter) {
            if (type.isInstance(parameter)) {
                return type.cast(parameter);
            }
        }
        return null;
    }

    /**
     * @return the URL parameters (the pattern's groups by number) if the URI matches, else
     *         <code>null</code>
     */
    public Map<String, String> match(String url) {
        java.util.regex.Matcher matcher = pattern.matcher(url);
        if (!matcher.matches()) {
            return null;
        }
        Map<String, String> params = new HashMap<String, String>();
        for (int i = 1; i <= matcher.groupCount(); i++) {
            params.put(String.valueOf(i), matcher.group(i));
        }
        return params;
    }

    /**
     * Lets the handler answer the request.
     */
    public NanoHTTPD.Response process(Map<String, String> urlParams, NanoHTTPD.IHTTPSession session) {
        UriResponder responder = getResponder();
        if (responder == null) {
            return new NotImplementedHandler().other(String.valueOf(session.getMethod()), this, urlParams, session);
        }
        NanoHTTPD.Method method = session.getMethod();
        if (method == null) {
            return responder.other(null, this, urlParams, session);
        }
        switch (method) {
            case GET:
                return responder.get(this, urlParams, session);
            case PUT:
                return responder.put(this, urlParams, session);
            case POST:
                Map<String, String> files = new HashMap<String, String>();
                try {
                    session.parseBody(files);
                } catch (Exception e) {
                    LOGGER.error("Unable to parse the request body of {}", session.getUri(), e);
                    return NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.INTERNAL_ERROR,
                            NanoHTTPD.MIME_PLAINTEXT, "Unable to read the request: " + e.getMessage());
                }
                return responder.post(this, urlParams, session, files);
            case DELETE:
                return responder.delete(this, urlParams, session);
            default:
                return responder.other(method.toString(), this, urlParams, session);
        }
    }

    private UriResponder getResponder() {
        if (handler == null || !UriResponder.class.isAssignableFrom(handler)) {
            return null;
        }
        Object instance = initParameter(handler);
        if (instance == null) {
            try {
                java.lang.reflect.Constructor<?> constructor = handler.getDeclaredConstructor();
                constructor.setAccessible(true);
                instance = constructor.newInstance();
            } catch (Exception e) {
                LOGGER.error("Unable to create handler {}", handler, e);
                return null;
            }
        }
        return (UriResponder) instance;
    }

    /**
     * Higher priority first; equal priorities keep the order the routes were added in.
     */
    @Override
    public int compareTo(UriResource other) {
        if (priority != other.priority) {
            return priority > other.priority ? -1 : 1;
        }
        return order < other.order ? -1 : (order == other.order ? 0 : 1);
    }

    @Override
    public String toString() {
        return "UriResource[" + uri + ", " + handler + "]";
    }
}
