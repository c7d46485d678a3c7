/*
 * Holds name/value parameter pairs as attribute-map entries. It reads them from a JSON "parameter"
 * array and writes them as a single {"name","value"} object.
 */
package com.lorvidex.scv.common.model;

import com.lorvidex.common.interfaces.JSONNable;
import com.lorvidex.common.model.Model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CriteriaParameterModel extends Model implements JSONNable {

    public static final String PARAMETER = "parameter";
    public static final String NAME = "name";
    public static final String VALUE = "value";

    public CriteriaParameterModel() {}

    public CriteriaParameterModel(String name, String value) {
        mAttributes.put(name, value);
    }

    /**
     * Takes the first key in the map's iteration order; with no entries the zero-length array
     * makes index 0 throw.
     */
    public String name() {
        String[] keys = new String[mAttributes.keySet().size()];
        return mAttributes.keySet().toArray(keys)[0];
    }

    public String value() {
        return mAttributes.get(name());
    }

    @Override
    public void fromJson(String jsonString) {
        try {
            // Expects {"parameter":[{"name":"a","value":"1"},...]} and adds each pair to any
            // entries already present.
            JSONArray mParameter = new JSONObject(jsonString).getJSONArray(PARAMETER);
            for (int i = 0 ; i < mParameter.length() ; i++) {
                String name = mParameter.getJSONObject(i).getString(NAME);
                String value = mParameter.getJSONObject(i).getString(VALUE);
                mAttributes.put(name, value);
            }
        } catch (JSONException e) {
            // Any parse failure drops every entry, including pairs read earlier in this call.
            mAttributes.clear();
        }
    }

    @Override
    public JSONObject asJson() throws JSONException {
        JSONObject element = new JSONObject();
        // Each key overwrites name and value, so with several entries only the last one in
        // iteration order remains.
        for (String key: mAttributes.keySet()) {
            element.put(NAME, key);
            element.put(VALUE, mAttributes.get(key));
        }
        return element;
    }

}
