/*
 * Defines the app's `Application` subclass, whose `onCreate` runs on the main thread before any
 * activity starts.
 */
package com.lorrelor.wardah;

import android.app.Application;
import android.os.SystemClock;

import java.util.concurrent.TimeUnit;

public class WardahApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // Blocks application startup for three seconds
        SystemClock.sleep(TimeUnit.SECONDS.toMillis(3));
    }
}
