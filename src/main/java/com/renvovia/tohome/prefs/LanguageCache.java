/*
 * Stores the chosen language code in its own preference file. Each new instance opens the same
 * file, so all instances see one value.
 */
package com.renvovia.tohome.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.renvovia.tohome.App;

public class LanguageCache {
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;

    public LanguageCache() {
        preferences = App.getInstance().getContext().getSharedPreferences("tohome_language_cache", Context.MODE_PRIVATE);
        editor = preferences.edit();
        editor.apply();
    }

    public String getLanguage() {
        // Returns "th" until a language has been set.
        return preferences.getString("language_key", "th");
    }

    public void setLanguage(String lang) {
        // commit writes synchronously, so a getLanguage call on any instance right afterward sees
        // the new value.
        editor.putString("language_key", lang).commit();
    }
}
