/*
 * Lazily opens the preferences file ysky_sp in mode 0 (private) once YBaseApp has an application.
 */
package com.talrevo.base.ybuts;

import android.content.SharedPreferences;

import com.talrevo.base.ybase.YBaseApp;

/**
 * The SDK's SharedPreferences, opened on first use once YSky.init has set the app.
 */
public final class SPUtils {
    private static SPUtils instance;
    private final SharedPreferences prefs;

    private SPUtils(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    /**
     * Answers null while YBaseApp.getYApp is null and tries again on later calls; once made, the
     * instance never changes. synchronized keeps two threads from creating it twice.
     */
    public static synchronized SPUtils getInstance() {
        if (instance == null && YBaseApp.getYApp() != null) {
            instance = new SPUtils(YBaseApp.getYApp().getSharedPreferences("ysky_sp", 0));
        }
        return instance;
    }
}
