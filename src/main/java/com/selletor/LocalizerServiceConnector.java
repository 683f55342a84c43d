/*
 * Binds to LocalizerService and keeps the resulting LocalizerApi for callers. The caller's
 * ServiceConnection is wrapped so that the api field is set from the binder on connect and cleared
 * on disconnect, around the delegated callbacks. getApi returns null until connected, while
 * getApiOrNoOp(true) returns a shared stub whose methods do nothing, so calls can be made without
 * null checks. bind and unbind are guarded by the bound flag, and an optional LocationChoice
 * travels to the service as an intent extra.
 */
package com.selletor;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.daltato.indoorlocation.IndoorLocationManager;
import com.daltato.service.LocalizerService;
import com.daltato.service.data.LocationConfigParcel;

import java.util.Collections;
import java.util.List;

/**
 * A utility class for connecting to a {@link LocalizerService}.
 */
public class LocalizerServiceConnector {
    private static final String TAG = LocalizerServiceConnector.class.getSimpleName();

    /**
     * Shared fallback: void methods ignore their arguments, list methods return empty lists, and
     * lookupString and getBitmap return null.
     */
    private static final LocalizerApi.Stub NO_OP_API = new LocalizerApi.Stub() {
        @Override
        public void addObserver(LocalizerListener listener) throws RemoteException {
        }

        @Override
        public void removeObserver(LocalizerListener listener) throws RemoteException {
        }

        @Override
        public List<String> listNames() throws RemoteException {
            return Collections.emptyList();
        }

        @Override
        public void deleteConfig(String name) throws RemoteException {
        }

        @Override
        public List<LocationConfigParcel> getLocationConfigs() throws RemoteException {
            return Collections.emptyList();
        }

        @Override
        public void startLocalizing() throws RemoteException {
        }

        @Override
        public void stopLocalizing() throws RemoteException {

        }

        @Override
        public void reset() throws RemoteException {
        }

        @Override
        public void setCallback(ProgressListener callback) throws RemoteException {
        }

        @Override
        public void subscribe(String unitId, String floorId,
                ProgressListener progress) throws RemoteException {
        }

        @Override
        public void setScanningEnabled(boolean enabled) throws RemoteException {
        }

        @Override
        public void setLoggingEnabled(boolean enabled) throws RemoteException {
        }

        @Override
        public void setDebugEnabled(boolean enabled) throws RemoteException {
        }

        @Override
        public void loadConfig(String unitId) throws RemoteException {
        }

        @Override
        public void setInterval(long intervalMs) throws RemoteException {
        }

        @Override
        public String lookupString(String key) throws RemoteException {
            return null;
        }

        @Override
        public void setRecordingEnabled(boolean enabled) throws RemoteException {
        }

        @Override
        public Bitmap getBitmap(int locationId) throws RemoteException {
            return null;
        }

        @Override
        public void setWebLocationEnabled(boolean enabled) throws RemoteException {
        }

        @Override
        public void setOptimisticDownload(boolean enabled) throws RemoteException {
        }

        @Override
        public void setLocalizerType(String type) throws RemoteException {
        }
    };
    private final IndoorLocationManager.LocationChoice locationChoice;
    private final Context context;
    private LocalizerApi api;
    private LocalizerServiceConnection connection;
    /**
     * Set only from the result of bindService and cleared by unbind.
     */
    private boolean bound;

    public LocalizerServiceConnector(final Context context, final IndoorLocationManager.LocationChoice choice) {
        this.context = context;
        this.locationChoice = choice;
    }

    public boolean isBound() {
        return bound;
    }

    /**
     * Binds to the service
     */
    public void bind(ServiceConnection connection) {
        // Does nothing while bound, so the connection given to a second call is ignored. If
        // bindService returns false, bound stays false and a later call tries again.
        if (!bound) {
            Log.d(TAG, "Binding to service...");
            // Wrap the caller's ServiceConnection
            this.connection = new LocalizerServiceConnection(connection);
            // Bind to the service
            Intent serviceIntent = LocalizerService.createIntent(context);
            if (null != locationChoice) {
                // The extra key is the canonical class name of the choice object.
                serviceIntent.putExtra(locationChoice.getClass().getCanonicalName(), locationChoice);
            }
            bound = context.bindService(serviceIntent, this.connection, Context.BIND_AUTO_CREATE);
            if (!bound) {
                Log.w(TAG, "Couldn't bind to localizer service");
            } else {
                Log.i(TAG, "Bound to localizer service");
            }
        }
    }

    /**
     * Unbinds from the service
     *
     * The interval is set to 60001 ms before unbinding
     */
    public void unbind() {
        // If we're bound...
        if (bound) {
            try {
                // The no-op fallback lets this call go ahead when the service is bound but not yet
                // connected. A RemoteException is printed and unbinding still happens.
                LocalizerApi api = getApiOrNoOp(true);
                api.setInterval(60001L);
            } catch (final RemoteException e) {
                e.printStackTrace();
            }
            Log.d(TAG, "Unbinding from service...");
            // Unbind from the service
            context.unbindService(connection);
            // set bound to false
            bound = false;
        }
    }

    /**
     * Returns the API, possibly null, without throwing an exception
     *
     * @return the current api, may be null
     */
    public LocalizerApi getApi() {
        // Null until onServiceConnected has run, and null again after onServiceDisconnected.
        return getApiOrNoOp(false);
    }

    /**
     * @param returnNoOp return no-op to suppress exceptions
     *
     * @return the current api, possibly a no op, possibly null
     */
    public LocalizerApi getApiOrNoOp(boolean returnNoOp) {
        final LocalizerApi result;
        if (null != api) {
            result = api;
        } else if (returnNoOp) {
            result = NO_OP_API;
            // Logged as a warning each time the no-op stub is returned.
            Log.w(TAG, "Returning null api");
        } else {
            result = null;
        }
        return result;
    }

    /**
     * The ServiceConnection to the LocalizerService
     */
    class LocalizerServiceConnection implements ServiceConnection {
        private final ServiceConnection delegate;

        public LocalizerServiceConnection(final ServiceConnection connection) {
            delegate = connection;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.i(TAG, "Service connection established, component=" + name.getShortClassName());
            // api is set before the delegate runs, so the caller's callback can already use
            // getApi.
            api = LocalizerApi.Stub.asInterface(service);
            delegate.onServiceConnected(name, service);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.i(TAG, "Service connection closed");
            // The delegate runs before api is cleared, so it can still see the old api during its
            // callback.
            delegate.onServiceDisconnected(name);
            api = null;
        }
    }
}
