/*
 * Runs Bluetooth LE discovery and sensor control behind SensorService, turning scan results into
 * app Sensor objects. enableService registers the inner receiver and sets the enabled flag, which
 * most other operations check first, only logging and reporting when it is off. startSearch
 * configures the SensorScanner, whose onSensorFound callback picks one of four injected factories
 * per result. It broadcasts SENSOR_FOUND once per distinct sensor and RSSI on every result.
 * Starting, stopping and sending are delegated to BluetoothLESensorManager. Bluetooth state
 * broadcasts come back through the receiver to stop sensors and disable the service.
 */
package com.lorvidex.micoach.sensors.service;

import android.Manifest;
import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Parcelable;
import android.support.annotation.RequiresPermission;
import android.text.TextUtils;

import com.lorvidex.micoach.reporting.ReportUtil;
import com.lorvidex.micoach.sensors.SensorService;
import com.lorvidex.micoach.sensors.SensorServiceFilter;
import com.lorvidex.micoach.sensors.btle.BluetoothLESensorManager;
import com.lorvidex.micoach.sensors.btle.broadcast.SensorServiceBroadcastReceiver;
import com.lorvidex.micoach.sensors.btle.dto.RssiData;
import com.lorvidex.micoach.sensors.event.SensorServiceEvent;
import com.lorvidex.micoach.sensors.sensor.ProvidedService;
import com.lorvidex.micoach.sensors.sensor.Sensor;
import com.lorvidex.micoach.sensors.sensor.broadcast.SensorServiceBroadcaster;
import com.lorvidex.micoach.sensors.service.annotation.BatelliSensor;
import com.lorvidex.micoach.sensors.service.annotation.SpeedCellSensor;
import com.lorvidex.micoach.sensors.service.annotation.XCellSensor;
import com.lorvidex.sensors.api.DeviceInformation;
import com.lorvidex.sensors.api.DeviceInformationService;
import com.lorvidex.sensors.api.HeartRateService;
import com.lorvidex.sensors.api.RunningSpeedAndCadenceService;
import com.lorvidex.sensors.api.ServiceData;
import com.lorvidex.sensors.api.ServiceReadEvent;
import com.lorvidex.sensors.api.ServiceReadListener;
import com.lorvidex.sensors.api.ServiceReader;
import com.lorvidex.sensors.api.btle.ScanEvent;
import com.lorvidex.sensors.api.btle.SensorScanListener;
import com.lorvidex.sensors.api.btle.SensorScanner;
import com.google.inject.Inject;

import de.akquinet.android.androlog.Log;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import javax.annotation.Nullable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Service for handling connections to sensors and processing data send by them
 * 
 */
@TargetApi (value = 18)
public class GoogleLESensorService implements SensorService, SensorScanListener
{
    // Each ERROR_ message is logged and wrapped in an IllegalStateException handed to ReportUtil
    // by its matching helper below. The INFO_ messages are only logged, by setEnabled.
    private static final String ERROR_BLUETOOTH_SEARCHING_NOT_STOPPED = "Bluetooth searching is not stopped.";

    private static final String ERROR_BLUETOOTH_UNAVAILABLE = "Bluetooth is unavailable on device.";

    private static final String ERROR_BLUETOOTH_NOT_ENABLED =
            "Bluetooth is not enabled. You have to enable Bluetooth first.";

    private static final String ERROR_SERVICE_NOT_ENABLED = "Service is not enabled.";

    private static final String INFO_SERVICE_ALREADY_DISABLED = "Service is already disabled.";

    private static final String INFO_SERVICE_ALREADY_ENABLED = "Service is already enabled.";

    private static final Logger LOG = LoggerFactory.getLogger(GoogleLESensorService.class.getSimpleName());

    /**
     * MiCoach Bluetooth service id. This id is unique to this service implementation.
     */
    private static final int GOOGLE_SERVICE_ID = 2349587;

    /**
     * Wait time between scans
     */
    public static final long SCAN_WAIT_TIME_BETWEEN_SCANS_IN_MILLIS = 1500;

    /**
     * Timeout in which device has to be scanned to be included in search result.
     */
    public static final long SCAN_TIMEOUT_IN_MILLIS = 2500;

    // This manager owns the running sensors. The service forwards start, stop and send calls to it
    // only while enabled, and the receiver passes sensor start and stop broadcasts back to it.
    private final BluetoothLESensorManager sensorManager;

