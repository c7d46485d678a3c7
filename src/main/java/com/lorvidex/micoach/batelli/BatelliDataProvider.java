/*
 * Declares what the Batelli code needs from the host app: the user's configuration and id, storage
 * for synced sessions and activity records, a calibration factor that can be read, set or reset,
 * and the firmware stream with version checks. The save methods report success as a boolean.
 */
package com.lorvidex.micoach.batelli;

import com.lorvidex.micoach.sensors.batelli.model.BatelliSensorActivityRecord;
import com.lorvidex.micoach.sensors.batelli.model.BatelliSensorSession;
import com.lorvidex.micoach.sensors.batelli.model.BatelliUserConfig;

import java.io.IOException;
import java.io.InputStream;

public interface BatelliDataProvider {

    BatelliUserConfig getUserConfiguration();

    boolean saveBatelliSessions(BatelliSensorSession[] sessions);

    boolean saveActivityRecord(BatelliSensorActivityRecord activityRecord);

    float getCalibrationFactor();

    void setCalibrationFactor(float calibrationFactor);

    InputStream getFirmware() throws IOException;

    boolean isApplicationFWVersionEqualsOrBelow(String fwVersion);

    void resetCalibrationFactor();

    String getBatelliFirmwareVersion();

    int getUserId();
    
    String getBatelliMockSessionFilePath();
}
