/*
 * Binder interface through which a client is told of three events: termination, a new track, and a
 * play/pause change. Stub decodes incoming transactions and dispatches them to the implementer's
 * methods. Proxy encodes calls on the sending side. Both sides must agree on DESCRIPTOR and on the
 * transaction codes, which are assigned in declaration order from FIRST_CALL_TRANSACTION.
 */
package com.lorvidex.micoach.client.service.media.music;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Callbacks from {@link MediaPlayerService} to a bound activity, in the form an AIDL compiler
 * generates: in-process callers get the Stub itself from asInterface, others a Proxy.
 */
public interface IMediaPlayerCallbackInterface extends IInterface {

    void Kill() throws RemoteException;

    /**
     * @param songInfo title, artist and data path of the new track
     */
    void NewSongInfo(String[] songInfo) throws RemoteException;

    void PlayPauseUpdate(boolean bIsPlaying) throws RemoteException;

    abstract class Stub extends Binder implements IMediaPlayerCallbackInterface {

        /**
         * Interface token written first in every request and checked by enforceInterface. Both
         * ends must use the identical string.
         */
        private static final String DESCRIPTOR =
                "com.lorvidex.micoach.client.service.media.music.IMediaPlayerCallbackInterface";

        /**
         * Proxy and Stub compare these same integers, so they must not be renumbered on one side
         * only.
         */
        static final int TRANSACTION_Kill = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_NewSongInfo = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_PlayPauseUpdate = IBinder.FIRST_CALL_TRANSACTION + 2;

        public Stub() {
            // Registers this object as the local implementation, so queryLocalInterface finds it
            // for in-process callers.
            attachInterface(this, DESCRIPTOR);
        }

        public static IMediaPlayerCallbackInterface asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // An in-process binder returns the Stub itself, so calls skip parceling and run on the
            // calling thread.
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IMediaPlayerCallbackInterface) {
                return (IMediaPlayerCallbackInterface) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // Answers the descriptor query that IBinder.getInterfaceDescriptor sends.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_Kill:
                    // enforceInterface throws SecurityException when the request's token does not
                    // match DESCRIPTOR.
                    data.enforceInterface(DESCRIPTOR);
                    Kill();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_NewSongInfo:
                    data.enforceInterface(DESCRIPTOR);
                    NewSongInfo(data.createStringArray());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_PlayPauseUpdate:
                    data.enforceInterface(DESCRIPTOR);
                    // Booleans travel as int 1 or 0, and any nonzero value reads as true.
                    PlayPauseUpdate(data.readInt() != 0);
                    reply.writeNoException();
                    return true;
                default:
                    // Unknown codes fall back to Binder's default handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IMediaPlayerCallbackInterface {

            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            private void call(int code, Parcel data) throws RemoteException {
                Parcel reply = Parcel.obtain();
                try {
                    // Flags 0 make a blocking two-way call. readException rethrows an exception
                    // that the receiving side wrote into the reply.
                    mRemote.transact(code, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            private Parcel obtain() {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                return data;
            }

            @Override
            public void Kill() throws RemoteException {
                call(TRANSACTION_Kill, obtain());
            }

            @Override
            public void NewSongInfo(String[] songInfo) throws RemoteException {
                Parcel data = obtain();
                data.writeStringArray(songInfo);
                call(TRANSACTION_NewSongInfo, data);
            }

            @Override
            public void PlayPauseUpdate(boolean bIsPlaying) throws RemoteException {
                Parcel data = obtain();
                data.writeInt(bIsPlaying ? 1 : 0);
                call(TRANSACTION_PlayPauseUpdate, data);
            }
        }
    }
}
