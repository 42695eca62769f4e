/*
 * Drives the ad SDK's public entry points (init, login, pay, initApplication, lifecycle and game
 * events) under Robolectric against a local HTTP server. Each test then checks each ad channel's
 * static event list and the server's adSdk.events log. setUp starts a fresh server, points the SDK
 * at it through the app.server.url system property and empties every channel list; tearDown stops
 * the server and clears the property. SDK work finishes off the test thread, so tests poll with
 * waitFor, which also drains the main looper so callbacks posted there can run.
 */
package com.xy.adsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;

import com.xy.adsdk.callback.XYAInitCallBack;
import com.xy.adsdk.data.XYAChannelConfig;
import com.xy.adsdk.data.XYAChannelData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.server.StandInServer;

/**
 * The ad SDK's reports through XYASDK, as the app and MainActivity call it, against the stand-in
 * server.
 */
@RunWith(RobolectricTestRunner.class)
public class XYASDKTest {

    /**
     * Replaced in every setUp; tests set its adSdk flags to make it refuse or fail requests, and
     * read adSdk.events to see what it received.
     */
    private StandInServer server;

    @Before
    public void setUp() throws IOException {
        server = StandInServer.start(0);
        System.setProperty("app.server.url", server.url());
        // The channel event lists are static, so without clearing them events from an earlier test
        // would show up in this test's assertions.
        for (List<String> events : channels()) {
            events.clear();
        }
    }

    @After
    public void tearDown() {
        server.stop();
        // Clearing the property keeps one test's server address from reaching the next test.
        System.clearProperty("app.server.url");
    }

    /**
     * Tests wait on GdtChannel's list and then check all five, which relies on GdtChannel being
     * filled no earlier than the others.
     */
    private static List<List<String>> channels() {
        return Arrays.asList(ToutiaoSdk.events, UcSdk.events, KuaishouChannel.events, BaiduChannel.events,
                GdtChannel.events);
    }

    /** Runs the main looper until done holds, for at most 10 s. */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 1000 rounds of a 10 ms sleep plus a main-looper drain: the sleep gives background
        // work time, and idle() runs callbacks posted to the main thread, which the test thread
        // must run itself.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Checked again after the loop so a condition that never held fails the test instead of
        // returning quietly.
        assertTrue("timed out", done.getAsBoolean());
    }

    /** XYASDK.init as MainActivity calls it; "ok" or the failure's code. */
    private static String init() throws InterruptedException {
        // One-element array so the anonymous callback can store the value this method returns.
        final String[] result = new String[1];
        XYAChannelData data = new XYAChannelData();
        data.setOaid("oaid-1");
        XYASDK.init(RuntimeEnvironment.getApplication(), new XYAInitCallBack() {
            @Override
            public void onSuccess() {
                result[0] = "ok";
            }

            @Override
            public void onFail(String errNo, String errMsg) {
                // Only the error number is kept; the failure test expects -1 when the server
                // refuses init and -2 when it cannot be reached.
                result[0] = errNo;
            }
        }, data);
        waitFor(() -> result[0] != null);
        return result[0];
    }

    @Test
    public void initSucceeds() throws Exception {
        assertEquals("ok", init());
        assertEquals("oaid-1", XYASDK.getOAID());
    }

    @Test
    public void initFailsWhenRefusedOrUnreachable() throws Exception {
        server.adSdk.refuseInit = true;
        assertEquals("-1", init());

        // A second server is started and stopped at once to get an address nothing answers on, so
        // init fails to connect and reports -2.
        StandInServer down = StandInServer.start(0);
        System.setProperty("app.server.url", down.url());
        down.stop();
        assertEquals("-2", init());
    }

    @Test
    public void newTokenRegistersAndKnownTokenLogsIn() throws Exception {
        // A token not seen before registers: every channel gets exactly one register event
        // carrying the user id the SDK assigned, read from AdSdkManager.userId once the wait is
        // over.
        init();
        XYASDK.login("token-a");
        waitFor(() -> GdtChannel.events.size() == 1);
        String uid = AdSdkManager.userId;
        for (List<String> events : channels()) {
            assertEquals(Collections.singletonList("register " + uid), events);
        }

        // The same token again is a login: the server logs loginlog and no channel gets a second
        // event, so each list stays at one entry.
        XYASDK.login("token-a");
        waitFor(() -> server.adSdk.events.contains("loginlog " + uid));
        for (List<String> events : channels()) {
            assertEquals(1, events.size());
        }
    }

    @Test
    public void registerLogIsSentAgainAfterTransportError() throws Exception {
        init();
        // The server fails the first register log; the channels still end with exactly one
        // register event, so the resend does not duplicate it.
        server.adSdk.failRegisterLogs = 1;
        XYASDK.login("token-b");
        waitFor(() -> GdtChannel.events.size() == 1);
        assertEquals(Collections.singletonList("register " + AdSdkManager.userId), ToutiaoSdk.events);
    }

    @Test
    public void onlyPaymentUnderSingleLimitReachesChannels() throws Exception {
        init();
        // Answers come back in the order asked, so the 648 one is handled before the 6 one.
        XYASDK.pay("order-648", "648", "s1");
        XYASDK.pay("order-6", "6", "s1");
        // Waiting for the first channel event is enough because the 648 answer is handled first;
        // had it reached the channels, the lists would hold two purchases instead of only order-6.
        waitFor(() -> GdtChannel.events.size() > 0);
        for (List<String> events : channels()) {
            assertEquals(Collections.singletonList("purchase order-6 6"), events);
        }
    }

    @Test
    public void initApplicationLoadsChannelConfig() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Channel app ids are read from the application's manifest meta-data, so the test writes
        // this Bundle into the package info Robolectric keeps for the app; gdtappid is stored as
        // an int, not a string, and GDT still counts as configured.
        Bundle meta = new Bundle();
        meta.putString("tappid", "1001");
        meta.putString("tappname", "game");
        meta.putInt("gdtappid", 2002);
        meta.putString("gdtappname", "game");
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData = meta;

        XYASDK.initApplication(app, "treatment-1", XYASDK.CHANNEL_TYPE_MGHW, app.getPackageName());
        // Config loads asynchronously; Toutiao becoming configured is taken as the sign loading
        // finished, and UC stays unconfigured because none of its keys were set.
        waitFor(() -> AdSdkManager.getInstance().channelConfig.checkTouTiao());
        XYAChannelConfig config = AdSdkManager.getInstance().channelConfig;
        assertTrue(config.checkGDT());
        assertFalse(config.checkUC());
    }

    @Test
    public void gameEventsReachServer() throws Exception {
        init();
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        // Emptied so the wait below can tell when the granted permission has made the SDK read the
        // device id.
        SdkConfig.imei = "";
        XYASDK.onRequestPermissionsResult(activity, 1, new String[]{Manifest.permission.READ_PHONE_STATE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        waitFor(() -> !SdkConfig.imei.isEmpty());

        XYASDK.onResume(activity);
        XYASDK.createRole("s1", "Hero");
        XYASDK.upgradeLevel("s1", "2");
        XYASDK.onPause(activity);
        XYASDK.exitApp();
        String uid = AdSdkManager.userId;
        // Exit is the last event, so once it is logged the whole list can be compared, showing the
        // server got every event in call order after init's own.
        waitFor(() -> server.adSdk.events.contains("exit " + uid));
        assertEquals(Arrays.asList("init", "resume " + uid, "role s1 Hero", "level s1 2", "pause " + uid,
                "exit " + uid), server.adSdk.events);
    }
}
