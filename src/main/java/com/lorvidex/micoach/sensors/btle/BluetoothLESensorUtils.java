package com.lorvidex.micoach.sensors.btle;

import java.nio.charset.Charset;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Deprecated
public class BluetoothLESensorUtils {
	/**
	 * Bit 0 of the heart rate flags byte. When set, the value is read from two bytes.
	 */
	public static final byte HEARTRATE_FORMAT_UINT16 = 0x01;
	public static final byte HEARTRATE_FORMAT = HEARTRATE_FORMAT_UINT16;
	
	private static final Logger LOGGER = LoggerFactory.getLogger(BluetoothLESensorUtils.class.getSimpleName());

	private BluetoothLESensorUtils() {
		// utility class
	}

	/**
	 * Some Services like Device Information has fields encoded in UTF-8.
	 * This method simply extracts the text in UTF-8.
	 * @param data bytes encoded in UTF-8
	 * @return String if data is not null
	 * 		   null if data is null
	 */
	public static String extractUTF8(final byte[] data) {
		String result = null;
		if (data != null) {
			result = new String(data, Charset.forName("UTF-8"));
		}

		return result;
	}

	/**
	 * Some Services like Speed/Cadence for some unknown reason has fields encoded sometimes as text (0x32 0x36...)
	 * @param rawText char[] encoded like this 35 34 36 37
	 * @return String converted from text encoded front 0X34 to 0X39
	 */
	public static String extractText(final byte[] rawText) {
		// Null input gives an empty string, unlike extractUTF8, which returns null.
		String result = "";
		if (rawText != null) {
			// We convert and extract the text in it
			// We do this to read text from reported array like this
			// 00 0D 0D 0D 12 05 00 35 34 36 37 00 00 00 00 00
			// So we need to parse between 0X34 to 0X39.
			// We do it converting data to Text.
			// Converting it from ASCII to Digit.
			char[] chars = new String(rawText).toCharArray();
			// Each pair of hex characters becomes one char, e.g. '3','5' gives 0x35. An odd length
			// rounds up, and the lone last digit becomes the high nibble.
			char[] conv = new char[(chars.length+1) / 2];
			for (int i = 0; i < chars.length; i+=2) {
				if (i+1 < chars.length) {
					conv[i/2] = (char) (toInt(chars[i]) * 16 + 
										toInt(chars[i+1]));
				} else {
					conv[i/2] = (char) (toInt(chars[i]) * 16);
				}
			}
			result = new String(conv); 
		}

		return result;
	}

	/**
	 * Some Services like Speed/Cadence have fields encoded in this packet: 35 34 36 37
	 * We need to parse between 034 to 039 to read them off, we convert them first to Hex
	 * 35 34 36 37 00 00 00 00 
	 * @param rawSerial char[] encoded in weird form
	 * @return the serial number decoded from the hex text
	 */
	public static String extractSerialNumber(final byte[] rawSerial) {
		String serialNumber = "";
		if (rawSerial != null) {
			StringBuilder sb = new StringBuilder();
			for (byte b : rawSerial) {
				sb.append(String.format("%02x ", b));
			}
			final String inHex = sb.toString().replace("\\s", " ");

			// We convert and extract the serial number in it
			// We do this to read serial numbers from reported array like this
			// 00 0D 0D 0D 12 05 00 35 34 36 37 00 00 00 00 00
			// So we need to parse between 0X34 to 0X39.
			// We do it converting data to Hex.
			// Converting it from ASCII to Digit.
			final byte[] rawText = inHex.toString().replace(" ", "").getBytes();
			serialNumber = extractText(rawText);
		}
		return serialNumber;		
	}

	/**
	 * Speed/Cadence has 4 bytes; they are combined with the first byte as the most significant one
	 * and the last six decimal digits of the result are returned.
	 * 
	 * @param rawSerial this comes from BT
	 */
	public static String extractSerialNumberForSpeedCellBtle(final byte [] rawSerial) {
		String serialString = "";
		long serialNumber = 0;
		// rawSerial must not be null. Any length other than 4 gives an empty string.
		if (rawSerial.length == 4) {
			for (byte hexNumber : rawSerial) {
				// Four unsigned bytes fit in a long. 00 01 00 00 gives 65536. FF FF FF FF gives
				// 4294967295, which is cut to "967295".
				serialNumber <<= 8;
				serialNumber |= hexNumber & 0xFF;
			}
			serialString = String.format("%d", serialNumber);

			// Keep only the last six digits.
			if (serialString.length() > 6) {
				serialString = serialString.subSequence(serialString.length() - 6, serialString.length()).toString();
			}
		}
		
		return serialString;
	}