    // Created lazily by enableService with the no-argument Handler constructor, which binds to the
    // calling thread's Looper, so enableService must run on a thread that has one.
    private Handler handler;

    // Holds pending serial-number reads, keyed by the sensor being read, so lookups rely on
    // Sensor's equals and hashCode. Entries are added in isSerialNumberEmpty, and all are
    // cancelled and cleared when a search stops.
    private HashMap<Sensor, ServiceReader> deviceInfoServices = new HashMap<Sensor, ServiceReader>();

    private final Context context;

    private final BluetoothAdapter bluetoothAdapter;

    private SensorServiceBroadcaster broadcaster;

    // Created in the constructor but registered only by enableService. intentReceiverRegistered
    // tracks whether it is currently registered.
    private GoogleSensorServiceBroadcastReceiver receiver;

    // This and the three factories below are field-injected after the constructor runs, so the
    // constructor must not use them. The qualifier annotations choose each binding, and this
    // unqualified one takes every scan result the other three do not claim.
    @Inject
    private GoogleLESensorFactory sensorFactory;

    @Inject
    @XCellSensor
    private GoogleLESensorFactory xCellFactory;

    @Inject
    @BatelliSensor
    private GoogleLESensorFactory batelliFactory;

    @SpeedCellSensor
    @Inject
    private GoogleLESensorFactory speedCellFactory;

    /**
     * Indicates which sensors were already found during the searching process.
     */
    private List<Sensor> foundDevices;

    // Only setEnabled writes this flag. Most public operations read it through isEnabled and
    // refuse to act when it is false.
    private boolean serviceEnabled;

    /**
     * Indicates whether searching for devices is in progress
     */
    private boolean searchingInProgress;

    /**
     * Indicates whether Intent receiver is registered
     */
    private boolean intentReceiverRegistered;

    /**
     * Scanner used to search for Bluetooth LE sensors
     */
    private SensorScanner sensorScanner;

    /**
     * Create new instance.
     * 
     * @param context
     *            application context
     * @param bluetoothAdapter
     *            device bluetooth adapter reference
     * @param broadcaster
     *            broadcaster
     * @param sensorManager
     *            sensor manager
     */
    @Inject
    public GoogleLESensorService(
            Context context,
            @Nullable BluetoothAdapter bluetoothAdapter,
            SensorServiceBroadcaster broadcaster,
            BluetoothLESensorManager sensorManager)
    {
        // Initialises the logging library with the context before any of the work below runs.
        Log.init(context);

        this.context = context;
        this.bluetoothAdapter = bluetoothAdapter;
        this.broadcaster = broadcaster;
        this.sensorManager = sensorManager;
        // The receiver is only created here and stays unregistered until enableService.
        this.receiver = new GoogleSensorServiceBroadcastReceiver();
        this.foundDevices = new LinkedList<Sensor>();
        this.serviceEnabled = false;
        // The scanner gets the application context, and the adapter may be null here. isAvailable
        // is checked before startScanning and stopScanning are ever called.
        this.sensorScanner = new SensorScanner(context.getApplicationContext(), bluetoothAdapter);
        // Scan results come back through this object's onSensorFound.
        sensorScanner.setOnSensorScanListener(this);
    }

    /**
     * Enable service. This action checks if bluetooth is available and enabled on the device. In case of success
     * {@link SensorServiceEvent#SERVICE_STARTED} is send
     */
    @Override
    @RequiresPermission (value = "android.permission.BLUETOOTH")
    public void enableService()
    {
        LOG.debug("**** enable service");
        // The receiver is registered before the availability checks, so it stays registered even
        // when Bluetooth turns out to be unavailable or switched off.
        registerIntentReceiver();
        if (handler == null)
        {
            handler = new Handler();
        }

        if (isAvailable())
        {
            // Bluetooth must be switched on only for the first enable. Calling again while already
            // enabled skips that check and reaches setEnabled(true), which broadcasts
            // SERVICE_STARTED a second time.
            if (!isEnabled())
            {
                if (bluetoothAdapter.isEnabled())
                {
                    setEnabled(true);
                }
                else
                {
                    // The service stays disabled. The failure goes to the log and ReportUtil only,
                    // and no service event is broadcast.
                    bluetoothNotEnabled();
                }
            }
            else
            {
                setEnabled(true);
            }
        }
        else
        {
            bluetoothUnavailable();
        }
    }

