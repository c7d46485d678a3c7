/*
 * Turns status messages sent by SensorSyncMessengerService into calls on a
 * SyncServiceMessageHandler, one callback per what code. The calls run on the thread of the Looper
 * that this Handler binds to when it is created. The sensor always comes from obj, and counts or
 * percentages come from arg1.
 */
package com.lorvidex.micoach.sensor.batelli.sync;

import android.os.Handler;
import android.os.Message;

import com.lorvidex.micoach.sensors.sensor.Sensor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The dispatcher which receives messages from {@link SensorSyncMessengerService} and dispatches them
 * to {@link SyncServiceMessageHandler}
 *
 */
public class SyncServiceMessageDispatcher extends Handler {

	private static final Logger LOGGER = LoggerFactory.getLogger(SyncServiceMessageDispatcher.class);
	
	private SyncServiceMessageHandler handler; 
	
	/**
	 * Constructor
	 * @param handler The implementation of {@link SyncServiceMessageHandler}
	 */
	public SyncServiceMessageDispatcher(SyncServiceMessageHandler handler) {
		this.handler = handler;
	}
	
	@Override
	public void handleMessage(Message msg) {
		LOGGER.debug("Dispatch incoming service message: {}", msg);
		// obj is cast for every code; code 20 carries null, which is never passed on because
		// onDirtySet takes no sensor.
		Sensor sensor = (Sensor) msg.obj;
        switch (msg.what) {
            case 10:
                handler.onSensorStarted(sensor);
                break;

            case 5:
                handler.onPresyncStarted(sensor);
                break;

            case 6:
                handler.onSyncStarted(sensor);
                break;

            case 8:
                handler.onSyncCancelled(sensor);
                break;

            case 7:
                // The service sets only arg1, the error code, for code 7, so errorMessage gets
                // whatever arg2 holds.
                handler.onSyncError(sensor, msg.arg1, msg.arg2);
                break;

            case 9:
                // arg1 here is the session count reported earlier by downloadFinished.
                handler.onSyncFinished(sensor, msg.arg1);
                break;

            case 22:
                // The success flag that the service puts in arg1 is not passed on.
                handler.onDownloadActivityRecordDataFinished(sensor);
                break;

            case 17:
                handler.onDownloadFinished(sensor, msg.arg1);
                break;

            case 4:
                handler.onProgressUpdate(sensor, msg.arg1);
                break;

            case 14:
                handler.onFirmwareUpdateStarted(sensor);
                break;

            case 11:
                handler.onFirmwareUpdateFailed(sensor);
                break;

            case 12:
                handler.onFirmwareUploadSuccess(sensor);
                break;

            case 21:
                handler.onFirmwareProgressUpdate(sensor, msg.arg1);
                break;

            case 18:
                handler.onFirmwareUpdateFinished(sensor);
                break;
                
            case 20:
        		handler.onDirtySet();
            	break;

            default:
                // Any other code throws, including the command codes that the service itself
                // handles, such as 1, 2 and 3.
                throw new IllegalStateException("Unknown message code: " + msg.what);
        }
    }
}
