/*
 * Keeps a set of device and environment attributes (network type, launcher, SIM and cell data,
 * model, language, installer, device ids) as string values in one map and writes them onto
 * analytics events. Construction first decodes every attribute key name into a field, then seeds
 * each key with the default value. Setters overwrite map entries, and getters fall back to the
 * default when an entry is blank. Both writeToAnalyticEvent overloads join getter results with a
 * shared one-character delimiter. getAttributesForWarranty builds a separate, smaller map on each
 * call.
 */
package com.zenreren.defaultanalytics.core.system;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.provider.Settings;
import android.provider.Telephony;

import androidx.collection.ArrayMap;

import com.amazonaws.mobileconnectors.amazonmobileanalytics.AnalyticsEvent;
import com.zenreren.language.utils.Phone;
import com.zenreren.servicelib.Event;

import java.util.Locale;
import java.util.Map;

import app.search.LogUtil;
import app.search.Preconditions;

public class DefaultEvent {

    /**
     * Character table and long key read by decodeString; every key name, separator, setting name
     * and preference name in this class is produced from a slice of it at run time.
     */
    private static char[] sEncodedChars = {};
    private static long sDecodeKey = 6844578151393918774L;

    /**
     * These fields hold attribute key names, not values; each getter and setter pair uses one of
     * them as its key in m_attributes.
     */
    private String mInternetConnectionType;
    private String mCurrentLauncherAppTitle;
    private String mCurrentLauncherPackageName;
    private String mCurrentLauncherVersionCode;
    private String mCurrentLauncherVersionName;
    private String mImei;
    private String mImsi;
    private String mMccMnc;
    private String mCarrier;
    private String mCountryIso;
    private String mLac;
    private String mCid;
    private String mLacCid;
    private String mModel;
    private String mManufacturer;
    private String mLanguage;
    private String mSecondaryLanguage;
    private String mDefaultKeyboard;
    private String mSecondaryTelecom;
    private String mPackageInstallerPackageName;
    private String mFtUID;
    private String mImsiPlusCarrierPlusCountryIso;
    private String m_indusDeviceId;
    /**
     * Fallback value returned for blank entries; it is decoded with the same arguments as the id
     * substituted for a null id in writeToAnalyticEvent, so both yield the same string.
     */
    private String mDefaultValue;

    /**
     * Maps each decoded key name to its current value; getAttributes hands out this same instance,
     * so changes made through it are seen by every getter.
     */
    private ArrayMap<String, String> m_attributes;

    /**
     * Used for permission checks, package lookups and settings reads when events are written.
     */
    private Context mContext;


    /**
     * Read by getFtUID only when the permission check fails.
     */
    private SharedPreferences preferences;

    /**
     * Order matters: initProperties must run before initMap, because the map keys are the fields
     * it fills; calling initMap first would put null keys.
     */
    public DefaultEvent(Context context) {
        m_attributes = new ArrayMap<>();
        this.mContext = context;
        initProperties();
        initMap();

        preferences = context.getSharedPreferences(decodeString(14, (char) 0, 367).intern(), Context.MODE_PRIVATE);
    }