    private void registerIntentReceiver()
    {
        // The flag makes repeated enableService calls register the receiver only once.
        if (!intentReceiverRegistered)
        {
            LOG.debug("**** intent receiver receiver");
            receiver.registerForAllEvent(context, 999);
            intentReceiverRegistered = true;
        }
    }

    /**
     * Disable service.
     */
    @Override
    public void disableService()
    {
        LOG.debug("**** disableService");
        if (isAvailable())
        {
            if (isEnabled())
            {
                handler = null;
                // A running search blocks disabling: the enabled flag stays set and the receiver
                // stays registered. stopSearch or a searchingStopped broadcast for this service id
                // must clear searchingInProgress first, so disableService during a scan only
                // reports the error.
                if (searchingInProgress == false)
                {
                    setEnabled(false);
                    unregisterIntentReceiver();
                }
                else
                {
                    bluetoothSearchingNotStopped();
                }
            }
            else
            {
                // When already disabled, setEnabled(false) still broadcasts SERVICE_STOPPED again
                // and also logs the already-disabled info line.
                setEnabled(false);
            }
        }
        else
        {
            bluetoothUnavailable();
        }

        // The receiver is kept while the service stays enabled. The flag makes this a no-op after
        // the earlier unregister.
        if (!isEnabled())
        {
            unregisterIntentReceiver();
        }
    }

    private void unregisterIntentReceiver()
    {
        // With this guard, receiver.unregister is reached only while the receiver is registered,
        // so the two unregister paths in disableService call it at most once between
        // registrations.
        if (intentReceiverRegistered)
        {
            LOG.debug("**** intent receiver unregister");
            receiver.unregister();
            intentReceiverRegistered = false;
        }
    }

    /**
     * Start searching for devices given by filter.
     */
    @SuppressWarnings ("deprecation")
    @RequiresPermission (allOf = {Manifest.permission.BLUETOOTH_ADMIN, Manifest.permission.BLUETOOTH})
    @Override
    public void startSearch(Set<SensorServiceFilter> filter)
    {
        LOG.debug("**** startSearch");
        if (isAvailable())
        {
            if (isEnabled())
            {
                // Scans wait SCAN_WAIT_TIME_BETWEEN_SCANS_IN_MILLIS between runs and use
                // SCAN_TIMEOUT_IN_MILLIS as the interruption time. The MOCK filter entry only
                // switches on mock sensors and adds no service UUID.
                SensorScanner.ScanConfiguration scanConfiguration =
                        new SensorScanner.ScanConfiguration().setScanningWaitTimeMs(SCAN_WAIT_TIME_BETWEEN_SCANS_IN_MILLIS)
                                .setScanningInteruptionTimeMs(SCAN_TIMEOUT_IN_MILLIS)
                                .setMocksEnabled(filter.contains(SensorServiceFilter.MOCK));

                // Service UUIDs are added per filter entry. BATELLI adds both heart rate and
                // running speed and cadence, HRM adds heart rate, and SPEED_CELL_BTLE adds running
                // speed and cadence. So {HRM, SPEED_CELL_BTLE} configures the same two UUIDs as
                // {BATELLI}, and an empty filter adds none.
                if (filter.contains(SensorServiceFilter.BATELLI) || filter.contains(SensorServiceFilter.HRM))
                {
                    scanConfiguration.addService(HeartRateService.HEART_RATE_SERVICE_UUID);
                }

                if (filter.contains(SensorServiceFilter.BATELLI)
                        || filter.contains(SensorServiceFilter.SPEED_CELL_BTLE))
                {
                    scanConfiguration.addService(RunningSpeedAndCadenceService.RUNNING_SPEED_CADENCE_SERVICE_UUID);
                }

                // This flag is set before scanning starts. It is cleared by stopSearch,
                // cancelSearch or a searchingStopped broadcast carrying this service id, and while
                // it is set disableService refuses to disable.
                searchingInProgress = true;
                sensorScanner.startScanning(scanConfiguration);
                broadcaster.broadcastServiceEvent(SensorServiceEvent.SERVICE_SEARCHING_STARTED, getServiceId());
            }
            else
            {
                serviceNotEnabled();
            }
        }
        else
        {
            bluetoothUnavailable();
        }
    }

    @Override
    public boolean isDiscoveryInProgress()
    {
        return searchingInProgress;
    }

