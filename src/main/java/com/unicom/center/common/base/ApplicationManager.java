/*
 * A process-wide holder for the Application object: init stores it and getApplication returns it,
 * so any caller gets null until init has run.
 */
package com.unicom.center.common.base;

import android.app.Application;

/**
 * Holds the application that AppInitTask hands over at start.
 */
public class ApplicationManager {
    private static final ApplicationManager instance = new ApplicationManager();
    private Application application;

    public static ApplicationManager getInstance() {
        return instance;
    }

    public void init(Application application) {
        this.application = application;
    }

    public Application getApplication() {
        return application;
    }
}
