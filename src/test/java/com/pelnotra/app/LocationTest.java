/*
 * Checks the shell's location features using AMap's location, track and navigation classes on top
 * of Robolectric's shadowed LocationManager. setUp grants the location permissions and turns GPS
 * on. gps builds a fix, and pumpUntil keeps feeding fixes while advancing the main looper and
 * sleeping, because AMap also works on threads of its own. Results are read from the
 * BackendServer's points, the LocationTracker singleton's state, the shadow AlarmManager and
 * gatherAnswer's track reply. Bridge calls go through BridgeTest's helpers.
 */
package com.pelnotra.app;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.SystemClock;

import com.amap.api.location.AMapLocation;
import com.amap.api.navi.model.NaviPoi;
import com.amap.api.track.AMapTrackClient;
import com.amap.api.track.OnTrackLifecycleListener;
import com.pelnotra.app.bean.GpsData;
import com.pelnotra.app.module.webview.WebViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import app.common.LocationTracker;
import app.common.PrefsStore;
import app.common.UserSessionCache;
import server.BackendServer;

import static com.pelnotra.app.BridgeTest.call;
import static com.pelnotra.app.BridgeTest.driverPage;
import static com.pelnotra.app.BridgeTest.open;
import static com.pelnotra.app.BridgeTest.pageLoaded;
import static com.pelnotra.app.BridgeTest.reply;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Location jobs of the web shell: upload with track and alarm, current position, route screen. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.autonavi.amap.navicore")
public class LocationTest {
    private Application app;
    /**
     * Shadow of the system LocationManager. Tests inject GPS fixes here, and AMap reads them from
     * it.
     */
    private ShadowLocationManager slm;

