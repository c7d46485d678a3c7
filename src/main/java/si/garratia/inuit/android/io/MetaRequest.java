/*
 * Connection holder extended with a tag string and a time in milliseconds.
 */
package si.garratia.inuit.android.io;

class MetaRequest extends ConnectionHolder {
    public String tag;
    public long timeMs;
}
