/*
 * Keeps popup state in a private preference file: a stored marker string, a show-today flag, an
 * enabled flag and an email. Each setter commits at once, and each new instance opens the same
 * file.
 */
package com.renvovia.tohome.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.renvovia.tohome.App;

public class PopupCache {
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;

    public PopupCache() {
        preferences = App.getInstance().getContext().getSharedPreferences("tohome_popup_cache", Context.MODE_PRIVATE);
        editor = preferences.edit();
        editor.apply();
    }

    public String getPopupTemp() {
        // Falls back to a fixed string when no marker has been stored.
        return preferences.getString("popup_temp", "01-01-2019");
    }

    public void setPopupTemp(String date) {
        editor.putString("popup_temp", date).commit();
    }

    public void setShowPopupToday(boolean enable) {
        editor.putBoolean("show_popup_today", enable).commit();
    }

    public boolean isShowPopupToday() {
        // Both flags read false until set, so a fresh install reports the popup as neither enabled
        // nor shown today.
        return preferences.getBoolean("show_popup_today", false);
    }

    public void setEnabled(boolean enabled) {
        editor.putBoolean("popup_enable", enabled).commit();
    }

    public boolean isEnabled() {
        return preferences.getBoolean("popup_enable", false);
    }

    public void setEmail(String email) {
        // Stored in this popup file, separate from the email key in UserCache's file.
        editor.putString("email", email).commit();
    }
}
