/*
 * Wraps one named, private SharedPreferences file, which is loaded on first use. Ints and booleans
 * are stored as strings, while longs use the native long type. Every write commits synchronously.
 */
package com.lc.common.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceStore
{
    protected Context context;
    private String prefsName;
    private SharedPreferences prefs;

    public PreferenceStore(Context context, String prefsName)
    {
        // The application context is kept so the store never holds an Activity.
        this.context = context.getApplicationContext();
        this.prefsName = prefsName;
    }

    public SharedPreferences getPrefs()
    {
        // The lazy load is not synchronized.
        if (prefs == null)
            prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        return prefs;
    }

    public void putString(String prefKey, String prefValue)
    {
        // A null value is ignored and leaves any existing value in place, so a key cannot be
        // cleared this way.
        if (prefValue == null)
            return;

        SharedPreferences prefs = getPrefs();
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(prefKey, prefValue);
        editor.commit();
    }

    public void putInt(String prefKey, int prefValue)
    {
        // The int is stored as a string, so it must be read back with getInt here; reading it with
        // SharedPreferences.getInt would throw ClassCastException.
        putString(prefKey, Integer.toString(prefValue));
    }

    public void putLong(String prefKey, long prefValue)
    {
        SharedPreferences prefs = getPrefs();
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(prefKey, prefValue);
        editor.commit();
    }

    public void putBoolean(String prefKey, boolean prefValue)
    {
        putString(prefKey, Boolean.toString(prefValue));
    }

    public String getString(String prefKey, String defaultValue)
    {
        return getPrefs().getString(prefKey, defaultValue);
    }

    public int getInt(String prefKey, int defaultValue)
    {
        String value = getString(prefKey, String.valueOf(defaultValue));
        // A default of 5 becomes "5" and parses back to 5. A stored value that is not a number
        // throws NumberFormatException.
        return Integer.parseInt(value);
    }

    public long getLong(String prefKey, long defaultValue)
    {
        return getPrefs().getLong(prefKey, defaultValue);
    }

    public boolean getBoolean(String prefKey, boolean defaultValue)
    {
        String value = getString(prefKey, String.valueOf(defaultValue));
        // parseBoolean returns true only for "true", ignoring case; anything else gives false.
        return Boolean.parseBoolean(value);
    }
}
