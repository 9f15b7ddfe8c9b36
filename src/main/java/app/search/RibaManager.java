package app.search;

import android.content.Context;
import android.os.RemoteException;
import android.util.Log;
import android.widget.ImageView;

import com.selberio.riba.ui.client.exception.ConnectionFailure;

/**
 * <p>
 * Contains the handles for initializing the RIBA manager, setting of the views, tracking the account balances.
 * Implemented using Singleton design pattern.
 * </p>
 */
public class RibaManager {

    /**
     * Holder idiom: the instance is created the first time InstanceHolder is touched, and class
     * initialization runs only once.
     */
    static class InstanceHolder {
        static RibaManager instance = new RibaManager();
    }

    private BalanceServiceConnector connector = new BalanceServiceConnector();
    private ViewManager viewManager = new ViewManager();

    private RibaManager() {}

    /**
     * Package-level access so ViewManager can register balance listeners on the shared connector.
     */
    static BalanceServiceConnector getConnector() {
        return InstanceHolder.instance.connector;
    }

    /**
     * Initialize the RIBA manager Instance for tracking the account balances
     * @param context - Context invoking RIBA
     * @param query - not used
     */
    public static void initialize(Context context, String query) throws ConnectionFailure
    {
        Log.d("BalanceClient","initialize");

        // Binds on every call, whatever the current state. Each onConnected refreshes all tracked
        // views. The query argument is ignored.
        InstanceHolder.instance.connector.bind(context, new BalanceServiceConnector.ConnectionListener()
        {
            @Override
            public void onConnected() {
                Log.d("BalanceClient","initialize -- onConnected -- Calling onConnected");
                InstanceHolder.instance.viewManager.refreshBalances();
            }

            @Override
            public void onDisconnected() {

            };

            @Override
            public void onError(String message) {
                Log.e("BalanceClient", message);
            }

        });
    }

    /**
     * Start tracking the account balance changes for the given view.
     * @param context - Context invoking RIBA
     * @param view - Image view to be tracked for the account balance change
     */
    public static void setView(Context context, ImageView view) throws RemoteException
    {
        Log.d("BalanceClient", "setRibaView Start");
        InstanceHolder.instance.viewManager.addView(context, view);
        Log.d("BalanceClient", "setRibaView End");
    }

    /**
     * Unbind the connection to the sdk service
     * @param context - Context currently running in
     */
    public static void unbind(Context context)
    {
        // Any failure while unbinding is printed and swallowed, so callers need no error handling.
        try
        {
            InstanceHolder.instance.connector.unbind(context);
        }
        catch (Throwable t)
        {
            t.printStackTrace();
        }
    }

    public static void checkAndBind(Context context) throws ConnectionFailure
    {
        Log.d("BalanceClient","checkAndBind");
        // Does nothing while no view is tracked. When already bound it only refreshes the views;
        // otherwise it binds, and the refresh follows the connection.
        if (!InstanceHolder.instance.viewManager.hasNoViews())
        {
            if (!InstanceHolder.instance.connector.isBound())
            {
                InstanceHolder.instance.connector.bind(context, new BalanceServiceConnector.ConnectionListener()
                {
                    @Override
                    public void onConnected()
                    {
                        Log.d("BalanceClient","checkAndBind -- onConnected -- Calling onConnected");
                        InstanceHolder.instance.viewManager.refreshBalances();
                    }

                    @Override
                    public void onDisconnected() {

                    };

                    @Override
                    public void onError(String message)
                    {
                        Log.e("BalanceClient", message);
                    }
                });
            }
            else
            {
                InstanceHolder.instance.viewManager.refreshBalances();
            }
        }
    }
}
