/*
 * Defines typed keys for the default SharedPreferences. Each constant records the one type it
 * accepts and caches its last saved or cleared value in memory. save checks the type, writes or
 * removes the entry and updates the cache; get returns the cached value if there is one, and
 * otherwise reads the stored entry with the caller's default.
 */
package com.selberio.plusi.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public enum  Persistence {
    HOME_LOCATION(Integer.class),
    MORE_CATEGORY_LOCATION(Integer.class),
    IS_ATTACHED_TO_LAUNCHER(Boolean.class),
    CURRENT_LANGUAGE(String.class),
    LAST_LOGGED_IMPRESSION(Long.class);

    /**
     * This cache lives on the enum constant, so every caller in the process shares it.
     */
    Object value = null;
    Class dataClass;

    Persistence(Class dataClass){
        this.dataClass = dataClass;
    }

    public static <T> void save(final Context context, final Persistence key, T value){
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        if(value == null){
            editor.remove(key.name());
            key.setValue(null);
        } else {
            // A wrong type fails before anything is written: saving 3L under HOME_LOCATION throws
            // because a Long is not an Integer.
            if(!key.dataClass.isInstance(value)) {
                throw new IllegalArgumentException(key.name() + " can only save " + key.dataClass + " type object. Found " + value.getClass());
            }
            switch (key.dataClass.getSimpleName()) {

                case "String":
                    editor.putString(key.name(), String.valueOf(value));
                    break;
                case "Integer":
                    editor.putInt(key.name(), (Integer) value);
                    break;
                case "Boolean":
                    editor.putBoolean(key.name(), (Boolean) value);
                    break;
                case "Long":
                    editor.putLong(key.name(), (Long) value);
                    break;
            }
            // The cache is updated at once, while apply writes to storage in the background, so a
            // following get sees the new value immediately.
            key.setValue(value);
        }
        editor.apply();
    }

    public static <T> T get(final Context context, final Persistence key, T value){

        // A value read from storage below is not put into the cache, so each call without a cached
        // value reads the preferences again.
        Object result = key.getValue();
        if(result != null)
            return (T)result;

        switch (key.dataClass.getSimpleName()) {

            case "String":
                result = String.valueOf(PreferenceManager.getDefaultSharedPreferences(context).getString(key.name(), String.valueOf(value)));
                break;
            case "Integer":
                result = PreferenceManager.getDefaultSharedPreferences(context).getInt(key.name(), (Integer)value);
                break;
            case "Boolean":
                result = PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key.name(), (Boolean)value);
                break  ;
            case "Long":
                result = PreferenceManager.getDefaultSharedPreferences(context).getLong(key.name(), (Long)value);
                break;
        }

        if(result ==null)
            return value;

        return (T)result;
    }

    public <T> T getValue() {
        return (T)value;
    }

    public void setValue(Object value) {
        this.value = value;
    }

}
