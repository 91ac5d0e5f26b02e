/*
 * Runs EglsBase.initApplication with this Application after the framework's own onCreate.
 */
package com.norlavex.support.components;

import android.app.Application;

public class EglsApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        EglsBase.initApplication(this);
    }
}
