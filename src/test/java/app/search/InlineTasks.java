package app.search;

import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Runs each AsyncTask's background part at once on the test's thread, as on a pool thread: a task whose
 * doInBackground throws dies with it (the rest goes on), and one that cancels itself with an interrupt
 * leaves no interrupt behind. Results still arrive through the main looper.
 */
public final class InlineTasks {
    private InlineTasks() {
    }

    public static void install() {
        ShadowPausedAsyncTask.overrideExecutor(task -> {
            try {
                task.run();
            } catch (RuntimeException e) {
                System.err.println("task died: " + e.getCause());
            } finally {
                Thread.interrupted();
            }
        });
    }
}
