/*
 * Carries out the actions of the quick-settings panel, the option dialog and the language list. It
 * reads and toggles Wi-Fi, mobile data, location mode, Bluetooth, ringer mode and the system
 * locale, and buttons open system settings screens. Each change is sent as an analytics event
 * through the service client. Hidden platform methods and fields are reached by reflection through
 * invokeMethod, which returns null when a lookup or call fails. A service connection refreshes the
 * attached QuickSettingsFragment once connected, and commitChange unbinds it and drops the
 * fragment.
 */
package app.search;

import android.app.Activity;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.AudioManager;
import android.media.Ringtone;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Vibrator;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import com.zenreren.serviceclient.ServiceFactory;
import com.zenreren.servicelib.Event;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Locale;

public class QuickSettings implements
        QuickSettingsFragment.QuickSettingsCallback,
        OptionFragment.OptionListener,
        LanguageListFragment.LanguageSelectionListener {
    private final String logTag = "QuickSettings";
    private final String sttSettingKey = "indus_stt_setting";
    private final String ttsSettingKey = "indus_tts_setting";
    private final int initialState = 1;

    /**
     * Played briefly by onSelectTwo as an audible sample of normal mode; while it is null that
     * method returns before playing or logging.
     */
    Ringtone ringtone;
    /**
     * Receives every event built by logEvent and logEventWithMode.
     */
    private EventHandler analytics;
    /**
     * Filled lazily by isOptionAvailable or isOptionEnabled. setDataConnection returns false until
     * one of them has run.
     */
    private TelephonyManager telephonyManager;
    /**
     * The application context, used where no activity is needed: write-settings checks and
     * broadcasts.
     */
    private Context context;
    private Activity activity;
    private ServiceConnection serviceConnection = null;

    /**
     * The activity is kept for starting activities, showing toasts and unbinding. Its application
     * context is kept separately. serviceConnection is always null at this point, so
     * initConnection always runs here.
     */
    public QuickSettings (Activity mContext) {
        this.activity = mContext;
        this.context = mContext.getApplicationContext();
        if (serviceConnection == null) {
            initConnection();
        }
        analytics = ServiceFactory.getServiceClient(activity.getApplicationContext());
    }

    @Override
    public void commitChange() {
        // Unbinding an unbound connection throws IllegalArgumentException, and the catch below
        // turns that into a log line.
        if(serviceConnection != null) {
            try {
                activity.unbindService(serviceConnection);
            } catch (IllegalArgumentException e) {
                // the connection was never bound
                Log.d(logTag, "Binding - Service not registered");
            }
        }
        // Dropping the fragment means a later onServiceConnected no longer refreshes a fragment
        // that may have been detached.
        callback = null;
    }

    @Override
    public String getCurrentLanguage() {
        // Gives only the language code of the default locale, such as "en", and not the country.
        return Locale.getDefault().getLanguage();
    }

    @Override
    public boolean hasChanged() {
        // Always reports no pending change.
        return false;
    }

    /**
     * The panel fragment that is refreshed when the service connects; cleared by commitChange.
     */
    QuickSettingsFragment callback = null;
    @Override
    public void attachFragment(QuickSettingsFragment fragment) {
        callback = fragment;
    }

    /**
     * Only creates the connection object; the callbacks below run once the connection is bound.
     */
    public void initConnection() {
        Log.d(logTag, "Binding - initConnection");
        serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceDisconnected(ComponentName className) {
                Log.d(logTag, "Binding - Service disconnected");
            }

            @Override
            public void onServiceConnected(ComponentName className, IBinder service) {
                // isAdded guards against refreshing a fragment that is no longer attached to an
                // activity.
                if (callback != null && callback.isAdded()) {
                    callback.refreshViews();
                }
                // Clears the fragment's shared static flag so the fragment knows the connection
                // has come up.
                if (QuickSettingsFragment.callbackMissing) {
                    QuickSettingsFragment.callbackMissing = false;
                }
                Log.d(logTag, "Binding is done - Service connected");
            }
        };
        // Refreshes at once if a fragment was attached before this ran, so its views show current
        // state without waiting for the connection.
        if (callback != null && callback.isAdded()) {
            callback.refreshViews();
        }
        Log.d(logTag, "Settings Initialized");
    }

    @Override
    public void onSecondButtonClick() {
        // Opens the app's own extra-settings screen.
        Intent intent = new Intent(activity, MoreSettingsActivity.class);
        activity.startActivity(intent);
    }

    @Override
    public void onFirstButtonClick() {
        // NEW_TASK lets the system settings screen start in its own task, apart from the launcher.
        Intent mIntent = new Intent(Settings.ACTION_SETTINGS);
        mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(mIntent);
    }

    @Override
    public void onHotspotTouch() {
        Intent hotspotIntent = new Intent(Settings.ACTION_WIFI_SETTINGS);
        hotspotIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(hotspotIntent);
    }

    @Override
    public void onExpandTouch() {
        Intent bluetoothIntent = new Intent(Settings.ACTION_BLUETOOTH_SETTINGS);
        bluetoothIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(bluetoothIntent);
    }

    /**
     * Returns the Wi-Fi state it just requested: true after enabling, false after disabling. It
     * also returns false when a reflective field lookup fails.
     */
    @Override
    public boolean setHotspotEnabled(boolean isChecked) {
        try {
            Context context = activity.getApplicationContext();
            // Kept as Object because it is used both for reflective calls and, after casting, as a
            // WifiManager.
            Object wifi_manager = context.getSystemService(Context.WIFI_SERVICE);
            if (isChecked) { //disable hotspot while enable wlan
                // getWifiApState is hidden, so it is called reflectively. On failure invokeMethod
                // yields null, and the null check below then skips turning off the access point.
                Integer state = (Integer) invokeMethod(wifi_manager,
                        "getWifiApState", null, null);
                // The access-point state constants are read reflectively from the manager's
                // runtime class. They are static, so get(null) below reads them without an
                // instance.
                Field apEnablingField = wifi_manager.getClass()
                        .getDeclaredField("WIFI_AP_STATE_ENABLING");
                Field apEnabledField = wifi_manager.getClass()
                        .getDeclaredField("WIFI_AP_STATE_ENABLED");
                apEnablingField.setAccessible(true);
                apEnabledField.setAccessible(true);
                // When the access point is on or starting, it is switched off with a null
                // configuration before Wi-Fi is enabled.
                if (state != null && (state.equals(apEnablingField.get(null)) ||
                        state.equals(apEnabledField.get(null)))) {
                    invokeMethod(wifi_manager,
                            "setWifiApEnabled",
                            new Class<?>[]{WifiConfiguration.class, boolean.class},
                            new Object[]{null, false});
                }
                ((WifiManager) wifi_manager).setWifiEnabled(true);
                // The initial and final conditions are fixed strings taken from the branch, not
                // from the measured state.
                logEvent("wifi_quick_settings_turn_on", "initial_condition",
                        "wifi_off", "final_condition", "wifi_on");
                return true;
            } else {
                ((WifiManager) wifi_manager).setWifiEnabled(false);
                logEvent("wifi_quick_settings_turn_off", "initial_condition",
                        "wifi_on", "final_condition", "wifi_off");
                return false;
            }
        } catch (NoSuchFieldException e) {
            Log.e(logTag, "set wifi error : " + e.getMessage());
        } catch (IllegalAccessException e) {
            Log.e(logTag, "set wifi error : " + e.getMessage());
        }

        return false;
    }

    @Override
    public boolean setOptionEnabled(boolean isChecked) {
        // Both branches refuse in airplane mode, show a toast and return false without logging.
        // Otherwise they log the change and then return whatever setDataConnection reports.
        if (isChecked) {
            if (isAirplaneModeOn(activity)) {
                Toast.makeText(activity,
                        activity.getString(R.string.data_off_message), Toast.LENGTH_SHORT).show();
                return false;
            }
            logEvent("data_quick_settings_turn_on", "initial_condition",
                    "data_off", "final_condition", "data_on");
            return setDataConnection(true);
        } else {
            if (isAirplaneModeOn(activity)) {
                Toast.makeText(activity,
                        activity.getString(R.string.data_off_message), Toast.LENGTH_SHORT).show();
                return false;
            }
            logEvent("data_quick_settings_turn_off", "initial_condition",
                    "data_on", "final_condition", "data_off");
            return setDataConnection(false);
        }
    }

    @Override
    public void setMode(int mode) {
        // From M onward the secure location mode is written directly, but only when the app can
        // write system settings; otherwise nothing happens.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Settings.System.canWrite(context)) {
                try {
                    Settings.Secure.putInt(activity.getContentResolver(),
                            Settings.Secure.LOCATION_MODE, mode);
                } catch (SecurityException e) {
                    Log.e(logTag, "set location mode error: " + e.getMessage());
                }
            }
        } else {
            // Before M, a mode-changing broadcast carries the current and requested modes. The
            // current mode defaults to off if unset, and only receivers holding
            // WRITE_SECURE_SETTINGS get the broadcast.
            Intent intent = new Intent("com.android.settings.location.MODE_CHANGING");
            int currentMode = Settings.Secure.getInt(activity.getContentResolver(),
                    Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_OFF);
            intent.putExtra("CURRENT_MODE", currentMode);
            intent.putExtra("NEW_MODE", mode);
            context.sendBroadcast(intent, "android.permission.WRITE_SECURE_SETTINGS");
        }
    }

    @Override
    public void setExpanded(boolean isChecked) {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // Turns the default Bluetooth adapter on or off to match the switch.
        if (isChecked) {
            bluetoothAdapter.enable();
        } else {
            bluetoothAdapter.disable();
        }
    }

    @Override
    public void onSelectZero() {
        AudioManager audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        // The mode is read before any change so the event can record the starting state.
        int initialMode = audioManager.getRingerMode();
        // setRingerModeInternal is hidden and called reflectively, and invokeMethod swallows any
        // failure.
        Object mAudioService = activity.getSystemService(Context.AUDIO_SERVICE);
        invokeMethod(mAudioService, "setRingerModeInternal", new Class<?>[]{int.class},
                new Object[]{AudioManager.RINGER_MODE_SILENT});

        // Before M the ringer mode is set directly. From M onward the interruption filter is
        // narrowed to alarms only, which getCurrentOption reports as silent. The system throws
        // SecurityException when the app lacks notification-policy access.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
        } else {
            NotificationManager notificationManager =
                    (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
            try {
                notificationManager.setInterruptionFilter(NotificationManager.INTERRUPTION_FILTER_ALARMS);
            } catch (SecurityException e) {
                Log.e(logTag, "set interruption filter error: " + e.getMessage());
            }
        }
        // The ringer mode recorded here is read before the change above.
        logEventWithMode("silent_mode_on", "initial_condition",
                initialMode, "final_condition", "silent_mode");
    }

    @Override
    public void onSelectOne() {
        AudioManager audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        // Recorded before the change, for the event's initial condition.
        int initialMode = audioManager.getRingerMode();
        audioManager.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
        // Resets the interruption filter to allow everything, lifting the alarms-only filter that
        // onSelectZero may have set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            NotificationManager notificationManager =
                    (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                notificationManager.setInterruptionFilter(
                        NotificationManager.INTERRUPTION_FILTER_ALL);
            }
        }
        Vibrator mVibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        // A 100 ms pulse gives feedback that vibrate mode is on.
        mVibrator.vibrate(100);
        logEventWithMode("vibrate_mode_on", "initial_condition",
                initialMode, "final_condition", "vibrate_mode");
    }

    @Override
    public void onSelectTwo() {
        AudioManager audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        int initialMode = audioManager.getRingerMode();
        // From M onward the filter is also reset below, so normal mode is not hidden by an earlier
        // alarms-only filter.
        audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);

        Vibrator mVibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        mVibrator.vibrate(100);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            NotificationManager notificationManager =
                    (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                notificationManager.setInterruptionFilter(
                        NotificationManager.INTERRUPTION_FILTER_ALL);
            }
        }

        if (ringtone == null) {
            return;
        }
        // A sample that is still playing is stopped first, so play restarts it from the beginning.
        if (ringtone.isPlaying()) {
            ringtone.stop();
        }
        ringtone.play();
        // The Handler is bound to the calling thread's looper; after 2000 ms it stops the sample
        // if it is still playing.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if(ringtone.isPlaying()) {
                    ringtone.stop();
                }
            }
        }, 2000);
        logEventWithMode("normal_mode_on", "initial_condition",
                initialMode, "final_condition", "normal_mode");
    }

    @Override
    public void onLanguageSelected(String language_code) {
        // From M onward, an app that cannot write system settings opens the write-settings
        // permission screen for this package. The locale change below is still attempted
        // immediately, without waiting for the user.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            context.checkSelfPermission(Settings.ACTION_MANAGE_WRITE_SETTINGS);
            if (!Settings.System.canWrite(activity)) {
                Intent intent =
                        new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                intent.setData(Uri.parse("package:" + context.getPackageName()));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        }
        try {
            // LocalePicker is an internal class created reflectively; if it is missing or cannot
            // be built, the catches below log the error and the locale is left unchanged.
            Object localePicker = Class.forName("com.android.internal.app.LocalePicker").newInstance();
            // "en" maps to Locale.US. Any other code is paired with country "IN", for example "hi"
            // becomes hi_IN. An event is logged only when updateLocale reports success.
            if (language_code.equalsIgnoreCase("en")) {
                if (updateLocale(localePicker, Locale.US)) {
                    logEvent("language_change", "initial_language",
                            Locale.getDefault().getDisplayLanguage(), "final_language", "English");
                }
            } else {
                activity.getSharedPreferences("quicksettings", Context.MODE_PRIVATE);
                Locale locale = new Locale(language_code, "IN");
                if (updateLocale(localePicker, locale)) {
                    logEvent("language_change", "initial_language",
                            Locale.getDefault().getDisplayLanguage(),
                            "final_language", locale.getDisplayLanguage());
                }
            }

        } catch (ClassNotFoundException e) {
            Log.e(logTag, "set language profile error: " + e.getMessage());
        } catch (java.lang.InstantiationException e) {
            Log.e(logTag, "set language profile error: " + e.getMessage());
        } catch (IllegalAccessException e) {
            Log.e(logTag, "set language profile error: " + e.getMessage());
        }
    }

    @Override
    public boolean isHotspotEnabled() {
        // Reports Wi-Fi, not access-point, state: enabled or enabling counts as on, and every
        // other state, including disabling and unknown, as off.
        WifiManager wifiManager =
                (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        wifiManager.isWifiEnabled();
        int state = wifiManager.getWifiState();
        switch (state) {
            case WifiManager.WIFI_STATE_ENABLED:
            case WifiManager.WIFI_STATE_ENABLING:
                return true;
            case WifiManager.WIFI_STATE_DISABLED:
                return false;
        }

        return false;
    }

    @Override
    public String getHotspotName() {
        WifiManager wifiManager =
                (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifiManager.getConnectionInfo();

        // The SSID is returned only once the supplicant has finished associating; in every other
        // state the result is an empty string.
        if (info.getSupplicantState() == SupplicantState.COMPLETED) {
            return info.getSSID();
        }

        return "";
    }

    @Override
    public boolean isOptionAvailable() {
        // Caches the telephony manager so setDataConnection can use it later.
        if (telephonyManager == null) {
            telephonyManager = (TelephonyManager) activity
                    .getSystemService(Context.TELEPHONY_SERVICE);
        }
        int SIM_STATE = telephonyManager.getSimState();

        // Data is offered only outside airplane mode and with a SIM whose state is neither absent
        // nor unknown.
        return !isAirplaneModeOn(activity) && (SIM_STATE != TelephonyManager.SIM_STATE_ABSENT
                && SIM_STATE != TelephonyManager.SIM_STATE_UNKNOWN);
    }

    @Override
    public boolean isOptionEnabled() {
        TelephonyManager telephonyManager = (TelephonyManager) activity
                .getSystemService(Context.TELEPHONY_SERVICE);
        // Caches the manager for setDataConnection if isOptionAvailable has not already done so.
        if (this.telephonyManager == null) {
            this.telephonyManager = telephonyManager;
        }
        int SIM_STATE = this.telephonyManager.getSimState();

        if (isAirplaneModeOn(activity) || (SIM_STATE == TelephonyManager.SIM_STATE_ABSENT ||
                SIM_STATE == TelephonyManager.SIM_STATE_UNKNOWN)) {
            return false;
        } else if (SIM_STATE == TelephonyManager.SIM_STATE_ABSENT) {
            Toast.makeText(activity,
                    R.string.sim_card_unavailable, Toast.LENGTH_SHORT).show();
            return false;
        }

        try {
            ConnectivityManager mCm = (ConnectivityManager) activity
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            // getDataEnabled is called reflectively. If the call fails, invokeMethod returns null,
            // unboxing it throws NullPointerException, and the catch below makes the result false.
            boolean state = (Boolean) invokeMethod(telephonyManager,
                    "getDataEnabled", null, null);
            return (state && !isAirplaneModeOn(activity));
        } catch (NullPointerException e) {
            Log.d(logTag, "failed get  TelephonyManager exception" + e);
        }

        return false;
    }

    @Override
    public boolean isAlternateMode() {
        // Starts as off, so a missing location setting reads as disabled.
        int mode = Settings.Secure.LOCATION_MODE_OFF;
        try {
            mode = Settings.Secure.getInt(activity.getContentResolver(),
                    Settings.Secure.LOCATION_MODE);
        } catch (Settings.SettingNotFoundException e) {
            Log.e(logTag, "Error: Location settings not found");
        }
        return mode != Settings.Secure.LOCATION_MODE_OFF;
    }

    @Override
    public boolean isExpanded() {
        // True when the default Bluetooth adapter is enabled.
        BluetoothAdapter bd_a = BluetoothAdapter.getDefaultAdapter();
        return bd_a.isEnabled();
    }

    @Override
    public int getCurrentOption() {
        AudioManager audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        int mode;
        // From M onward, an alarms-only interruption filter counts as silent even when the ringer
        // mode differs. This matches how onSelectZero sets silent mode.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            NotificationManager notificationManager =
                    (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager.getCurrentInterruptionFilter() ==
                    NotificationManager.INTERRUPTION_FILTER_ALARMS) {
                mode = AudioManager.RINGER_MODE_SILENT;
            } else {
                mode = audioManager.getRingerMode();
            }
        } else {
            mode = audioManager.getRingerMode();
        }
        return mode;
    }

    @Override
    public String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    /**
     * Reads the global airplane-mode flag; an unset flag defaults to 0 and counts as off.
     */
    private boolean isAirplaneModeOn(Context context) {
        return Settings.Global.getInt(context.getContentResolver(),
                "airplane_mode_on", 0) != 0;
    }

    /**
     * Needs telephonyManager to have been cached by isOptionAvailable or isOptionEnabled first,
     * and returns false without it.
     */
    private boolean setDataConnection(boolean pState) {
        Log.d(logTag, "setDataConnectionState ");
        if (telephonyManager == null) {
            return false;
        } else {
            int simState = telephonyManager.getSimState();
            Log.d(logTag, "simState: " + simState);
            // For these two SIM states the call returns false without touching mobile data.
            if (simState == 1 || simState == 0) {
                return false;
            } else {
                try {
                    Log.d(logTag, "setDataConnectionState pState= " + pState);
                    // From O, setDataEnabled is public API; earlier versions call it by
                    // reflection. A permission or reflection error is logged and the result is
                    // false; otherwise it is true whenever a SIM is present.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        telephonyManager.setDataEnabled(pState);
                    } else {
                        try {
                            TelephonyManager telephonyService = (TelephonyManager) activity
                                    .getSystemService(Context.TELEPHONY_SERVICE);
                            // getDeclaredMethod searches only the runtime class, so a method
                            // declared on a superclass is not found, and the broad catch returns
                            // false.
                            Method setDataEnabled = telephonyService.getClass().getDeclaredMethod
                                    ("setDataEnabled", boolean.class);
                            if (null != setDataEnabled) {
                                setDataEnabled.invoke(telephonyService, pState);
                            }
                        } catch (Exception e) {
                            Log.e(logTag, "Error setting mobile data state", e);
                            return false;
                        }
                    }
                } catch (NullPointerException e) {
                    Log.d(logTag, "failed get  TelephonyManager exception" + e);
                } catch (SecurityException e) {
                    Log.e(logTag, "Error setting mobile data state", e);
                    return false;
                }

                return true;
            }
        }
    }

    /**
     * Builds a named event with two string key/value pairs and hands it to the analytics client.
     */
    private void logEvent(String eventName, String key1, String val1, String key2, String val2) {
        Event event = ServiceFactory.createEvent(activity.getApplicationContext(), eventName);
        event.put(key1, val1);
        event.put(key2, val2);
        analytics.handle(event);
    }

    /**
     * Same as logEvent, except that the first value is the integer ringer mode captured before a
     * change.
     */
    private void logEventWithMode(String eventName, String key1,
                                  int val1, String key2, String val2) {
        Event event = ServiceFactory.createEvent(activity.getApplicationContext(), eventName);
        event.put(key1, val1);
        event.put(key2, val2);
        analytics.handle(event);
    }

    /**
     * Returns true only when the reflective updateLocale call completes. A missing method, an
     * access error or an exception thrown inside it is logged and gives false.
     */
    private boolean updateLocale(Object localePicker, Locale locale) {
        try {
            Method m = localePicker.getClass().getDeclaredMethod("updateLocale", Locale.class);
            m.setAccessible(true);
            m.invoke(localePicker, locale);
            return true;
        } catch (NoSuchMethodException e) {
            Log.e(logTag, "set language profile error: " + e.getMessage());
        } catch (InvocationTargetException e) {
            Log.e(logTag, "set language profile error: " + e.getMessage());
        } catch (IllegalAccessException e) {
            Log.e(logTag, "set language profile error: " + e.getMessage());
        }
        return false;
    }

    /**
     * With null parameterClasses the lookup is for a no-argument method. Only methods declared on
     * the target's runtime class are found, and setAccessible allows hidden or private ones. The
     * result is the method's return value, boxed for primitives, or null for void methods and for
     * caught failures.
     */
    public Object invokeMethod(Object target, String methodName, Class<?>[] parameterClasses, Object[] parameterValues) {
        try {
            Method m;
            if (parameterClasses == null) {
                m = target.getClass().getDeclaredMethod(methodName);
            } else {
                m = target.getClass().getDeclaredMethod(methodName, parameterClasses);
            }
            m.setAccessible(true);
            return m.invoke(target, parameterValues);
        } catch (NoSuchMethodException e){
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return null;
    }
}
