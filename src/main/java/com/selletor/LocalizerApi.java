/*
 * Defines a remote API for a localizing service together with its Binder plumbing. Stub runs in
 * the service and decodes each incoming transaction code into a call on the implementing object,
 * while Stub.Proxy runs in the client and encodes each call into a Parcel sent through the
 * service's IBinder. Both sides must agree on the descriptor, the numeric transaction codes and
 * the order of arguments inside each Parcel. asInterface chooses between the local object and a
 * Proxy. Every Proxy call waits for the reply and rethrows any exception the service reports.
 */
package com.selletor;

import android.graphics.Bitmap;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.daltato.service.data.LocationConfigParcel;

import java.util.List;

public interface LocalizerApi extends IInterface {
  void addObserver(LocalizerListener localizerListener) throws RemoteException;

  List<String> listNames() throws RemoteException;

  List<LocationConfigParcel> getLocationConfigs() throws RemoteException;

  void setCallback(ProgressListener progressListener) throws RemoteException;

  String lookupString(String key) throws RemoteException;

  /**
   * The two IDs travel as strings and the listener as a binder, in that order; the listener may be
   * null.
   */
  void subscribe(String unitId, String floorId, ProgressListener progressListener)
      throws RemoteException;

  void setScanningEnabled(boolean value) throws RemoteException;

  void setLoggingEnabled(boolean value) throws RemoteException;

  void setDebugEnabled(boolean value) throws RemoteException;

  void deleteConfig(String locationConfigName) throws RemoteException;

  void loadConfig(String locationConfigName) throws RemoteException;

  void setInterval(long interval) throws RemoteException;

  void startLocalizing() throws RemoteException;

  void stopLocalizing() throws RemoteException;

  void removeObserver(LocalizerListener localizerListener) throws RemoteException;

  void reset() throws RemoteException;

  void setRecordingEnabled(boolean value) throws RemoteException;

  /**
   * The index travels as an int, and a null return is allowed: it crosses the Binder as a 0 flag
   * with no bitmap data.
   */
  Bitmap getBitmap(int index) throws RemoteException;

  void setWebLocationEnabled(boolean value) throws RemoteException;

  void setOptimisticDownload(boolean value) throws RemoteException;

  void setLocalizerType(String type) throws RemoteException;

  /**
   * Server side: a Binder whose onTransact unpacks each request and calls the abstract method the
   * implementation supplies.
   */
  abstract class Stub extends Binder implements LocalizerApi {
    /**
     * Interface token written by every Proxy call and checked by every handled transaction except
     * INTERFACE_TRANSACTION; both sides must use the same text.
     */
    private static final String DESCRIPTOR = "com.daltato.service.LocalizerApi";
    /**
     * Codes start at 1, the first value open to user calls (IBinder.FIRST_CALL_TRANSACTION), and
     * run to 21; the code alone selects the method, so renumbering breaks any client built with
     * the old numbers.
     */
    static final int TRANSACTION_addObserver = 1;
    static final int TRANSACTION_listNames = 2;
    static final int TRANSACTION_getLocationConfigs = 3;
    static final int TRANSACTION_setCallback = 4;
    static final int TRANSACTION_lookupString = 5;
    static final int TRANSACTION_subscribe = 6;
    static final int TRANSACTION_setScanningEnabled = 7;
    static final int TRANSACTION_setLoggingEnabled = 8;
    static final int TRANSACTION_setDebugEnabled = 9;
    static final int TRANSACTION_deleteConfig = 10;
    static final int TRANSACTION_loadConfig = 11;
    static final int TRANSACTION_setInterval = 12;
    static final int TRANSACTION_startLocalizing = 13;
    static final int TRANSACTION_stopLocalizing = 14;
    static final int TRANSACTION_removeObserver = 15;
    static final int TRANSACTION_reset = 16;
    static final int TRANSACTION_setRecordingEnabled = 17;
    static final int TRANSACTION_getBitmap = 18;
    static final int TRANSACTION_setWebLocationEnabled = 19;
    static final int TRANSACTION_setOptimisticDownload = 20;
    static final int TRANSACTION_setLocalizerType = 21;

