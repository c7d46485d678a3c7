/*
 * Reads one device accessory record from a tab-separated token stream into the given object,
 * consuming type, serial, name, calibration factor and last-updated time in that fixed order. Any
 * IOException raised while reading is handed to CommunicationExceptionUtil with the
 * READ_DEVICE_ACCESSORY error code.
 */
package com.lorvidex.micoach.client.service.net.communication.task.streamreader;

import com.lorvidex.micoach.client.service.net.StreamTabTokenizer;
import com.lorvidex.micoach.client.service.net.communication.exception.ServerCommunicationErrorCodes;
import com.lorvidex.micoach.client.store.domain.accessory.DeviceAccessory;
import com.lorvidex.micoach.util.CommunicationExceptionUtil;

import java.io.IOException;

public class DeviceAccessoryReader extends AbstractTokenStreamReader<DeviceAccessory> {

    @Override
    public DeviceAccessory read(final StreamTabTokenizer tokenizer,
            final DeviceAccessory deviceAccessory, final boolean isHistoric) throws IOException {
        try {
            deviceAccessory.setType(readValidateInt(tokenizer, 0, null));
            final String serial =  tokenizer.nextStringToken();
            deviceAccessory.setSerialNum(serial);
            // The single serial token is stored both as the serial number and as the real serial
            // number.
            deviceAccessory.setRealSerialNumber(serial);
            deviceAccessory.setName(tokenizer.nextStringToken());
            deviceAccessory.setCalibrationFactor(readValidateFloat(tokenizer, 0.0f, null));
            deviceAccessory.setLastUpdated(readValidateLong(tokenizer, 0L, null));
        } catch(IOException e) {
            // The failure is reported with a code specific to device accessories, not as a plain
            // IOException.
            CommunicationExceptionUtil.throwServerCommunicationException(e, ServerCommunicationErrorCodes.READ_DEVICE_ACCESSORY);
        }

        return deviceAccessory;
    }
}
