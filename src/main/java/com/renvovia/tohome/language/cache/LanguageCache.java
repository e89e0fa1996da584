/*
 * Reads the saved language code from a SharedPreferences file private to the app, falling back to
 * "th" when nothing is stored under the key.
 */
package com.renvovia.tohome.language.cache;

import android.content.Context;
import android.content.SharedPreferences;

public final class LanguageCache {

    private static final String CACHE_NAME = "tohome_language_cache";

    private static final String LANGUAGE_KEY = "language_key";

    private static final String DEFAULT_LANGUAGE = "th";

    private final SharedPreferences preferences;

    private SharedPreferences.Editor editor;

    public LanguageCache(Context context) {
        // MODE_PRIVATE limits access to this file to the app itself.
        this.preferences = context.getSharedPreferences(CACHE_NAME, Context.MODE_PRIVATE);
        this.editor = this.preferences.edit();
        this.editor.apply();
    }

    public final String getLanguage() {
        String language = preferences.getString(LANGUAGE_KEY, DEFAULT_LANGUAGE);
        // The null check keeps the method from ever returning null, whatever getString yields.
        return language != null ? language : DEFAULT_LANGUAGE;
    }

}
