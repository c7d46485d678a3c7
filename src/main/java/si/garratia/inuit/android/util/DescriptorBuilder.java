/*
 * Collects a value and headers in a HashMap, then build wraps them in a Descriptor. Headers can be
 * added singly, from a plain map, from another descriptor, or from multi-valued HTTP-style maps. A
 * later put for the same key replaces the earlier value.
 */
package si.garratia.inuit.android.util;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Utility class to help build Descriptor with a single value and multiple
 * headers.
 *
 */
public class DescriptorBuilder<ValueType> {

    private Map<String, String> headers = new HashMap<>();
    private ValueType value;

    public DescriptorBuilder() {
    }

    public DescriptorBuilder(ValueType value) {
        this.value = value;
    }

    public void setValue(ValueType value) {
        this.value = value;
    }

    public DescriptorBuilder<ValueType> addHeaders(Map<String, String> map) {
        for (Map.Entry<String, String> entry : map.entrySet()) {
            headers.put(entry.getKey(), entry.getValue());
        }
        return this;
    }

    public DescriptorBuilder<ValueType> addHeader(String key, String value) {
        headers.put(key, value);
        return this;
    }

    public Descriptor<ValueType> build() {
        // The builder's own map is handed over, not copied, so headers added after build also
        // appear in the built descriptor.
        return new Descriptor<>(headers, value);
    }

    public DescriptorBuilder<ValueType> addHeaders(Descriptor<?> headers) {
        Map<String, String> map = headers.getHeaders();
        if (map != null) {
            addHeaders(map);
        }
        return this;
    }

    /**
     * Joins each key's values with commas, so [gzip, br] becomes "gzip,br"; entries with a null
     * key are skipped.
     */
    public void addHttpHeaders(Map<String, List<String>> map) {
        for (Map.Entry<String, List<String>> entry : map.entrySet()) {
            if (entry.getKey() != null) {
                StringBuilder sb = new StringBuilder();
                for (String value : entry.getValue()) {
                    if (sb.length() > 0) {
                        sb.append(",");
                    }
                    sb.append(value);
                }
                headers.put(entry.getKey(), sb.toString());
            }
        }
    }

}
