// Stand-in for the app's web services (not app code): the request type of the local stand-in server (StubServer).
package com.lorvidex.stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/** One HTTP request: method, path segments, query, headers (lower-case names) and the raw body. */
final class Req {
    final String method;
    final String path;
    final List<String> segs = new ArrayList<>();
    final Map<String, String> query;
    final Map<String, String> headers;
    final byte[] body;

    Req(String method, String path, String query, Map<String, String> headers, byte[] body) {
        this.method = method;
        this.path = path;
        for (String s : path.split("/")) {
            if (!s.isEmpty()) {
                segs.add(s);
            }
        }
        this.query = decode(query);
        this.headers = headers;
        this.body = body;
    }

    String seg(int i) {
        return i < segs.size() ? segs.get(i) : "";
    }

    /** Lower-case path segment, or "" past the end. */
    String low(int i) {
        return seg(i).toLowerCase(Locale.ROOT);
    }

    String q(String key) {
        return query.get(key);
    }

    int qi(String key, int def) {
        try {
            return Integer.parseInt(query.get(key));
        } catch (RuntimeException e) {
            return def;
        }
    }

    List<String> csv(String key) {
        String v = query.get(key);
        return v == null || v.isEmpty() ? null : Arrays.asList(v.split(","));
    }

    JsonObject json() {
        if (body.length == 0) {
            return new JsonObject();
        }
        try {
            JsonElement e = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
            return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException e) {
            throw new ApiError(400, "BAD_REQUEST");
        }
    }

    Map<String, String> form() {
        return decode(new String(body, StandardCharsets.UTF_8));
    }

    String bearer() {
        String a = headers.get("authorization");
        return a != null && a.regionMatches(true, 0, "Bearer ", 0, 7) ? a.substring(7).trim() : null;
    }

    /** {user, password} of HTTP basic authentication, or null. */
    String[] basic() {
        String a = headers.get("authorization");
        if (a == null || !a.regionMatches(true, 0, "Basic ", 0, 6)) {
            return null;
        }
        try {
            String s = new String(Base64.getDecoder().decode(a.substring(6).trim()), StandardCharsets.UTF_8);
            int i = s.indexOf(':');
            return i < 0 ? null : new String[] {s.substring(0, i), s.substring(i + 1)};
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    String cookie(String name) {
        String c = headers.get("cookie");
        if (c != null) {
            for (String p : c.split(";")) {
                int i = p.indexOf('=');
                if (i > 0 && p.substring(0, i).trim().equals(name)) {
                    return p.substring(i + 1).trim();
                }
            }
        }
        return null;
    }

    /** Body of the multipart/form-data part with the given name, or null. */
    byte[] part(String name) {
        String ct = headers.get("content-type");
        int b = ct == null ? -1 : ct.indexOf("boundary=");
        if (b < 0) {
            return null;
        }
        String boundary = ct.substring(b + 9).split(";")[0].replace("\"", "").trim();
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length + 2;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(body, delim, start);
            if (headEnd < 0 || next < 0) {
                return null;
            }
            String head = new String(body, start, headEnd - start, StandardCharsets.ISO_8859_1);
            if (head.contains("name=\"" + name + "\"")) {
                return Arrays.copyOfRange(body, headEnd + 4, next - 2);
            }
            pos = next;
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] what, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - what.length; i++) {
            for (int j = 0; j < what.length; j++) {
                if (data[i + j] != what[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static Map<String, String> decode(String s) {
        Map<String, String> m = new HashMap<>();
        if (s != null) {
            for (String p : s.split("&")) {
                if (p.isEmpty()) {
                    continue;
                }
                int i = p.indexOf('=');
                try {
                    m.put(URLDecoder.decode(i < 0 ? p : p.substring(0, i), "UTF-8"),
                            i < 0 ? "" : URLDecoder.decode(p.substring(i + 1), "UTF-8"));
                } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                    throw new ApiError(400, "BAD_REQUEST");
                }
            }
        }
        return m;
    }
}
