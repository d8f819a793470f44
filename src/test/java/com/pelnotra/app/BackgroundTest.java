/*
 * Robolectric test that sends the app to the background and back while a waybill is running. It
 * checks that GPS requests stop and a reminder sound plays, and that both reverse on return.
 * runUntil drives the main looper in half-second steps under a wall-clock limit, so lifecycle
 * delays and worker threads can progress.
 */
package com.pelnotra.app;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import com.pelnotra.app.module.webview.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import server.BackendServer;

import static com.pelnotra.app.BridgeTest.PAGE;
import static com.pelnotra.app.BridgeTest.call;
import static com.pelnotra.app.BridgeTest.pageLoaded;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The app going to the background and back (ApplicationObserver on the process lifecycle). */
@RunWith(RobolectricTestRunner.class)
public class BackgroundTest {

    /** Runs the main looper with its clock moving (the process lifecycle waits 700 ms before ON_STOP). */
    private static void runUntil(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (!done.getAsBoolean()) {
            // Fails the test if the condition is not met within 30 s of real time.
            assertTrue("not in time", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
            // The short sleep gives work on other threads a chance to post back to the main
            // looper.
            Thread.sleep(20);
        }
    }

    @Test public void backgroundStopsLocationAndRemindsDriverOfRunningWaybills() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BackendServer server = TestSupport.server();
        String userId = TestSupport.signIn("13500000040", "driver").getUserId();
        server.addRunningWaybill(userId, "W1350040");
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_BACKGROUND_LOCATION, Manifest.permission.FOREGROUND_SERVICE);
        ShadowLocationManager slm = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        slm.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // Installs the process lifecycle provider so that ProcessLifecycleOwner reports start and
        // stop events in the test.
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class, "com.pelnotra.app.lifecycle-process");
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Collects the shadow of every player the app creates, so the sound can be checked later.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        // Each media source reports 3000 ms with no preparation delay, so players can be prepared
        // and started.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));

        ActivityController<WebViewActivity> page = Robolectric.buildActivity(WebViewActivity.class,
                new Intent(app, WebViewActivity.class).putExtra("url", PAGE)).setup();
        pageLoaded(page.get());
        // The bridge call starts location tracking for the waybill registered on the server above.
        call(page.get(), "updateCurrentLocation", "{\"userId\":\"" + userId + "\",\"waybillCreateTime\":\"2024-05-01 08:00:00\",\"waybillId\":\"W1350040\"}");
        runUntil(() -> !slm.getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty());

        page.pause().stop();   // home key
        // Stopping must remove the GPS request and start a player, the reminder for the running
        // waybill.
        runUntil(() -> slm.getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty()
                && players.stream().anyMatch(p -> p.getState() == ShadowMediaPlayer.State.STARTED));
        assertNotNull(players.get(0).getDataSource());   // assets/back_notify.mp3

        page.start().resume();   // back to the app
        // On return the GPS request comes back, and no player is still in the started state.
        runUntil(() -> !slm.getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty()
                && players.stream().noneMatch(p -> p.getState() == ShadowMediaPlayer.State.STARTED));
    }
}
