package app.search;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;

import com.zenreren.defaultanalytics.core.system.DefaultEvent;

import java.util.Locale;

/**
 * Fills a DefaultEvent with what the device tells: network type, current launcher, SIM and cell,
 * model, language, keyboard and device id. Values the app has no permission for stay unset.
 */
public class DeviceInfoCollector {
    private final Context context;

    public DeviceInfoCollector(Context context) {
        this.context = context.getApplicationContext();
    }

    public void populateEvent(DefaultEvent event) {
        new NetworkTypeDetector(context).applyToEvent(event);
        ResolveInfo home = context.getPackageManager().resolveActivity(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), 0);
        if (home != null && home.activityInfo != null) {
            new LauncherInfo(context, home.activityInfo.packageName).fillEvent(event);
        }

        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephony != null) {
            event.setMccPlusMnc(telephony.getNetworkOperator());
            event.setCarrier(telephony.getNetworkOperatorName());
            event.setCountryIso(telephony.getNetworkCountryIso());
            try {
                event.setIMEI(telephony.getDeviceId());
                event.setIMSI(telephony.getSubscriberId());
                if (telephony.getCellLocation() instanceof GsmCellLocation) {
                    GsmCellLocation cell = (GsmCellLocation) telephony.getCellLocation();
                    event.setLac(String.valueOf(cell.getLac()));
                    event.setCid(String.valueOf(cell.getCid()));
                }
            } catch (SecurityException e) {
                LogUtil.logDebug(DeviceInfoCollector.class.getSimpleName(), "no phone state permission");
            }
        }

        event.setModel(Build.MODEL);
        event.setManufacturer(Build.MANUFACTURER);
        event.setLanguage(Locale.getDefault().getLanguage());
        event.setDefaultKeyboard(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD));
        event.setIndusDeviceId(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
    }
}
