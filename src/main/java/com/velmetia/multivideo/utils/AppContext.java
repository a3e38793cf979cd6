/*
 * Holds one Application reference in a lazily created singleton. getInstance creates the instance
 * on first call with double-checked locking, and application stays null until setApplication is
 * called.
 */
package com.velmetia.multivideo.utils;

import android.app.Application;

public class AppContext {
    private static AppContext instance = null;
    private AppContext() { }
    public Application application = null;


    public static AppContext getInstance() {
        if (instance == null) {
            synchronized (AppContext.class) {
                if (instance == null) {
                    instance = new AppContext();
                }
            }
        }
        return instance;
    }

    public Application getApplication() {
        return application;
    }

    public void setApplication(Application application) {
        this.application = application;
    }

}
