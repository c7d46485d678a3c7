/*
 * Value type for a sensor, with identity defined only by service id, connection type and an
 * address compared without regard to case, so mutable details such as serial, firmware and user id
 * can change without affecting equality. The constructor and getProvidedServices both ensure the
 * service set is never handed out as null. Parceling writes address, connection type name, service
 * names, service id, name, serial, firmware and user id in that order, and the Parcel constructor
 * reads them back in the same order. Enums are carried by name and restored with valueOf.
 */
package com.lorvidex.micoach.sensors.sensor;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Default sensor. Also the form a sensor is stored in by SensorDatabase (Gson), so it keeps plain
 * fields only.
 */
public class SensorImpl implements Sensor {

    public static final Parcelable.Creator<SensorImpl> CREATOR = new Parcelable.Creator<SensorImpl>() {

        @Override
        public SensorImpl createFromParcel(Parcel in) {
            return new SensorImpl(in);
        }

        @Override
        public SensorImpl[] newArray(int size) {
            return new SensorImpl[size];
        }
    };

    private String address;
    private ConnectionType connectionType;
    private Set<ProvidedService> providedServices;
    private int serviceId;
    private String name;
    private String serialNumber;
    private String firmwareVersion;
    private String userId;

    public SensorImpl(String address, ConnectionType connectionType, Set<ProvidedService> providedServices,
            int serviceId, String name) {
        this.address = address;
        this.connectionType = connectionType;
        // A null set is replaced by an empty LinkedHashSet; a non-null set is stored as the
        // caller's own instance, so later changes the caller makes to it show up here.
        this.providedServices = providedServices != null ? providedServices : new LinkedHashSet<ProvidedService>();
        this.serviceId = serviceId;
        this.name = name;
    }

    protected SensorImpl(Parcel in) {
        address = in.readString();
        String type = in.readString();
        // A null name stands for a missing connection type; any other name must match a
        // ConnectionType constant, or valueOf throws.
        connectionType = type != null ? ConnectionType.valueOf(type) : null;
        List<String> services = new ArrayList<String>();
        // readStringList fills the list it is given, so the list must be created first.
        in.readStringList(services);
        // LinkedHashSet keeps the parceled order, so the service order survives a round trip.
        providedServices = new LinkedHashSet<ProvidedService>();
        for (String service : services) {
            // An unknown service name throws IllegalArgumentException and aborts rebuilding the
            // whole sensor.
            providedServices.add(ProvidedService.valueOf(service));
        }
        serviceId = in.readInt();
        name = in.readString();
        serialNumber = in.readString();
        firmwareVersion = in.readString();
        userId = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(address);
        dest.writeString(connectionType != null ? connectionType.name() : null);
        List<String> services = new ArrayList<String>();
        // Goes through the getter rather than the field, so a null field is written as an empty
        // list instead of failing.
        for (ProvidedService service : getProvidedServices()) {
            services.add(service.name());
        }
        dest.writeStringList(services);
        dest.writeInt(serviceId);
        dest.writeString(name);
        dest.writeString(serialNumber);
        dest.writeString(firmwareVersion);
        dest.writeString(userId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String getAddress() {
        return address;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public ConnectionType getConnectionType() {
        return connectionType;
    }

    @Override
    public Set<ProvidedService> getProvidedServices() {
        // The field can be null if the object was built without the constructor, so the empty set
        // is created lazily on first access and kept.
        if (providedServices == null) {
            providedServices = new LinkedHashSet<ProvidedService>();
        }
        return providedServices;
    }

    @Override
    public int getServiceId() {
        return serviceId;
    }

    @Override
    public String getSerialNumber() {
        return serialNumber;
    }

    @Override
    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    @Override
    public String getFirmwareVersion() {
        return firmwareVersion;
    }

    @Override
    public void setFirmwareVersion(String firmwareVersion) {
        this.firmwareVersion = firmwareVersion;
    }

    @Override
    public String getUserId() {
        return userId;
    }

    @Override
    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Serial number, firmware and user id change while a sensor is in use (and in hash maps), so
     * only the identity fields take part.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Sensor)) {
            return false;
        }
        Sensor other = (Sensor) o;
        // The other side can be any Sensor implementation, because only interface getters are
        // used. Addresses match regardless of case, so "aa:bb" equals "AA:BB", and two null
        // addresses count as equal.
        return serviceId == other.getServiceId() && connectionType == other.getConnectionType()
                && (address == null ? other.getAddress() == null : address.equalsIgnoreCase(other.getAddress()));
    }

    @Override
    public int hashCode() {
        // The address is upper-cased before hashing so that addresses differing only in case hash
        // alike, in keeping with equalsIgnoreCase in equals.
        int result = address != null ? address.toUpperCase().hashCode() : 0;
        // Adding 1 to the ordinal keeps a null type, which counts as 0, apart from ANTPLUS at
        // ordinal 0. For example, a null address, BLUETOOTH (ordinal 1) and service id 3 give
        // 31*0+2=2, then 31*2+3=65.
        result = 31 * result + (connectionType != null ? connectionType.ordinal() + 1 : 0);
        result = 31 * result + serviceId;
        return result;
    }

    @Override
    public String toString() {
        return "Sensor[name=" + name + ", address=" + address + ", connection=" + connectionType + ", serviceId="
                + serviceId + ", serial=" + serialNumber + ", firmware=" + firmwareVersion + ", services="
                + providedServices + "]";
    }
}
