/*
 * A lazily created singleton over a private SharedPreferences file that stores string and boolean
 * values under keys the caller chooses. Each write commits synchronously through one shared
 * editor.
 */
package com.renvovia.tohome.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.renvovia.tohome.App;

public class AppCache {
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;

    private static AppCache instance;

    private AppCache() {
        // Needs App's context to be available already, so the first getInstance call must come
        // after App is set up.
        preferences = App.getInstance().getContext().getSharedPreferences("tohome_cache", Context.MODE_PRIVATE);
        editor = preferences.edit();
        editor.apply();
    }

    public static AppCache getInstance() {
        if(instance == null) {
            instance = new AppCache();
        }
        return instance;
    }

    public String getString(String key) {
        // Returns null when the key was never stored, or after clear.
        return preferences.getString(key, null);
    }

    public void clear() {
        // Removes every key in this file, not only the ones a particular caller wrote.
        editor.clear().commit();
    }

    public void putString(String key, String value) {
        editor.putString(key, value).commit();
    }

    public void putBoolean(String key, boolean value) {
        editor.putBoolean(key, value).commit();
    }

    public boolean getBoolean(String key) {
        // Defaults to true for an absent key, so a flag reads as set until false is stored.
        return preferences.getBoolean(key, true);
    }

}
