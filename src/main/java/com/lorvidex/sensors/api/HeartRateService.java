/*
 * Subscribes to heart-rate measurement notifications on the sensor peer and forwards each decoded
 * measurement to a single registered listener. startListening asks the peer from getPeer for
 * notifications on the class's constant service and characteristic UUIDs and keeps the returned
 * Cancellable. stopListening cancels every kept handle. The inner listener turns the raw
 * notification bytes into HeartRateMeasurementData before passing them on. The class also reports
 * its service UUID and supplies a mock data provider for simulated sensors.
 */
package com.lorvidex.sensors.api;

import android.annotation.TargetApi;
import android.content.Context;

import com.lorvidex.sensors.mock.HeartRateMockServiceDataProvider;
import com.lorvidex.sensors.mock.MockServiceDataProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@TargetApi(18)
public class HeartRateService extends SensorService {


    public static final UUID HEART_RATE_SERVICE_UUID = SensorService.createUUIDfrom16bit(0x180D);
    public static final UUID HEART_RATE_MEASUREMENT_UUID = SensorService.createUUIDfrom16bit(0x2A37);
    private static Logger logger = LoggerFactory.getLogger(HeartRateService.class);
    private HeartRateServiceListener heartRateServiceListener;
    private CharacteristicChangedListener changedListener = new HeartRateChangeListener();
    private List<Cancellable> handles = new ArrayList<Cancellable>();
    private boolean isListening = false;

    HeartRateService() {

    }

    public void setHeartRateServiceListener(HeartRateServiceListener listener){
        this.heartRateServiceListener = listener;
    }

    public void startListening() {
        // Without this guard each extra call would subscribe again and add another handle.
        if(isListening)return;
        logger.debug("Subscribing to heart rate measurements");
        SensorPeer peer = getPeer();
        // The handle is kept so that stopListening can cancel the subscription later.
        Cancellable handle = peer.subscribeNotify(HEART_RATE_SERVICE_UUID, HEART_RATE_MEASUREMENT_UUID,changedListener);
        isListening = true;
        handles.add(handle);
    }

    public void stopListening() {
        isListening = false;
        for (Cancellable handle : handles){
            handle.cancel();
        }
        // The list is cleared after cancelling so that a later startListening starts with only its
        // own new handle.
        handles.clear();
    }

    @Override
    public UUID getServiceUUID() {
        return HEART_RATE_SERVICE_UUID;
    }

    @Override
    protected MockServiceDataProvider createMockService(Context context) {
        return new HeartRateMockServiceDataProvider(context);
    }

    private class HeartRateChangeListener implements CharacteristicChangedListener{
        @Override
        @TargetApi(18)
        public void onCharacteristicChanged(UUID serviceUUID, UUID characteristicUUID, byte[] rawdata) {
            // Each notification is decoded even when no listener is set.
            HeartRateMeasurementData data = HeartRateMeasurementData.createFromRawData(rawdata);
            // With no listener set, decoded measurements are dropped.
            if(heartRateServiceListener != null){
                heartRateServiceListener.onHearRateChanged(data);
            }
        }
    }
}