    @Override
    @RequiresPermission (allOf = {Manifest.permission.BLUETOOTH_ADMIN, Manifest.permission.BLUETOOTH})
    public void stopSearch()
    {
        LOG.debug("**** stopSearch");
        // The public stop broadcasts SERVICE_SEARCHING_FINISHED after the cleanup.
        stopSearch(true);
    }

    @Override
    public void cancelSearch()
    {
        // Does the same cleanup as stopSearch but sends no SERVICE_SEARCHING_FINISHED, so
        // listeners are not told the search ended.
        stopSearch(false);
    }

    @SuppressWarnings ("deprecation")
    private void stopSearch(boolean withEvent)
    {
        if (isAvailable())
        {
            if (isEnabled())
            {
                searchingInProgress = false;
                sensorScanner.stopScanning();

                // Pending serial-number reads started by isSerialNumberEmpty are cancelled, then
                // both collections are emptied. Clearing foundDevices means the next search
                // broadcasts SENSOR_FOUND again for sensors already seen in this one.
                for (ServiceReader reader : deviceInfoServices.values())
                {
                    reader.cancel();
                }

                deviceInfoServices.clear();
                foundDevices.clear();

                if (withEvent)
                {
                    broadcaster.broadcastServiceEvent(SensorServiceEvent.SERVICE_SEARCHING_FINISHED, getServiceId());
                }
            }
            else
            {
                // When the service is disabled, nothing is cleared and searchingInProgress keeps
                // its value.
                serviceNotEnabled();
            }
        }
        else
        {
            bluetoothUnavailable();
        }
    }

    @Override
    public void startSensor(Sensor sensor, ProvidedService service)
    {
        if (isEnabled())
        {
            sensorManager.startSensor(sensor, service);
        }
        else
        {
            serviceNotEnabled();
        }
    }

    @Override
    public Set<Sensor> getRunningSensors()
    {
        if (isEnabled())
        {
            return sensorManager.getRunningSensors();
        }

        // A new empty set is returned when disabled, so callers see none of the manager's sensors.
        return new HashSet<Sensor>();
    }

    @Override
    public void sendData(Sensor sensor, ProvidedService service, Parcelable data)
    {
        if (isEnabled())
        {
            // Data for a sensor the manager is not running is dropped without any log or report,
            // unlike the disabled case.
            if (getRunningSensors().contains(sensor))
            {
                sensorManager.sendData(sensor, service, data);
            }
        }
        else
        {
            serviceNotEnabled();
        }
    }

    @Override
    public void stopSensor(Sensor sensor)
    {
        LOG.debug("*****stopSensor is enabled {}", isEnabled());
        if (isEnabled())
        {
            sensorManager.stopSensor(sensor, true);
        }
        else
        {
            serviceNotEnabled();
        }
    }

    @Override
    public void stopAllSensors()
    {
        LOG.debug("*****stopAllSensors");
        stopAllSensors(true);
    }

    private void stopAllSensors(boolean withEvent)
    {
        if (isEnabled())
        {
            // withEvent is passed straight to the manager, and every caller in this class passes
            // true.
            sensorManager.stopAllSensors(withEvent);
        }
        else
        {
            try
            {
                serviceNotEnabled();
            }
            catch (IllegalStateException ise)
            {
                String msg = "Bluetooth Service not available";
                LOG.debug(msg, ise);
                ReportUtil.logHandledException(msg, ise);
            }
        }
    }

    @Override
    public int getServiceId()
    {
        return GOOGLE_SERVICE_ID;
    }

