/*
 * Declares a one-method Binder interface for receiving LocalizerState updates across processes,
 * with a hand-written stub and proxy. The proxy writes the interface token, a presence flag and
 * the parcelled state, then sends a one-way transaction. The stub's onTransact checks the token,
 * reads the flag and the state in the same order, and calls updateLocalizedState. asInterface
 * returns the local object when the binder lives in this process and a proxy otherwise.
 */
package com.selletor;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.daltato.service.data.LocalizerState;

/**
 * A listener for LocalizerState updates from a {@link LocalizerService}.
 */
public interface LocalizerListener extends IInterface {
    /**
     * Update the LocalizerState
     *
     * @param state The LocalizerState to be updated.
     *
     * @throws RemoteException May be thrown during the communication between the Server and Client
     */
    void updateLocalizedState(LocalizerState state) throws RemoteException;

    /** The name that callers extend. */
    abstract class Stub extends LocalizerListenerStub {}

    /**
     * Stub & Proxy pair for the AIDL interface
     */
    abstract class LocalizerListenerStub extends Binder implements LocalizerListener {
        /**
         * Must be identical on both sides; enforceInterface rejects transactions whose token
         * differs.
         */
        private static final java.lang.String DESCRIPTOR =
                "com.daltato.service.LocalizerListener";
        /**
         * The only transaction code, which the proxy and onTransact must agree on.
         */
        static final int TRANSACTION_updateLocalizedState = IBinder.FIRST_CALL_TRANSACTION;

        public LocalizerListenerStub() {
            // Registers this object under DESCRIPTOR, so queryLocalInterface in asInterface finds
            // it for in-process callers.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Convert a binder to a LocalizerListener.
         *
         * Creates a proxy if needed
         *
         * @param binder The binder to convert
         *
         * @return The converted LocalizerListener
         */
        public static LocalizerListener asInterface(IBinder binder) {
            final LocalizerListener result;
            if (binder == null) {
                result = null;
            } else {
                IInterface iin = binder.queryLocalInterface(DESCRIPTOR);
                if ((iin != null) && (iin instanceof LocalizerListener)) {
                    result = (LocalizerListener) iin;
                } else {
                    result = new LocalizerListenerProxy(binder);
                }
            }
            return result;
        }

        /**
         * Returns this binder itself.
         *
         * @return This
         */
        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(
                int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            final boolean result;

            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    result = true;
                    break;
                case TRANSACTION_updateLocalizedState: {
                    data.enforceInterface(DESCRIPTOR);
                    // The leading int is a null flag: 0 delivers null, and any other value reads a
                    // LocalizerState from the parcel, mirroring the 1 or 0 that the proxy writes.
                    updateLocalizedState((0 != data.readInt()) ?
                            LocalizerState.CREATOR.createFromParcel(data) : null);
                    result = true;
                    break;
                }
                default: {
                    // Unknown codes go to Binder's default handling.
                    result = super.onTransact(code, data, reply, flags);
                    break;
                }
            }

            return result;
        }

        static class LocalizerListenerProxy implements LocalizerListener {
            private IBinder remote;

            LocalizerListenerProxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @java.lang.Override
            public void updateLocalizedState(
                    LocalizerState state) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (state != null) {
                        data.writeInt(1);
                        state.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // FLAG_ONEWAY with a null reply parcel means the call returns without waiting
                    // for the receiver; the parcel is recycled in finally even if transact throws.
                    remote.transact(TRANSACTION_updateLocalizedState, data, null,
                            IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }
        }
    }
}
