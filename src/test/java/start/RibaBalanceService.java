package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

import app.search.Balance;
import app.search.BalanceCallback;
import app.search.CostCallback;

/**
 * Stands in for the RIBA app (com.selberio.riba.ui), another app on a device: its balance service
 * (action com.selberio.riba.action.BALANCE_SERVICE) answers a callback's registration with an image of
 * the SIM balance it holds, tagged with the SIM slot; its dashboard activity opens on a tap.
 * {@link #install} puts the app into Robolectric's package manager and answers binds to the service.
 */
public class RibaBalanceService extends Balance.Stub {

    public static final String PACKAGE = "com.selberio.riba.ui";

    private final String balance;

    private RibaBalanceService(String balance) {
        this.balance = balance;
    }

    public static void install(Application app, String balance) {
        PackageInfo riba = new PackageInfo();
        riba.packageName = PACKAGE;
        ActivityInfo dashboard = new ActivityInfo();
        dashboard.packageName = PACKAGE;
        dashboard.name = PACKAGE + ".MainDashboardActivity";
        riba.activities = new ActivityInfo[] {dashboard};
        shadowOf(app.getPackageManager()).installPackage(riba);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.selberio.riba.action.BALANCE_SERVICE").setPackage(PACKAGE),
                new ComponentName(PACKAGE, PACKAGE + ".BalanceService"), new RibaBalanceService(balance));
    }

    @Override
    public void registerCallback(int simSlot, BalanceCallback callback) throws RemoteException {
        Bitmap image = Bitmap.createBitmap(600, 150, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(image);
        canvas.drawColor(Color.rgb(0xE0, 0xF7, 0xFA));
        Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
        text.setColor(Color.rgb(0x00, 0x60, 0x64));
        text.setTextSize(44);
        canvas.drawText("SIM 1  " + balance, 30, 90, text);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.PNG, 100, png);
        callback.notifyBalance(simSlot, new char[] {'1'}, Base64.encode(png.toByteArray(), Base64.DEFAULT));
    }

    @Override
    public void queryBalance(int simSlot, int ussdIndex, CostCallback callback) {
    }

    @Override
    public IBinder asBinder() {
        return this;
    }
}
