package com.lorvidex.sensors.api;

import android.os.Parcel;
import android.os.Parcelable;

import com.lorvidex.sensors.api.btle.BluetoothLESensorUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Measurement of the Running Speed and Cadence characteristic. The flags say which optional fields
 * are valid, and the values stay in the raw units named on the getters.
 */
public class RunningSpeedAndCadenceMeasurementData implements Parcelable {

    private short speed;
    private short cadence;

    private boolean strideLengthPresent;
    private short strideLength;

    private boolean totalDistancePresent;
    private int totalDistance;

    private boolean running;

    /**
     * Minimum wire size is one flags byte, two speed bytes and one cadence byte.
     */
    private static int DEFAULT_DATA_LENGTH = 4;

    public RunningSpeedAndCadenceMeasurementData() {
    }

    /**
     * Marks both optional fields as present; running stays false.
     */
    public RunningSpeedAndCadenceMeasurementData(short speed, short cadence, short strideLength,
			int totalDistance) {
    	this.speed = speed;
    	this.cadence = cadence;
		this.strideLength = strideLength;
		this.totalDistance = totalDistance;
		
		strideLengthPresent = true;
		totalDistancePresent = true;
	}

    /** Parcelling part */
    protected RunningSpeedAndCadenceMeasurementData(Parcel in) {
        // Reads must follow the exact order used by writeToParcel: four ints, then three flag
        // bytes.
        speed = (short) in.readInt();
        cadence = (short) in.readInt();
        
        strideLength = (short) in.readInt();
        totalDistance = in.readInt();
        
        strideLengthPresent = in.readByte() != 0;
        totalDistancePresent = in.readByte() != 0; 
        running = in.readByte() != 0;
    }

    @Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(speed);
		dest.writeInt(cadence);
		
		dest.writeInt(strideLength);
		dest.writeInt(totalDistance);
		
