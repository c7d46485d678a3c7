/*
 * Pairs an HTTP connection with the options used to decode its bitmap.
 */
package si.garratia.inuit.android.io;

import android.graphics.BitmapFactory;

class BitmapRequest extends ConnectionHolder {
    public BitmapFactory.Options decodeOptions;
}
