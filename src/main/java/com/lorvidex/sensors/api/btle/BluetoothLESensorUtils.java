/*
 * Static helpers that turn raw Bluetooth LE advertising data into plain values. The unsigned
 * readers widen signed ByteBuffer reads. Each extract method takes the ScanEvent's advertising
 * packet, checks that the manufacturer-specific bytes are present and long enough, and decodes a
 * serial number or company code from fixed offsets. When the packet or the bytes are missing, the
 * method returns an empty string, null or 0 instead.
 */
package com.lorvidex.sensors.api.btle;

import android.Manifest;
import android.bluetooth.BluetoothDevice;
import android.support.annotation.RequiresPermission;

import com.lorvidex.sensors.api.SensorService;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class BluetoothLESensorUtils {

  public static final int FIRST_BITMASK = 0x01;
  public static final int SECOND_BITMASK = 0x02;
  public static final int THIRD_BITMASK = 0x04;
  public static final int FOURTH_BITMASK = 0x08;
  public static final int FIFTH_BITMASK = 0x10;

  /**
   * Java bytes are signed, so a negative read is shifted up by 256: 0xFF reads as -1 and becomes
   * 255.
   */
  public static short getUint8(ByteBuffer buffer) {
    short result = (short) buffer.get();
    if (result < 0) {
      result += 256;
    }
    return result;
  }

  /**
   * The same widening for two bytes in the buffer's byte order: 0xFFFF reads as -1 and becomes
   * 65535.
   */
  public static int getUint16(ByteBuffer buffer) {
    int result = buffer.getShort();
    if (result < 0) {
      result += 65536;
    }
    return result;
  }

  /**
   * The four-byte version returns a long because values above 2147483647 do not fit in an int; for
   * example, 0xFFFFFFFF becomes 4294967295.
   */
  public static long getUint32(ByteBuffer buffer) {
    long result = buffer.getInt();
    if (result < 0) {
      result += 4294967296L;
    }
    return result;
  }

  /**
   * Converts each advertised 16-bit service id to a full UUID, keeping the packet's order.
   */
  public static List<UUID> getProvidedServices(BluetoothLEAdvertisingPacket advPackage) {
    List<UUID> providedServices = new ArrayList<>();
    for (Integer uuid : advPackage.get16BitServiceUuids()) {
      providedServices.add(SensorService.createUUIDfrom16bit(uuid));
    }

    return providedServices;
  }

  @RequiresPermission(Manifest.permission.BLUETOOTH)
  public static String getDeviceName(BluetoothDevice device, BluetoothLEAdvertisingPacket
      advPackage) {
    // Prefers the name the platform reports for the device and falls back to the advertised local
    // name; the result is null if neither is known.
    String sensorName = device.getName();
    if (sensorName == null && advPackage.hasLocalName()) {
      sensorName = advPackage.getLocalName();
    }
    return sensorName;
  }

  public static String extractAdvertisedFitSmartSerialNumber(ScanEvent scanEvent) {
    String serial = "";
    BluetoothLEAdvertisingPacket advPackage = scanEvent.getAdvPackage();
    if (advPackage != null) {
      byte[] manufacturerSpecific = advPackage.getManufacturerSpecific();
      if (manufacturerSpecific != null && manufacturerSpecific.length >= 6) {
        // Reads bytes 2 and 3 as little-endian and zero-pads the number to six digits: bytes 0x39,
        // 0x30 give 0x3039 = 12345, shown as "012345".
        serial = String.format("%06d", getUint16(ByteBuffer.wrap(manufacturerSpecific, 2, 3)
            .order(ByteOrder.LITTLE_ENDIAN)));
      }
    }
    return serial;
  }

  public static String extractAdvertisedSpeedCellSerialNumber(ScanEvent scanEvent) {
    String serial = "";
    BluetoothLEAdvertisingPacket advPackage = scanEvent.getAdvPackage();
    if (advPackage != null) {
      byte[] manufacturerSpecific = advPackage.getManufacturerSpecific();
      if (manufacturerSpecific != null && manufacturerSpecific.length >= 6) {
        // Reads bytes 2 to 5 as an unsigned number in ByteBuffer's default big-endian order.
        long tmp = getUint32(ByteBuffer.wrap(manufacturerSpecific, 2, 4));
        serial = String.format("%d", tmp);
        // Keeps only the last six digits, so 1234567890 becomes "567890"; shorter values stay
        // unpadded.
        if (serial.length() > 6) {
          serial = serial.substring(serial.length() - 6, serial.length());
        }
      }
    }
    return serial;
  }

  public static String extractAdvertisedXCellSerialNumber(ScanEvent scanEvent) {
    String serial = "";
    BluetoothLEAdvertisingPacket advPackage = scanEvent.getAdvPackage();
    if (advPackage != null) {
      byte[] manufacturerSpecific = advPackage.getManufacturerSpecific();
      // Accepts only a payload of exactly four bytes and prints it whole as a big-endian unsigned
      // decimal.
      if (manufacturerSpecific != null && manufacturerSpecific.length == 4) {
        long tmp = getUint32(ByteBuffer.wrap(manufacturerSpecific, 0, 4));
        serial = String.format("%d", tmp);
      }
    }
    return serial;
  }

  public static byte[] extractManufacturerSpecificData(ScanEvent scanEvent) {
    byte[] result = null;
    BluetoothLEAdvertisingPacket advPackage = scanEvent.getAdvPackage();
    if (advPackage != null) {
      result = advPackage.getManufacturerSpecific();
    }

    return result;
  }

  public static long extractCompanyCode(ScanEvent scanEvent) {
    long result = 0;
    BluetoothLEAdvertisingPacket advPackage = scanEvent.getAdvPackage();
    if (advPackage != null) {
      byte[] manufacturerSpecific = advPackage.getManufacturerSpecific();
      // The company code comes from the first two bytes, read as little-endian; the result stays 0
      // when fewer than two bytes exist.
      if (manufacturerSpecific != null && manufacturerSpecific.length >= 2) {
        result = getUint16(ByteBuffer.wrap(advPackage.getManufacturerSpecific(), 0, 2).order
            (ByteOrder.LITTLE_ENDIAN));
      }
    }

    return result;
  }
}
