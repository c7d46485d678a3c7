/*
 * Holds one heart-rate measurement and converts it to and from the byte layout of the Bluetooth
 * Heart Rate Measurement characteristic. It can also travel between Android components as a
 * Parcelable. createFromRawData reads a flags byte, then the fields those flags announce, in
 * little-endian order. createByteArrayData does the reverse and sizes its buffer from the same
 * flags.
 */
package com.lorvidex.sensors.api;

import android.os.Parcel;
import android.os.Parcelable;

import com.lorvidex.sensors.api.btle.BluetoothLESensorUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class HeartRateMeasurementData implements Parcelable {


	/**
	 * The smallest packet is one flags byte plus an 8-bit heart rate.
	 */
	private static int DEFAULT_DATA_LENGTH = 2;
	private int heartRate;
	private boolean hrUint16;
	private boolean sensorContactPresent;
	private boolean sensorContactWorn;
	private boolean energyExpendedPresent;
	private int energyExpended;
	private boolean rRpresent;
	private int rrInterval;

	private HeartRateMeasurementData(int heartRate, boolean hrUnit16, boolean sensorContactPresent, boolean sensorContactWorn){
		this.heartRate = heartRate;
		this.hrUint16 = hrUnit16;
		this.sensorContactPresent = sensorContactPresent;
		this.sensorContactWorn = sensorContactWorn;
		this.energyExpendedPresent = false;
		this.rRpresent = false;
	}


	/**
	 * Starts in 16-bit format with no contact, energy or RR data, so createByteArrayData writes 3
	 * bytes unless the flags are changed.
	 */
	public HeartRateMeasurementData(int heartRate) {
		this(heartRate,true,false,false);
	}

	/**
	 * Fields are read in exactly the order writeToParcel writes them, three ints and then five
	 * flag bytes, so changing one side means changing the other.
	 */
	protected HeartRateMeasurementData(Parcel in) {
		heartRate = in.readInt();
		energyExpended = in.readInt();
		rrInterval = in.readInt();
		hrUint16 = in.readByte() != 0;
		sensorContactPresent = in.readByte() != 0;
		sensorContactWorn = in.readByte() != 0;
		energyExpendedPresent = in.readByte() != 0;
		rRpresent = in.readByte() != 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(heartRate);
		dest.writeInt(energyExpended);
		dest.writeInt(rrInterval);
		dest.writeByte((byte) (hrUint16 ? 1 : 0));
		dest.writeByte((byte) (sensorContactPresent ? 1 : 0));
		dest.writeByte((byte) (sensorContactWorn ? 1 : 0));
		dest.writeByte((byte) (energyExpendedPresent ? 1 : 0));
		dest.writeByte((byte) (rRpresent ? 1 : 0));
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<HeartRateMeasurementData> CREATOR = new Creator<HeartRateMeasurementData>() {
		@Override
		public HeartRateMeasurementData createFromParcel(Parcel in) {
			return new HeartRateMeasurementData(in);
		}

		@Override
		public HeartRateMeasurementData[] newArray(int size) {
			return new HeartRateMeasurementData[size];
		}
	};


	public static HeartRateMeasurementData createFromRawData(byte[] data) {

		HeartRateMeasurementData hrc = null;
		ByteBuffer byteBuffer = ByteBuffer.wrap(data);
		byteBuffer.order(ByteOrder.LITTLE_ENDIAN);

		// Data shorter than two bytes returns null. For example, the bytes 0x00, 0x48 give flags
		// 0, so the rate is the 8-bit value 72 with no contact, energy or RR data.
		if (data.length >= DEFAULT_DATA_LENGTH) {
			byte flags = (byte) BluetoothLESensorUtils.getUint8(byteBuffer);

			boolean isHrUint16 = ((flags & 0x1) != 0);
			int heartRate;
			if (isHrUint16) {
				heartRate = BluetoothLESensorUtils.getUint16(byteBuffer);
			} else {
				heartRate = BluetoothLESensorUtils.getUint8(byteBuffer);
			}

			hrc = new HeartRateMeasurementData(heartRate);
			hrc.setHrUint16(isHrUint16);

			boolean isSensorContactPresent = ((flags & 0x4)!=0);
			hrc.setSensorContactPresent(isSensorContactPresent);
			// Worn is set only when the contact-supported bit 0x4 is also set, so flags 0x02 alone
			// give not worn.
			boolean isSensorContactWorn = (isSensorContactPresent && ((flags & 0x2) != 0));

			hrc.setSensorContactWorn(isSensorContactWorn);

			boolean isEEPresent = ((flags & 0x8) != 0);
			hrc.setEnergyExpendedPresent(isEEPresent);
			if (isEEPresent) {
				hrc.setEnergyExpended(BluetoothLESensorUtils.getUint16(byteBuffer));
			}

			// Only one RR interval value is read, and any bytes after it in data are not read.
			boolean rrPresent = ((flags & 0x10) != 0);
			hrc.setrRpresent(rrPresent);
			if (rrPresent) {
				hrc.setRrInterval(BluetoothLESensorUtils.getUint16(byteBuffer));
			}
		}
		return hrc;
	}



	public byte[] createByteArrayData() {

		// Length starts at two (flags plus an 8-bit rate) and grows by one for a 16-bit rate and
		// by two for each optional field. For example, a 16-bit rate with energy and RR gives
		// 2+1+2+2 = 7 bytes.
		int defaultLength = DEFAULT_DATA_LENGTH;
		byte flags = 0;

		if (isHrUint16()) {
			defaultLength++;
			flags |= 0x1;
		}

		if (isSensorContactPresent()) {
			flags |= 0x4;
			// Worn is encoded only when contact presence is set, which matches the parse side.
			if (isSensorContactWorn()) {
				flags |= 0x2;
			}
		}

		if (isEnergyExpendedPresent()) {
			defaultLength += 2;
			flags |= 0x8;
		}

		if (isrRpresent()) {
			defaultLength += 2;
			flags |= 0x10;
		}

		ByteBuffer byteBuffer = ByteBuffer.allocate(defaultLength);
		byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
		byteBuffer.put(flags);

		if (isHrUint16()) {
			// The short cast keeps the low 16 bits, so values above 65535 wrap. The 8-bit branch
			// keeps the low 8 bits, so a rate of 300 is written as 44.
			byteBuffer.putShort((short) getHeartRate());
		} else {
			byteBuffer.put((byte) (getHeartRate() & 0xFF));
		}

		if (isEnergyExpendedPresent()) {
			byteBuffer.putShort((short) getEnergyExpended());
		}

		if (isrRpresent()) {
			byteBuffer.putShort((short) getRrInterval());
		}

		return byteBuffer.array();
	}


	public int getHeartRate() {
		return heartRate;
	}

	public void setHeartRate(int heartRate) {
		this.heartRate = heartRate;
	}

	public int getEnergyExpended() {
		return energyExpended;
	}

	public void setEnergyExpended(int energyExpended) {
		this.energyExpended = energyExpended;
	}

	public int getRrInterval() {
		return rrInterval;
	}

	public void setRrInterval(int rrInterval) {
		this.rrInterval = rrInterval;
	}

	public boolean isHrUint16() {
		return hrUint16;
	}

	public void setHrUint16(boolean hrUint16) {
		this.hrUint16 = hrUint16;
	}

	public boolean isSensorContactPresent() {
		return sensorContactPresent;
	}

	public void setSensorContactPresent(boolean sensorContactPresent) {
		this.sensorContactPresent = sensorContactPresent;
	}

	public boolean isSensorContactWorn() {
		return sensorContactWorn;
	}

	public void setSensorContactWorn(boolean sensorContactWorn) {
		this.sensorContactWorn = sensorContactWorn;
	}

	public boolean isEnergyExpendedPresent() {
		return energyExpendedPresent;
	}

	public void setEnergyExpendedPresent(boolean energyExpendedPresent) {
		this.energyExpendedPresent = energyExpendedPresent;
	}

	public boolean isrRpresent() {
		return rRpresent;
	}

	public void setrRpresent(boolean rRpresent) {
		this.rRpresent = rRpresent;
	}
}
