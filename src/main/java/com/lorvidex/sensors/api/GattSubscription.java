/*
 * Tracks one characteristic subscription, keyed by service and characteristic UUID. It holds the
 * listeners that receive change notifications, the cancellable operation that set the subscription
 * up, and flags for whether it is active and still viable. onCharacteristicChanged forwards each
 * notification to every listener.
 */
package com.lorvidex.sensors.api;

import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

class GattSubscription {

    private UUID serviceUUID;
    private UUID uuid;
    private CopyOnWriteArrayList<CharacteristicChangedListener> listeners = new CopyOnWriteArrayList<>();
    private Cancellable operation;
    /**
     * A new subscription starts viable but not active.
     */
    private boolean viable = true;
    private boolean active;

    GattSubscription(UUID serviceUUID, UUID uuid) {
        super();
        this.serviceUUID = serviceUUID;
        this.uuid = uuid;
    }

    public UUID getServiceUUID() {
        return serviceUUID;
    }

    public UUID getUUID() {
        return uuid;
    }

    public boolean removeListener(CharacteristicChangedListener l) {
        return listeners.remove(l);
    }

    public int getListenerCount() {
        return listeners.size();
    }

    /**
     * Listeners are kept unique by the contains check, and removeListener returns whether the
     * listener was present.
     */
    public void addListener(CharacteristicChangedListener l) {
        if (!listeners.contains(l)) {
            listeners.add(l);
        }
    }

    /**
     * The gatt argument is not passed on; listeners receive only the UUIDs and the data.
     */
    public void onCharacteristicChanged(Gatt gatt, UUID serviceUuid, UUID characteristicsUuid, byte[] data) {
        for(CharacteristicChangedListener l: listeners) {
            l.onCharacteristicChanged(serviceUuid, characteristicsUuid, data);
        }
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isActive() {
        return active;
    }

    public boolean isViable() {
        return viable;
    }

    public void setViable(boolean viable) {
        this.viable = viable;
    }

    public void setOperation(Cancellable operation) {
        this.operation = operation;
    }

    public Cancellable getOperation() {
        return operation;
    }
}
