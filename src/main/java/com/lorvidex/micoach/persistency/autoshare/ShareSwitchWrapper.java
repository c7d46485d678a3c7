/*
 * Wraps one share switch's boolean with a dirty flag and the name of the field it belongs to.
 */
package com.lorvidex.micoach.persistency.autoshare;

public class ShareSwitchWrapper {

    private boolean value;
    private boolean dirty;
    private String fieldName;

    private ShareSwitchWrapper(boolean value, String fieldName) {
        this.value = value;
        this.fieldName = fieldName;
    }

    public boolean booleanValue() {
        return this.value;
    }

    public void setValue(boolean value) {
        this.value = value;
        // Toggles dirty instead of setting it; AutoShareModel calls this only when the value
        // differs, so a change followed by its reversal leaves the switch clean.
        this.dirty = !dirty;
    }

    public void setValueWithoutSetDirty(boolean value) {
        this.value = value;
    }

    public boolean isDirty() {
        return dirty;
    }

    public String getFieldName() {
        return fieldName;
    }

    public void clearDirty() {
        this.dirty = false;
    }

    public static ShareSwitchWrapper create(boolean initialValue, String fieldName) {
        return new ShareSwitchWrapper(initialValue, fieldName);
    }
}