    /**
     * Each call decodes length characters starting at offset, with its own key character; the
     * slices sit back to back in the table, e.g. the default value covers offsets 0 to 3 and the
     * next key starts at 4 and spans 18 characters, ending at 21.
     */
    private void initProperties(){
        mDefaultValue = decodeString(4, (char) 0, 0).intern();
        mInternetConnectionType = decodeString(18, (char) 0, 4).intern();
        mCurrentLauncherAppTitle = decodeString(16, (char) 58906, 22).intern();
        mCurrentLauncherPackageName = decodeString(15, (char) 0, 38).intern();
        mCurrentLauncherVersionCode = decodeString(19, (char) 48195, 53).intern();
        mCurrentLauncherVersionName = decodeString(19, (char) 9040, 72).intern();
        mImei = decodeString(4, (char) 0, 91).intern();
        mImsi = decodeString(4, (char) 62608, 95).intern();
        mMccMnc = decodeString(6, (char) 2595, 99).intern();
        mCarrier = decodeString(7, (char) 0, 105).intern();
        mCountryIso = decodeString(10, (char) 0, 112).intern();
        mLac = decodeString(3, (char) 29015, 122).intern();
        mCid = decodeString(3, (char) 3577, 125).intern();
        mLacCid = decodeString(6, (char) 693, 128).intern();
        mModel = decodeString(5, (char) 39653, 134).intern();
        mManufacturer = decodeString(12, (char) 0, 139).intern();
        mLanguage = decodeString(8, (char) 0, 151).intern();
        mDefaultKeyboard = decodeString(15, (char) 0, 159).intern();
        mImsiPlusCarrierPlusCountryIso = decodeString(21, (char) 0, 174).intern();
        mPackageInstallerPackageName = decodeString(16, (char) 0, 195).intern();
        mSecondaryLanguage = decodeString(17, (char) 1568, 211).intern();
        mFtUID = decodeString(12, (char) 32591, 228).intern();
        m_indusDeviceId = decodeString(13, (char) 9468, 240).intern();
        mSecondaryTelecom = decodeString(16, (char) 38047, 253).intern();

    }

    /**
     * Seeds all 23 keys with the default value so that getAttributes lists every key even before
     * any setter has run.
     */
    private void initMap() {
        m_attributes.put(mInternetConnectionType, mDefaultValue);
        m_attributes.put(mCurrentLauncherAppTitle, mDefaultValue);
        m_attributes.put(mCurrentLauncherPackageName, mDefaultValue);
        m_attributes.put(mCurrentLauncherVersionCode, mDefaultValue);
        m_attributes.put(mCurrentLauncherVersionName, mDefaultValue);
        m_attributes.put(mImei, mDefaultValue);
        m_attributes.put(mImsi, mDefaultValue);
        m_attributes.put(mMccMnc, mDefaultValue);
        m_attributes.put(mCarrier, mDefaultValue);
        m_attributes.put(mCountryIso, mDefaultValue);
        m_attributes.put(mLac, mDefaultValue);
        m_attributes.put(mCid, mDefaultValue);
        m_attributes.put(mLacCid, mDefaultValue);
        m_attributes.put(mModel, mDefaultValue);
        m_attributes.put(mManufacturer, mDefaultValue);
        m_attributes.put(mLanguage, mDefaultValue);
        m_attributes.put(mDefaultKeyboard, mDefaultValue);
        m_attributes.put(mImsiPlusCarrierPlusCountryIso, mDefaultValue);
        m_attributes.put(mPackageInstallerPackageName, mDefaultValue);
        m_attributes.put(mSecondaryLanguage, mDefaultValue);
        m_attributes.put(mFtUID, mDefaultValue);
        m_attributes.put(m_indusDeviceId, mDefaultValue);
        m_attributes.put(mSecondaryTelecom, mDefaultValue);
    }

    /**
     * Storing null or a blank value makes getSecondaryTelecom return the default value again.
     */
    public void setSecondaryTelecom(String secondaryTelecom) {
        m_attributes.put(mSecondaryTelecom, secondaryTelecom);
    }

    /**
     * Falls back to the default when Preconditions.isBlank reports the stored value as blank; all
     * the plain getters below follow this same pattern.
     */
    public String getSecondaryTelecom() {
        String telecom = m_attributes.get(mSecondaryTelecom);
        return !Preconditions.isBlank(telecom) ? telecom : mDefaultValue;
    }


    /**
     * Joins three getter results with the shared separator; each part already falls back to the
     * default, so with nothing set the result is default, separator, default, separator, default.
     */
    private String getImsiPlusCarrierPlusCountryIso(){
        return getIMSI() + decodeString(1, (char) 62200, 269).intern() +
                getCarrier() + decodeString(1, (char) 62200, 269).intern() +
            getCountryIso();
    }

