package start;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.IntentService;
import android.app.Service;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ServiceInfo;
import android.os.IBinder;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;


import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import com.aerserv.sdk.model.ad.AdType;
import com.aerserv.sdk.model.ad.HTMLProviderAd;
import com.aerserv.sdk.model.ad.MraidProviderAd;
import com.aerserv.sdk.model.ad.ProviderAd;
import com.aerserv.sdk.model.ad.VASTProviderAd;
import com.aerserv.sdk.model.ad.VideoWithEndCardProviderAd;

import localserver.LocalServer;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The program's start under Robolectric (its host here); not a test. Starts the manifest's MAIN/LAUNCHER
 * activity, or the activity class or intent action given, lets the main looper settle, runs the services
 * it started, prints the screen as a view tree (class, id name, text) and writes a PNG of the window. The
 * local server (stubs/server) answers for the product's backends.
 * Arguments: [activity class | intent action] [--data URI] [--extra key=value]... [--png file]
 * [--broadcast action]... (sent, in order, before the start, as the device or another app sends them; the
 * services they start run and their background work settles);
 * then, in order, after the start: [--swipe x1,y1,x2,y2] (a quick swipe over the window),
 * [--click id-name|text] (clicks the view with that id, or the one showing that text; a list row is clicked as an item),
 * [--type id-name=text] (a tap into that text box, then the text typed), [--action id-name=search|done|go]
 * (that box's keyboard action key), [--drag x1,y1,x2,y2[,hold]] (a long press at x1,y1, then a move to x2,y2 where
 * the finger lifts, or stays with hold) and [--back] (the back key).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {ShadowLocalePicker.class, NullTextToastShadow.class, PlayServicesShadow.class,
        ShadowProfileWidgetManager.class})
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
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        android.content.Context context = RuntimeEnvironment.getApplication();
        DeviceApps.install(context);
        String[] unknown = DeviceApps.UNKNOWN_TO_CATEGORY_DB;
        DeviceApps.install(context, unknown[0], unknown[1], unknown[2], Color.parseColor(unknown[3]));
        // granted on a device when the app is installed; Robolectric grants none by itself
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET);
        startAsAndroidDoes(context);
        RibaBalanceService.install(RuntimeEnvironment.getApplication(), "₹ 48.50");
        Intent intent = new Intent();
        String png = "target/screen.png";
        String joined = System.getProperty("start.args", "");
        String[] args = joined.isEmpty() ? new String[0] : joined.split("\u0001");
        List<String[]> actions = new ArrayList<>();
        List<String> broadcasts = new ArrayList<>();
        for (int i = 0; i < args.length; i++) {
            String a = args[i];
            if (a.equals("--data")) {
                intent.setData(Uri.parse(args[++i]));
            } else if (a.equals("--extra")) {
                String[] kv = args[++i].split("=", 2);
                intent.putExtra(kv[0], kv[1]);
             } else if (a.equals("--swipe") || a.equals("--click") || a.equals("--type") || a.equals("--action")
                     || a.equals("--drag")) {
                 actions.add(new String[]{a, args[++i]});
             } else if (a.equals("--back")) {
                 actions.add(new String[]{a, ""});
             } else if (a.equals("--broadcast")) {
                 broadcasts.add(args[++i]);
            } else if (a.equals("--ad")) {
                intent.putExtra("payload", adPayload(args[++i]));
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
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        for (String action : broadcasts) {
            System.out.println("broadcasting " + action);
            context.sendBroadcast(new Intent(action).setPackage(context.getPackageName()));
            // the services the app starts run, and their background work settles
            for (int i = 0; i < 30; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                for (Intent service; (service = shadowOf((Application) context).getNextStartedService()) != null; ) {
                    runService(service);
                }
                Thread.sleep(100);
            }
        }
        Activity activity = start(cls, intent);
        View root = activity.getWindow().getDecorView();
        java.util.Deque<Activity> behind = new java.util.ArrayDeque<>();
        for (String[] action : actions) {
            System.out.println(action[0] + " " + action[1]);
            if (action[0].equals("--swipe")) {
                swipe(root, action[1].split(","));
            } else if (action[0].equals("--type") || action[0].equals("--action")) {
                type(root, action[0], action[1].split("=", 2));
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
            // scrolls that the action started settle while frames are drawn
            root.draw(new Canvas(Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888)));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            // as Android does: an activity of this app that the action asked for comes up in front; another app's is named
            for (Intent next; (next = shadowOf((Application) context).getNextStartedActivity()) != null; ) {
                List<ResolveInfo> ours = context.getPackageManager().queryIntentActivities(
                        next.getComponent() != null ? next : new Intent(next).setPackage(context.getPackageName()), 0);
                if (ours.isEmpty() || !ours.get(0).activityInfo.packageName.equals(context.getPackageName())) {
                    System.out.println("started " + next);
                    continue;
                }
                behind.push(activity);
                activity = start((Class<? extends Activity>) Class.forName(ours.get(0).activityInfo.name), next);
                root = activity.getWindow().getDecorView();
            }
            // a screen that the action closed shows the one behind it again
            while (activity.isFinishing() && !behind.isEmpty()) {
                activity = behind.pop();
                root = activity.getWindow().getDecorView();
                System.out.println("back to " + activity.getComponentName().getClassName());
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

    /** Starts the activity, lets its looper and the local server's answers settle and runs the services it started. */
    private static Activity start(Class<? extends Activity> cls, Intent intent) throws InterruptedException {
        System.out.println("starting " + intent);
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        // the local server answers in real time: the looper runs as the answers come in
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        // Robolectric only records the services the program starts: run them as a device would.
        for (Intent service; (service = shadowOf(activity.getApplication()).getNextStartedService()) != null; ) {
            runService(service);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        }
        return activity;
    }

    /**
     * What Android does for an app before its activity starts: the manifest's content providers are
     * created, a bind to one of the manifest's services creates the service and hands over what its
     * onBind returns, and the permissions the manifest asks for are granted (as by a user who
     * accepted them).
     */
    @SuppressWarnings("unchecked")
    public static void startAsAndroidDoes(android.content.Context context) throws Exception {
        PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(),
                PackageManager.GET_PROVIDERS | PackageManager.GET_SERVICES | PackageManager.GET_PERMISSIONS);
        if (info.providers != null) {
            for (ProviderInfo provider : info.providers) {
                // with the manifest's provider info (a FileProvider checks that it grants uri permissions)
                Robolectric.buildContentProvider((Class<? extends ContentProvider>) Class.forName(provider.name)).create(provider);
            }
        }
        if (info.services != null) {
            for (ServiceInfo service : info.services) {
                Class<? extends Service> cls = (Class<? extends Service>) Class.forName(service.name);
                Intent intent = new Intent(context, cls);
                ServiceController<? extends Service> created = Robolectric.buildService(cls, intent).create();
                IBinder binder;
                try {
                    binder = created.get().onBind(intent);
                } catch (UnsupportedOperationException e) {
                    // a service that is only started (NewsUpdateService) has no bind and runs when started
                    created.destroy();
                    continue;
                }
                if (binder != null) {
                    // bound by the explicit intent, with or without its binder's interface name as the action
                    shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(intent, intent.getComponent(), binder);
                    Intent named = new Intent(intent).setAction(binder.getInterfaceDescriptor());
                    shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(named, intent.getComponent(), binder);
                }
            }
        }
        if (info.requestedPermissions != null) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(info.requestedPermissions);
        }
    }

    @SuppressWarnings("unchecked")
    private static void runService(Intent intent) {
        if (intent.getComponent() == null
                || !intent.getComponent().getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName())) {
            // a bind to another app's service (the RIBA app's stand-in answers it)
            return;
        }
        System.out.println("running service " + intent);
        try {
            Class<?> cls = Class.forName(intent.getComponent().getClassName());
            if (IntentService.class.isAssignableFrom(cls)) {
                Robolectric.buildIntentService((Class<? extends IntentService>) cls, intent).create().handleIntent();
            } else {
                Robolectric.buildService((Class<? extends Service>) cls, intent).create().startCommand(0, 1);
            }
        } catch (ClassNotFoundException | RuntimeException e) {
            System.out.println("service failed: " + e);
        }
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
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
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

    /** Types into the text box with that id as a user does (the tap puts the window in touch mode), or presses its action key. */
    private static void type(View root, String what, String[] idAndValue) throws InterruptedException {
        TextView box = root.findViewById(root.getResources().getIdentifier(idAndValue[0], "id", root.getContext().getPackageName()));
        if (what.equals("--type")) {
            InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
            box.requestFocus();
            box.setText(idAndValue[1]);
        } else {
            box.onEditorAction(idAndValue[1].equals("search") ? EditorInfo.IME_ACTION_SEARCH
                    : idAndValue[1].equals("go") ? EditorInfo.IME_ACTION_GO : EditorInfo.IME_ACTION_DONE);
        }
        // what the box started runs on worker threads and the local server: the looper runs as answers come in
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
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
        // as a tap does, a text box that takes focus in touch mode takes the focus, and that tap is no click
        if (view.isFocusableInTouchMode() && !view.isFocused()) {
            InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
            if (view.requestFocus()) {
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

    /**
     * The payload a full-screen ad activity is started with (as the ad SDK starts it): a stand-in provider ad of
     * the kind given (html, mraid, vast, skippable, video) under "providerAd", and its placement under "adId".
     */
    private static Bundle adPayload(String kind) {
        String video = "https://ads.example/standin.mp4";
        ProviderAd ad;
        switch (kind) {
            case "html": ad = new HTMLProviderAd(AdType.HTML, "<p>Stand-in HTML ad</p>"); break;
            case "mraid": ad = new MraidProviderAd(AdType.MRAID, "<div>Stand-in MRAID ad</div>"); break;
            case "vast": ad = new VASTProviderAd(false, video, null); break;
            case "skippable": ad = new VASTProviderAd(true, video, 5000); break;
            case "video": ad = new VideoWithEndCardProviderAd(video, "<p>Stand-in end card</p>", null, "50%"); break;
            default: throw new IllegalArgumentException("--ad html|mraid|vast|skippable|video, not " + kind);
        }
        Bundle payload = new Bundle();
        payload.putSerializable("providerAd", ad);
        payload.putString("adId", "start-" + kind);
        return payload;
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
        if (view instanceof android.webkit.WebView && ((android.webkit.WebView) view).getUrl() != null) {
            // Robolectric draws no web content: the page the view loaded
            line.append(" ").append(((android.webkit.WebView) view).getUrl());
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