    public Stub() {
      // Registers this object under the descriptor, so queryLocalInterface on it returns this
      // object within the same process; the literal must equal DESCRIPTOR.
      attachInterface(this, "com.daltato.service.LocalizerApi");
    }

    /**
     * Returns null for a null binder, the object itself when the binder lives in this process and
     * implements LocalizerApi, and otherwise a Proxy that marshals each call across processes.
     */
    public static LocalizerApi asInterface(IBinder obj) {
      if (obj == null) {
        return null;
      }
      IInterface iin = obj.queryLocalInterface("com.daltato.service.LocalizerApi");
      if (iin != null && iin instanceof LocalizerApi) {
        return (LocalizerApi) iin;
      }
      return new LocalizerApi.Stub.Proxy(obj);
    }

    /**
     * Returns this, so the Stub itself is what gets sent when it is passed to another process.
     */
    public IBinder asBinder() {
      return this;
    }

    /**
     * Returns true for each handled code. Results are written only after writeNoException, because
     * the Proxy calls readException before it reads them.
     */
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
        throws RemoteException {
      boolean b;

      switch (code) {
        // Answers a descriptor query without an interface check, so the caller can learn which
        // interface this binder implements.
        case INTERFACE_TRANSACTION:
          reply.writeString(DESCRIPTOR);
          return true;
        case TRANSACTION_addObserver:
          // enforceInterface fails the call when the token differs from DESCRIPTOR, before any
          // argument is read.
          data.enforceInterface(DESCRIPTOR);
          // The incoming binder is wrapped by the listener's own asInterface, so the
          // implementation gets a LocalizerListener object rather than a raw binder.
          LocalizerListener l = LocalizerListener.LocalizerListenerStub.asInterface(data.readStrongBinder());
          this.addObserver(l);
          reply.writeNoException();
          return true;
        case TRANSACTION_listNames:
          data.enforceInterface(DESCRIPTOR);
          // A null list is also written; the Proxy's createStringArrayList then yields null.
          List<String> _result = this.listNames();
          reply.writeNoException();
          reply.writeStringList(_result);
          return true;
        case TRANSACTION_getLocationConfigs:
          data.enforceInterface(DESCRIPTOR);
          List<LocationConfigParcel> _result2 = this.getLocationConfigs();
          reply.writeNoException();
          // Written as a typed list so the Proxy can rebuild each element with
          // LocationConfigParcel.CREATOR.
          reply.writeTypedList(_result2);
          return true;
        case TRANSACTION_setCallback:
          data.enforceInterface(DESCRIPTOR);
          ProgressListener p =
              ProgressListener.ProgressListenerStub
              .asInterface(data.readStrongBinder());
          this.setCallback(p);
          reply.writeNoException();
          return true;
        case TRANSACTION_lookupString:
          data.enforceInterface(DESCRIPTOR);
          // A null key crosses as a null string.
          String _arg0 = data.readString();
          String _result4 = this.lookupString(_arg0);
          reply.writeNoException();
          reply.writeString(_result4);
          return true;
        case TRANSACTION_subscribe:
          data.enforceInterface(DESCRIPTOR);
          // Arguments are read in the order the Proxy wrote them: unit ID, floor ID, then the
          // listener binder.
          String _arg02 = data.readString();
          String _arg1 = data.readString();
          ProgressListener _arg2 = ProgressListener.ProgressListenerStub.asInterface(data.readStrongBinder());
          this.subscribe(_arg02, _arg1, _arg2);
          reply.writeNoException();
          return true;
        case TRANSACTION_setScanningEnabled:
          data.enforceInterface(DESCRIPTOR);
          // Booleans travel as ints, and any nonzero value, not just 1, counts as true.
          boolean arg0 = 0 != data.readInt();
          this.setScanningEnabled(arg0);
          reply.writeNoException();
          return true;
        case TRANSACTION_setLoggingEnabled:
          data.enforceInterface(DESCRIPTOR);
          b = 0 != data.readInt();
          this.setLoggingEnabled(b);
          reply.writeNoException();
          return true;
        case TRANSACTION_setDebugEnabled:
          data.enforceInterface(DESCRIPTOR);
          b = 0 != data.readInt();
          this.setDebugEnabled(b);
          reply.writeNoException();
          return true;
        case TRANSACTION_deleteConfig:
          data.enforceInterface(DESCRIPTOR);
          String _arg04 = data.readString();
          this.deleteConfig(_arg04);
          reply.writeNoException();
          return true;
        case TRANSACTION_loadConfig:
          data.enforceInterface(DESCRIPTOR);
          String _arg05 = data.readString();
          this.loadConfig(_arg05);
          reply.writeNoException();
          return true;
        case TRANSACTION_setInterval:
          data.enforceInterface(DESCRIPTOR);
          // Read as a 64-bit long to match writeLong in the Proxy.
          long _arg06 = data.readLong();
          this.setInterval(_arg06);
          reply.writeNoException();
          return true;
        case TRANSACTION_startLocalizing:
          data.enforceInterface(DESCRIPTOR);
          // No arguments; only the interface token is checked.
          this.startLocalizing();
          reply.writeNoException();
          return true;
        case TRANSACTION_stopLocalizing:
          data.enforceInterface(DESCRIPTOR);
          this.stopLocalizing();
          reply.writeNoException();
          return true;
        case TRANSACTION_removeObserver:
          data.enforceInterface(DESCRIPTOR);
          LocalizerListener _arg0x = LocalizerListener.LocalizerListenerStub.asInterface(data.readStrongBinder());
          this.removeObserver(_arg0x);
          reply.writeNoException();
          return true;
        case TRANSACTION_reset:
          data.enforceInterface(DESCRIPTOR);
          this.reset();
          reply.writeNoException();
          return true;
        case TRANSACTION_setRecordingEnabled:
          data.enforceInterface(DESCRIPTOR);
          b = 0 != data.readInt();
          this.setRecordingEnabled(b);
          reply.writeNoException();
          return true;
        case TRANSACTION_getBitmap:
          data.enforceInterface(DESCRIPTOR);
          // The int chooses which bitmap the implementation returns.
          int i = data.readInt();
          Bitmap arg_ret = this.getBitmap(i);
          reply.writeNoException();
          // A presence flag comes before the bitmap: 1 followed by the bitmap's data, or 0 alone
          // for null, which the Proxy checks before calling Bitmap.CREATOR.
          if (arg_ret != null) {
            reply.writeInt(1);
            arg_ret.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
          } else {
            reply.writeInt(0);
          }
          return true;
        case TRANSACTION_setWebLocationEnabled:
          data.enforceInterface(DESCRIPTOR);
          // Decoded inline with the same nonzero-is-true rule.
          this.setWebLocationEnabled(0 != data.readInt());
          reply.writeNoException();
          return true;
        case TRANSACTION_setOptimisticDownload:
          data.enforceInterface(DESCRIPTOR);
          this.setOptimisticDownload(0 != data.readInt());
          reply.writeNoException();
          return true;
        case TRANSACTION_setLocalizerType:
          data.enforceInterface(DESCRIPTOR);
          this.setLocalizerType(data.readString());
          reply.writeNoException();
          return true;

      }
      // Codes not handled above fall through to Binder.onTransact.
      return super.onTransact(code, data, reply, flags);

    }