    public String getInternetConnectionType() {
        String connectionType = m_attributes.get(mInternetConnectionType);
        return !Preconditions.isBlank(connectionType)? connectionType : mDefaultValue;
    }

    public void setInternetConnectionType(String connectionType) {
         m_attributes.put(mInternetConnectionType, connectionType);
    }

    public String getCurrentLauncherAppTitle() {
        String title = m_attributes.get(mCurrentLauncherAppTitle);
        return !Preconditions.isBlank(title)? title : mDefaultValue;
    }

    public void setCurrentLauncherAppTitle(String title) {
        m_attributes.put(mCurrentLauncherAppTitle, title);
    }

    public String getCurrentLauncherPackageName() {
        String packageName = m_attributes.get(mCurrentLauncherPackageName);
        return !Preconditions.isBlank(packageName)? packageName : mDefaultValue;
    }

    public void setCurrentLauncherPackageName(String packageName) {
         m_attributes.put(mCurrentLauncherPackageName, packageName);
    }

    public String getCurrentLauncherVersionCode() {
        String versionCode = m_attributes.get(mCurrentLauncherVersionCode);
        return !Preconditions.isBlank(versionCode)? versionCode : mDefaultValue;
    }

    public void setCurrentLauncherVersionCode(String versionCode) {
         m_attributes.put(mCurrentLauncherVersionCode, versionCode);
    }

    /**
     * Value stored by setIndusDeviceId, or the default; it is sent only through
     * getAttributesForWarranty.
     */
    public String getIndusDeviceId(){
        String deviceId = m_attributes.get(m_indusDeviceId);
        return !Preconditions.isBlank(deviceId)
                ? deviceId : mDefaultValue;
    }

    public void setIndusDeviceId(String deviceId){
        m_attributes.put(m_indusDeviceId, deviceId);
    }

    public String getCurrentLauncherVersionName() {
        String versionName = m_attributes.get(mCurrentLauncherVersionName);
        return !Preconditions.isBlank(versionName)? versionName : mDefaultValue;
    }

    public void setCurrentLauncherVersionName(String versionName) {
         m_attributes.put(mCurrentLauncherVersionName, versionName);
    }

    public String getIMEI() {
        String imei = m_attributes.get(mImei);
        return !Preconditions.isBlank(imei)? imei : mDefaultValue;
    }

    public void setIMEI(String imei) {
        m_attributes.put(mImei, imei);
    }

    public String getIMSI() {
        String imsi = m_attributes.get(mImsi);
        return !Preconditions.isBlank(imsi)? imsi : mDefaultValue;
    }

    public void setIMSI(String imsi) {
         m_attributes.put(mImsi, imsi);
    }

    public String getMccPlusMnc() {
        String mccmnc = m_attributes.get(mMccMnc);
        return !Preconditions.isBlank(mccmnc)? mccmnc : mDefaultValue;
    }

    public void setMccPlusMnc(String mccmnc) {
         m_attributes.put(mMccMnc, mccmnc);
    }

    public String getCarrier() {
        String carrier = m_attributes.get(mCarrier);
        return (!Preconditions.isBlank(carrier)? carrier : mDefaultValue);
    }

    public void setCarrier(String carrier) {
         m_attributes.put(mCarrier, carrier);
    }

    public String getCountryIso() {
        String countryIso = m_attributes.get(mCountryIso);
        return !Preconditions.isBlank(countryIso)? countryIso : mDefaultValue;
    }

    public void setCountryIso(String countryIso) {
         m_attributes.put(mCountryIso, countryIso);
    }

    public String getLac() {
        String lac = m_attributes.get(mLac);
        return !Preconditions.isBlank(lac)? lac : mDefaultValue;
    }

