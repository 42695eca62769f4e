/*
 * Robolectric tests that call MainActivity's public methods the way the game engine does, then
 * read back what it sends through UnityPlayer.messages, where each entry is an array of target
 * object, method and payload. IapClient, PlayersClient and UnityPlayer here expose static switches
 * and recordings. paid and owned control purchases; realName, adult and extraInfoStatus feed the
 * heartbeat's player checks; events and roles record reports. setUp clears the recordings, starts
 * a server whose recharge and adSdk lists record posted orders and ad events, and builds the
 * activity; tearDown restores the switches. Results of purchase and sign-in pages go in through
 * answer, which waits for the threads they start.
 */
package com.alvinex.wzcq.huawei;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import app.config.PatchConfig;

import com.huawei.hms.ads.identifier.AdvertisingIdClient;
import com.huawei.hms.iap.IapClient;
import com.huawei.hms.iap.entity.InAppPurchaseData;
import com.huawei.hms.jos.games.PlayersClient;
import com.huawei.hms.jos.games.player.PlayerRoleInfo;
import com.huawei.hms.support.account.AccountAuthManager;
import com.unity3d.player.UnityPlayer;
import com.xy.adsdk.XYASDK;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import my.alvinex.common.base.SystemMethod;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import standin.server.StandInServer;

