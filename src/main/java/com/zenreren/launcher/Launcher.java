package com.zenreren.launcher;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.zenreren.launcher.allapps.AllAppsContainerView;
import com.zenreren.launcher.allapps.AllAppsRecyclerView;
import com.zenreren.launcher.config.CustomResultReceiver;
import com.zenreren.launcher.config.AdsFetcherReceiver;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import app.search.AppInfo;
import app.search.AppSlotManager;
import app.search.AppWidgetHostHolder;
import app.search.BannerAdSlot;
import app.search.ClientRecord;
import app.search.ConfigManager;
import app.search.DeviceProfile;
import app.search.DragController;
import app.search.FolderInfo;
import app.search.LauncherApp;
import app.search.LauncherAppWidgetInfo;
import app.search.LauncherContract;
import app.search.QuickSettingsFragment;
import app.search.SyncService;

/**
 * The home activity: the all-apps drawer in pages of app groups, over the workspace.
 */
public class Launcher extends Activity implements View.OnClickListener {
    private static final String TAG = "Launcher";
    /** Ad unit of the drawer's banner slots. */
    public static String defaultAdUnitId = "launcher-drawer-banner";
    /** Home-screen gestures (fed by CustomLinearLayout while no panel is open): a fling down opens quick settings. */
    public static GestureDetector gestureDetector;

    /** The drawer; it also knows the group names (its category registry). */
    public AllAppsContainerView categoryRegistry;
    private LauncherApp app;
    private Workspace workspace;
    private DragLayer dragLayer;
    private final DragController dragController = new DragController();
    private AppWidgetHostHolder appWidgetHost;
    private final List<ClientRecord> records = new ArrayList<>();