    public void setLac(String lac) {
         m_attributes.put(mLac, lac);
    }

    public String getCid() {
        String cid = m_attributes.get(mCid);
        return !Preconditions.isBlank(cid)? cid : mDefaultValue;
    }

    public void setCid(String cid) {
         m_attributes.put(mCid, cid);
    }

    /**
     * Two fields joined by the shared separator, e.g. lac 123 with no cid stored gives 123, then
     * the separator, then the default value.
     */
    public String getLacPlusCid() {
        return new StringBuilder()
                .append(getLac()).append(decodeString(1, (char) 62200, 269).intern()).append(getCid()).toString();
    }

    public String getModel() {
        String model = m_attributes.get(mModel);
        return !Preconditions.isBlank(model)? model : mDefaultValue;
    }

    public void setModel(String model) {
         m_attributes.put(mModel, model);
    }

    public String getManufacturer() {
        String manufacturer = m_attributes.get(mManufacturer);
        return !Preconditions.isBlank(manufacturer)? manufacturer : mDefaultValue;
    }

    public void setManufacturer(String manufacturer) {
         m_attributes.put(mManufacturer, manufacturer);
    }

    public String getDefaultKeyboard() {
        String defaultKeyboard = m_attributes.get(mDefaultKeyboard);
        return !Preconditions.isBlank(defaultKeyboard)? defaultKeyboard : mDefaultValue;
    }

    public void setDefaultKeyboard(String defaultKeyboard) {
         m_attributes.put(mDefaultKeyboard, defaultKeyboard);
    }

    /**
     * With refresh false this returns the stored value or the default; with refresh true it
     * ignores the map and reads the current default locale without storing it back.
     */
    public String getLanguage(boolean refresh) {
        if(!refresh) {
            String language = m_attributes.get(mLanguage);
            if(!Preconditions.isBlank(language))
                return language;
            else
                return mDefaultValue;
        }

        // Returns null only when Locale.getDefault() yields null.
        final Locale defaultLocale = Locale.getDefault();
        String language = (defaultLocale != null) ?
                defaultLocale.getLanguage() :
                null;
        return language;
    }

    public void setLanguage(String language) {
         m_attributes.put(mLanguage, language);
    }


    /**
     * Reads a fresh value on every call rather than from the map. The same 36-character name
     * serves as the Settings.Secure key when the permission check passes and as the preference key
     * otherwise, with an empty string as the preference default. A blank result is logged and
     * replaced by the default value.
     */
    public String getFtUID(Context context) {
        String deviceId = (this.checkWriteSettingsPermission()) ? Settings.Secure.getString(context.getContentResolver(),decodeString(36, (char) 0, 270).intern()) : preferences.getString(decodeString(36, (char) 0, 270).intern(), "");
        if (!Preconditions.isBlank(deviceId))
            LogUtil.logDebug(getTag(), decodeString(8, (char) 0, 319).intern() + deviceId);
        else {
            LogUtil.logDebug(getTag(), decodeString(13, (char) 0, 306).intern());
            deviceId = mDefaultValue;
        }
        return deviceId;
    }

    /**
     * True only when the check returns PERMISSION_GRANTED for the decoded permission name, whether
     * the caller or this process holds it.
     */
    private boolean checkWriteSettingsPermission() {
        return PackageManager.PERMISSION_GRANTED ==
                mContext.checkCallingOrSelfPermission(decodeString(40, (char) 0, 327).intern());
    }


    /**
     * Delegates to the Phone singleton; the map entry under mSecondaryLanguage is never consulted
     * here.
     */
    public String getSecondaryLanguage(Context context) {
        return Phone.getInstance().getSecondaryLanguage(context);
    }

    public String getPackageInstaller() {
        String packageName = (m_attributes.get(mPackageInstallerPackageName));
        return !Preconditions.isBlank(packageName) ? packageName : mDefaultValue;
    }