		dest.writeByte((byte) (strideLengthPresent ? 1 : 0));
        dest.writeByte((byte) (totalDistancePresent ? 1 : 0));
        dest.writeByte((byte) (running ? 1 : 0));
	}

	public static final Parcelable.Creator<RunningSpeedAndCadenceMeasurementData> CREATOR = new Parcelable.Creator<RunningSpeedAndCadenceMeasurementData>() {
		public RunningSpeedAndCadenceMeasurementData createFromParcel(Parcel in) {
			return new RunningSpeedAndCadenceMeasurementData(in);
		}

		public RunningSpeedAndCadenceMeasurementData[] newArray(int size) {
			return new RunningSpeedAndCadenceMeasurementData[size];
		}
	};

    /** Getters & Setters for fields */

    public boolean isStrideLengthPresent() {
        return strideLengthPresent;
    }

    public void setStrideLengthPresent(boolean strideLengthPresent) {
        this.strideLengthPresent = strideLengthPresent;
    }

    public boolean isTotalDistancePresent() {
        return totalDistancePresent;
    }

    public void setTotalDistancePresent(boolean totalDistancePresent) {
        this.totalDistancePresent = totalDistancePresent;
    }

    /**
     * Gets the running speed in m / 256 second (as stated in the specification)
     */
    public short getSpeed() {
        return speed;
    }

    /**
     * Gets the speed value expressed in m/second
     */
    public float getSpeedInMs() {
        // A raw value of 768 gives 3.0 m/s, which getSpeedInKmh turns into 10.8 km/h.
        return (float) speed / 256.0f;
    }

    /**
     * Returns the speed expressed in km/h.
     */
    public float getSpeedInKmh() {
        return getSpeedInMs() * 3.6f;
    }

    /**
     * Raw value expressed in m / 256 second
     */
    public void setSpeed(short speed) {
        this.speed = speed;
    }

    /**
     * Returns the number of steps / minute as stated in specification
     */
    public short getCadence() {
        return cadence;
    }

    /**
     * When near the user's center of gravity (e.g. clipped on near the waist, or attached to the
     * midsole of a running shoe), the Running Speed and Cadence sensor returns a raw cadence value
     * that is one-half of the more conventional Stride rate. By definition, Stride rate is equal to
     * two times the number of steps/minute.
     */
    public int getStrideRate() {
        // The doubling is done in int arithmetic, so the result is not limited to the short range.
        return 2 * cadence;
    }

    /**
     * Raw value in steps / minute as stated in specification.
     */
    public void setCadence(short cadence) {
        this.cadence = cadence;
    }

    /**
     * Returns stride length in cm (optional value)
     */
    public short getStrideLength() {
        return strideLength;
    }

    /**
     * Sets the stride length in cm.
     */
    public void setStrideLength(short strideLength) {
        this.strideLength = strideLength;
    }

    /**
     * Gets the total distance measured from the point the mesurement started. Optional field.
     * Expressed in m/10.
     */
    public int getTotalDistance() {
        return totalDistance;
    }

    /**
     * Gets the total distance in km.
     */
    public float getTotalDistanceKm() {
        // A raw value of 12345 (tenths of a metre) is 1234.5 m, or 1.2345 km.
        return (float) totalDistance / 10.0f / 1000.0f;
    }

    /**
     * Sets a new total distance, measured from the start location. The unit is 0.1m
     */
    public void setTotalDistance(int totalDistance) {
        this.totalDistance = totalDistance;
    }

    /**
     * This method calculates the speed value from the stride length and cadence. It does not
     * depends on any sensor location. The units of the speed will be m/256. The units for stride
     * length are cm.
     */
    public void calculateAndUpdateSpeed() {
        // Steps per second
        double stepsPerSecond = (double) (cadence * 2) / (double) 60;
        // Speed in m/sec * 256 as stated in specification
        speed = (short) Math.round((((double) strideLength / (double) 100) * stepsPerSecond) * 256);
    }

    /**
     * This method calculates the cadence value from the stride length and speed. It does not depend
     * on any sensor location. The units of cadence are step per minute. The units of stride length
     * are cm.
     */
    public void calculateAndUpdateCadence() {
        // Steps per sec
        double stepsPerSecond = (double) speed / (double) 256 / ((double) strideLength / (double) 100);
        // steps in min
        cadence = (short) Math.round((stepsPerSecond * 60) / 2);
    }

    /**
     * Returns a new RunningSpeedAndCadenceMeasurementData instance filled with the data contained
     * in the raw data of the characteristic changed event.
     */
    public static RunningSpeedAndCadenceMeasurementData createFromRawData(byte[] data) {

        RunningSpeedAndCadenceMeasurementData rsc = new RunningSpeedAndCadenceMeasurementData();

        // Shorter input returns an instance with every field zero and every flag false.
        if (data.length >= DEFAULT_DATA_LENGTH) {
            ByteBuffer buffer = ByteBuffer.wrap(data);
            // Use LITTLE_ENDIAN
            buffer.order(ByteOrder.LITTLE_ENDIAN);
            // Only the lowest three flag bits are used; any other bits are ignored.
            final byte flags = (byte) BluetoothLESensorUtils.getUint8(buffer);
            // Use flag mask to assign the different flags
            rsc.setStrideLengthPresent((flags & 0x01) != 0);
            rsc.setTotalDistancePresent((flags & 0x02) != 0);
            rsc.setRunning((flags & 0x04) != 0);
            // Extract info from buffer
            rsc.setSpeed((short) BluetoothLESensorUtils.getUint16(buffer));
            rsc.setCadence(BluetoothLESensorUtils.getUint8(buffer));

            // Optional fields follow cadence in a fixed order, stride length before total
            // distance. Each is read only when its flag is set; otherwise it stays zero.
            if (rsc.isStrideLengthPresent()) {
                rsc.setStrideLength((short) BluetoothLESensorUtils.getUint16(buffer));
            }

            if (rsc.isTotalDistancePresent()) {
                rsc.setTotalDistance((int) BluetoothLESensorUtils.getUint32(buffer));
            }
        }
        // Return the parsed data
        return rsc;
    }

    /**
     * Returns an array of bytes containing the values of the instance expressed in RAW form ready
     * to be written to the characteristic.
     *
     * @return The value of the characteristic expressed in byte array.
     */
    public byte[] createByteArrayData() {
        // With both optional fields present the array is 4 + 2 + 4 = 10 bytes.
        int length = DEFAULT_DATA_LENGTH;
        // Create the flags byte
        byte flags = 0;
        // Modify length depending on the presence of optional fields
        if (isStrideLengthPresent()) {
            // These bits must match the ones createFromRawData tests.
            flags |= 0x01;
            length += 2;
        }

        if (isTotalDistancePresent()) {
            flags |= 0x02;
            length += 4;
        }

        if (isRunning()) {
            flags |= 0x04;
        }

        // Create a byte array
        ByteBuffer buffer = ByteBuffer.allocate(length);
        // Use LITTLE_ENDIAN
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        // Fill the buffer
        buffer.put(flags);
        // Put the speed
        buffer.putShort(getSpeed());
        // Put the cadence
        buffer.put((byte) (getCadence() & 0xFF));
        // Put (if present) the stride length

        if (isStrideLengthPresent()) {
            buffer.putShort(getStrideLength());
        }
        // Put (if present) the total distance
        if (isTotalDistancePresent()) {
            buffer.putInt(getTotalDistance());
        }
        // The buffer was allocated with exactly length bytes, so its backing array is the whole
        // message.
        return buffer.array();
    }

    public boolean isRunning() {
        return running;
    }

    public void setRunning(boolean running) {
        this.running = running;
    }

}
