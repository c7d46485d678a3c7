/*
 * Binder interface for controlling playback: querying track info and play state, playing or
 * pausing, choosing a playlist source, skipping, and registering IMediaPlayerCallbackInterface
 * callbacks. Stub unpacks requests and writes results into the reply. Proxy packs arguments in the
 * same order the Stub reads them and unpacks the results. Unlike in the callback interface,
 * Proxy's call helper hands the reply back, and the caller reads the result and recycles it.
 */
package com.lorvidex.micoach.client.service.media.music;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Music player commands of {@link MediaPlayerService}, in the form an AIDL compiler generates:
 * in-process callers get the Stub itself from asInterface, others a Proxy.
 */
public interface IMediaPlayerInterface extends IInterface {

    /**
     * @return title, artist and data path of the current track, or null
     */
    String[] getSourceInfo() throws RemoteException;

    boolean isPlaying() throws RemoteException;

    int play(boolean bPlay) throws RemoteException;

    void registerCallback(IMediaPlayerCallbackInterface cb) throws RemoteException;

    int setSource(long playlistId, String songPath, boolean bIsGoogleMusic) throws RemoteException;

    int skip(boolean bNext) throws RemoteException;

    void unregisterCallback(IMediaPlayerCallbackInterface cb) throws RemoteException;

    abstract class Stub extends Binder implements IMediaPlayerInterface {

        /**
         * Token checked on every request. It must be identical on both ends.
         */
        private static final String DESCRIPTOR = "com.lorvidex.micoach.client.service.media.music.IMediaPlayerInterface";

        /**
         * Codes follow declaration order from FIRST_CALL_TRANSACTION. Inserting a method in the
         * middle shifts every later code, and both ends must then be rebuilt together.
         */
        static final int TRANSACTION_getSourceInfo = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_isPlaying = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_play = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_registerCallback = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_setSource = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_skip = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_unregisterCallback = IBinder.FIRST_CALL_TRANSACTION + 6;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IMediaPlayerInterface asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // An in-process binder yields the Stub itself, so no parceling happens. A remote
            // binder gets wrapped in a new Proxy.
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IMediaPlayerInterface) {
                return (IMediaPlayerInterface) local;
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
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_getSourceInfo: {
                    data.enforceInterface(DESCRIPTOR);
                    String[] result = getSourceInfo();
                    // The result is written after writeNoException because the Proxy calls
                    // readException before reading it. A null array is written and read back as
                    // null.
                    reply.writeNoException();
                    reply.writeStringArray(result);
                    return true;
                }
                case TRANSACTION_isPlaying: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean result = isPlaying();
                    reply.writeNoException();
                    // Booleans travel as int 1 or 0.
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_play: {
                    data.enforceInterface(DESCRIPTOR);
                    int result = play(data.readInt() != 0);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_registerCallback: {
                    data.enforceInterface(DESCRIPTOR);
                    // The callback arrives as a binder and is wrapped by the callback Stub's
                    // asInterface. The result is the caller's own Stub when in-process, a Proxy
                    // otherwise, or null for a null binder.
                    registerCallback(IMediaPlayerCallbackInterface.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setSource: {
                    data.enforceInterface(DESCRIPTOR);
                    // Arguments must be read in exactly the order the Proxy wrote them (long,
                    // string, int). Any other order would misread the parcel.
                    long playlistId = data.readLong();
                    String songPath = data.readString();
                    boolean isGoogle = data.readInt() != 0;
                    int result = setSource(playlistId, songPath, isGoogle);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_skip: {
                    data.enforceInterface(DESCRIPTOR);
                    int result = skip(data.readInt() != 0);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_unregisterCallback: {
                    data.enforceInterface(DESCRIPTOR);
                    // For a remote callback, each asInterface call creates a new Proxy, so this
                    // object is not the instance that was registered. Only their asBinder values
                    // match.
                    unregisterCallback(IMediaPlayerCallbackInterface.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                }
                default:
                    // Unknown codes fall back to Binder's default handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IMediaPlayerInterface {

            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            private Parcel obtain() {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                return data;
            }

            /** sends the call; the caller reads and recycles the reply */
            private Parcel call(int code, Parcel data) throws RemoteException {
                Parcel reply = Parcel.obtain();
                try {
                    mRemote.transact(code, data, reply, 0);
                    reply.readException();
                } catch (RemoteException | RuntimeException e) {
                    reply.recycle();
                    throw e;
                } finally {
                    // data is recycled in every case, so it must not be reused after call.
                    data.recycle();
                }
                return reply;
            }

            @Override
            public String[] getSourceInfo() throws RemoteException {
                Parcel reply = call(TRANSACTION_getSourceInfo, obtain());
                try {
                    // Returns null when the service wrote a null array.
                    return reply.createStringArray();
                } finally {
                    // Recycles the reply even when reading throws.
                    reply.recycle();
                }
            }

            @Override
            public boolean isPlaying() throws RemoteException {
                Parcel reply = call(TRANSACTION_isPlaying, obtain());
                try {
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public int play(boolean bPlay) throws RemoteException {
                Parcel data = obtain();
                data.writeInt(bPlay ? 1 : 0);
                // readInt reads the result and recycles the reply.
                return readInt(call(TRANSACTION_play, data));
            }

            @Override
            public void registerCallback(IMediaPlayerCallbackInterface cb) throws RemoteException {
                Parcel data = obtain();
                // A null callback is sent as a null binder, which Stub's asInterface turns back
                // into null.
                data.writeStrongBinder(cb != null ? cb.asBinder() : null);
                // Void calls have no result to read, so the reply is recycled at once.
                call(TRANSACTION_registerCallback, data).recycle();
            }

            @Override
            public int setSource(long playlistId, String songPath, boolean bIsGoogleMusic) throws RemoteException {
                Parcel data = obtain();
                // This order must match the Stub's reads: playlist id, song path, then the Google
                // flag as 1 or 0.
                data.writeLong(playlistId);
                data.writeString(songPath);
                data.writeInt(bIsGoogleMusic ? 1 : 0);
                return readInt(call(TRANSACTION_setSource, data));
            }

            @Override
            public int skip(boolean bNext) throws RemoteException {
                Parcel data = obtain();
                data.writeInt(bNext ? 1 : 0);
                return readInt(call(TRANSACTION_skip, data));
            }

            @Override
            public void unregisterCallback(IMediaPlayerCallbackInterface cb) throws RemoteException {
                Parcel data = obtain();
                data.writeStrongBinder(cb != null ? cb.asBinder() : null);
                call(TRANSACTION_unregisterCallback, data).recycle();
            }

            /**
             * Reads the single int result and recycles the reply in all cases.
             */
            private int readInt(Parcel reply) {
                try {
                    return reply.readInt();
                } finally {
                    reply.recycle();
                }
            }
        }
    }
}
