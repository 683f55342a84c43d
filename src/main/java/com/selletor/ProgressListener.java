/*
 * Declares a four-method Binder callback for completion, errors, preparation progress and transfer
 * progress, with a hand-written stub and proxy. Each proxy method writes the interface token and
 * its arguments into a parcel and sends a one-way transaction with a code fixed per method. The
 * stub's onTransact matches the code, checks the token, reads the arguments in the same order and
 * calls the matching method. asInterface returns the local object for an in-process binder and a
 * proxy otherwise.
 */
package com.selletor;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * A listener for Progress updates from a {@link LocalizerService}.
 */
public interface ProgressListener extends IInterface {
    /**
     * Called when the operation has completed.
     */
    void onComplete() throws RemoteException;

    /**
     * Called in the event of an error.
     *
     * @param message the error message
     */
    void onError(String message) throws RemoteException;

    /**
     * Called while preparing
     *
     * @param current the progress so far
     * @param total the total
     */
    void onPrepare(long current, long total) throws RemoteException;

    /**
     * Called while in progress
     *
     * @param progress the progress so far
     * @param total the total
     */
    void onProgress(long progress, long total) throws RemoteException;

    /** The name that callers extend. */
    abstract class Stub extends ProgressListenerStub {}

    /**
     * Stub & Proxy pair for the AIDL interface
     */
    abstract class ProgressListenerStub extends Binder implements ProgressListener {
        private static final String DESCRIPTOR = "com.daltato.service.ProgressListener";
        /**
         * Codes run consecutively from FIRST_CALL_TRANSACTION. Proxy and stub must share this
         * mapping, because changing an offset on one side only would route calls to the wrong
         * method.
         */
        static final int TRANSACTION_onComplete = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_onError = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_onPrepare = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_onProgress = IBinder.FIRST_CALL_TRANSACTION + 3;

        public ProgressListenerStub() {
            // Registering under DESCRIPTOR is what lets asInterface return this object directly to
            // in-process callers instead of a proxy.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Convert a binder to a ProgressListener.
         *
         * Creates a proxy if needed
         *
         * @param binder The binder to convert
         *
         * @return The converted ProgressListener
         */
        public static ProgressListener asInterface(IBinder binder) {
            final ProgressListener result;
            if (binder == null) {
                result = null;
            } else {
                IInterface iin = binder.queryLocalInterface(DESCRIPTOR);
                // The instanceof test already excludes null, and a local interface of another type
                // falls through to a proxy.
                if ((iin != null) && (iin instanceof ProgressListener)) {
                    result = (ProgressListener) iin;
                } else {
                    result = new ProgressListenerProxy(binder);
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

        @java.lang.Override
        public boolean onTransact(
                int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Starts as true so every known code reports the transaction as handled; only the
            // default branch takes Binder's answer.
            boolean result = true;
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    break;
                case TRANSACTION_onComplete:
                    data.enforceInterface(DESCRIPTOR);
                    onComplete();
                    break;
                case TRANSACTION_onError: {
                    data.enforceInterface(DESCRIPTOR);
                    onError(data.readString());
                    break;
                }
                case TRANSACTION_onPrepare: {
                    data.enforceInterface(DESCRIPTOR);
                    // Java evaluates arguments left to right, so the first long read is current
                    // and the second is total, matching the proxy's write order.
                    onPrepare(data.readLong(), data.readLong());
                    break;
                }
                case TRANSACTION_onProgress: {
                    data.enforceInterface(DESCRIPTOR);
                    onProgress(data.readLong(), data.readLong());
                    break;
                }
                default: {
                    result = super.onTransact(code, data, reply, flags);
                    break;
                }
            }
            return result;
        }

        static class ProgressListenerProxy implements ProgressListener {
            private IBinder remote;

            ProgressListenerProxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @java.lang.Override
            public void onComplete() throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // One-way with a null reply, so the caller does not wait for the receiver and
                    // no result comes back.
                    remote.transact(TRANSACTION_onComplete, data, null,
                            IBinder.FLAG_ONEWAY);
                } finally {
                    // Recycled in finally, so the pooled parcel is returned even when transact
                    // throws.
                    data.recycle();
                }
            }

            @java.lang.Override
            public void onError(String message) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // A null message is written as a null string, and readString on the stub side
                    // returns it as null.
                    data.writeString(message);
                    remote.transact(TRANSACTION_onError, data, null,
                            IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            @java.lang.Override
            public void onPrepare(long current, long total) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // current is written before total, and onTransact reads them in that order.
                    data.writeLong(current);
                    data.writeLong(total);
                    remote.transact(TRANSACTION_onPrepare, data, null,
                            IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            @java.lang.Override
            public void onProgress(long current, long total) throws RemoteException {
                // Same parcel layout as onPrepare, sent under the onProgress code.
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeLong(current);
                    data.writeLong(total);
                    remote.transact(TRANSACTION_onProgress, data, null,
                            IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }
        }
    }
}
