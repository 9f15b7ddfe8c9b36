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

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenreren.launcher.allapps.AllAppsContainerView;
import com.zenreren.launcher.allapps.AllAppsRecyclerView;
import com.zenreren.launcher.config.CustomResultReceiver;
import com.zenreren.launcher.config.AdsFetcherReceiver;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import app.search.AppInfo;
import app.search.AppLaunchStats;
import app.search.AppSlotManager;
import app.search.AppWidgetBinder;
import app.search.AppWidgetHostHolder;
import app.search.BannerAdSlot;
import app.search.BindController;
import app.search.ClientRecord;
import app.search.ConfigManager;
import app.search.DeviceProfile;
import app.search.DragController;
import app.search.FolderInfo;
import app.search.ItemInfo;
import app.search.LauncherApp;
import app.search.LauncherAppWidgetInfo;
import app.search.LauncherContract;
import app.search.OtherItemInfo;
import app.search.PendingAddWidgetInfo;
import app.search.QuickSettingsFragment;
import app.search.WidgetAdapter;
import app.search.WidgetSource;
import app.search.SyncService;

/**
 * The home activity: the all-apps drawer in pages of app groups, over the workspace with the system
 * folders and widgets. Back goes from the drawer to the workspace and from there back.
 */
public class Launcher extends Activity implements View.OnClickListener, View.OnLongClickListener {
    private static final String TAG = "Launcher";
    /** Ad unit of the drawer's banner slots. */
    public static String defaultAdUnitId = "launcher-drawer-banner";
    /** Home-screen gestures (fed by CustomLinearLayout while no panel is open): a fling down opens quick settings. */
    public static GestureDetector gestureDetector;

    /** DRAGGING while an item is dragged; home gestures count only in NORMAL. */
    public enum AnimState {NORMAL, DRAGGING}

    public AnimState animState = AnimState.NORMAL;
    /** Told when a workspace icon gains or loses focus; none is set. */
    View.OnFocusChangeListener focusHandler;

    /** The drawer; it also knows the group names (its category registry). */
    public AllAppsContainerView categoryRegistry;
    private LauncherApp app;
    Workspace workspace;
    private DragLayer dragLayer;
    private final DragController dragController = new DragController(this);
    private final BindController bindController = new BindController();
    private AppWidgetHostHolder appWidgetHost;
    private AppLaunchStats launchStats;
    private RecyclerView widgetsView;
    private Folder openFolder;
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
        bindSystemFolders();
        workspace.setOnLongClickListener(this);
        dragController.addDropTarget((DeleteDropTarget) findViewById(R.id.delete_target));
        widgetsView = findViewById(R.id.widgets_list);
        widgetsView.setLayoutManager(new LinearLayoutManager(this));
        launchStats = new AppLaunchStats(this);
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
     * One system folder on the workspace for each folder type that has apps.
     */
    private void bindSystemFolders() {
        CellLayout page = workspace.getScreenWithId(0);
        String language = getResources().getConfiguration().locale.getLanguage();
        for (Integer type : getModel().getSystemFolderApps().keySet()) {
            OtherItemInfo info = new OtherItemInfo(type, categoryRegistry.getApps().getGroupName(type, language));
            SystemFolderIcon icon = SystemFolderIcon.createFolderIcon(R.layout.system_folder_icon, this, page, info,
                    "bindSystemFolder");
            icon.setOnLongClickListener(this);
            page.addViewToCell(icon, info);
        }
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
    protected void onStart() {
        super.onStart();
        getAppWidgetHost().startListening();
    }

    @Override
    protected void onStop() {
        super.onStop();
        getAppWidgetHost().stopListening();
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
     * Opens the app of a tapped icon, or the tapped system folder; each launch is counted.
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
                return;
            }
            launchStats.saveLaunchStats(((AppInfo) v.getTag()).makeShortcut());
            launchStats.recordLaunch(v, intent, null);
        } else if (v.getTag() instanceof OtherItemInfo) {
            launchStats.saveLaunchStats((ItemInfo) v.getTag());
            openFolder((OtherItemInfo) v.getTag());
        }
    }

    /**
     * A long press on the workspace opens the widget list; one on a workspace item or a widget of the
     * list drags it. A widget dragged from the list is bound on its way (AppWidgetBinder).
     */
    @Override
    public boolean onLongClick(View v) {
        if (v == workspace) {
            showWidgets();
            return true;
        }
        if (!isDragAllowed() || !(v.getTag() instanceof ItemInfo)) {
            return false;
        }
        if (v.getTag() instanceof PendingAddWidgetInfo) {
            widgetsView.setVisibility(View.GONE);
            workspace.beginDrag(v);
            AppWidgetBinder binder = new AppWidgetBinder(this, v);
            bindController.addBindListener(binder);
            binder.addWidget();
        } else {
            workspace.beginDrag(v);
        }
        return true;
    }

    /**
     * The installed widgets, by app, over the workspace.
     */
    public void showWidgets() {
        WidgetAdapter adapter = new WidgetAdapter(this, this, this, this);
        adapter.setDataSource(new WidgetSource(this));
        widgetsView.setAdapter(adapter);
        widgetsView.setVisibility(View.VISIBLE);
    }

    public void openFolder(OtherItemInfo info) {
        closeFolder();
        openFolder = (Folder) getLayoutInflater().inflate(R.layout.folder, dragLayer, false);
        openFolder.bind(info, getModel().getSystemFolderApps().get(info.folderType), this);
        dragLayer.addView(openFolder);
    }

    public void closeFolder() {
        if (openFolder != null) {
            dragLayer.removeView(openFolder);
            openFolder = null;
        }
    }

    /**
     * Back closes what is open over the workspace; from the drawer it goes to the workspace, and from
     * the workspace back to the drawer.
     */
    @Override
    public void onBackPressed() {
        if (getFragmentManager().getBackStackEntryCount() > 0) {
            super.onBackPressed();
        } else if (openFolder != null) {
            closeFolder();
        } else if (widgetsView.getVisibility() == View.VISIBLE) {
            widgetsView.setVisibility(View.GONE);
        } else if (categoryRegistry.getVisibility() == View.VISIBLE) {
            setWorkspaceVisible(true);
            setInteractive(true);
            setAllAppsVisible(false, 300, null);
        } else {
            categoryRegistry.onAllAppsShowing();
            setWorkspaceVisible(false);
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

    public BindController getBindController() {
        return bindController;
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
            ((CellLayout) workspace.getChildAt(i)).removeItemViews(item);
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
