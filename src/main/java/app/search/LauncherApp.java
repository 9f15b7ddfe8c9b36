package app.search;

import android.content.Context;
import android.view.View;

import com.zenreren.launcher.LauncherModel;
import com.zenreren.launcher.Workspace;
import com.zenreren.launcher.categorization.AppsGroupingFactory;

/**
 * State the launcher shares with its services: the model, the device profile and the grouping
 * engine of the drawer. Created by the Launcher; null before it starts.
 */
public class LauncherApp {
    private static LauncherApp instance;

    private final Context appContext;
    private final InvariantDeviceProfile invariantDeviceProfile;
    private final CategoryCallbacks categoryCallbacks;
    private final LauncherModel model;
    private final WidgetCache widgetCache;
    private final View.AccessibilityDelegate accessibilityDelegate = new View.AccessibilityDelegate();

    private LauncherApp(Context context) {
        appContext = context.getApplicationContext();
        invariantDeviceProfile = new InvariantDeviceProfile(context);
        // The "grouping" preference picks CATEGORY (the default) or ALPHABETICAL pages.
        String grouping = appContext.getSharedPreferences(getPreferencesName(), Context.MODE_PRIVATE)
                .getString("grouping", AppsGroupingFactory.GROUP_TYPE.CATEGORY.name());
        categoryCallbacks = AppsGroupingFactory.create(AppsGroupingFactory.GROUP_TYPE.valueOf(grouping), appContext);
        model = new LauncherModel(appContext, categoryCallbacks, invariantDeviceProfile.landscapeProfile.iconSizePx);
        widgetCache = new WidgetCache(appContext);
    }

    /**
     * Creates the shared state for a (new) launcher.
     */
    public static synchronized LauncherApp create(Context context) {
        instance = new LauncherApp(context);
        return instance;
    }

    public static LauncherApp getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return instance != null ? instance.appContext : AppContext.getContext();
    }

    public static String getPreferencesName() {
        return "com.zenreren.launcher.prefs";
    }

    /**
     * The running launcher's workspace, null while no launcher runs.
     */
    public Workspace getWorkspace() {
        return Workspace.getLauncher() != null ? Workspace.getLauncher().getWorkspace() : null;
    }

    public LauncherModel getModel() {
        return model;
    }

    public InvariantDeviceProfile getInvariantDeviceProfile() {
        return invariantDeviceProfile;
    }

    public AppItemListener getItemListener() {
        return model.getItemListener();
    }

    public WidgetCache getWidgetCache() {
        return widgetCache;
    }

    /**
     * The accessibility behaviour of workspace icons: the platform's.
     */
    public View.AccessibilityDelegate getAccessibilityDelegate() {
        return accessibilityDelegate;
    }

    public CategoryCallbacks getCategoryCallbacks() {
        return categoryCallbacks;
    }
}
