/*
 * Installs a process-wide uncaught-exception handler that logs each crash. It then either stores
 * the crash in a SQLite table and ends the app, or passes it to the handler that was installed
 * before. install must run first, because it sets the context, the database helper and the
 * previous handler, which exceptionHandler reads from static fields. saveToDatabase chooses
 * between the two paths and starts false, so by default crashes go to the previous handler.
 * LogDatabase stores each throwable Java-serialized in its fatals table.
 */
package app.search;

import android.app.ActivityManager;
import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;
import android.os.Process;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.List;

public class CrashLogger {
    /**
     * Checked only by install; when false, nothing is set up and the previous handler stays in
     * place.
     */
    public static boolean enabled = true;
    public static boolean sendReport = false;
    public static boolean restartOnCrash = false;
    private static Context appContext;
    private static boolean saveToDatabase = false;
    private static Thread.UncaughtExceptionHandler defaultHandler;
    private static LogDatabase logDatabase;
    /**
     * Renders the full trace, including causes, exactly as printStackTrace would print it.
     */
    public static String stackTraceToString(Throwable throwable) {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        throwable.printStackTrace(pw);
        return sw.toString();
    }
    public static Thread.UncaughtExceptionHandler exceptionHandler = new Thread.UncaughtExceptionHandler() {
        @Override
        public void uncaughtException(Thread thread, Throwable throwable) {
            throwable.printStackTrace();
            try {
                Log.e("Uncaught", stackTraceToString(throwable));
                // Without a prior install, logDatabase or defaultHandler is null, and the
                // resulting exception is caught below and only printed, so the crash is neither
                // stored nor forwarded.
                if (saveToDatabase) {
                    logDatabase.saveFatal(throwable);
                }else {
                    defaultHandler.uncaughtException(thread, throwable);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Teardown sits in finally, so it follows a save attempt even when saving failed;
                // on the forwarding path nothing is killed here.
                try {
                    if (saveToDatabase) {
                        killAppProcesses(appContext);
                    }
                } catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Makes exceptionHandler the process's handler for uncaught exceptions; the handler it replaces
     * receives the crashes that are not saved.
     */
    public static void install(Context context) {
        if (!enabled) {
            return;
        }
        appContext = context.getApplicationContext();
        logDatabase = new LogDatabase();
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // The identity check stops a repeated install from recording exceptionHandler as its own
        // previous handler, which would make forwarding call itself forever.
        if (current != exceptionHandler) {
            defaultHandler = current;
            Thread.setDefaultUncaughtExceptionHandler(exceptionHandler);
        }
    }

    /**
     * Before Lollipop, kills every running process whose name contains a fixed package-name
     * string; from Lollipop on, finishes and removes every task of this app. Both paths end with
     * System.exit(10), so the method never returns normally.
     */
    public static void killAppProcesses(Context context) {
        ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
            for (int i = 0; i < processes.size(); i++) {
                if (processes.get(i).processName.contains("com.indus.bridge")) {
                    Process.sendSignal(processes.get(i).pid,
                            Process.SIGNAL_KILL);
                    Process.killProcess(processes.get(i).pid);
                 }
            }
        } else {
            List<ActivityManager.AppTask> tasks = am.getAppTasks();
            for (ActivityManager.AppTask appTask : tasks) {
                try {
                    appTask.finishAndRemoveTask();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        System.exit(10);
    }

    /**
     * Java-serializes the throwable to bytes and throws NotSerializableException if any object
     * reachable from it is not serializable.
     */
    public static byte[] serialize(Throwable exception) throws IOException {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        ObjectOutputStream objectOutputStream = new ObjectOutputStream(byteArrayOutputStream);
        objectOutputStream.writeObject(exception);
        objectOutputStream.flush();
        return byteArrayOutputStream.toByteArray();
    }
    /**
     * Schema version 1 with a logs table and a fatals table; any upgrade drops both and recreates
     * them, which discards stored rows.
     */
    static class LogDatabase extends SQLiteOpenHelper {
        @Override
        public void onCreate(SQLiteDatabase db) {
            String createLogStmt = "CREATE TABLE logs (_id INTEGER PRIMARY KEY AUTOINCREMENT, date_time TEXT, tag TEXT, log TEXT)";
            db.execSQL(createLogStmt);
            String createFatalStmt = "CREATE TABLE fatals (_id INTEGER PRIMARY KEY AUTOINCREMENT, throwable BLOB)";
            db.execSQL(createFatalStmt);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            String dropLog = "DROP TABLE IF EXISTS logs";
            db.execSQL(dropLog);
            String dropFatal = "DROP TABLE IF EXISTS fatals";
            db.execSQL(dropFatal);
            onCreate(db);
        }
        public void saveFatal(Throwable exception) throws IOException {
            ContentValues values = new ContentValues();
            values.put("throwable", serialize(exception));
            SQLiteDatabase db = getWritableDatabase();
            db.insert("fatals", null, values);
        }

        protected LogDatabase() {
            // A null name makes SQLiteOpenHelper open an in-memory database, whose contents last
            // only as long as the process.
            super(null, null, null, 1);
        }
    }
}
