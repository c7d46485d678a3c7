/*
 * Builds a fixed device configuration for the mock. It holds device info carrying the given
 * firmware revision, constant battery, uptime, user and passcode values, and session and activity
 * data from MockBatelliWorkoutFactory. That data is read from the given file, or generated when
 * the path is null.
 */
package com.lorvidex.micoach.sensors.service.bluetooth.batellimock;

import com.lorvidex.micoach.batelli.controller.BatelliDeviceInfo;
import com.lorvidex.micoach.batelli.controller.BatelliMockConfiguration;

public class MockBatelliConfig
{
    public static BatelliMockConfiguration get(String mockDataFilePath, String firmwareRevision)
    {
        BatelliMockConfiguration c = new BatelliMockConfiguration();
        BatelliDeviceInfo deviceInfo = new BatelliDeviceInfo();

        deviceInfo.setValues("mock", "", "", "", firmwareRevision, "", 0);

        c.setDeviceInfo(deviceInfo);
        c.setBatteryLevel((short) 77);
        c.setLowBatteryOccurance(0);
        c.setUpTime(1234);
        c.setUserId(5678);
        // passcode
        String passcodeStr = "ABCD";
        // Packs four characters big-endian into one number: 'A' 65<<24, 'B' 66<<16, 'C' 67<<8 and
        // 'D' 68 add up to 1094861636.
        long passCode = (passcodeStr.charAt(0) << 24) + (passcodeStr.charAt(1) << 16) + (passcodeStr.charAt(2) << 8) + passcodeStr.charAt(3);
        c.setPasscode(passCode);

        // go details
        c.setMockCalibrationFile(new char[] {});
        c.setMockSessionRecords(MockBatelliWorkoutFactory.createSessionRecord(mockDataFilePath));

        // activity
        c.setMockActivityRecord(MockBatelliWorkoutFactory.createActivityRecord(mockDataFilePath));

        return c;
    }
}
