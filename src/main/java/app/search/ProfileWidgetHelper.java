/*
 * Supplies widget operations across all profiles of the current user. Providers are gathered per
 * profile, and binding and filters carry each provider's profile. applyBadge stamps the profile
 * badge onto bitmaps of widgets from other profiles. Configuration goes through the AppWidgetHost,
 * and a failure to launch it shows a toast.
 */
package app.search;

import android.annotation.TargetApi;
import android.app.Activity;
import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Process;
import android.os.UserHandle;
import android.os.UserManager;
import android.view.View;
import android.widget.Toast;

import com.zenreren.launcher.LauncherAppWidgetProviderInfo;

import java.util.ArrayList;
import java.util.List;

@TargetApi(21)
class ProfileWidgetHelper extends AppWidgetBridge {
    private final PackageManager packageManager;
    private final UserManager userManager;

    ProfileWidgetHelper(Context context) {
        super(context);
        packageManager = context.getPackageManager();
        userManager = (UserManager) context.getSystemService(Context.USER_SERVICE);
    }

    @Override
    public List<AppWidgetProviderInfo> getInstalledProviders() {
        List<AppWidgetProviderInfo> providers = new ArrayList<AppWidgetProviderInfo>();

        // Providers are appended profile by profile, in the order getUserProfiles returns.
        for (UserHandle user : userManager.getUserProfiles()) {
            providers.addAll(appWidgetManager.getInstalledProvidersForProfile(user));
        }
        return providers;
    }

    @Override
    public String getLabel(LauncherAppWidgetProviderInfo info) {
        return info.getLabel(packageManager);
    }

    @Override
    public boolean bindWidgetId(int appWidgetId, AppWidgetProviderInfo info, Bundle options) {
        // The provider's profile is passed so the bind targets the provider in that profile.
        UserHandle userHandle = info.getProfile();
        return appWidgetManager.bindAppWidgetIdIfAllowed(appWidgetId, userHandle, info.provider,
                options);
    }

    @Override
    public AppFilter getUser(LauncherAppWidgetProviderInfo info) {
        // Primary-profile widgets get the default filter; others get a filter for their own
        // profile.
        if (info.isPrimaryProfile) {
            return AppFilter.create();
        }

        return AppFilter.forProfile(info.getProfile());
    }

    @Override
    public void startConfigure(AppWidgetProviderInfo info, int appWidgetId, Activity host,
            AppWidgetHost appWidgetHost, int requestCode) {
        try {
            // Uses intent flags 0 and no options; a missing activity or a SecurityException is
            // caught and shown as a short toast.
            appWidgetHost.startAppWidgetConfigureActivityForResult(host, appWidgetId, 0,
                    requestCode, null);
        } catch (ActivityNotFoundException | SecurityException e) {
            Toast.makeText(host, R.string.activity_not_found, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public Drawable loadPreview(AppWidgetProviderInfo info) {
        // Density 0 loads the preview at the default density.
        return info.loadPreviewImage(context, 0);
    }

    @Override
    public Drawable loadIcon(LauncherAppWidgetProviderInfo info, AppItemListener iconCache) {
        return info.loadIcon(context, iconCache);
    }

    @Override
    public Bitmap applyBadge(LauncherAppWidgetProviderInfo info, Bitmap original,
            int baselineHeight) {
        // No badge for the primary profile or for widgets in this process's own profile.
        if (info.isPrimaryProfile || info.getProfile().equals(Process.myUserHandle())) {
            return original;
        }

        Resources resources = context.getResources();
        int badgeSize = resources.getDimensionPixelSize(R.dimen.profile_badge_size);
        int badgeMargin = resources.getDimensionPixelSize(R.dimen.profile_badge_margin);

        Rect badgeBounds = new Rect(0, 0, badgeSize, badgeSize);
        // The badge sits badgeSize above the baseline but never closer than badgeMargin to the
        // top; horizontally it hugs the left edge in RTL and the right edge otherwise. Example:
        // width 100, badgeSize 24, margin 4 and baselineHeight 80 give top = max(56, 4) = 56 and
        // LTR bounds (76, 56, 100, 80); baselineHeight 20 gives top 4.
        int top = Math.max(baselineHeight - badgeSize, badgeMargin);
        if (resources.getConfiguration().getLayoutDirection()
                == View.LAYOUT_DIRECTION_RTL) {
            badgeBounds.offset(0, top);
        } else {
            badgeBounds.offset(original.getWidth() - badgeSize, top);
        }

        Drawable badged = packageManager.getUserBadgedDrawableForDensity(
                new BitmapDrawable(resources, original), info.getProfile(), badgeBounds, 0);
        // A BitmapDrawable result supplies its bitmap directly; otherwise the badged drawable is
        // drawn over the cleared original, which is then reused as the result.
        if (badged instanceof BitmapDrawable) {
            return ((BitmapDrawable) badged).getBitmap();
        } else {
            original.eraseColor(Color.TRANSPARENT);
            Canvas canvas = new Canvas(original);
            badged.setBounds(0, 0, original.getWidth(), original.getHeight());
            badged.draw(canvas);
            // Detaches the bitmap from the canvas once drawing is done.
            canvas.setBitmap(null);
            return original;
        }
    }
}
