/*
 * Bluetooth LE sensor service for the FitSmart device. start subscribes to notifications on two
 * characteristics of its GATT service and creates the FitSmartController that operations drive;
 * stop cancels those subscriptions and drops the controller. One shared listener routes
 * notification bytes to the controller, and connection state changes set the controller's ready
 * flag. Every FitSmartOperation callback reads the controller and listener held here. start must
 * come before stop, because stop uses the controller without a null check.
 */
package com.lorvidex.sensors.api;

import android.annotation.TargetApi;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@TargetApi(18)
public class FitSmartService extends SensorService
{
    private static final Logger LOGGER = LoggerFactory.getLogger(FitSmartService.class);

    public static final UUID FIT_SMART_SERVICE_UUID = createFitSmartUUIDfrom16bit(0x0001);
    private static final UUID FIT_SMART_RX_CHARACTERISTIC_UUID = createFitSmartUUIDfrom16bit(0x0003);
    private static final UUID FIT_SMART_RX1_CHARACTERISTIC_UUID = createFitSmartUUIDfrom16bit(0x0005);

    private CharacteristicChangedListener changedListener = new FitSmartChangeListener();

    private List<Cancellable> handles = new ArrayList<>();

    private FitSmartController fitSmartController;

    private FitSmartServiceListener fitSmartServiceListener;

    private boolean isStarted;

    private static UUID createFitSmartUUIDfrom16bit(int id)
    {
        // Builds a UUID whose first group is 7747 followed by the id as four uppercase hex digits,
        // with a fixed suffix. For example, 0x0003 gives 77470003 as the first group. The mask
        // keeps the low 16 bits, so 0x10005 gives the same UUID as 0x0005.
        return UUID.fromString("7747" + String.format("%04X", id & 0x0000FFFF) + "-0f6e-4df7-f5ff-343bc8e49246");
    }

    @Override
    public UUID getServiceUUID()
    {
        return FIT_SMART_SERVICE_UUID;
    }

    public FitSmartHandle start(String userId)
    {
        // This block runs only on the first start or after stop. A repeated call returns the
        // existing controller and ignores the new userId, so no duplicate subscriptions are added.
        if(!isStarted || fitSmartController == null)
        {
            fitSmartController = new FitSmartController(this);
            // Both handles are kept so that stop can cancel the subscriptions.
            handles.add(getPeer().subscribeNotify(FIT_SMART_SERVICE_UUID, FIT_SMART_RX_CHARACTERISTIC_UUID, changedListener));
            handles.add(getPeer().subscribeNotify(FIT_SMART_SERVICE_UUID, FIT_SMART_RX1_CHARACTERISTIC_UUID, changedListener));
            fitSmartController.setUserId(userId);
            isStarted = true;
        }

        return fitSmartController;
    }

    public void stop()
    {
        for (Cancellable handle : handles)
        {
            LOGGER.debug("Unsubscribing from FIT SMART measurements");
            handle.cancel();
        }

        // Clearing the list stops a later stop from cancelling these handles a second time.
        handles.clear();

        isStarted = false;

        fitSmartController.stop();
        // From here on getFitSmartController returns null, and so does getBatelliController in
        // every operation.
        fitSmartController = null;
    }

    public void setFitSmartServiceListener(FitSmartServiceListener fitSmartServiceListener)
    {
        this.fitSmartServiceListener = fitSmartServiceListener;
    }

    protected FitSmartServiceListener getFitSmartServiceListener()
    {
        return fitSmartServiceListener;
    }

    public FitSmartController getFitSmartController()
    {
        return fitSmartController;
    }

    @Override
    protected void setState(int state)
    {
        // Before start or after stop, state changes skip the controller and only super.setState
        // runs.
        if(isStarted)
        {
            // Only a change from getState() is forwarded, which works because super.setState runs
            // after this block. The values -1, 0 and 8 mark the controller not ready and 2 marks
            // it ready; any other value is not forwarded.
            if(getState() != state)
            {
                switch (state)
                {
                    case -1:
                    case 0:
                    case 8:
                        LOGGER.debug("state NOT READY: {}", this);
                        fitSmartController.serviceReady(false);
                        break;
                    case 2:
                        LOGGER.debug("state READY: {}", this);
                        fitSmartController.serviceReady(true);
                        break;
                }
            }
        }

        super.setState(state);
    }

    private class FitSmartChangeListener implements CharacteristicChangedListener
    {
        @TargetApi(18)
        @Override
        public void onCharacteristicChanged(UUID serviceUUID, UUID characteristicUUID, byte[] value)
        {
            // The characteristic UUID is passed on because one listener serves both subscriptions.
            fitSmartController.onCharacteristicChanged(serviceUUID, characteristicUUID, value);
        }
    }
}