    private final BroadcastReceiver packageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getData() == null || (Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction())
                    && intent.getBooleanExtra(Intent.EXTRA_REPLACING, false))) {
                return;
            }
            getModel().updatePackage(intent.getData().getSchemeSpecificPart(), categoryRegistry);
        }
    };

    private final BroadcastReceiver systemReadyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // After boot the apps on external storage are there too: list the apps afresh.
            categoryRegistry.setApps(getModel().loadApps());
        }
    };

    private final CustomResultReceiver.CustomResultCallback categorySync = new CustomResultReceiver.CustomResultCallback() {
        @Override
        public void onResult(int resultCode, Bundle resultData) {
            categoryRegistry.setApps(getModel().loadApps());
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = LauncherApp.create(this);
        setContentView(R.layout.launcher);
        dragLayer = findViewById(R.id.drag_layer);
        workspace = new Workspace(this);
        workspace.setVisibility(View.GONE);
        dragLayer.addView(workspace, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        categoryRegistry = findViewById(R.id.apps_view);
        categoryRegistry.setSearchBarController(categoryRegistry.createSearchController());
        categoryRegistry.setApps(getModel().loadApps());
        // Asks the category server about package changes and uncategorised apps; the receiver's
        // result regroups the drawer (getCategorySync).
        startService(new Intent(this, SyncService.class)
                .putExtra("receiver", app.getCategoryCallbacks().getResultReceiver())
                .putExtra("syncType", "syncCategory"));

        IntentFilter packages = new IntentFilter();
        packages.addAction(Intent.ACTION_PACKAGE_ADDED);
        packages.addAction(Intent.ACTION_PACKAGE_REMOVED);
        packages.addAction(Intent.ACTION_PACKAGE_CHANGED);
        packages.addDataScheme("package");
        registerReceiver(packageReceiver, packages);
        registerReceiver(systemReadyReceiver, new IntentFilter("com.zenreren.launcher.SYSTEM_READY"));
        long adsInterval = ConfigManager.getInstance(this).getRefreshInterval();
        new AdsFetcherReceiver().schedule(this, System.currentTimeMillis() + adsInterval, adsInterval);
        gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (velocityY > Math.abs(velocityX)) {
                    showQuickSettings();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Opens the quick settings panel over the drawer; Back closes it (and the language or ringer list
     * it opens in its place).
     */
    public void showQuickSettings() {
        getFragmentManager().beginTransaction()
                .add(R.id.quick_settings_container, new QuickSettingsFragment())
                .addToBackStack(null)
                .commit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        categoryRegistry.onLauncherResume(this, false, false);
    }

    @Override
    protected void onPause() {
        super.onPause();
        categoryRegistry.onLauncherPause(this, false, isFinishing());
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(packageReceiver);
        unregisterReceiver(systemReadyReceiver);
        Workspace.clearLauncher(this);
        super.onDestroy();
    }

    /**
     * Opens the app of a tapped icon.
     */
    @Override
    public void onClick(View v) {
        if (v.getTag() instanceof AppInfo) {
            Intent intent = ((AppInfo) v.getTag()).intent;
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException | SecurityException e) {
                Log.e(TAG, "Unable to launch " + intent, e);
                Toast.makeText(this, R.string.activity_not_found, Toast.LENGTH_SHORT).show();
            }
        }
    }

    public LauncherModel getModel() {
        return app.getModel();
    }

    public DeviceProfile getDeviceProfile() {
        return app.getInvariantDeviceProfile().landscapeProfile;
    }

    public Workspace getWorkspace() {
        return workspace;
    }

    public DragLayer getDragLayer() {
        return dragLayer;
    }

    public DragController getDragController() {
        return dragController;
    }

    public DragController getDropHandler() {
        return dragController;
    }

    public AllAppsContainerView getAppsContainer() {
        return categoryRegistry;
    }

    public AllAppsContainerView getAllAppsPage() {
        return categoryRegistry;
    }

    public CustomResultReceiver.CustomResultCallback getCategorySync() {
        return categorySync;
    }

    public AppWidgetHostHolder getAppWidgetHost() {
        if (appWidgetHost == null) {
            appWidgetHost = new AppWidgetHostHolder(this, 1024);
        }
        return appWidgetHost;
    }

    public int getCurrentWorkspacePage() {
        return workspace.getCurrentPage();
    }

    public boolean isDragAllowed() {
        return dragController.getDragObject() == null;
    }

    public boolean isStartDragEnabled() {
        return !isFinishing();
    }

    public void exitDragMode() {
        dragController.clearDragState();
    }

    public void setAllAppsVisible(final boolean visible, int duration, final Runnable onDone) {
        if (visible) {
            categoryRegistry.setVisibility(View.VISIBLE);
        }
        categoryRegistry.animate().alpha(visible ? 1f : 0f).setDuration(duration).withEndAction(new Runnable() {
            @Override
            public void run() {
                categoryRegistry.setVisibility(visible ? View.VISIBLE : View.GONE);
                if (onDone != null) {
                    onDone.run();
                }
            }
        });
    }

    public void setWorkspaceVisible(boolean visible) {
        workspace.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setInteractive(boolean interactive) {
        workspace.setEnabled(interactive);
    }

    public void onAllAppsOpen() {
        categoryRegistry.setVisibility(View.VISIBLE);
    }

    /**
     * Reports the drawer page's scroll stats if it sat idle long enough since its last change.
     */
    public void onAllAppsClose() {
        categoryRegistry.reportScrollIfIdle();
    }

    public void removeFolder(FolderInfo folder) {
        removeWorkspaceItem(folder);
    }

    public void removeAppWidget(LauncherAppWidgetInfo widget) {
        removeWorkspaceItem(widget);
    }

    private void removeWorkspaceItem(Object item) {
        for (int i = 0; i < workspace.getChildCount(); i++) {
            ViewGroup page = (ViewGroup) workspace.getChildAt(i);
            for (int j = page.getChildCount() - 1; j >= 0; j--) {
                if (page.getChildAt(j).getTag() == item) {
                    page.removeViewAt(j);
                }
            }
        }
    }

    public void insertSettings(ArrayList<ContentValues> settings) {
        getContentResolver().bulkInsert(LauncherContract.SettingsContract.CONTENT_URI,
                settings.toArray(new ContentValues[0]));
    }

    public boolean isAdsEnabled() {
        return ConfigManager.getInstance(this).isEnabled();
    }

    /**
     * Places records the ad server sent into the slots they were asked for: a record's path is the
     * key of the request (slot key for sponsored apps, slot key + "SGP" for banners).
     */
    public void updateItems(List<ClientRecord> items) {
        for (ClientRecord record : items) {
            for (AllAppsRecyclerView page : categoryRegistry.getGroupIdRecyclerViewMap().values()) {
                for (AppSlotManager slot : page.getSlots()) {
                    String key = slot instanceof BannerAdSlot ? slot.slotKey() + "SGP" : slot.slotKey();
                    if (key.equals(record.getPath()) && slot.remainingCapacity() > 0) {
                        slot.insertAd(record);
                        records.add(record);
                    }
                }
            }
        }
    }

    /**
     * Takes one ad out of the drawer's slots.
     */
    public void removeAd(String code) {
        for (AllAppsRecyclerView page : categoryRegistry.getGroupIdRecyclerViewMap().values()) {
            for (AppSlotManager slot : page.getSlots()) {
                slot.removeAd(code);
            }
        }
        for (Iterator<ClientRecord> it = records.iterator(); it.hasNext(); ) {
            if (code.equals(it.next().getCode())) {
                it.remove();
            }
        }
    }

    /**
     * Takes every ad out of the drawer's slots.
     */
    public void flushAds() {
        for (AllAppsRecyclerView page : categoryRegistry.getGroupIdRecyclerViewMap().values()) {
            for (AppSlotManager slot : page.getSlots()) {
                for (Iterator<ClientRecord> it = records.iterator(); it.hasNext(); ) {
                    slot.removeAd(it.next().getCode());
                }
            }
        }
        records.clear();
    }

    public List<ClientRecord> getRecordsForPackage(String packageName) {
        List<ClientRecord> found = new ArrayList<>();
        for (ClientRecord record : records) {
            if (packageName.equals(record.getName())) {
                found.add(record);
            }
        }
        return found;
    }

    public void removeRecords(List<ClientRecord> removed) {
        records.removeAll(removed);
    }

    public void logSlots(Map<String, Integer> slots, String tag) {
        Log.i(TAG, "slot request " + tag + ": " + slots);
    }
}
