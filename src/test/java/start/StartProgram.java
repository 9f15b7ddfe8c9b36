package start;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import localserver.LocalServer;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The program's start under Robolectric (its host here); not a test. Starts the manifest's MAIN/LAUNCHER
 * activity, or the activity class or intent action given, lets the main looper settle, prints the screen
 * as a view tree (class, id name, text) and writes a PNG of the window. The local server (stubs/server)
 * answers for the product's backends.
 * Arguments: [activity class | intent action] [--data URI] [--extra key=value]... [--png file]
 * then, in order, after the start: [--swipe x1,y1,x2,y2] (a quick swipe over the window),
 * [--click id-name|text] (clicks the view with that id, or the one showing that text; a list row is clicked as an item),
 * [--drag x1,y1,x2,y2[,hold]] (a long press at x1,y1, then a move to x2,y2 where the finger lifts, or stays with hold)
 * and [--back] (the back key).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {ShadowLocalePicker.class, ShadowProfileWidgetManager.class})
public class StartProgram {
    public static void main(String[] argv) {
        // Robolectric loads this class again in its sandbox: the arguments travel as a system property.
        System.setProperty("start.args", String.join("\u0001", argv));
        LocalServer.start();
        // The VM name of a device, as for the tests (localserver.ServerListener).
        System.setProperty("java.vm.name", "Dalvik");
        Result result = new JUnitCore().run(StartProgram.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        android.content.Context context = RuntimeEnvironment.getApplication();
        DeviceApps.install(context);
        Intent intent = new Intent();
        String png = "target/screen.png";
        String joined = System.getProperty("start.args", "");
        String[] args = joined.isEmpty() ? new String[0] : joined.split("\u0001");
        List<String[]> actions = new ArrayList<>();
        for (int i = 0; i < args.length; i++) {
            String a = args[i];
            if (a.equals("--data")) {
                intent.setData(Uri.parse(args[++i]));
            } else if (a.equals("--extra")) {
                String[] kv = args[++i].split("=", 2);
                intent.putExtra(kv[0], kv[1]);
            } else if (a.equals("--swipe") || a.equals("--click") || a.equals("--drag")) {
                actions.add(new String[]{a, args[++i]});
            } else if (a.equals("--back")) {
                actions.add(new String[]{a, ""});
            } else if (a.equals("--png")) {
                png = args[++i];
            } else if (isClass(a)) {
                intent.setClassName(context, a);
            } else {
                intent.setAction(a);
            }
        }
        if (intent.getComponent() == null && intent.getAction() == null) {
            intent.setAction(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
        }
        if (intent.getComponent() == null) {
            List<ResolveInfo> found = context.getPackageManager().queryIntentActivities(intent, 0);
            if (found.isEmpty()) {
                throw new IllegalArgumentException("no activity of this app answers " + intent);
            }
            intent.setClassName(context, found.get(0).activityInfo.name);
        }
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        System.out.println("starting " + intent);
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        View root = activity.getWindow().getDecorView();
        for (String[] action : actions) {
            System.out.println(action[0] + " " + action[1]);
            if (action[0].equals("--swipe")) {
                swipe(root, action[1].split(","));
            } else if (action[0].equals("--drag")) {
                drag(root, action[1].split(","));
            } else if (action[0].equals("--back")) {
                activity.onBackPressed();
            } else {
                click(root, action[1]);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            if (org.robolectric.shadows.ShadowToast.getLatestToast() != null) {
                System.out.println("toast: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
                org.robolectric.shadows.ShadowToast.reset();
            }
        }
        print(root, "");
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("wrote " + png + " (" + bitmap.getWidth() + "x" + bitmap.getHeight() + ")");
    }

    private static void swipe(View root, String[] xy) {
        float x1 = Float.parseFloat(xy[0]), y1 = Float.parseFloat(xy[1]);
        float x2 = Float.parseFloat(xy[2]), y2 = Float.parseFloat(xy[3]);
        long t = android.os.SystemClock.uptimeMillis();
        root.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x1, y1, 0));
        for (int i = 1; i <= 5; i++) {
            root.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + i * 10, android.view.MotionEvent.ACTION_MOVE,
                    x1 + (x2 - x1) * i / 5, y1 + (y2 - y1) * i / 5, 0));
        }
        root.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 60, android.view.MotionEvent.ACTION_UP, x2, y2, 0));
    }

    private static void drag(View root, String[] xy) {
        float x1 = Float.parseFloat(xy[0]), y1 = Float.parseFloat(xy[1]);
        float x2 = Float.parseFloat(xy[2]), y2 = Float.parseFloat(xy[3]);
        // a touch screen puts the window into touch mode, as a device does on the first touch
        root.getViewRootImpl().touchModeChanged(true);
        long t = android.os.SystemClock.uptimeMillis();
        root.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x1, y1, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(android.view.ViewConfiguration.getLongPressTimeout() + 100));
        for (int i = 1; i <= 5; i++) {
            long now = android.os.SystemClock.uptimeMillis();
            root.dispatchTouchEvent(android.view.MotionEvent.obtain(t, now, android.view.MotionEvent.ACTION_MOVE,
                    x1 + (x2 - x1) * i / 5, y1 + (y2 - y1) * i / 5, 0));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        if (xy.length < 5) {
            long now = android.os.SystemClock.uptimeMillis();
            root.dispatchTouchEvent(android.view.MotionEvent.obtain(t, now, android.view.MotionEvent.ACTION_UP, x2, y2, 0));
        }
    }

    private static void click(View root, String target) {
        int id = root.getResources().getIdentifier(target, "id", root.getContext().getPackageName());
        View view = id != 0 ? root.findViewById(id) : find(root, target);
        if (view == null) {
            throw new IllegalArgumentException("nothing to click shows " + target);
        }
        for (View child = view; child.getParent() instanceof View; child = (View) child.getParent()) {
            if (child.getParent() instanceof android.widget.AdapterView) {
                android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) child.getParent();
                int position = list.getPositionForView(child);
                list.performItemClick(child, position, list.getItemIdAtPosition(position));
                return;
            }
        }
        // a tap on a view that takes no clicks goes to the first ancestor that does
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static boolean isClass(String name) {
        try {
            Class.forName(name);
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        StringBuilder line = new StringBuilder(indent).append(view.getClass().getName());
        if (view.getId() != View.NO_ID) {
            try {
                line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (RuntimeException e) {
                line.append(" #").append(view.getId());
            }
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line.append(" \"").append(((TextView) view).getText()).append('"');
        }
        System.out.println(line);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
