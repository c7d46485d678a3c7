// Stand-in for the app's web services (not app code): the error answer type of the local stand-in server (StubServer).
package com.lorvidex.stubserver;

import com.google.gson.JsonObject;

/** An error answer in the API's shape: {"error":{"key":KEY}} with an HTTP status. */
final class ApiError extends RuntimeException {
    private static final long serialVersionUID = 1L;

    final int status;
    final String key;

    ApiError(int status, String key) {
        super(key);
        this.status = status;
        this.key = key;
    }

    JsonObject body() {
        JsonObject error = new JsonObject();
        error.addProperty("key", key);
        JsonObject o = new JsonObject();
        o.add("error", error);
        return o;
    }
}
