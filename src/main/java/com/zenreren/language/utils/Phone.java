package com.zenreren.language.utils;

import android.content.Context;
import android.os.Build;
import android.os.LocaleList;

/**
 * The phone's language settings as the language tools see them.
 */
public final class Phone {
    private static final Phone instance = new Phone();

    private Phone() {
    }

    public static Phone getInstance() {
        return instance;
    }

    /**
     * The language the user put second in the system's language list, or "" when there is none.
     */
    public String getSecondaryLanguage(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            LocaleList locales = context.getResources().getConfiguration().getLocales();
            if (locales.size() > 1) {
                return locales.get(1).getLanguage();
            }
        }
        return "";
    }
}
