package app.search;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import com.selberio.minusone.network.ConfigService;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The contexts a page or card runs with (primary: the one it is shown in; secondary: the one
 * its resources come from; host: the one that keeps its state), and its client of ConfigService.
 * A config is asked for once per registration; the callback gets the entry's inner "config"
 * object on the main thread.
 */
public class ServiceBridge {

    private final Context primaryContext;
    private final Context secondaryContext;
    private final Context hostContext;
    private final Map<String, List<ConfigService.ConfigResultCallback>> pending = new HashMap<>();
    private Messenger service;
    private boolean bound;
    private Object target;

    private final Messenger replies = new Messenger(new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // 3: registered, 4: a config answer
            if (msg.what != 4) {
                return;
            }
            String key = msg.getData().getString("key");
            List<ConfigService.ConfigResultCallback> callbacks = pending.remove(key);
            if (callbacks == null) {
                return;
            }
            try {
                JSONObject config = new JSONObject(msg.getData().getString("config")).getJSONObject("config");
                for (ConfigService.ConfigResultCallback callback : callbacks) {
                    callback.onResult(config);
                }
            } catch (JSONException e) {
                Log.e("ServiceBridge", "Bad config for " + key, e);
            }
        }
    });

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            service = new Messenger(binder);
            send(Message.obtain(null, 1));
            for (String key : pending.keySet()) {
                request(key);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            service = null;
        }
    };

    public ServiceBridge(Context primaryContext, Context secondaryContext, Context hostContext) {
        this.primaryContext = primaryContext;
        this.secondaryContext = secondaryContext;
        this.hostContext = hostContext;
    }

    public Context getPrimaryContext() {
        return primaryContext;
    }

    public Context getSecondaryContext() {
        return secondaryContext;
    }

    public Context getHostContext() {
        return hostContext;
    }

    public Context getContext() {
        return primaryContext;
    }

    /**
     * The activity the primary context is or wraps, or null.
     */
    public Activity getActivity() {
        Context context = primaryContext;
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    public void setTarget(Object target) {
        this.target = target;
    }

    public void startIntent(Intent intent, int flags) {
        primaryContext.startActivity(intent.addFlags(flags));
    }

    public void bind() {
        if (!bound) {
            bound = primaryContext.bindService(new Intent(primaryContext, ConfigService.class), connection, Context.BIND_AUTO_CREATE);
        }
    }

    public void unbind() {
        if (bound) {
            send(Message.obtain(null, 2));
            primaryContext.unbindService(connection);
            bound = false;
            service = null;
        }
    }

    public void registerConfig(String key, ConfigService.ConfigResultCallback callback) {
        List<ConfigService.ConfigResultCallback> callbacks = pending.get(key);
        if (callbacks == null) {
            pending.put(key, callbacks = new ArrayList<>());
            if (service != null) {
                request(key);
            }
        }
        callbacks.add(callback);
        bind();
    }

    private void request(String key) {
        Message message = Message.obtain(null, 4);
        Bundle data = new Bundle();
        data.putString("key", key);
        message.setData(data);
        send(message);
    }

    private void send(Message message) {
        if (service == null) {
            return;
        }
        message.replyTo = replies;
        try {
            service.send(message);
        } catch (RemoteException e) {
            Log.e("ServiceBridge", "ConfigService is gone", e);
        }
    }
}
