package com.lorrelor.wardah;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.net.URI;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.ApiServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part, as a phone would play it: the stand-in server on 127.0.0.1, the app pointed at
 * it, the launcher activity started, and the main looper run while replies come in.
 */
public class AppHost {
    private static ApiServer server;
    private static boolean down;
    private static ActivityController<? extends SlideActivity> controller;

    /**
     * One server for the whole test run, started on a free port (0). The property must be set
     * before the app reads it at launch.
     */
    public static synchronized ApiServer server() throws Exception {
        if (server == null) {
            server = new ApiServer(0);
            System.setProperty("wardah.server", server.url());
        }
        return server;
    }

    /** Stops the stand-in, so the app can't reach it, or starts it again on the same port. */
    public static synchronized void serverUp(boolean up) throws Exception {
        if (up && down) {
            // Reopening on the old port keeps the URL already in wardah.server valid. A new port
            // would leave the app pointing at nothing.
            server = new ApiServer(URI.create(server.url()).getPort());
        } else if (!up && !down) {
            server.stop();
        }
        // Because of this flag, calling twice with the same value does nothing the second time.
        down = !up;
    }

    public static SlideActivity launch() throws Exception {
        server();
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // Starts whatever the manifest names as launcher, the same entry a phone uses. asSubclass
        // throws if that launcher is not a SlideActivity.
        Class<? extends SlideActivity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(SlideActivity.class);
        // setup() runs create, start, post-create, resume and visible, so the activity is on
        // screen before it is returned.
        controller = Robolectric.buildActivity(launcher, intent).setup();
        return controller.get();
    }

    /** What launch() last started, to take it through the rest of its lifecycle. */
    public static ActivityController<? extends SlideActivity> controller() {
        return controller;
    }

    /** Runs the main looper until done holds, for at most ten seconds. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        await(null, done);
    }

    /**
     * The same, drawing the activity's window at each step as the phone's frames would, so that
     * its animations run to their end.
     */
    public static void await(Activity activity, BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        View window = activity == null ? null : activity.getWindow().getDecorView();
        // The canvas is sized once, from the window as it stands at the start.
        Canvas frame = window == null ? null : new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888));
        while (true) {
            // Each step advances the paused main looper's clock by 20 ms and runs what falls due.
            // The real sleep then gives network threads time to post replies.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (window != null) {
                window.draw(frame);
            }
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
        }
    }
}