	/**
	 * Reads the heart rate out of the reported heart rate packet.
	 * The packet contains flags 1 byte and than heart rate
	 * 	Flag0 indicates if the heart rate is UINT8 or UINT16 (see HEARTRATE_FORMAT_ flags).
	 * @param rawHeartRate bytes stream containing heart rate.
	 * @return 0 if rawHeartRate null, heart rate as integer otherwise
	 */
	public static int extractHeartRate(final byte[] rawHeartRate) {
		int heartRate = 0;
		// Needs the flags byte plus at least one value byte. If the flag is set but only 2 bytes
		// are present, byte 1 is read alone.
		if (rawHeartRate != null && rawHeartRate.length > 1) {
			final byte flags = rawHeartRate[0];
			if ((flags & BluetoothLESensorUtils.HEARTRATE_FORMAT) == BluetoothLESensorUtils.HEARTRATE_FORMAT_UINT16 && rawHeartRate.length > 2) {
				heartRate = ((rawHeartRate[2] & 0xFF) << 8) | (rawHeartRate[1] & 0xFF);
			} else {
				heartRate = rawHeartRate[1] & 0xFF;
			}
		}
		
		return heartRate;
	}

	/**
	 * Reads battery value from rawBatteryValue.
	 *
	 * @param rawBatteryValue a byte stream containing battery level
	 * @return 0 if rawBatteryValue null, battery level as integer otherwise
	 */
	public static int extractBatteryLevel(final byte[] rawBatteryValue) {
		int batteryValue = 0;
		if (rawBatteryValue != null && rawBatteryValue.length >= 1) {
			// The byte keeps its sign, so raw values above 127 come out negative.
			batteryValue = Byte.valueOf(rawBatteryValue[0]);
		}

		return batteryValue;
	}

	/**
	 * 
	 * @param paramChar hex char to convert.
	 * @return converts hex to int.
	 */
	private static int toInt(char paramChar)
	{
		int result = 0;
		if ((paramChar >= '0') && (paramChar <= '9')) {
			result = paramChar - '0';
		} else if ((paramChar >= 'a') && (paramChar <= 'f')) {
			// '\n' is 10, so 'a' to 'f' map to 10 to 15. Any other char, including uppercase,
			// gives 0.
			result = paramChar + '\n' - 'a';
		}

		return result;
	}

	/**
	 * Returns the part of the UUID before the first separator.
	 * Examples:
	 * a8000000-37af-11e0-918d-0002a5d5c51b ==> a8000000
	 * 00001530-0000-1000-8000-00805f9b34fb ==> 00001530
	 */
	public static String uuidToString16(final UUID uuid) {
		return uuidToString16(uuid.toString());
	}

	public static String uuidToString16(final String uuidString) {
		String uuid16String = uuidString;
		// A string with no '-', or one that starts with '-', is returned unchanged.
		final int firstSeparator = uuid16String.indexOf("-");
		if (firstSeparator > 0) {
			uuid16String = uuid16String.substring(0, firstSeparator);
		}
		return uuid16String;
	}
	/**
	 * Gets the current speed in mph: speed_mph = value * 1/256 * 2.2369363,
	 * where value is the 2-byte little endian field at bytes 1 and 2
	 * (meters per second in units of 1/256).
	 */
	public static float extractCurrentSpeed(final byte[] result) {
		// Needs at least 3 bytes. A raw value of 512 is 2 m/s, which gives about 4.47 mph.
		final int speedInMeterPer256seconds = ((result[2] & 0xFF) << 8)| (result[1] & 0xFF);
		final float speedInMph = ((float)speedInMeterPer256seconds)/256 * 2.2369363f;

		return speedInMph;
	}

	/**
	 * Extracts cadence from the BT packet (byte 3).
	 *
	 * @param result raw information from btle
	 * @return cadence as int
	 */
	public static int extractCurrentCadence(final byte[] result) {
		// Needs at least 4 bytes. The value is read unsigned, 0 to 255.
		int cadence = (result[3] & 0xFF);
		LOGGER.debug("extractCurrentCadence,{}",cadence);
		return cadence;
	}

	/**
	 * Gets the total distance from the Speed/Cadence message.
	 * 
	 * @param result raw information from btle
	 * @return total distance in miles, 0 if the packet has no distance field
	 */
	public static float extractTotalDistance(final byte[] result) {
		// A negative position means flag bit 1 is clear, so the result stays 0.
		int startPosition = getDistanceStartPosition(result);
		float totalDistanceInMiles = 0f;
		if (startPosition > 0) { 
			// little endian
			final long totalDistanceInDecimeters = ((result[startPosition + 3] & 0xFF) << 24) | ((result[startPosition + 2] & 0xFF) << 16) | ((result[startPosition + 1] & 0xFF) << 8) | (result[startPosition] & 0xFF);
			
			// decimeters
			totalDistanceInMiles = (totalDistanceInDecimeters / 10000f) / 1.609344f;
		}

		return totalDistanceInMiles;
	}

	private static final int getDistanceStartPosition(final byte[] result) {		
		// Flag bits 0 and 1 of byte 0. With both set, the distance starts at byte 6. With only bit
		// 1 set, it starts at byte 4.
		boolean isC1Present = (result[0] & 0x01) > 0;
		boolean isC2Present = (result[0] & 0x02) > 0;
		int startPosition = -1;
		if (isC2Present) {
			if (isC1Present) {
				//c1 and c2
				startPosition = 6;
			} else {
				// only c2
				startPosition = 4;
			}
		} 

		return startPosition;
	}


}
