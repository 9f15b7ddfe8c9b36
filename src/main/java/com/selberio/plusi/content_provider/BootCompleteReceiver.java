/*
 * Reacts to boot, package replacement, a custom action, connectivity changes and locale changes.
 * For a locale change it updates and saves the current language and posts a LanguageChangedEvent.
 * For a connectivity change it posts a ConnectivityChangedEvent with the current network state.
 * For every accepted action it then calls Utility.startWowService. Events go through the shared
 * BusProvider instance.
 */
package com.selberio.plusi.content_provider;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import app.search.BusProvider;

import com.selberio.plusi.utils.Constants;
import com.selberio.plusi.utils.Persistence;
import com.selberio.plusi.utils.Utility;
import com.zenreren.language.translator.LanguageHandler;

import java.util.Arrays;
import java.util.List;

public class BootCompleteReceiver extends BroadcastReceiver {
    /**
     * Only intents whose action passes Utility.isInList against this list are handled; everything
     * else reaching onReceive is ignored.
     */
    private static final List<String> ACTIONS = Arrays.asList(Intent.ACTION_BOOT_COMPLETED,
            Intent.ACTION_MY_PACKAGE_REPLACED,
            "com.selberio.plusi.CUSTOM_ACTION",
            ConnectivityManager.CONNECTIVITY_ACTION,
            Intent.ACTION_LOCALE_CHANGED);

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Utility.isInList(ACTIONS, intent.getAction())) {
            if (intent.getAction().equalsIgnoreCase(Intent.ACTION_LOCALE_CHANGED)) {
                // The static Constants.currentLanguage is updated first. The value from
                // Utility.getCurrentSetLanguage is then saved under CURRENT_LANGUAGE and sent in
                // the event.
                Constants.currentLanguage = Utility.getDefaultLanguageForPlusI();
                Persistence.save(context, Persistence.CURRENT_LANGUAGE, Utility.getCurrentSetLanguage(context).toString());
                BusProvider.getInstance().post(new LanguageChangedEvent(Utility.getCurrentSetLanguage(context)));
            } else if (intent.getAction().equalsIgnoreCase(ConnectivityManager.CONNECTIVITY_ACTION)) {
                BusProvider.getInstance().post(new ConnectivityChangedEvent(Utility.isNetworkAvailable(context)));
            }

            // Runs for every accepted action, not only the two handled above, and only after any
            // event has been posted.
            Utility.startWowService(context);
        }
    }

    public static class LanguageChangedEvent {

        private final LanguageHandler.Language language;

        LanguageChangedEvent(LanguageHandler.Language language) {
            this.language = language;
        }
    }

    public static class ConnectivityChangedEvent {

        private final boolean connected;

        ConnectivityChangedEvent(boolean connected) {
            this.connected = connected;
        }

        public boolean isConnected() {
            return connected;
        }
    }
}