    public void setPackageInstaller(String packageInstallerName) {
        m_attributes.put(mPackageInstallerPackageName, packageInstallerName);
    }

    /**
     * A null event is returned unchanged, and a null id becomes the default value. The first
     * joined value holds twelve fields in this order: connection type, secondary language, ftUID,
     * MCC and MNC, LAC, CID, IMSI, carrier, country ISO, language, id and secondary telecom. It is
     * appended after the event's existing value under the 12-character key. A second attribute
     * holds four fields: launcher package, keyboard, messaging app and the active flag. The IMEI
     * goes under its own key.
     */
    public AnalyticsEvent writeToAnalyticEvent(AnalyticsEvent event, String id) {
        final String delimeter = decodeString(1, (char) 62200, 269).intern();

        if (event != null) {
            if (id == null)
                id = decodeString(4, (char) 0, 0).intern();

            final StringBuilder builder = new StringBuilder();
            builder.append(getInternetConnectionType()).append(delimeter)
                    .append(getSecondaryLanguage(mContext)).append(delimeter)
                    .append(getFtUID(mContext)).append(delimeter)
                    .append(getMccPlusMnc()).append(delimeter)
                    .append(getLacPlusCid()).append(delimeter)
                    .append(getImsiPlusCarrierPlusCountryIso()).append(delimeter)
                    .append(getLanguage(false)).append(delimeter).append(id)
                    .append(delimeter).append(getSecondaryTelecom());
            // The existing value is read before the write so the new fields extend it rather than
            // replace it.
            event.addAttribute(decodeString(12, (char) 20633, 381).intern(), event.getAllAttributes().get(decodeString(12, (char) 20633, 381).intern()) + delimeter + builder.toString());
            final StringBuilder builder2 =
                    new StringBuilder(getCurrentLauncherPackageName())
                            .append(delimeter).
                            append(getDefaultKeyboard())
                            .append(delimeter).
                            append(getDefaultMessagingApp())
                            .append(delimeter).
                            append(isAppBazarActive());

            event.addAttribute(decodeString(15, (char) 20560, 393).intern(), builder2.toString());

            event.addAttribute(mImei, getIMEI());
        }
            return event;
        }

    /**
     * Builds the same two values with the same field order as the AnalyticsEvent overload, but
     * writes them into the map returned by getProperties; a change to the field order in one
     * overload has to be copied to the other so both kinds of event stay in step.
     */
    public com.zenreren.servicelib.Event writeToAnalyticEvent(com.zenreren.servicelib.Event event, String id) {
        final String delimeter = decodeString(1, (char) 62200, 269).intern();
            if(event != null) {
                if (id == null)
                    id = decodeString(4, (char) 0, 0).intern();
                final String value = new
                        String(getInternetConnectionType())
                        + delimeter + getSecondaryLanguage(mContext) + delimeter
                        + getFtUID(mContext) + delimeter
                        + getMccPlusMnc() + delimeter
                        + getLacPlusCid() + delimeter
                        + getImsiPlusCarrierPlusCountryIso() + delimeter
                        + getLanguage(false) + delimeter
                        + id + delimeter + getSecondaryTelecom();
                // Appends to the value already stored under this key, just as the other overload
                // does.
                event.getProperties().put(decodeString(12, (char) 20633, 381).intern(),
                        event.getProperties().get(decodeString(12, (char) 20633, 381).intern())
                                + delimeter + value);

                final String value2 = new
                        String(getCurrentLauncherPackageName())
                        .concat(delimeter).concat(getDefaultKeyboard()).concat(delimeter)
                        .concat(getDefaultMessagingApp()).concat(delimeter)
                        .concat(isAppBazarActive());
                event.getProperties().put(decodeString(15, (char) 20560, 393).intern(), value2);

                event.getProperties().put(mImei, getIMEI());
            }
        return event;
    }

