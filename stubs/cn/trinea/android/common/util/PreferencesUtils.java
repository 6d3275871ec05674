/*
 * Stand-in for cn.trinea's PreferencesUtils (not served): strings kept in the app's default
 * SharedPreferences.
 */
package cn.trinea.android.common.util;

import android.content.Context;
import android.preference.PreferenceManager;

public class PreferencesUtils {

    public static String getString(Context context, String key, String defaultValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, defaultValue);
    }

    public static boolean putString(Context context, String key, String value) {
        return PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).commit();
    }
}
