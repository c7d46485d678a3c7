/*
 * Pairs a value with a map of string headers, read back by key or as a whole; the one-argument
 * constructor uses an empty, unmodifiable map.
 */
package si.garratia.inuit.android.util;

import java.util.Collections;
import java.util.Map;

/**
 * Descriptor object with headers and value
 *
 */
public class Descriptor<ValueType> {

    private final ValueType value;
    private final Map<String, String> headers;

    public Descriptor(ValueType value) {
        this.value = value;
        this.headers = Collections.emptyMap();
    }

    public Descriptor(Map<String,String> headers, ValueType value) {
        this.value = value;
        // Stores the caller's map itself, so later changes to that map show through this
        // descriptor.
        this.headers = headers;
    }

    public String getHeader(String key) {
        return headers.get(key);
    }

    public ValueType getValue() {
        return value;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

}
