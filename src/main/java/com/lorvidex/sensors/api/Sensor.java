package com.lorvidex.sensors.api;

import android.content.Context;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.lorvidex.sensors.mock.MockServiceDataProvider;
import com.lorvidex.sensors.mock.server.MockSensorsManager;
import com.lorvidex.sensors.mock.server.SensorHelper;

import java.util.List;
import java.util.UUID;

/**
 * Representation of the sensor. must be created from the Sensor factory.
 * 
 * 
 */
public class Sensor implements Parcelable {

    // Frequently used to compare sensors, using address or anything, so better
    // store it in a variable
    private String address;
    private String name;
    private Uri uri;

    /**
     * Rebuilds the sensor through readFromParcel, so the field order there must match
     * writeToParcel.
     */
    public static Parcelable.Creator<Sensor> CREATOR = new Parcelable.Creator<Sensor>() {

        @Override
        public Sensor createFromParcel(Parcel source) {
            Sensor sensor = new Sensor();
            sensor.readFromParcel(source);
            return sensor;
        }

        @Override
        public Sensor[] newArray(int size) {
            return new Sensor[size];
        }
    };

    /**
     * Leaves every field null; it is only followed by readFromParcel.
     */
    protected Sensor() {
        // Only objects from this package can create a sensor (due to the needed address restnctions)
    }

    // Protected constructor, used by the SensorFactory
    protected Sensor(String uri, String name) {
        this.name = name;

        // Determine if the address is an Uri or not
        Uri parsed = Uri.parse(uri);
        // A bare Bluetooth address has no path, so SensorHelper wraps it in a URI and the address
        // is kept verbatim. A full URI is used as is, and its string form becomes the address.
        if (TextUtils.isEmpty(parsed.getPath())) {
            // It is a classic BTLE address
            this.uri = SensorHelper.createUri(uri);
            this.address = uri;
        } else {
            // Its an Uri
            this.uri = parsed;
            this.address = parsed.toString();
        }

    }

    public String getAddress() {
        return address;
    }

    /**
     * Returns a new instance of the desired service passed as a parameter, attached to the peer of
     * this sensor.
     */
    public <T extends SensorService> T obtainService(Context context, Class<T> clazz) {

        T s = null;
        try {
            // Needs a no-arg constructor reachable from this package; any failure surfaces as
            // IllegalStateException.
            s = clazz.newInstance();
        } catch (InstantiationException e) {
            throw new IllegalStateException("Could not create instantiate the service", e);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException("Could not access the service", e);
        }

        // Setup the peer, attach the service, etc
        Context app = context.getApplicationContext();
        // The application context is passed on so the shared manager and its peers never hold an
        // Activity.
        setupService(app, clazz, s);

        return s;
    }

    protected <T extends SensorService> void setupService(Context context, Class<T> clazz, T s) {
        // Obtain peer from the peer manager
        SensorManager mng = SensorManager.getInstance(context);

        // A mock sensor gets one MockSensorPeer, created on first use and stored so later services
        // attach to the same peer. The cast assumes any peer stored for a mock sensor is a
        // MockSensorPeer.
        if (SensorHelper.isMock(uri)) {
            // The sensor is an MOCK one, a peer will be available
            MockSensorPeer peer = (MockSensorPeer) mng.lookupPeer(context, this);

            if (peer == null) {
                peer = new MockSensorPeer();
                mng.setPeer(context, this, peer);
            }

            // Attach the service to the peer
            peer.attach(s);

            // Check if the sensor provides the desired service if recognized, if it is then the
            // gatt is casted to a MockGatt and implemented service provider registered
            if (getProvidedServices().contains(s.getServiceUUID())) {
                // Register the mock service provider
                MockGatt mockGatt = (MockGatt) peer.getGatt();
                MockServiceDataProvider provider = mockGatt.registerMockServiceProvider(clazz, s,
                    context);
                // Provides are registered locally and in a shared server so other applications also
                // can see the data
                if (provider != null) {
                    MockSensorsManager mockService = MockSensorsManager.getSensorService(context);
                    mockService.registerMockServiceProvider(provider);
                }
            }
        } else {
            // Creates a Bluetooth LE peer the first time this address is requested.
            SensorPeer peer = mng.getPeer(context, this);
            // Attach the service to the peer
            peer.attach(s);
        }
    }

    public String getName() {
        return name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order address, name, uri must match readFromParcel.
        dest.writeString(address);
        dest.writeString(name);
        dest.writeParcelable(uri, flags);
    }

    protected void readFromParcel(Parcel source) {
        address = source.readString();
        name = source.readString();
        uri = source.readParcelable(Uri.class.getClassLoader());
    }

    @Override
    public int hashCode() {
        // Identity is the address alone, so two sensors with the same address but different names
        // are equal and share one peer.
        return address.hashCode();
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof Sensor) {
            return ((Sensor) o).address.equals(this.address);
        }
        return false;
    }

    /**
     * Returns the URI of the sensor.
     */
    public Uri getUri() {
        return uri;
    }

    /**
     * For Mock sensors only, Returns the list UUIDs of the provided services in a list based on the
     * UUI query parameters of the URI.
     * 
     * @return List of UUIDs
     */
    public List<UUID> getProvidedServices() {
        return SensorHelper.getUUIDsFromUri(uri);
    }
}