    @Before public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Granted before every test so the tracker and AMap can locate without raising a
        // permission request.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_BACKGROUND_LOCATION, Manifest.permission.FOREGROUND_SERVICE);
        slm = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        slm.setLocationEnabled(true);
        // Turns on both location and the GPS provider, so fixes from simulateLocation reach the
        // listeners.
        slm.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    private static Location gps(double lat, double lng) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat); l.setLongitude(lng); l.setAccuracy(5); l.setAltitude(10); l.setSpeed(1.5f); l.setBearing(90);
        // Both timestamps are set to now, so each fix is current when it is delivered.
        l.setTime(System.currentTimeMillis()); l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        Bundle b = new Bundle();
        b.putInt("satellites", 9);   // else AMap takes it for a mock
        l.setExtras(b);
        return l;
    }

    /** Feeds GPS fixes to AMap, advancing the main looper's clock, until the condition holds. */
    private void pumpUntil(BooleanSupplier done) throws InterruptedException {
        // Gives up after 30 s of wall time. Each round sends one fix at a fixed position, advances
        // the main looper by 500 ms and sleeps 100 ms.
        long end = System.currentTimeMillis() + 30000;
        while (!done.getAsBoolean()) {
            assertTrue("not in time", System.currentTimeMillis() < end);
            slm.simulateLocation(gps(30.2741, 120.1551));
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);   // AMap's own threads need real time too
            Thread.sleep(100);
        }
    }

    /** The answer of the AMap track stand-in to a start-gather request: tells whether a track runs and gathers. */
    private int gatherAnswer() {
        // A one-element array lets the anonymous listener store the code it receives. If no gather
        // callback arrives during the idle, 0 is returned.
        int[] code = {0};
        new AMapTrackClient(app).startGather(new OnTrackLifecycleListener() {
            @Override public void onBindServiceCallback(int c, String m) { }
            @Override public void onStartTrackCallback(int c, String m) { }
            @Override public void onStartGatherCallback(int c, String m) { code[0] = c; }
            @Override public void onStopGatherCallback(int c, String m) { }
            @Override public void onStopTrackCallback(int c, String m) { }
        });
        ShadowLooper.idleMainLooper();
        return code[0];
    }

    @Test public void updateCurrentLocationUploadsTracksAndRestartsByAlarm() throws Exception {
        BackendServer server = TestSupport.server();
        String userId = TestSupport.signIn("13500000010", "driver").getUserId();
        WebViewActivity a = open();
        pageLoaded(a);
        // The payload gives the signed-in user, a waybill create time and the waybill id that the
        // points are filed under.
        call(a, "updateCurrentLocation", "{\"userId\":\"" + userId + "\",\"waybillCreateTime\":\"2024-05-01 08:00:00\",\"waybillId\":\"W1350010\"}");
        pumpUntil(() -> !server.gpsPoints("W1350010").isEmpty());
        assertEquals(userId, server.gpsPoints("W1350010").get(0).get("userId"));
        // The pumped latitude is 30.2741, which lies within 0.01 of 30.27.
        assertEquals(30.27, Double.parseDouble(server.gpsPoints("W1350010").get(0).get("latitude")), 0.01);

        LocationTracker tracker = LocationTracker.getInstance(app);
        // The track is set up asynchronously after locating starts, so the test waits for
        // trackParam.
        TestSupport.idleUntil(() -> tracker.trackParam != null, 30000);
        assertTrue(tracker.trackParam.getTid() > 0);
        // The track id is also saved in prefs as an int, keyed by the waybill id.
        assertEquals(PrefsStore.getInstance().get("W1350010", 0), (int) tracker.trackParam.getTrackId());
        assertTrue(tracker.trackParam.getTrackId() > 0);
        assertEquals(2009, gatherAnswer());   // gathering already started

        // the alarm's broadcast restarts locating for the same waybill
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        // Locating is re-armed by a repeating alarm with a 60000 ms interval.
        assertEquals(60000, alarm.interval);
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        Object before = tracker.locationClient;
        int points = server.gpsPoints("W1350010").size();
        // Sending the alarm's saved broadcast by hand stands for the alarm firing; the tracker
        // then replaces its location client, and further points must follow.
        app.sendBroadcast(fired);
        ShadowLooper.idleMainLooper();
        assertNotSame(before, tracker.locationClient);
        pumpUntil(() -> server.gpsPoints("W1350010").size() > points);

        // cancelLocation undoes all of it: it clears the session gpsData, trackParam and the
        // alarm, the track then answers 2003, and the GPS requests end.
        call(a, "cancelLocation", null);
        assertNull(UserSessionCache.getInstance().gpsData);
        assertNull(tracker.trackParam);
        assertNull(shadowOf((AlarmManager) a.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm());
        assertEquals(2003, gatherAnswer());   // track service not started
        pumpUntil(() -> slm.getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty());   // AMap let go of GPS
    }

    @Test public void trackingStoppedBeforeItsTrackStartedTracksTheNextWaybill() {
        BackendServer server = TestSupport.server();
        TestSupport.signIn("13500000014", "driver");
        LocationTracker tracker = LocationTracker.getInstance(app);
        server.failNext("/gps/trajectory", 500);   // the first waybill gets no track id
        tracker.startTracking(waybill("W1350014"));
        // A nonzero terminalId shows the terminal step has answered; stopping at this point comes
        // before any track has started.
        TestSupport.idleUntil(() -> tracker.terminalCallback.terminalId != 0, 20000);
        tracker.stopTracking();
        tracker.startTracking(waybill("W1350015"));
        // The next waybill still gets a track, whose id is saved under its own waybill id.
        TestSupport.idleUntil(() -> tracker.trackParam != null, 20000);
        assertEquals(PrefsStore.getInstance().get("W1350015", 0), (int) tracker.trackParam.getTrackId());
    }

    private static GpsData waybill(String id) {
        GpsData gpsData = new GpsData();
        gpsData.setWaybillId(id);
        return gpsData;
    }

    @Test public void getCurrentLocationRepliesPosition() {
        TestSupport.signIn("13500000011", "driver");
        // The only fix is set as the last known GPS location; the reply gives its coordinates back
        // as strings.
        slm.setLastKnownLocation(LocationManager.GPS_PROVIDER, gps(31.2304, 121.4737));
        WebViewActivity a = open();
        pageLoaded(a);
        call(a, "getCurrentLocation", null);
        String r = reply(a);
        assertTrue(r, r.contains("\"latitude\":\"31.2304\"") && r.contains("\"longitude\":\"121.4737\"") && r.contains("\"method\":\"getCurrentLocation\""));
    }

    @Test public void startMapOpensRouteFromLastFix() throws Exception {
        WebViewActivity a = driverPage("13500000012");
        GpsData gpsData = new GpsData();
        gpsData.setWaybillId("W1350012");
        LocationTracker tracker = LocationTracker.getInstance(app);
        // Starts locating on the tracker directly, without the bridge, so that AMap has a client
        // holding a last fix.
        tracker.startLocating(gpsData);
        // Waits until the client has a last location whose error code is 0.
        pumpUntil(() -> { AMapLocation l = tracker.locationClient.getLastKnownLocation(); return l != null && l.getErrorCode() == 0; });
        AMapLocation last = tracker.locationClient.getLastKnownLocation();

        call(a, "startMap", "{\"name\":\"杭州东站\",\"lat\":\"30.2906\",\"lon\":\"120.2126\"}");
        // The route screen was started outside the activity, so the test reads the application's
        // queue.
        Intent route = shadowOf(app).getNextStartedActivity();
        assertEquals("com.amap.api.navi.AmapRouteActivity", route.getComponent().getClassName());
        Bundle data = route.getBundleExtra("data");
        // The bundle holds NaviPoi parcelables, so its class loader must be set before they are
        // read.
        data.setClassLoader(NaviPoi.class.getClassLoader());
        NaviPoi start = data.getParcelable("start_poi"), end = data.getParcelable("end_poi");
        // The route starts at the client's last fix and ends at the name and coordinates the page
        // sent.
        assertEquals(last.getLatitude(), start.getCoordinate().latitude, 1e-6);
        assertEquals(last.getLongitude(), start.getCoordinate().longitude, 1e-6);
        assertEquals("杭州东站", end.getName());
        assertEquals(30.2906, end.getCoordinate().latitude, 1e-6);
        assertEquals(120.2126, end.getCoordinate().longitude, 1e-6);
        // The destination name is also placed on the clipboard.
        assertEquals("杭州东站", ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString());
    }
}
