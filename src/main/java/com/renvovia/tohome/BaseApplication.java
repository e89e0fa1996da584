package com.renvovia.tohome;

import android.app.Application;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

/**
 * Base of the Application: applies the chosen language ("th" or "en") to the app's resources.
 */
public class BaseApplication extends Application {

    /**
     * Needs App.onCreate to have set the instance first. Applies to the app's resources and the
     * default Locale.
     */
    public static void setLanguage(String language) {
        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        Resources resources = App.getInstance().getContext().getResources();
        // Works on a copy of the current configuration, then hands the copy to
        // updateConfiguration.
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }
}