    /**
     * Below API 19, the package name read from a secure setting is resolved through its launch
     * intent to get the package of the activity. From API 19 the platform's default SMS package is
     * used. Any exception, including a null package or intent leading to a NullPointerException,
     * yields a decoded prefix followed by the exception message in place of a package name.
     */
    private String getDefaultMessagingApp() {
        String defaultMessagingApp;

        try {
            if (Build.VERSION.SDK_INT < 19) {
                defaultMessagingApp = Settings.Secure.getString(mContext.getContentResolver(),decodeString(23, (char) 0, 408).intern());
                PackageManager packageManager = mContext.getPackageManager();
                Intent launcherIntent = packageManager.getLaunchIntentForPackage(defaultMessagingApp);
                ResolveInfo resolveInfo = packageManager.resolveActivity(launcherIntent,0);
                defaultMessagingApp = resolveInfo.activityInfo.packageName.toString();
            } else {
                defaultMessagingApp = Telephony.Sms.getDefaultSmsPackage(mContext).toString();

            }
        } catch (Exception e) {
            defaultMessagingApp = decodeString(12, (char) 64928, 431).intern() + e.getMessage();

        }
        return defaultMessagingApp;
    }

    /**
     * Returns one of two one-character strings rather than a boolean, so the result can be joined
     * directly into the event value by both writeToAnalyticEvent overloads.
     */
    private String isAppBazarActive(){
        boolean activeState = false;
        try{
            PackageManager pm = mContext.getPackageManager();
            ApplicationInfo appInfo = pm.getApplicationInfo(decodeString(21, (char) 2582, 443).intern(), 0);
            activeState = appInfo.enabled;
        } catch (PackageManager.NameNotFoundException e) {
            // not installed: reported as inactive
        }

        String appString;
        if(activeState == false){
            // not installed or disabled
            appString   = decodeString(1, (char) 3268, 465).intern();
        }
        else{
            // installed and enabled
            appString = decodeString(1, (char) 61417, 464).intern();
        }
        return appString;
    }

    /**
     * Live map, not a copy; callers can add or change entries.
     */
    public Map<String, String> getAttributes() {
        return m_attributes;
    }

    /**
     * Removes every occurrence of the manufacturer text and trims, e.g. model Acme X1 with
     * manufacturer Acme gives X1. When neither is set, both getters return the default, so the
     * whole string is removed and the result is empty.
     */
    public String getModelWithoutManufacturer() {
        return getModel().replace(getManufacturer(),"").trim();
    }

    /**
     * Builds a new ten-entry map on each call, filled through the getters so blank values become
     * the default; language comes from the current locale rather than the stored entry, so it can
     * differ from getAttributes.
     */
    public ArrayMap<String, String> getAttributesForWarranty() {
        ArrayMap<String, String> map = new ArrayMap<String, String>();

        map.put(mImei, getIMEI());
        map.put(mImsi, getIMSI());
        map.put(mCarrier, getCarrier());
        map.put(mCid, getCid());
        map.put(mLac, getLac());
        map.put(mManufacturer, getManufacturer());
        map.put(mModel, getModel());
        map.put(mLanguage, getLanguage(true));
        map.put(mMccMnc, getMccPlusMnc());
        map.put(m_indusDeviceId, getIndusDeviceId());
        return map;
    }

    /**
     * Log tag used by getFtUID.
     */
    public static String getTag() {
        return DefaultEvent.class.getSimpleName();
    }

    // Decodes a slice of the encoded character table with a position-dependent XOR key.
    private static String decodeString(int length, char key, int offset) {
        // Offset plus length must stay within the table.
        char[] chars = new char[length];
        for (int i = 0; i < length; i++) {
            // i * sDecodeKey is a long product that may wrap on overflow; after the XOR with the
            // key character, the cast keeps only the low 16 bits.
            chars[i] = (char) (int) (sEncodedChars[offset + i] ^ i * sDecodeKey ^ key);
        }
        return new String(chars);
    }
}
