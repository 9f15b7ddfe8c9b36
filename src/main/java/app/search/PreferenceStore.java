/*
 * Wraps one private SharedPreferences file named "MyPreferences" behind a lazily created
 * singleton. The constructor stores the preferences object and a single editor in static fields,
 * which every instance method and the static setSharedString then share. Each setter puts one
 * value and calls apply, so readers see the change at once while the disk write happens in the
 * background. Getters return the stored value or the caller's default. Several differently named
 * methods do the same string write or read and are interchangeable for a given key.
 */
package app.search;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceStore {
    /**
     * Shared by every method; the one editor below is reused for all writes, each of which is
     * followed by apply.
     */
    private static SharedPreferences preferences;
    private static SharedPreferences.Editor editor;
    private static PreferenceStore instance = null;

    private PreferenceStore(Context context) {
        preferences = context.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
        editor = preferences.edit();
    }

    /**
     * Synchronized so two threads cannot both create an instance; the context is used only on the
     * first call and ignored afterwards.
     */
    public static synchronized PreferenceStore getInstance(Context context) {
        if (instance == null) {
            instance = new PreferenceStore(context);
        }
        return instance;
    }

    public void setString(String key, String value) {
        editor.putString(key, value);
        editor.apply();
    }

    public void setText(String key, String value) {
        editor.putString(key, value);
        editor.apply();
    }

    public String readString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public void setStringValue(String key, String value) {
        editor.putString(key, value);
        editor.apply();
    }

    public String readStringValue(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    /**
     * Being static, it relies on the editor set by the constructor, so getInstance must have been
     * called at least once before it.
     */
    public static void setSharedString(String key, String value) {
        editor.putString(key, value);
        editor.apply();
    }

    public String readText(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    /**
     * getLong throws ClassCastException if the key holds a value of another type, so the key
     * should have been written with setLong.
     */
    public long readLong(String key, long defaultValue) {
        return preferences.getLong(key, defaultValue);
    }

    public void setLong(String key, long value) {
        editor.putLong(key, value);
        editor.apply();
    }

    public boolean readBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    public void setInt(String key, int value) {
        editor.putInt(key, value);
        editor.apply();
    }

    public int readInt(String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    public void storeString(String key, String value) {
        editor.putString(key, value);
        editor.apply();
    }

    public String loadString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public void putText(String key, String value) {
        editor.putString(key, value);
        editor.apply();
    }

    public String loadText(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public void saveString(String key, String value) {
        editor.putString(key, value);
        editor.apply();
    }

    public void setBoolean(String key, boolean value) {
        editor.putBoolean(key, value);
        editor.apply();
    }

    public void setWebPreference(String value) {
        editor.putString("web_preference", value);
        editor.apply();
    }

    public String getWebPreference() {
        // "All" is returned until setWebPreference stores another value; offers_preference follows
        // the same pattern.
        return preferences.getString("web_preference", "All");
    }

    public void setOffersPreference(String value) {
        editor.putString("offers_preference", value);
        editor.apply();
    }

    public String getOffersPreference() {
        return preferences.getString("offers_preference", "All");
    }

    public String getHoroscopeLang() {
        return preferences.getString("horoscope_lang", "English");
    }

    public void setHoroscopeLang(String value) {
        editor.putString("horoscope_lang", value);
        editor.apply();
    }

    public int getHoroscopeDefaultSign() {
        // -1 is returned until setHoroscopeDefaultSign has stored a value.
        return preferences.getInt("horoscope_default_sign", -1);
    }

    public void setHoroscopeDefaultSign(int value) {
        editor.putInt("horoscope_default_sign", value);
        editor.apply();
    }

    public void setUserAdvertId(String value) {
        editor.putString("mobitech_user_advert_id", value);
        editor.apply();
    }

    public String getUserAdvertId() {
        return preferences.getString("mobitech_user_advert_id", "");
    }
}
