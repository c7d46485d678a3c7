// Stand-in for the app's web services (not app code): the answer type of the local stand-in server (StubServer).
package com.lorvidex.stubserver;

import com.google.gson.JsonElement;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/** One HTTP answer. */
final class Res {
    final int status;
    final String mime;
    final byte[] data;
    final Map<String, String> headers = new LinkedHashMap<>();

    private Res(int status, String mime, byte[] data) {
        this.status = status;
        this.mime = mime;
        this.data = data;
    }

    static Res json(int status, JsonElement e) {
        return new Res(status, "application/json; charset=UTF-8", e.toString().getBytes(StandardCharsets.UTF_8));
    }

    static Res bytes(int status, String mime, byte[] data) {
        return new Res(status, mime, data);
    }

    static Res text(int status, String mime, String text) {
        return new Res(status, mime, text.getBytes(StandardCharsets.UTF_8));
    }

    /** No body (Content-Length 0), so the client reads no response object. */
    static Res empty(int status) {
        return new Res(status, null, new byte[0]);
    }

    Res header(String name, String value) {
        headers.put(name, value);
        return this;
    }
}
