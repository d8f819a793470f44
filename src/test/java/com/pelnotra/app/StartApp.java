package com.pelnotra.app;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.BackendServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README): runs the stand-in back end, launches HomeActivity under Robolectric and
 * prints each screen the app goes to. Not a test: surefire runs it only when named with -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        BackendServer server = BackendServer.start(0);
        server.useAsProxy();
        System.out.println("[start] back end listening on 127.0.0.1:" + server.port());
        Activity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        System.out.println("[start] " + home.getLocalClassName() + " shown");
        Intent next = null;
        for (long end = System.currentTimeMillis() + 10_000; next == null && System.currentTimeMillis() < end; ) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            next = shadowOf(home).getNextStartedActivity();
            Thread.sleep(50);
        }
        if (next == null) throw new AssertionError("the splash opened no screen");
        Activity screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        System.out.println("[start] after the splash: " + screen.getLocalClassName() + " shown, splash finished: " + home.isFinishing());
        server.stop();
    }
}
