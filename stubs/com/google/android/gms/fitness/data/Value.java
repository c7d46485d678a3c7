// Stand-in for Google Fit's Value (Google Fit client, not on Maven Central): the value of one field
// of a data point.
package com.google.android.gms.fitness.data;

public final class Value {

    private float value;

    Value() {
    }

    public float asFloat() {
        return value;
    }

    public void setFloat(float value) {
        this.value = value;
    }
}
