package app.search;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Answers which MAIN/LAUNCHER activities a package (or, for a null package, the device) has.
 */
public class ActivityQueryCache {
    private static ActivityQueryCache instance;
    private final PackageManager pm;

    private ActivityQueryCache(Context context) {
        pm = context.getApplicationContext().getPackageManager();
    }

    public static synchronized ActivityQueryCache getInstance(Context context) {
        if (instance == null || instance.pm != context.getApplicationContext().getPackageManager()) {
            instance = new ActivityQueryCache(context);
        }
        return instance;
    }

    public List<ActivityEntry> queryActivities(String pkg, AppFilter filter) {
        Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setPackage(pkg);
        List<ActivityEntry> entries = new ArrayList<>();
        for (ResolveInfo info : pm.queryIntentActivities(intent, 0)) {
            entries.add(new ActivityEntry(info, pm));
        }
        return entries;
    }
}
