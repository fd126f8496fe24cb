/*
 * Application subclass that stores its context in a static field and then has AppManager load
 * saved settings during onCreate.
 */
package com.obvevia.homeworkout.helpers;

import android.app.Application;
import android.content.Context;

/**
 * The app's start, named in the manifest. Keeps the application context for getContext() and
 * loads the saved settings into AppManager.
 */
public class NVApplication extends Application {

    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        AppManager.getInstance().load();
    }

    /**
     * Returns null until onCreate has run.
     */
    public static Context getContext() {
        return context;
    }
}
