/*
 * Static helpers that read and write the app's single SharedPreferences object,
 * SimRegisterApp.preferences, which must be set before any call; the Context arguments are not
 * read. Writes use apply, which updates memory at once and saves to disk later, so a read right
 * after a write already sees the new value. The two clear methods wipe every key and then write
 * back a few string values saved beforehand.
 */
package com.ems.simregister.utills;

import android.content.Context;
import android.content.SharedPreferences;

import com.ems.simregister.SimRegisterApp;

public class AppSharedPreference {


    /**
     * Key names under which values are stored; changing a value strands data saved under the old
     * name.
     */
    public static final String Pref_WebServiceURL = "Pref_WebServiceURL";
    public static final String Pref_RegistrationCode = "Pref_RegistrationCode";
    public static final String Pref_InstituteName = "Pref_InstituteName";
    public static final String Pref_InstituteLogo = "Pref_InstituteLogo";
    public static final String Pref_UserID = "Pref_UserID";
    public static final String Pref_UserType = "Pref_UserType";
    public static final String Pref_UserPrivilege = "Pref_UserPrivilege";
    public static final String Pref_UserName = "Pref_UserName";
    public static final String Pref_FirstName = "Pref_FirstName";
    public static final String Pref_LastName = "Pref_LastName";
    public static final String Pref_Password = "Pref_Password";
    public static final String Pref_ProfileImage = "Pref_ProfileImage";
    public static final String Pref_CustomerID = "Pref_CustomerID";
    public static final String Pref_EmailId = "Pref_EmailId";


    public static final String Pref_GuestUser = "Pref_GuestUser";
    public static final String Pref_setLocal = "Pref_setLocal";

    public static final String Pref_Wifi_Status = "Pref_Wifi_Status";

    public static final String DAYS_FILTERS = "daysFilter";

    /**
     * Reads the Wi-Fi status before clearing and writes it back afterwards; an unset status is
     * read as the empty default and so returns as a stored empty string, not a missing key.
     * Returns true in every case.
     */
    public static boolean clearPreference(Context mContext) {
        String wifiStatus = getPreferences(mContext, Pref_Wifi_Status);

        SharedPreferences preferences = SimRegisterApp.preferences;
        SharedPreferences.Editor editor = preferences.edit();
        // The clear and the later put use separate editors; because apply has already applied the
        // clear in memory, the restored value is not wiped.
        editor.clear();
        editor.apply();

        setPreference(mContext, Pref_Wifi_Status, wifiStatus);

        return true;
    }

    /**
     * Keeps four settings, the registration code, service URL, institute name and logo, and drops
     * every other key, for example user ID, user type and password. As in clearPreference, absent
     * keys come back as empty strings, and true is always returned.
     */
    public static boolean clearUserData(Context mContext) {
        String registrationCode = getPreferences(mContext, Pref_RegistrationCode);
        String serviceURL = getPreferences(mContext, Pref_WebServiceURL);
        String instituteLogo = getPreferences(mContext, Pref_InstituteLogo);
        String instituteName = getPreferences(mContext, Pref_InstituteName);

        SharedPreferences preferences = SimRegisterApp.preferences;
        SharedPreferences.Editor editor = preferences.edit();
        editor.clear();
        editor.apply();

        setPreference(mContext, Pref_RegistrationCode, registrationCode);
        setPreference(mContext, Pref_WebServiceURL, serviceURL);
        setPreference(mContext, Pref_InstituteName, instituteName);
        setPreference(mContext, Pref_InstituteLogo, instituteLogo);

        return true;
    }


    /**
     * Deletes only the named key; a missing key changes nothing, and true is returned either way.
     */
    public static boolean removeKeyValue(Context mContext, String keyName) {
        SharedPreferences preferences = SimRegisterApp.preferences;
        SharedPreferences.Editor editor = preferences.edit();
        editor.remove(keyName);
        editor.apply();

        return true;
    }

    /**
     * @param mContext pass mContext
     * @param key      pass key name
     * @param value    pass value for Shareprefernce
     */
    public static void setPreference(Context mContext, String key, String value) {
        SharedPreferences preferences = SimRegisterApp.preferences;
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        editor.apply();
    }

    /**
     * @param mContext pass mContext
     * @param key      pass key name
     * @param value    pass value for Shareprefernce
     */
    public static void setPreference(Context mContext, String key, int value) {
        SharedPreferences preferences = SimRegisterApp.preferences;
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(key, value);
        editor.apply();
    }


    /**
     * value is unboxed for putLong, so a null Long throws NullPointerException.
     */
    public static void setPreference(Context mContext, String key, Long value) {
        SharedPreferences preferences = SimRegisterApp.preferences;
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(key, value);
        editor.apply();
    }

    /**
     * Defaults to false for an absent key.
     */
    public static boolean getBooleanPreferences(Context mContext, String key) {
        SharedPreferences preferences = SimRegisterApp.preferences;
        return preferences.getBoolean(key, false);
    }

    public static void setBooleanPreferences(Context mContext, String key, boolean value) {
        SharedPreferences preferences = SimRegisterApp.preferences;
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(key, value);
        editor.apply();

    }

    /**
     * @param mContext pass mContext
     * @param key      pass key name
     */
    public static String getPreferences(Context mContext, String key) {
        // Returns the empty default for an absent key; a key stored with another type, say through
        // the int setter, throws ClassCastException instead.
        SharedPreferences preferences = SimRegisterApp.preferences;
        return preferences.getString(key, "");
    }

    /**
     * Absent keys read as 0, so a stored 0 and no value look the same.
     */
    public static int getPreferencesInt(Context mContext, String key) {
        SharedPreferences preferences = SimRegisterApp.preferences;
        return preferences.getInt(key, 0);
    }

    /**
     * The int default 0 widens to 0L and the primitive result is boxed, so this never returns
     * null.
     */
    public static Long getPreferencesLong(Context mContext, String key) {
        SharedPreferences preferences = SimRegisterApp.preferences;
        return preferences.getLong(key, 0);
    }

}
