/*
 * Indexes GattSubscription objects in a HashMap by their service and characteristic UUID pair, so
 * an incoming notification can be routed to its subscription. put replaces any existing
 * subscription for the same pair.
 */
package com.lorvidex.sensors.api;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

class GattSubscriptionMap {

    private Map<UUIDPair,GattSubscription> map = new HashMap<>();

    /**
     * Both UUIDs must be non-null, because equals and hashCode call methods on them and throw a
     * NullPointerException for a null UUID, even on a lookup through get.
     */
    private static class UUIDPair {
        private final UUID serviceUUID;
        private final UUID characteristicsUUID;

        public UUIDPair(UUID serviceUUID, UUID characteristicsUUID) {
            this.serviceUUID = serviceUUID;
            this.characteristicsUUID = characteristicsUUID;
        }

        @Override
        public boolean equals(Object o) {
            boolean equal = false;
            if (o instanceof UUIDPair) {
                UUIDPair other = (UUIDPair) o;
                equal = other.characteristicsUUID.equals(characteristicsUUID) && other.serviceUUID.equals(serviceUUID);
            }
            return equal;
        }

        @Override
        public int hashCode() {
            // The XOR of the two hashes gives equal pairs equal hashes. Swapping the service and
            // characteristic UUIDs gives the same hash, but equals still tells the two pairs
            // apart.
            return characteristicsUUID.hashCode() ^ serviceUUID.hashCode();
        }
    }

    public Collection<GattSubscription> subscriptions() {
        return map.values();
    }

    public GattSubscription get(UUID serviceUUID, UUID characteristicsUUID) {
        return map.get(new UUIDPair(serviceUUID,characteristicsUUID));
    }

    public void put(GattSubscription subscription) {
        UUID uuid = subscription.getUUID();
        UUID serviceUUID = subscription.getServiceUUID();
        map.put(new UUIDPair(serviceUUID, uuid),subscription);
    }
}