    /**
     * Client side: holds the remote IBinder and turns each method into one transact call carrying
     * DESCRIPTOR followed by the arguments.
     */
    static class Proxy implements LocalizerApi {
      private IBinder remote;

      Proxy(IBinder remote) {
        this.remote = remote;
      }

      /**
       * Returns the wrapped remote binder, not this object, so passing the proxy on still points
       * at the service.
       */
      public IBinder asBinder() {
        return this.remote;
      }

      public void addObserver(LocalizerListener localizerListener) throws RemoteException {
        // Each call takes a request and a reply Parcel from the pool and recycles both in finally,
        // even when transact or readException throws.
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken(DESCRIPTOR);
          // A null listener is sent as a null binder instead of failing here.
          data.writeStrongBinder(
              localizerListener != null ? localizerListener.asBinder() : null
          );
          // Flags of 0 make this a two-way call: transact returns only after the service has
          // written the reply.
          this.remote.transact(TRANSACTION_addObserver, data, reply, 0);
          // Rethrows any exception the service recorded in the reply; this must come before any
          // result is read.
          reply.readException();
        } finally {
          reply.recycle();
          data.recycle();
        }
      }

      public List<String> listNames() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken(DESCRIPTOR);
          this.remote.transact(TRANSACTION_listNames, data, reply, 0);
          reply.readException();
          // Rebuilds the list that the stub wrote with writeStringList.
          return reply.createStringArrayList();
        } finally {
          reply.recycle();
          data.recycle();
        }
      }

      public List<LocationConfigParcel> getLocationConfigs() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken(DESCRIPTOR);
          this.remote.transact(TRANSACTION_getLocationConfigs, data, reply, 0);
          reply.readException();
          // The CREATOR is needed to rebuild each element of the typed list.
          return reply.createTypedArrayList(LocationConfigParcel.CREATOR);
        } finally {
          reply.recycle();
          data.recycle();
        }
      }

      public void setCallback(ProgressListener progressListener) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken(DESCRIPTOR);
          data.writeStrongBinder(
              progressListener != null ? progressListener.asBinder() : null
          );
          this.remote.transact(TRANSACTION_setCallback, data, reply, 0);
          reply.readException();
        } finally {
          reply.recycle();
          data.recycle();
        }
      }

      public String lookupString(String key) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken(DESCRIPTOR);
          data.writeString(key);
          this.remote.transact(TRANSACTION_lookupString, data, reply, 0);
          reply.readException();
          return reply.readString();
        } finally {
          reply.recycle();
          data.recycle();
        }
      }

      public void subscribe(String unitId, String floorId, ProgressListener progressListener)
          throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken(DESCRIPTOR);
          data.writeString(unitId);
          data.writeString(floorId);
          // The write order must match the stub's reads: unit ID, floor ID, listener.
          data.writeStrongBinder(progressListener != null ? progressListener.asBinder() : null);
          this.remote.transact(TRANSACTION_subscribe, data, reply, 0);
          reply.readException();
        } finally {
          reply.recycle();
          data.recycle();
        }
      }

      public void setScanningEnabled(boolean value) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken(DESCRIPTOR);
          // true is sent as 1 and false as 0.
          data.writeInt(value ? 1 : 0);
          this.remote.transact(TRANSACTION_setScanningEnabled, data, reply, 0);
          reply.readException();
        } finally {
          reply.recycle();
          data.recycle();
        }
      }

      public void setLoggingEnabled(boolean value) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken(DESCRIPTOR);
          data.writeInt(value ? 1 : 0);
          this.remote.transact(TRANSACTION_setLoggingEnabled, data, reply, 0);
          reply.readException();
        } finally {
          reply.recycle();
          data.recycle();
        }
      }

      public void setDebugEnabled(boolean value) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken(DESCRIPTOR);
          data.writeInt(value ? 1 : 0);
          this.remote.transact(TRANSACTION_setDebugEnabled, data, reply, 0);
          reply.readException();
        } finally {
          reply.recycle();
          data.recycle();
        }
      }

      public void deleteConfig(String locationConfigName) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken(DESCRIPTOR);
          data.writeString(locationConfigName);
          this.remote.transact(TRANSACTION_deleteConfig, data, reply, 0);
          reply.readException();
        } finally {
          reply.recycle();
          data.recycle();
        }
      }

      public void loadConfig(String locationConfigName) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken(DESCRIPTOR);
          data.writeString(locationConfigName);
          this.remote.transact(TRANSACTION_loadConfig, data, reply, 0);
          reply.readException();
        } finally {
          reply.recycle();
          data.recycle();
        }
      }

      public void setInterval(long interval) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken(DESCRIPTOR);
          data.writeLong(interval);
          this.remote.transact(TRANSACTION_setInterval, data, reply, 0);
          reply.readException();
        } finally {
          reply.recycle();
          data.recycle();
        }
      }

      public void startLocalizing() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken(DESCRIPTOR);
          this.remote.transact(TRANSACTION_startLocalizing, data, reply, 0);
          reply.readException();
        } finally {
          reply.recycle();
          data.recycle();
        }
      }

      public void stopLocalizing() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken(DESCRIPTOR);
          this.remote.transact(TRANSACTION_stopLocalizing, data, reply, 0);
          reply.readException();
        } finally {
          reply.recycle();
          data.recycle();
        }
      }

      public void removeObserver(LocalizerListener localizerListener) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken(DESCRIPTOR);
          data.writeStrongBinder(
              localizerListener != null ? localizerListener.asBinder() : null
          );
          this.remote.transact(TRANSACTION_removeObserver, data, reply, 0);
          reply.readException();
        } finally {
          reply.recycle();
          data.recycle();
        }
      }

      @Override public void reset() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken(DESCRIPTOR);
          this.remote.transact(TRANSACTION_reset, data, reply, 0);
          reply.readException();
        } finally {
          reply.recycle();
          data.recycle();
        }
      }

      public void setRecordingEnabled(boolean value) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken(DESCRIPTOR);
          data.writeInt(value ? 1 : 0);
          this.remote.transact(TRANSACTION_setRecordingEnabled, data, reply, 0);
          reply.readException();
        } finally {
          reply.recycle();
          data.recycle();
        }
      }

      @Override public android.graphics.Bitmap getBitmap(int bitmapType) throws RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        android.graphics.Bitmap _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(bitmapType);
          this.remote.transact(TRANSACTION_getBitmap, _data, _reply, 0);
          _reply.readException();
          // A zero flag means the service returned null, and no bitmap data follows.
          if ((0 != _reply.readInt())) {
            _result = android.graphics.Bitmap.CREATOR.createFromParcel(_reply);
          } else {
            _result = null;
          }
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        // Returned after the finally block, so the reply Parcel has already been recycled; the
        // bitmap was read in full before that.
        return _result;
      }

      public void setWebLocationEnabled(boolean value) throws RemoteException {
        sendBoolean(TRANSACTION_setWebLocationEnabled, value);
      }

      public void setOptimisticDownload(boolean value) throws RemoteException {
        sendBoolean(TRANSACTION_setOptimisticDownload, value);
      }

      /**
       * Shared by the two boolean setters: code selects the method, and value is sent as 1 or 0.
       */
      private void sendBoolean(int code, boolean value) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken(DESCRIPTOR);
          data.writeInt(value ? 1 : 0);
          this.remote.transact(code, data, reply, 0);
          reply.readException();
        } finally {
          reply.recycle();
          data.recycle();
        }
      }

      public void setLocalizerType(String type) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken(DESCRIPTOR);
          // A null type crosses as a null string.
          data.writeString(type);
          this.remote.transact(TRANSACTION_setLocalizerType, data, reply, 0);
          reply.readException();
        } finally {
          reply.recycle();
          data.recycle();
        }
      }
    }
  }
}
