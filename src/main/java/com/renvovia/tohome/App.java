package com.renvovia.tohome;

import android.content.Context;

import com.facebook.FacebookSdk;
import com.renvovia.tohome.di.ClientModule;
import com.renvovia.tohome.di.DataSourceModule;
import com.renvovia.tohome.di.RepositoryModule;
import com.renvovia.tohome.di.ServiceModule;
import com.renvovia.tohome.prefs.LanguageCache;

import java.util.Arrays;

import kotlin.Unit;
import org.koin.android.ext.koin.KoinExtKt;
import org.koin.core.context.GlobalContextKt;

/**
 * The Application: gives the app context to the caches and helpers, initialises the Facebook SDK for the
 * login button, starts Koin with the modules of di/ and applies the stored language.
 */
public class App extends BaseApplication {

    private static App instance;

    /**
     * Null until App.onCreate has run.
     */
    public static App getInstance() {
        return instance;
    }

    public Context getContext() {
        return getApplicationContext();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before anything else, because setLanguage below reaches the resources through
        // getInstance().
        instance = this;
        FacebookSdk.sdkInitialize(this);
        GlobalContextKt.startKoin(koinApplication -> {
            KoinExtKt.androidContext(koinApplication, this);
            koinApplication.modules(Arrays.asList(ClientModule.getModule(), DataSourceModule.getModule(),
                    RepositoryModule.getModule(), ServiceModule.getModule()));
            return Unit.INSTANCE;
        });
        // Runs last, once instance is set, so the stored language is in place before the first
        // activity builds its views.
        setLanguage(new LanguageCache().getLanguage());
    }
}
