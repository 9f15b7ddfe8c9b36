package app.search;

import com.zenreren.launcher.Launcher;

/**
 * Launcher lifecycle and transitions, as the all-apps drawer follows them.
 */
public interface AllAppsCallbacks {
    void onLauncherResume(Launcher launcher, boolean animated, boolean fromInitialLaunch);

    void onLauncherPause(Launcher launcher, boolean animated, boolean finishRequest);

    void onLauncherTransition(Launcher launcher, boolean animated, boolean toWorkspace);

    void onLauncherScroll(Launcher launcher, float progress);
}