    @Override
    public boolean isAvailable()
    {
        // Both the system BLE feature and a non-null adapter are required. The adapter is injected
        // as @Nullable, and enableService reads bluetoothAdapter only after this returns true.
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)
                && bluetoothAdapter != null;
    }

    @Override
    public boolean isEnabled()
    {
        return serviceEnabled;
    }

    private void setEnabled(boolean enabled)
    {
        LOG.debug("**** setEnabled service {}", enabled);
        if (enabled)
        {
            // Calling with the current value still sends the broadcast and only adds an info log
            // line, so listeners may see SERVICE_STARTED or SERVICE_STOPPED twice in a row.
            if (serviceEnabled == enabled)
            {
                LOG.info(INFO_SERVICE_ALREADY_ENABLED);
            }

            LOG.debug("sendBroadcast service started");
            broadcaster.broadcastServiceEvent(SensorServiceEvent.SERVICE_STARTED, getServiceId());
        }
        else
        {
            if (serviceEnabled == enabled)
            {
                LOG.info(INFO_SERVICE_ALREADY_DISABLED);
            }

            LOG.debug("sendBroadcast service stopped");
            broadcaster.broadcastServiceEvent(SensorServiceEvent.SERVICE_STOPPED, getServiceId());
        }

        // The new value is stored only after the broadcast call returns, so code that runs inside
        // that call still reads the previous state through isEnabled.
        serviceEnabled = enabled;
    }

    // Each of these four helpers logs its message and passes a new IllegalStateException to
    // ReportUtil. None of them throws that exception or broadcasts an event, so callers carry on
    // after reporting.
    private void serviceNotEnabled()
    {
        LOG.error(ERROR_SERVICE_NOT_ENABLED);

        ReportUtil.logHandledException(ERROR_SERVICE_NOT_ENABLED, new IllegalStateException(ERROR_SERVICE_NOT_ENABLED));
    }

    private void bluetoothNotEnabled()
    {
        LOG.error(ERROR_BLUETOOTH_NOT_ENABLED);

        ReportUtil.logHandledException(ERROR_BLUETOOTH_NOT_ENABLED, new IllegalStateException(ERROR_BLUETOOTH_NOT_ENABLED));
    }

    private void bluetoothUnavailable()
    {
        LOG.error(ERROR_BLUETOOTH_UNAVAILABLE);

        ReportUtil.logHandledException(ERROR_BLUETOOTH_UNAVAILABLE, new IllegalStateException(ERROR_BLUETOOTH_UNAVAILABLE));
    }

    private void bluetoothSearchingNotStopped()
    {
        LOG.error(ERROR_BLUETOOTH_SEARCHING_NOT_STOPPED);

        ReportUtil.logHandledException(ERROR_BLUETOOTH_SEARCHING_NOT_STOPPED, new IllegalStateException(ERROR_BLUETOOTH_SEARCHING_NOT_STOPPED));
    }

    @Override
    public void onSensorFound(final ScanEvent scanEvent)
    {

        // Two Sensor types meet here. The scan library's sensor supplies the name, address and
        // device-information service, and the app's Sensor built below is what gets broadcast.
        com.lorvidex.sensors.api.Sensor androidSensor = scanEvent.getSensor();
        LOG.info("SENSOR found. name: {}, address: {}, rssi: {}", androidSensor.getName(), androidSensor.getAddress(),
                scanEvent.getRssi());

        Sensor foundSensor;

        // Order matters because the first match picks the factory. A result is tested as XCell,
        // then speed cell, then Batelli, and sensorFactory takes the rest. So a result that passes
        // isSpeedCell goes to speedCellFactory even if it would also pass isBatelli, unless
        // isXCell matched first.
        if (GoogleLEXCellSensorFactory.isXCell(scanEvent))
        {
            foundSensor = xCellFactory.create(scanEvent, GOOGLE_SERVICE_ID);
        }
        else if (GoogleLESpeedCellSensorFactory.isSpeedCell(scanEvent))
        {
            foundSensor = speedCellFactory.create(scanEvent, GOOGLE_SERVICE_ID);
        }
        else if (GoogleLEBatelliSensorFactory.isBatelli(scanEvent))
        {
            foundSensor = batelliFactory.create(scanEvent, GOOGLE_SERVICE_ID);
        }
        else
        {
            foundSensor = sensorFactory.create(scanEvent, GOOGLE_SERVICE_ID);
        }

        // Deduplication is a linear search by Sensor.equals. The first result for a sensor adds
        // it, and later results for the same sensor only send RSSI.
        if (!foundDevices.contains(foundSensor))
        {
            foundDevices.add(foundSensor);

            // Without a serial number, SENSOR_FOUND is deferred. The device-information read
            // started inside isSerialNumberEmpty broadcasts it once the serial arrives.
            if (!isSerialNumberEmpty(foundSensor, androidSensor))
            {
                broadcaster.broadcastSensorEvent(SensorServiceEvent.SENSOR_FOUND, foundSensor);
            }
        }

        // RSSI goes out on every scan result, including repeats and sensors whose SENSOR_FOUND is
        // still pending.
        RssiData rssiData = new RssiData();
        rssiData.setRssiLevel(scanEvent.getRssi());
        broadcaster.broadcastSensorData(ProvidedService.RSSI, foundSensor, rssiData);
    }

    private boolean isSerialNumberEmpty(final Sensor foundSensor, com.lorvidex.sensors.api.Sensor androidSensor)
    {

        // TextUtils.isEmpty is true for both a null and a zero-length serial, so either starts a
        // read.
        boolean isSerialNumberEmpty = TextUtils.isEmpty(foundSensor.getSerialNumber());
        if (isSerialNumberEmpty)
        {
            // This is a side effect despite the method's name. For a missing serial it starts an
            // asynchronous serial-number read and registers it in deviceInfoServices so stopSearch
            // can cancel it.
            DeviceInformationService deviceInfoService = androidSensor.obtainService(context, DeviceInformationService.class);

            ServiceReader orderBuilder = deviceInfoService.readBuilder().serialNumber().build(new ServiceReadListener()
            {

                @Override
                public void onReadComplete(ServiceReadEvent event)
                {
                    ServiceData data = event.getData();
                    // If the read completes with any other data type, the sensor is not reported
                    // as found during this search, because foundDevices already holds it and later
                    // results skip the broadcast.
                    if (data instanceof DeviceInformation)
                    {
                        DeviceInformation deviceInformation = (DeviceInformation) data;
                        foundSensor.setSerialNumber(deviceInformation.getSerialNumber());
                        broadcaster.broadcastSensorEvent(SensorServiceEvent.SENSOR_FOUND, foundSensor);
                    }

                    // This runs whatever the read returned and cancels the stored reader for this
                    // sensor.
                    cleanDeviceInfoService(foundSensor);
                }
            });
            // The reader is stored before read() is called, so the entry already exists if the
            // callback runs and cleanDeviceInfoService looks it up.
            deviceInfoServices.put(foundSensor, orderBuilder);
            orderBuilder.read();
        }

        return isSerialNumberEmpty;
    }

    private void cleanDeviceInfoService(Sensor foundSensor)
    {
        // The lookup is null after stopSearch has cleared the map, and then nothing is cancelled.
        ServiceReader serviceReader = deviceInfoServices.get(foundSensor);

        if (serviceReader != null)
        {
            serviceReader.cancel();
        }
    }

    /**
     * Broadcast receiver for broadcasting events inside application
     */
    public class GoogleSensorServiceBroadcastReceiver extends SensorServiceBroadcastReceiver
    {

        @Override
        public void searchingStarted(int serviceId)
        {
            // Broadcasts carry a service id, and events for other sensor services are ignored
            // here.
            if (serviceId == getServiceId())
            {
                LOG.debug("Searching for sensors started");
            }
        }

        @Override
        public void searchingStopped(int serviceId)
        {
            // The log line is written for any service id, but only a matching id clears the search
            // flag.
            LOG.debug("Searching for sensors stopped");
            // Mark searching as stopped
            if (serviceId == getServiceId())
            {
                searchingInProgress = false;
            }
        }

        @Override
        public void sensorStarted(Sensor sensor)
        {
            // Sensor start and stop broadcasts go to the manager without any service-id check.
            sensorManager.onSensorStarted(sensor);
        }

        @Override
        public void sensorStopped(Sensor sensor)
        {
            sensorManager.onSensorStopped(sensor);
        }

        @Override
        public void onBluetoothTurningOn(int prevstate)
        {
            LOG.debug("Bluetooth turning on");
        }

        @Override
        public void onBluetoothOn(int prevstate)
        {
            LOG.debug("Bluetooth on");
        }

        @Override
        @RequiresPermission (allOf = {Manifest.permission.BLUETOOTH_ADMIN, Manifest.permission.BLUETOOTH})
        public void onBluetoothTurningOff(int prevstate)
        {
            LOG.debug("Bluetooth turning off");
            // Running sensors are stopped whether or not a search is in progress. Stopping the
            // search clears its flag, which lets the later disableService on Bluetooth off
            // actually disable the service.
            if (searchingInProgress)
            {
                // This is the public stopSearch, so SERVICE_SEARCHING_FINISHED is broadcast before
                // the sensors are stopped.
                stopSearch();
                stopAllSensors(true);
            }
            else
            {
                stopAllSensors(true);
            }
        }

        @Override
        public void onBluetoothOff(int prevstate)
        {
            LOG.debug("Bluetooth off");
            // bluetoothAdapter is a final field, so isAvailable still passes while Bluetooth is
            // off. The enabled and searching checks inside disableService decide the outcome.
            disableService();
        }
    }
}
