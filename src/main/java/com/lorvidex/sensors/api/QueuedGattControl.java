/*
 * Serializes GATT operations so that only one is in flight at a time. Operations enter the queue
 * through post, postAtFrontOfQueue or execute, and processQueue, always run through the Handler,
 * takes the next uncancelled descriptor as current. The current operation runs once services are
 * discovered. A dispatcher registered on the Gatt routes GATT callbacks to the callback set for
 * the current operation, and operationFinished clears the current operation and schedules the
 * next. A disconnect or connect timeout finishes every operation. The listener hears of queue
 * changes. init must be called before any other method.
 */
package com.lorvidex.sensors.api;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothProfile;
import android.os.Handler;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class QueuedGattControl implements GattControl {

    private static Logger logger = LoggerFactory.getLogger(QueuedGattControl.class);
    private LinkedList<GattOperationDescriptor> operationsQueue = new LinkedList<GattOperationDescriptor>();
    private Handler handler = new Handler();
    private GattCallbackDispatcher dispatcher = new GattCallbackDispatcher();
    private boolean servicesDiscovered = false;
    /**
     * True when the current operation has been taken from the queue but is held until service
     * discovery completes.
     */
    private boolean executePending= false;
    private GattControlListener gattControlListener;
    private GattOperationDescriptor currentGattOperationDescriptor;
    /**
     * Set only by destroy and cleared by resume, which runs after a successful discovery. While it
     * is set, processQueue does nothing.
     */
    private boolean paused;

    private Gatt gatt;

    public void init(Gatt gatt, GattControlListener gattControlListener) {
        this.gatt = gatt;
        this.gatt.addGattCallback(dispatcher);
        // Takes over the Gatt's discovery state, so operations need not wait when services are
        // already known.
        this.servicesDiscovered = gatt.areServicesDiscovered();
        this.gattControlListener = gattControlListener;
    }

    public void destroy() {
        // The dispatcher is removed first so no further callbacks reach the queue. Pausing makes
        // any already-posted processQueue run a no-op.
        gatt.removeGattCallback(dispatcher);
        pause();
        while (!operationsQueue.isEmpty()){
            GattOperationDescriptor descr = operationsQueue.pop();
            // Each pending operation ends with GATT_SUCCESS and 999, the same pair that cancel
            // uses.
            operationFinished(descr.operation, BluetoothGatt.GATT_SUCCESS, 999);
        }
        if(currentGattOperationDescriptor != null){
            // This clears the current operation and posts processQueue, which returns at once
            // because the queue is paused.
            operationFinished(currentGattOperationDescriptor.operation, BluetoothGatt.GATT_SUCCESS, 999);
        }
        gattControlListener.onGattControlChanged(this);
    }

    public boolean isEmpty(){
        // The queue is empty only when nothing is queued and nothing is running.
        return operationsQueue.isEmpty() && currentGattOperationDescriptor == null;
    }

    private void pause(){
        paused = true;
        logger.debug("gatt queue put on hold");
    }

    private void resume(){
        paused = false;
        logger.debug("gatt queue resumed. size {} ",operationsQueue.size());
        handler.post(new Runnable() {
            @Override
            public void run() {
                processQueue();
            }
        });
    }

    private void processQueue(){
        // Returns when paused or when an operation is running, which keeps at most one operation
        // in flight.
        if(paused || currentGattOperationDescriptor != null) return;
        // Skips cancelled descriptors. For example, with queue [A cancelled, B], A is polled, then
        // B, which becomes current. If the last one polled is cancelled and the queue is then
        // empty, that descriptor stays current and executeCurrentCmd drops it.
        do{
            currentGattOperationDescriptor = operationsQueue.poll();
        }while (( currentGattOperationDescriptor == null  || currentGattOperationDescriptor.isCanceled()) && !operationsQueue.isEmpty() );
        // The listener is notified even when the queue turned out empty.
        gattControlListener.onGattControlChanged(this);

        if(currentGattOperationDescriptor == null){
            logger.debug("gatt queue empty. size {} ",operationsQueue.size());
            return;
        } else {
            logger.debug("gatt queue size {} ",operationsQueue.size());

        }
        GattOperation operation = currentGattOperationDescriptor.operation;
        // Records the wait, and onServicesDiscovered later calls executeCurrentCmd.
        executePending = !servicesDiscovered;
        if( !servicesDiscovered ){
            logger.debug("will wait until services are discovered");
        } else {
            executeCurrentCmd();
        }

    }

    private void executeCurrentCmd() {
        executePending = false;
        // An operation cancelled while waiting is dropped, and the next one is taken at once,
        // synchronously.
        if(currentGattOperationDescriptor ==null || currentGattOperationDescriptor.isCanceled()) {
            currentGattOperationDescriptor = null;
            processQueue();
            return;
        }
        GattOperation op = currentGattOperationDescriptor.operation;
        logger.debug("executing command {} ", op);
        boolean success = op.execute(this, gatt);
        // A false from execute means the operation did not start. It is failed with GATT_FAILURE
        // and 400 only if it is still current, because execute may already have finished it or
        // replaced it through this.execute.
        if (!success && currentGattOperationDescriptor != null && currentGattOperationDescriptor.operation == op) {
            operationFinished(op, BluetoothGatt.GATT_FAILURE, 400);
        }
    }

    private class GattOperationDescriptor implements Cancellable {
        public GattCallback  callback;
        public GattOperation operation;

        @Override
        public void cancel() {
            // Marks the operation cancelled first, so processQueue and executeCurrentCmd skip it
            // even if neither branch below applies.
            operation.cancel();
            // A queued operation is removed and finished here. An operation that is already
            // executing is only marked cancelled, and it is left to finish through its own
            // completion.
            if(operationsQueue.remove(this)){
                operation.onOperationFinished(BluetoothGatt.GATT_SUCCESS, 999);
            } else if(currentGattOperationDescriptor!=null && currentGattOperationDescriptor.operation == operation && executePending){
                // the current operation is still waiting for service discovery, so finish it here
                currentGattOperationDescriptor = null;
                operation.onOperationFinished(BluetoothGatt.GATT_SUCCESS, 999);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        processQueue();
                    }
                });
            }
        }

        @Override
        public boolean isCanceled() {
            return operation.isCanceled();
        }

        @Override
        public String toString() {
            return operation.toString();
        }
    }


    public Cancellable post(GattOperation operation){
        GattOperationDescriptor descriptor = new GattOperationDescriptor();
        descriptor.operation = operation;
        // Processing is deferred to the handler, so the caller can call setCallbackFor before the
        // operation can run.
        operationsQueue.add(descriptor);
        handler.post(new Runnable() {
            @Override
            public void run() {
                processQueue();
            }
        });
        return descriptor;
    }
    public Cancellable postAtFrontOfQueue(GattOperation operation){
        GattOperationDescriptor descriptor = new GattOperationDescriptor();
        descriptor.operation = operation;
        // The operation runs next, but it does not interrupt the operation currently running.
        operationsQueue.addFirst(descriptor);
        handler.post(new Runnable() {
            @Override
            public void run() {
                processQueue();
            }
        });
        return descriptor;
    }

    public void execute(GattOperation operation){
        if(currentGattOperationDescriptor != null) {
            // The running operation is pushed back and will be executed again later. For example,
            // with current C and queue [Q], the queue becomes [N, C, Q].
            operationsQueue.addFirst(currentGattOperationDescriptor);
            currentGattOperationDescriptor = null;
        }
        GattOperationDescriptor descriptor = new GattOperationDescriptor();
        descriptor.operation = operation;
        operationsQueue.addFirst(descriptor);
        handler.post(new Runnable() {
            @Override
            public void run() {
                processQueue();
            }
        });
    }

    private GattOperationDescriptor getDescriptorFor( GattOperation operation){
        if(currentGattOperationDescriptor!= null && currentGattOperationDescriptor.operation == operation){
            return currentGattOperationDescriptor;
        }
        for ( GattOperationDescriptor descriptor : operationsQueue ){
            // Matching is by identity, not equals.
            if(descriptor.operation == operation)return descriptor;
        }
        return null;
    }

    @Override
    public void setCallbackFor(GattOperation gattOperation, GattCallback gattCallback){
        GattOperationDescriptor descriptor = getDescriptorFor(gattOperation);
        // Precondition: the operation must still be queued or current, because getDescriptorFor
        // returns null otherwise.
        descriptor.callback = gattCallback;
    }



    @Override
    public void operationFinished(GattOperation gattOperation, int status, int newState) {
        // Removes only the first queued entry for this operation, if there is one.
        for(Iterator<GattOperationDescriptor> it = operationsQueue.iterator(); it.hasNext();){
            GattOperationDescriptor descriptor = it.next();
            if(descriptor.operation == gattOperation){
                it.remove();
                break;
            }
        }
        // Only finishing the current operation schedules the next. Finishing a queued one does
        // not.
        if(currentGattOperationDescriptor!= null && gattOperation == currentGattOperationDescriptor.operation){
            currentGattOperationDescriptor = null;
            // process the next queued operation
            handler.post(new Runnable() {
                @Override
                public void run() {
                    processQueue();
                }
            });
        }
        // The operation is told last, after the queue state is updated, so its handler sees the
        // new state.
        gattOperation.onOperationFinished(status, newState);
    }

    private void finishAllOperations(int status, int newState){

        logger.debug("aborting {} ops with status {} and error {}", operationsQueue.size(),status,newState);

        // The copy is taken before clearing, so operations posted from the completion callbacks
        // land in the fresh queue and are not finished here. The current operation is finished
        // first, then the queued ones in order.
        LinkedList<GattOperationDescriptor> tmp = new LinkedList<GattOperationDescriptor>(operationsQueue);
        operationsQueue.clear();
        if(currentGattOperationDescriptor != null){
            currentGattOperationDescriptor.operation.onOperationFinished(status,newState);
            currentGattOperationDescriptor = null;
        }
        for(GattOperationDescriptor d : tmp){
            d.operation.onOperationFinished(status,newState);
        }
        gattControlListener.onGattControlChanged(this);
    }


    private class GattCallbackDispatcher implements GattCallback{


        private int lastState = -1;
        private GattCallbackAdapter noop = new GattCallbackAdapter();

        private GattCallback getActiveCallback(){
            // Falls back to a no-op when nothing is running or no callback was set, so callbacks
            // that arrive between operations are dropped.
            return currentGattOperationDescriptor == null ? noop : (currentGattOperationDescriptor.callback == null ? noop : currentGattOperationDescriptor.callback);
        }

        @Override
        public void onConnectTimeout(Gatt gatt) {
            finishAllOperations(BluetoothGatt.GATT_FAILURE, 410);
        }

        @Override
        public void onConnectionStateChange(Gatt gatt, int status, int newState) {
            logger.debug("onConnectionStateChange {} - {}",status,newState);
            // Any connection change, including a new connect, invalidates discovery, so the next
            // operation waits for it.
            servicesDiscovered = false;
            if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                // On disconnect every operation finishes with the reported status and 410.
                finishAllOperations(status, 410);
            }
        }

        @Override
        public void onServicesDiscovered(Gatt gatt, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                servicesDiscovered = true;
                // The held operation runs directly. The processQueue that resume posts then
                // returns at once while that operation is still current.
                if(executePending) executeCurrentCmd();
                resume();
            }
        }

        @Override
        public void onCharacteristicRead(Gatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            getActiveCallback().onCharacteristicRead(gatt,characteristic,status);
        }
        @Override
        public void onCharacteristicWrite(Gatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            getActiveCallback().onCharacteristicWrite(gatt, characteristic, status);
        }

        @Override
        public void onCharacteristicChanged(Gatt gatt, UUID service, UUID characteristic, byte[] value) {
            // Notifications also go only to the current operation's callback.
            getActiveCallback().onCharacteristicChanged(gatt,service,characteristic,value);
        }

        @Override
        public void onDescriptorRead(Gatt gatt, BluetoothGattDescriptor descriptor, int status) {
            getActiveCallback().onDescriptorRead(gatt, descriptor, status);
        }

        @Override
        public void onDescriptorWrite(Gatt gatt, BluetoothGattDescriptor descriptor, int status) {
            getActiveCallback().onDescriptorWrite(gatt, descriptor, status);
        }

        @Override
        public void onReliableWriteCompleted(Gatt gatt, int status) {
            getActiveCallback().onReliableWriteCompleted(gatt, status);
        }

        @Override
        public void onReadRemoteRssi(Gatt gatt, int rssi, int status) {
            getActiveCallback().onReadRemoteRssi(gatt, rssi, status);
        }

        @Override
        public void onMtuChanged(Gatt gatt, int mtu, int status) {
            getActiveCallback().onMtuChanged(gatt, mtu, status);
        }
    }

    public int size() {
        logger.debug("we got {} - {}",operationsQueue,currentGattOperationDescriptor);
        // The running operation counts as one, besides those queued.
        return operationsQueue.size() + (currentGattOperationDescriptor!= null ? 1 : 0);
    }
}
