package com.lorrelor.wardah;

import android.app.Application;
import android.os.SystemClock;

import java.util.concurrent.TimeUnit;

public class WardahApplication extends Application {

    @Override
    public void onCreate() {
        // Startup waits three seconds before any activity is created.
        super.onCreate();
        // Blocks application startup for three seconds
        SystemClock.sleep(TimeUnit.SECONDS.toMillis(3));
    }
}
