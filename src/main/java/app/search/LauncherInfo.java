/*
 * Captures details of an installed package (its label, version code and name, and installer
 * package) once, during construction, and copies them onto an analytics event on request. The
 * constructor looks the package up through the application context's PackageManager. If the
 * package is not installed, it logs a warning and sets the title and both versions to one fallback
 * string, leaving the installer null. fillEvent only reads these fields, so the values reflect the
 * package as it was when this object was built.
 */
package app.search;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.zenreren.defaultanalytics.core.system.DefaultEvent;

public class LauncherInfo {

    private Context appContext;
    private String packageName;
    private String appTitle;
    private String versionCode;
    private String versionName;
    private String installerPackage;

    private String resolveSimpleName() {
        return LauncherInfo.class.getSimpleName();
    }

    static private long xorKey = 4161870735662488690L;
    static private char[] encodedData = {};

    public LauncherInfo(Context context, String packageName) {
        // Keeps the application context instead of the caller's context, so this object never
        // holds on to an Activity.
        this.appContext = context.getApplicationContext();

        this.packageName = packageName;

        try {
            PackageManager packageManager = appContext.getPackageManager();
            PackageInfo info = packageManager.getPackageInfo(this.packageName, 0);
            this.appTitle = (String) packageManager.getApplicationLabel(packageManager.getApplicationInfo(this.packageName, 0));
            // The integer version code is stored as text, so 42 becomes "42".
            this.versionCode = String.valueOf(info.versionCode);
            this.versionName = info.versionName;

            // This is null when no installer is recorded, and fillEvent passes that null on
            // unchanged.
            this.installerPackage = packageManager.getInstallerPackageName(packageName);
        } catch (PackageManager.NameNotFoundException ex) {
            LogUtil.logWarning(resolveSimpleName(), decodeString(33, '\000', 0).intern() + packageName);
            // The installer field is not assigned in this branch, so it stays null.
            this.appTitle = decodeString(4, '\u8eab', 33).intern();
            this.versionCode = decodeString(4, '\u8eab', 33).intern();
            this.versionName = decodeString(4, '\u8eab', 33).intern();
        }
    }

    public void fillEvent(DefaultEvent event) {
        event.setCurrentLauncherAppTitle(appTitle);
        event.setCurrentLauncherPackageName(packageName);
        event.setCurrentLauncherVersionCode(versionCode);
        event.setCurrentLauncherVersionName(versionName);
        event.setPackageInstaller(installerPackage);
    }

    // XOR-decodes a slice of the encoded table into a string
    static private String decodeString(int len, char key, int offset) {
        char[] decrypted = new char[len];

        for (int i = 0; i < len; i++) {
            // Each output char is the table char XORed with the key and with the low 16 bits of i
            // times xorKey. At i = 0 the position term is zero, so only the key applies.
            decrypted[i] = (char) (encodedData[offset + i] ^ (i * xorKey) ^ key);
        }
        return new String(decrypted);
    }
}
