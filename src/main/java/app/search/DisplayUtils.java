package app.search;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Screen, view-geometry and small I/O helpers of the launcher.
 */
public final class DisplayUtils {

    /** Default pinned apps, used while nothing is pinned (package and activity). */
    public static final String pkg1 = "com.android.dialer";
    public static final String cls1 = "com.android.dialer.main.impl.MainActivity";
    public static final String pkg2 = "com.android.messaging";
    public static final String cls2 = "com.android.messaging.ui.conversationlist.ConversationListActivity";
    public static final String pkg3 = "com.android.camera2";
    public static final String cls3 = "com.android.camera.CameraLauncher";
    public static final String pkg4 = "com.android.chrome";
    public static final String cls4 = "com.google.android.apps.chrome.Main";
    public static final String pkg5 = "com.android.contacts";
    public static final String cls5 = "com.android.contacts.activities.PeopleActivity";

    private DisplayUtils() {
    }

    public static boolean isRtl(Resources res) {
        return res.getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    public static boolean isRtl(View view) {
        return view.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    public static boolean isAtLeastLollipop() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    public static int dpToPx(float dp, DisplayMetrics metrics) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics));
    }

    /**
     * Text scale for narrow screens: 1 from 360dp up, less below (320dp gives 0.89).
     */
    public static float getScaleFactor(Context context) {
        return Math.min(1f, context.getResources().getConfiguration().screenWidthDp / 360f);
    }

    public static Point getScreenSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new Point(metrics.widthPixels, metrics.heightPixels);
    }

    public static int getWidth(View v) {
        return v.getWidth();
    }

    public static int getStartPosition(View v) {
        return isRtl(v) ? v.getRight() : v.getLeft();
    }

    /**
     * The edge a tab strip scrolls a tab to: its start edge in the view's layout direction (the
     * same as getStartPosition).
     */
    public static int getRightEdge(View v) {
        return getStartPosition(v);
    }

    public static int getHorizontalPadding(View v) {
        return v.getPaddingLeft() + v.getPaddingRight();
    }

    public static int getLeftMargin(View v) {
        ViewGroup.LayoutParams lp = v.getLayoutParams();
        return lp instanceof ViewGroup.MarginLayoutParams ? ((ViewGroup.MarginLayoutParams) lp).leftMargin : 0;
    }

    public static int getRightMargin(View v) {
        ViewGroup.LayoutParams lp = v.getLayoutParams();
        return lp instanceof ViewGroup.MarginLayoutParams ? ((ViewGroup.MarginLayoutParams) lp).rightMargin : 0;
    }

    /**
     * Maps coord (in descendant's space) to where it shows in root (root's scroll taken off), walking
     * up the parents; includeRootScroll also takes off the descendant's own scroll. Returns the
     * accumulated scale.
     */
    public static float getDescendantCoordRelativeToParent(View descendant, View root, int[] coord,
                                                           boolean includeRootScroll) {
        float[] pt = {coord[0], coord[1]};
        float scale = 1.0f;
        View v = descendant;
        while (v != root && v != null) {
            if (v != descendant || includeRootScroll) {
                pt[0] -= v.getScrollX();
                pt[1] -= v.getScrollY();
            }
            v.getMatrix().mapPoints(pt);
            pt[0] += v.getLeft();
            pt[1] += v.getTop();
            scale *= v.getScaleX();
            ViewParent parent = v.getParent();
            v = parent instanceof View ? (View) parent : null;
        }
        if (root != null) {
            pt[0] -= root.getScrollX();
            pt[1] -= root.getScrollY();
        }
        coord[0] = Math.round(pt[0]);
        coord[1] = Math.round(pt[1]);
        return scale;
    }

    /**
     * An app icon from a downloaded bitmap, scaled to the launcher's icon size.
     */
    public static Bitmap buildIcon(Context context, String key, Bitmap bitmap, AppFilter filter) {
        int size = LauncherApp.getInstance().getInvariantDeviceProfile().landscapeProfile.iconSizePx;
        return Bitmap.createScaledBitmap(bitmap, size, size, true);
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static String readStream(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }

    public static float getFontScale(Context context) {
        return context.getResources().getConfiguration().fontScale;
    }

    /**
     * Whether x, y (in the view's coordinates) lies within the view grown by slop on every side.
     */
    public static boolean pointInView(View v, float x, float y, float slop) {
        return x >= -slop && y >= -slop && x < (v.getWidth() + slop) && y < (v.getHeight() + slop);
    }

    /**
     * A width by height copy of the icon over its own shape blurred by radius in shadowColor,
     * moved by dx, dy.
     */
    public static Bitmap createShadowBitmap(Bitmap icon, int height, int width, int shadowColor, int radius,
                                            float dx, float dy) {
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint shadow = new Paint(Paint.ANTI_ALIAS_FLAG);
        shadow.setColor(shadowColor);
        shadow.setMaskFilter(new BlurMaskFilter(radius, BlurMaskFilter.Blur.NORMAL));
        canvas.drawBitmap(icon.extractAlpha(), dx, dy, shadow);
        canvas.drawBitmap(icon, 0, 0, null);
        return result;
    }

    /**
     * A label with surrounding white space taken off; null stays null.
     */
    public static String formatLabel(String label) {
        return label == null ? null : label.trim();
    }

    public static void launchForResult(Activity activity, Intent intent, int requestCode) {
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException | SecurityException e) {
            Toast.makeText(activity, R.string.activity_not_found, Toast.LENGTH_SHORT).show();
        }
    }
}
