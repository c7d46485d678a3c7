/*
 * Declares one callback that receives the name of a newly selected file.
 */
package com.lorvidex.micoach.sensors.composite;

public interface BatelliFitSmartSyncFileChangedListener {

    void newFileForFitSmartSyncSelected(String fileName);
}
