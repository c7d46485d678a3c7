/*
 * Callback that receives whether a profile bitmap matched one of the known images.
 */
package com.lorvidex.micoach.client.ui.user;

public interface DefaultImageCompareListener {

    void compareFinished( boolean result );
}
