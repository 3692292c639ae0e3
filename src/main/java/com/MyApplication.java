package com;

import android.app.Application;

/**
 * Keeps the running application where static code can reach it, such as Util.getRoot.
 */
public class MyApplication extends Application {

    public static MyApplication myApplication;

    @Override
    public void onCreate() {
        super.onCreate();
        myApplication = this;
    }
}
