/*
 * A deferred way to leave search, posted by the back-key handler: when run it clears the text if
 * asked, empties the controller's adapter and then runs onDone if there is one.
 */
package com.zenreren.launcher.allapps;

class ExitSearchRunnable implements Runnable {
    final DefaultAppSearchController controller;
    final boolean clearText;
    final Runnable onDone;

    ExitSearchRunnable(DefaultAppSearchController controller, boolean clearText, Runnable onDone) {
        this.controller = controller;
        this.clearText = clearText;
        this.onDone = onDone;
    }

    @Override
    public void run() {
        if (clearText) controller.searchEditText.setText("");
        controller.searchAdapter.clear();
        if (onDone != null) onDone.run();
    }
}
