package app.search;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Base64;

import com.selberio.riba.ui.client.RibaUpdateReceiver;
import com.selberio.riba.ui.client.exception.ConnectionFailure;

import java.util.HashMap;

/**
 * Owns the service binding, the callback stubs handed to the service, and one listener per SIM
 * slot. Registering a second listener for the same slot replaces the first.
 */
class BalanceServiceConnector
{
    private boolean bound = false;
    private boolean bindRequested = false;
    private Balance service;
    private ConnectionListener callback;
    private CostCallback.Stub imageCallback;
    private BalanceCallback.BalanceCallbackStub balanceCallback;
    private RibaUpdateReceiver updateReceiver = new RibaUpdateReceiver();
    private HashMap<Integer,BalanceImageListener> listeners = new HashMap<Integer,BalanceImageListener>();

    interface ConnectionListener
    {
        void onConnected();
        void onDisconnected();
        void onError(String error);
    }

    private ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service)
        {
            if(service==null)
            {
                callback.onError("Could not able to connect server");
            }
            else
            {
                // The callbacks must exist before bound is set and onConnected runs, because
                // registerListener hands balanceCallback to the service.
                BalanceServiceConnector.this.service = Balance.Stub.asInterface(service);
                setupCallbacks();
                bound = true;
                callback.onConnected();
            }
        }
        @Override
        public void onServiceDisconnected(ComponentName name)
        {
            // Clearing bound makes isBound false, so checkAndBind binds again.
            BalanceServiceConnector.this.service = null;
            bound = false;
            callback.onDisconnected();
        }
    };

    public BalanceServiceConnector() {}

    private void setupCallbacks()
    {
        balanceCallback = new BalanceCallback.BalanceCallbackStub() {
            @Override
            public void notifyBalance(int simSlot, char[] icon_tag, byte[] balance_icon) throws RemoteException
            {
                // Here take balance image in string or byte and update UI
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inMutable = true;
                // The icon arrives Base64 encoded and is decoded before being turned into a
                // bitmap. decodeByteArray returns null if the bytes are not a supported image.
                byte[] image = Base64.decode(balance_icon, Base64.DEFAULT);
                Bitmap financialInfo = BitmapFactory.decodeByteArray(image, 0, image.length, options);
                // transfer this value to the caller activity
                BalanceImageListener balanceImageListener;
                synchronized (listeners) { balanceImageListener = listeners.get(simSlot); }
                balanceImageListener.onImageReady(financialInfo, image, icon_tag);
            }
        };

        imageCallback = new CostCallback.Stub() {
            @Override
            public void onCostData(byte[] cost_data) throws RemoteException {
            };
        };
    }

    /**
     * Register a listener under the given id
     * @param simSlot - id the listener is registered under
     */
    public void registerListener(int simSlot, BalanceImageListener listener) throws RemoteException
    {
        // Requires that onServiceConnected has already set service.
        synchronized (listeners) { listeners.put(simSlot, listener); }
        this.service.registerCallback(simSlot, balanceCallback);
    }

    /**
     * Bind to the sdk service for Riba
     * @param context - Context in which service to be binded
     */
    public void bind(Context context, ConnectionListener listener) throws ConnectionFailure
    {
        try
        {
            this.callback = listener;
            Intent intent = new Intent("com.selberio.riba.action.BALANCE_SERVICE");
            intent.setPackage("com.selberio.riba.ui");
            // A true result means the bind request was accepted. The service binder itself arrives
            // later in onServiceConnected.
            if (context.bindService(intent, connection, Context.BIND_AUTO_CREATE))
            {
                bindRequested = true;
            }
        }
        catch (Exception e)
        {
            callback.onError(e.getMessage());
            e.printStackTrace();
            throw new ConnectionFailure(e.getMessage());
        }
    }

    /**
     * Unbind the service for Riba
     * @param context - Context in which service to be binded
     */
    public void unbind(Context context)
    {
        // unbindService is called only while an accepted bind request is outstanding.
        if(bindRequested)
        {
            context.unbindService(connection);
            bindRequested = false;
            bound = false;
            service = null;
        }
    }

    /**
     * Check if the connection is active with sdk ui service
     * @return bound's value
     */
    public boolean isBound()
    {
        return bound;
    }
}
