package app.search;

import android.app.Application;
import android.content.Context;

/**
 * Opens the records' database for the process: first from the content provider, which the
 * system creates before the application, else at application start.
 */
public class ServiceRegistry {

    public static synchronized void initialize(Context context) {
        if (DatabaseManager.instance != null) {
            DatabaseManager.instance.close();
        }
        DatabaseManager.instance = new DatabaseManager(context.getApplicationContext());
    }

    public static synchronized void start(Application application) {
        if (DatabaseManager.instance == null) {
            initialize(application);
        }
    }

    public static synchronized void stop() {
        if (DatabaseManager.instance != null) {
            DatabaseManager.instance.close();
            DatabaseManager.instance = null;
        }
    }
}
