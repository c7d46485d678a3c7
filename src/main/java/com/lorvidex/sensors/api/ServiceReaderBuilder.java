/*
 * Collects characteristic UUIDs in insertion order without duplicates, then builds readers that
 * run a single read operation for them on the service's peer. Each build copies the set, so UUIDs
 * added later do not affect readers already built. A reader cancels any pending operation before
 * it starts a new one.
 */
package com.lorvidex.sensors.api;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

public class ServiceReaderBuilder {

    private Set<UUID> uuids = new LinkedHashSet<>();

    private SensorService service;

    public ServiceReaderBuilder(SensorService service) {
        this.service = service;
    }

    public void addUUID(UUID c) {
        uuids.add(c);
    }

    /**
     * The service parameter is the GATT service UUID and shadows the field. this.service is the
     * SensorService whose peer runs the reads.
     */
    public ServiceReader build(UUID service, ReadOperationListener listener) {
        return new ServiceReaderImpl(this.service, service, uuids, listener);
    }

    private static class ServiceReaderImpl implements ServiceReader {

        private final SensorService service;

        private final UUID serviceUUID;

        private final LinkedHashSet<UUID> uuids;

        private final ReadOperationListener listener;

        private Cancellable handle;

        public ServiceReaderImpl(SensorService service, UUID serviceUUID, Set<UUID> uuids,
                ReadOperationListener listener) {
            this.service = service;
            this.serviceUUID = serviceUUID;
            this.listener = listener;

            this.uuids = new LinkedHashSet<>(uuids);
        }

        @Override
        public void read() {
            // Cancel previous actions
            cancel();

            BTLEReadOperation readOp = new BTLEReadOperation(serviceUUID, uuids);
            readOp.setBTLEReadOperationListener(listener);
            // getPeer() stays null until the service is attached, so read only works after
            // attachment.
            handle = service.getPeer().execute(readOp);
        }

        @Override
        public void cancel() {
            if (handle != null) {
                handle.cancel();
            }
            // The handle is reset to null so that repeated cancel calls do nothing.
            handle = null;
        }

    }

}