/** MainActivity driven as the game engine drives it: its answers arrive at the engine stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * This is the purchase request; its developerPayload must come back both in the purchase data
     * and in the ad SDK's pay event.
     */
    private static final String PAY = "{\"productId\":\"gold60\",\"developerPayload\":\"order_12\"}";

    private StandInServer server;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start(0);
        System.setProperty(PatchConfig.SERVER_URL_PROPERTY, server.url());
        // The recordings are static and shared across tests, so they are emptied before the
        // activity is built and can add to them.
        UnityPlayer.messages.clear();
        PlayersClient.events.clear();
        PlayersClient.roles.clear();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // Runs whatever creation posted to the main looper before the test body starts.
        idle();
    }

    @After
    public void tearDown() {
        IapClient.paid = false;
        // owned is cleared under its own monitor because purchase deliveries touch it from other
        // threads.
        synchronized (IapClient.owned) {
            IapClient.owned.clear();
        }
        PlayersClient.realName = true;
        PlayersClient.adult = true;
        PlayersClient.extraInfoStatus = 0;
        server.stop();
        System.clearProperty(PatchConfig.SERVER_URL_PROPERTY);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Picks the messages for one method in send order and checks that each is addressed to
     * SystemMethod.GAME_OBJECT; index 2 holds the payload. The lock keeps other threads from
     * appending messages during the scan.
     */
    private static List<String[]> sent(String method) {
        List<String[]> found = new ArrayList<>();
        synchronized (UnityPlayer.messages) {
            for (String[] message : UnityPlayer.messages) {
                if (message[1].equals(method)) {
                    assertEquals(SystemMethod.GAME_OBJECT, message[0]);
                    found.add(message);
                }
            }
        }
        return found;
    }

    private static int lastAuth() throws Exception {
        List<String[]> auth = sent(MainActivity.CALLBACK_AUTH);
        // Reads isAdult from the newest auth message. If none was sent, get(-1) throws and the
        // test fails.
        return new JSONObject(auth.get(auth.size() - 1)[2]).getInt("isAdult");
    }

    /** The purchase page that pay(json) opens; it carries the page's answer. */
    private Intent payPage() {
        activity.pay(PAY);
        idle();
        // The page must be requested with REQ_CODE_BUY, the code that answer later passes back.
        ShadowActivity.IntentForResult page = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MainActivity.REQ_CODE_BUY, page.requestCode);
        return page.intent;
    }

    /** Hands the activity a page's answer and waits for the deliveries it starts (one thread each). */
    private void answer(int requestCode, Intent data) throws InterruptedException {
        // Deliveries run on new threads whose default names start with Thread-. The snapshot taken
        // before onActivityResult tells them apart from threads already running. Each new thread
        // is joined for up to 5 s, then the looper is idled again to run any work they posted
        // back.
        Set<Thread> before = new HashSet<>(Thread.getAllStackTraces().keySet());
        activity.onActivityResult(requestCode, Activity.RESULT_OK, data);
        idle();
        for (Thread thread : startedSince(before, "Thread-")) {
            thread.join(5000);
        }
        idle();
    }

    /** The threads named prefix... that were not running before. */
    private static List<Thread> startedSince(Set<Thread> before, String prefix) {
        List<Thread> started = new ArrayList<>();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (!before.contains(thread) && thread.getName().startsWith(prefix)) {
                started.add(thread);
            }
        }
        return started;
    }

    @Test
    public void loginSendsTheLocalPlayerToTheGame() throws Exception {
        activity.login();
        idle();
        List<String[]> login = sent(SystemMethod.CALLBACK_LOGIN);
        // Expects exactly one login callback, with the local player's open id, a token, and an ext
        // JSON string that carries an authorization code, a timestamp and level 1.
        assertEquals(1, login.size());
        JSONObject result = new JSONObject(login.get(0)[2]);
        assertEquals(PlayersClient.LOCAL_OPEN_ID, result.getString("userid"));
        assertFalse(result.getString("Token").isEmpty());
        JSONObject ext = new JSONObject(result.getString("ext"));
        assertFalse(ext.getString("authorizationCode").isEmpty());
        assertFalse(ext.getString("ts").isEmpty());
        assertEquals(1, ext.getInt("playerLevel"));
    }

    @Test
    public void playTimeIsReportedAndTheRealNameStateSent() throws Exception {
        activity.login();
        idle();
        assertEquals(1, PlayersClient.events.size());
        String begin = PlayersClient.events.get(0);
        // The begin event's text after its keyword must reappear in the end event sent when the
        // activity stops, which pairs the two.
        assertTrue(begin.startsWith("GAMEBEGIN "));
        assertEquals(1, lastAuth());
        controller.pause().stop();
        idle();
        assertEquals("GAMEEND " + begin.substring("GAMEBEGIN ".length()), PlayersClient.events.get(1));
    }

    @Test
    public void heartbeatSendsTheRealNameStateAndFailureCodesAsWritten() throws Exception {
        activity.login();
        idle();
        // {realName, adult, status, network on, isAdult sent (-9: none), accountType after}
        int[][] cases = {{1, 1, 0, 1, 1, 1}, {1, 0, 0, 1, 0, 2}, {0, 0, 0, 1, -1, 2}, {1, 1, 7022, 1, 1, 2},
                {1, 1, 7006, 1, 1, 1}, {1, 1, 7002, 1, 1, 1}, {1, 1, 7002, 0, -9, 2}};
        ConnectivityManager connectivity = activity.getSystemService(ConnectivityManager.class);
        for (int[] c : cases) {
            PlayersClient.realName = c[0] == 1;
            PlayersClient.adult = c[1] == 1;
            PlayersClient.extraInfoStatus = c[2];
            // Only the last case turns the network off, so the earlier cases run with it on.
            if (c[3] == 0) {
                shadowOf(connectivity).setActiveNetworkInfo(null);
            }
            // accountType is reset to 2 each round so the last column shows what this round's
            // heartbeat wrote. Traced: {1, 0, 0, 1, 0, 2} sends isAdult 0 and keeps 2; {1, 1,
            // 7006, 1, 1, 1} sends 1 and sets 1; the last case sends nothing and keeps 2.
            activity.accountType = "2";
            UnityPlayer.messages.clear();
            // Message 0 on the activity's handler runs one heartbeat round at once instead of
            // waiting for the timer.
            activity.handler.sendEmptyMessage(0);
            idle();
            assertEquals(c[4] == -9 ? 0 : 1, sent(MainActivity.CALLBACK_AUTH).size());
            if (c[4] != -9) {
                assertEquals(c[4], lastAuth());
            }
            assertEquals(String.valueOf(c[5]), activity.accountType);
        }
    }

    @Test
    public void payWithTheStoreUnpaidPostsNothing() throws Exception {
        answer(MainActivity.REQ_CODE_BUY, payPage());
        // With paid false, no order may reach the server and nothing may stay owned.
        assertTrue(server.recharge.orders.isEmpty());
        assertTrue(IapClient.owned.isEmpty());
    }

    @Test
    public void paidOrderIsPostedOnceAndConsumed() throws Exception {
        IapClient.paid = true;
        Intent page = payPage();
        // With paid true, the page carries purchase JSON built from the request, so the payload
        // and product id come back unchanged.
        InAppPurchaseData data = new InAppPurchaseData(page.getStringExtra(IapClient.EXTRA_DATA));
        assertEquals("order_12", data.getDeveloperPayload());
        assertEquals("gold60", new JSONObject(page.getStringExtra(IapClient.EXTRA_DATA)).getString("productId"));
        answer(MainActivity.REQ_CODE_BUY, page);
        // The order must be posted exactly once and then consumed, which leaves owned empty.
        assertEquals(Collections.singletonList(data.getOrderID()), server.recharge.orders);
        assertTrue(IapClient.owned.isEmpty());
    }

    @Test
    public void failedPurchaseAnswersRedeliverOwnedOrders() throws Exception {
        IapClient.paid = true;
        // Each return code marks the page's answer as failed. The activity must still post and
        // consume the owned order, one order per round and three in all.
        for (int code : new int[] {1, -1, 60051}) {
            Intent page = payPage();
            String orderId = new InAppPurchaseData(page.getStringExtra(IapClient.EXTRA_DATA)).getOrderID();
            page.putExtra(IapClient.EXTRA_RETURN_CODE, code);
            answer(MainActivity.REQ_CODE_BUY, page);
            assertEquals(orderId, server.recharge.orders.get(server.recharge.orders.size() - 1));
            assertTrue(IapClient.owned.isEmpty());
        }
        assertEquals(3, server.recharge.orders.size());
    }

    @Test
    public void adSdkHearsOfAPaymentOnlyOnceTheServerTakesIt() throws Exception {
        // The OAID thread and the ad SDK's init are waited for so that the ad SDK is ready before
        // the purchase.
        activity.getIdentifierThread.join(5000);
        FirstActivityTest.waitFor(() -> activity.xyInit);
        IapClient.paid = true;
        Intent page = payPage();
        InAppPurchaseData data = new InAppPurchaseData(page.getStringExtra(IapClient.EXTRA_DATA));
        // With the order already in the server's list, this delivery leaves the purchase owned, as
        // asserted below, and no pay event is expected for it.
        server.recharge.orders.add(data.getOrderID());
        answer(MainActivity.REQ_CODE_BUY, page);
        assertEquals(1, IapClient.owned.size());
        // Clearing the list lets the sign-in answer's redelivery of the owned order go through and
        // consume it.
        server.recharge.orders.clear();
        answer(MainActivity.SIGN_IN_INTENT, AccountAuthManager.getService(activity, activity.getHuaweiIdParams()).getSignInIntent());
        assertTrue(IapClient.owned.isEmpty());
        // The ad SDK sends in order, so once the pause has arrived every pay report has.
        controller.pause();
        FirstActivityTest.waitFor(() -> server.adSdk.events.toString().contains("pause "));
        List<String> pays = new ArrayList<>();
        synchronized (server.adSdk.events) {
            for (String event : server.adSdk.events) {
                if (event.startsWith("pay ")) {
                    pays.add(event);
                }
            }
        }
        // Expects exactly one pay event, carrying the payload and the price divided by 100 as a
        // float. For example, a price of 600 would read pay order_12 6.0.
        assertEquals(Collections.singletonList("pay " + data.getDeveloperPayload() + " " + data.getPrice() / 100f), pays);
    }

    @Test
    public void interactiveSignInDeliversAnOwnedOrderOnce() throws Exception {
        IapClient.paid = true;
        Intent page = payPage();
        String orderId = new InAppPurchaseData(page.getStringExtra(IapClient.EXTRA_DATA)).getOrderID();
        // The sign-in page's own intent is fed back as its answer.
        Intent signIn = AccountAuthManager.getService(activity, activity.getHuaweiIdParams()).getSignInIntent();
        answer(MainActivity.SIGN_IN_INTENT, signIn);
        assertEquals(1, sent(SystemMethod.CALLBACK_LOGIN).size());
        // The single login callback must come with the owned order posted once and consumed.
        assertEquals(Collections.singletonList(orderId), server.recharge.orders);
        assertTrue(IapClient.owned.isEmpty());
    }

    @Test
    public void signInWithoutRealNameShowsTheToastAndAsksAgain() throws Exception {
        // A sign-in answer with status 7021 must show the toast, send no login, and open the
        // sign-in page again under SIGN_IN_INTENT.
        Intent refused = new Intent().putExtra("HUAWEIID_SIGNIN_RESULT", "{\"statusCode\":7021}");
        answer(MainActivity.SIGN_IN_INTENT, refused);
        assertEquals("未实名不能进入游戏", ShadowToast.getTextOfLatestToast());
        assertTrue(sent(SystemMethod.CALLBACK_LOGIN).isEmpty());
        ShadowActivity.IntentForResult again = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MainActivity.SIGN_IN_INTENT, again.requestCode);
        answer(MainActivity.SIGN_IN_INTENT, again.intent);
        assertEquals(1, sent(SystemMethod.CALLBACK_LOGIN).size());
    }

    @Test
    public void secondSignInKeepsOneHeartbeatThatDestroyEnds() throws Exception {
        // Takes a snapshot of live threads so the heartbeat's Timer- thread can be found among
        // those the logins start.
        Set<Thread> before = new HashSet<>(Thread.getAllStackTraces().keySet());
        activity.login();
        idle();
        Handler handler = activity.handler;
        activity.login();
        idle();
        // The second login must reuse the handler and add no second timer thread.
        assertSame(handler, activity.handler);
        List<Thread> timers = startedSince(before, "Timer-");
        assertEquals(1, timers.size());
        controller.pause().stop().destroy();
        // Destroy must end the timer thread within the 5 s join.
        timers.get(0).join(5000);
        assertFalse(timers.get(0).isAlive());
    }

    @Test
    public void submitExtendData3SavesTheRole() {
        activity.login();
        idle();
        // dataType 3 saves a role. serverID is sent as the number 5 and read back as the string 5,
        // with the local open id attached.
        activity.submitExtendData("{\"dataType\":3,\"roleID\":\"r7\",\"roleName\":\"Hero\",\"serverID\":5,\"serverName\":\"S5\"}");
        idle();
        assertEquals(1, PlayersClient.roles.size());
        PlayerRoleInfo role = PlayersClient.roles.get(0);
        assertEquals("r7", role.getRoleId());
        assertEquals("Hero", role.getRoleName());
        assertEquals("5", role.getServerId());
        assertEquals(PlayersClient.LOCAL_OPEN_ID, role.getOpenId());
    }

    @Test
    public void logoutExitsAndAccountCallsReachTheGame() {
        // Both calls send a logout callback to the game; the second callback's payload is empty.
        activity.changeAccount();
        activity.logoutAccount();
        List<String[]> logout = sent(SystemMethod.CALLBACK_LOGOUT);
        assertEquals(2, logout.size());
        assertEquals("", logout.get(1)[2]);
        activity.logout();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Confirming the exit dialog must kill the process, which ShadowProcess records instead of
        // ending the JVM.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void createReadsTheOaidThenStartsTheAdSdk() throws Exception {
        // After the identifier thread ends, the OAID it read must be stored on the activity and
        // handed to the ad SDK.
        activity.getIdentifierThread.join(5000);
        idle();
        String oaid = AdvertisingIdClient.getAdvertisingIdInfo(activity).getId();
        assertEquals(oaid, activity.hwOaid);
        assertEquals(oaid, XYASDK.getOAID());
    }

    @Test
    public void baseQueriesAnswerTheGame() throws Exception {
        activity.selectVersion(1);
        // selectVersion(1) must answer the game with an IsCompleteSwitch message whose payload is
        // empty.
        assertEquals("", sent("IsCompleteSwitch").get(0)[2]);
        ShadowDisplay display = shadowOf(ShadowDisplay.getDefaultDisplay());
        // With a 2340 by 1080 display, the mobile config must report those sizes and a notch
        // height of 0.
        display.setRealWidth(2340);
        display.setRealHeight(1080);
        JSONObject config = new JSONObject(activity.GetMobileConfig());
        assertEquals(2340, config.getInt("realWidth"));
        assertEquals(1080, config.getInt("realHeight"));
        assertEquals(0, config.getInt("notchHeight"));
        assertTrue(activity.IsContainsMethod("login"));
        assertFalse(activity.IsContainsMethod("Share"));
        // Without the audio permission, the call returns false and shows an explanation dialog.
        // Its positive button requests the permission with code 3, and a denial then shows a
        // second dialog.
        assertFalse(activity.reqAudioPermission());
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(3, shadowOf(activity).getLastRequestedPermission().requestCode);
        activity.onRequestPermissionsResult(3, new String[] {Manifest.permission.RECORD_AUDIO},
                new int[] {PackageManager.PERMISSION_DENIED});
        assertNotSame(ask, ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }
}
