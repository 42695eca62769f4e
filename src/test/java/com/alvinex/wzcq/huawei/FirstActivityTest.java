/*
 * Robolectric tests that run FirstActivity, the loading screen, against a local HTTP server from
 * StandInServer, whose address reaches the code under test through the
 * PatchConfig.SERVER_URL_PROPERTY system property. setUp wipes the loader's static state and the
 * ServiceLocator registry and starts the server; tearDown stops it. Each test builds the activity
 * with open, which sets CpuInfo.gameName first and then advances the virtual clock. Most tests end
 * in mainOpened, which waits until the activity has started MainActivity. waitFor mixes
 * main-looper idling with real sleeps, because Robolectric's paused main looper runs only when
 * told to, while other threads need real time.
 */
package com.alvinex.wzcq.huawei;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import app.config.CpuInfo;
import app.config.PatchConfig;
import app.loader.UpdateManager;
import app.loader.step.NecessaryResLoader;
import app.loader.step.UnzipResLoader;
import app.loader.step.registry.ServiceLocator;
import app.state.LoadResult;
import app.ui.LoadingPanel;
import app.util.VersionUtils;
import app.zip.LoaderUtils;
import my.alvinex.common.R;
import sdk.loader.base.crash.CrashHandler;
import settings.AppConfig;
import standin.server.GameFiles;
import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class FirstActivityTest {
    private StandInServer server;

    /**
     * Static fields keep their values between runs in one JVM unless reset. Each test, and each
     * game in the multi-game test, therefore starts from a wiped loader state and an empty step
     * registry.
     */
    @Before
    public void setUp() throws Exception {
        for (Class<?> type : new Class<?>[]{CpuInfo.class, UpdateManager.class, LoadingPanel.class, AppConfig.class, PatchConfig.class}) {
            for (Field field : type.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                // Non-final static reference fields become null and static boolean fields become
                // false. Other static primitives, such as float and int, are left alone, which is
                // why progressThreshold and patchVersion are set by hand below.
                if (Modifier.isStatic(modifiers) && !Modifier.isFinal(modifiers) && !field.getType().isPrimitive()) {
                    field.set(null, null);
                } else if (Modifier.isStatic(modifiers) && field.getType() == boolean.class) {
                    field.set(null, false);
                }
            }
        }
        // The loop nulled both patch-info fields, so fresh PatchInfo objects are put back before
        // the activity is built.
        AppConfig.soPatchInfo = new AppConfig.PatchInfo();
        AppConfig.assetsPatchInfo = new AppConfig.PatchInfo();
        CpuInfo.progressThreshold = 0.99F;
        PatchConfig.patchVersion = 0;
        // ServiceLocator keeps its instances in a private static map. Clearing it drops step
        // objects such as UnzipResLoader registered in an earlier run, so they are not found
        // again.
        Field instances = ServiceLocator.class.getDeclaredField("instances");
        instances.setAccessible(true);
        ((Map<?, ?>) instances.get(null)).clear();
        // Granting storage and phone-state up front lets the loader start without a permission
        // request. The settings test denies storage again on purpose.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        // The server's URL goes to the code under test through a system property, which tearDown
        // clears again.
        server = StandInServer.start(0);
        System.setProperty(PatchConfig.SERVER_URL_PROPERTY, server.url());
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty(PatchConfig.SERVER_URL_PROPERTY);
    }

    /** Runs the main looper until done holds, for at most 5 s; MainActivityTest uses it too. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Each round idles the main looper, then sleeps 10 ms of real time so other threads can
        // progress. 500 rounds give about 5 s before the final check fails the test.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    /** Opens the loading screen for game and lets the logo's 4 s pass. */
    private static FirstActivity open(String game) {
        // The game name must be set before the activity is built. The multi-game test shows WZ and
        // HJ loading different config versions.
        CpuInfo.gameName = game;
        FirstActivity activity = Robolectric.buildActivity(FirstActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        return activity;
    }

    private static Intent mainOpened(FirstActivity activity) throws InterruptedException {
        // Peeking leaves the intent in place while polling. getNextStartedActivity then removes
        // it, so a second call on the same activity waits for a new start.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void eachGameLoadsItsOwnConfigAndResourcesThenOpensTheGame() throws Exception {
        // Each row holds the game name, the config version the loader must report, and a file that
        // unzipping must produce.
        String[][] games = {{"WZ", "2019.4.40.1", "base/wz_map.txt"}, {"HJ", "2019.4.40.7", "base/hj_map.txt"}};
        for (String[] game : games) {
            FirstActivity activity = open(game[0]);
            Intent main = mainOpened(activity);
            LoadingPanel panel = LoadingPanel.getInstance();
            assertEquals(100, panel.progressBar.getProgress());
            assertEquals("100%", panel.percentText.getText().toString());
            assertEquals(game[1], UpdateManager.getInstance().loaderTask.versionConfig.version);

            // The intent FirstActivity started is fed into MainActivity as the system would
            // deliver it. The unzip step is then awaited through the UnzipResLoader registered in
            // ServiceLocator.
            ActivityController<MainActivity> game2 = Robolectric.buildActivity(MainActivity.class, main).setup();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            UnzipResLoader unzip = ServiceLocator.get(UnzipResLoader.class);
            waitFor(() -> unzip.unzipInfo.state == UnzipResLoader.UnzipInfo.DONE);
            assertTrue(new File(LoaderUtils.gameDir(activity), game[2]).exists());
            assertEquals("1", game2.get().CheckAssestVersion());
            game2.destroy();
            // Calling setUp again wipes the static state, registry, server and URL property before
            // the second game, because the @Before method runs only once per test.
            setUp();
        }
        // This is checked once after the loop: the agreement tip file must land in the WZ folder
        // of the external files directory.
        assertTrue(new File(RuntimeEnvironment.getApplication().getExternalFilesDir(""), "WZ/agreementTip.txt").exists());
    }

    /** The system answers the pending permission request at once, as for a permission denied for good. */
    private static void answerPermissionRequest(FirstActivity activity) {
        // The framework sends requestPermissions as an activity started for result, with an intent
        // that lists the names. The answer reports each name's current check result, so a denied
        // permission comes back denied.
        shadowOf(Looper.getMainLooper()).idle();
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        String[] names = request.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        int[] results = new int[names.length];
        for (int i = 0; i < names.length; i++) {
            results[i] = activity.checkSelfPermission(names[i]);
        }
        // RESULT_OK with the names and results extras is the shape of data from which the
        // activity's permission result is built.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
    }

    /** Taps "立即开启" on the storage dialog and comes back from the settings page it opens. */
    private static void openSettingsAndComeBack(FirstActivity activity, boolean grantStorage) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("存储权限不可用", shadowOf(dialog).getTitle().toString());
        // The positive button is expected to open the app's details settings page for result.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // Granting before the result arrives lets the activity's check on return see storage as
        // granted.
        if (grantStorage) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        // Coming back from settings gives RESULT_CANCELED with no data, as pressing back would.
        shadowOf(activity).receiveResult(settings, Activity.RESULT_CANCELED, null);
    }

    @Test
    public void comingBackFromSettingsAsksAgainAndStartsTheLoaderOnceGranted() throws Exception {
        // setUp granted storage, so it is denied here. The traced flow is: request denied, dialog,
        // settings, back still denied, asked again, dialog, settings, back granted, then the
        // loader starts.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        CpuInfo.gameName = "HJ";
        FirstActivity activity = Robolectric.buildActivity(FirstActivity.class).setup().get();
        answerPermissionRequest(activity);
        openSettingsAndComeBack(activity, false);
        answerPermissionRequest(activity);
        openSettingsAndComeBack(activity, true);
        // The permission and settings intents also sit in the started-activity list. Clearing it
        // makes mainOpened see only the game start.
        shadowOf(activity).clearNextStartedActivities();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        mainOpened(activity);
    }

    @Test
    public void failureShowsErrorWindowAndRetryGoesOn() throws Exception {
        // The greedy pattern drops everything up to the last colon, so a URL ending in :50123
        // yields 50123. The port is kept so that the restarted server matches the URL already in
        // the system property.
        int port = Integer.parseInt(server.url().replaceAll(".*:", ""));
        server.stop();
        FirstActivity activity = open("HJ");
        LoadingPanel panel = LoadingPanel.getInstance();
        waitFor(() -> panel.errorLayout.getVisibility() == View.VISIBLE);
        // With nothing listening, the load must fail with code 1001 and show the general error
        // tips.
        assertEquals("错误码 (1001)", panel.errorCodeText.getText().toString());
        assertEquals(activity.getString(R.string.error_tips), panel.errorMessageText.getText().toString());

        server = StandInServer.start(port);
        panel.retryButton.performClick();
        // The error layout must hide at once on the click, before any looper idling.
        assertEquals(View.INVISIBLE, panel.errorLayout.getVisibility());
        mainOpened(activity);
    }

    @Test
    public void newerPatchShowsUpdateTipWhoseButtonAppliesIt() throws Exception {
        // The HJ config is replaced by one that offers assets patch version 2 with a description.
        // The patch zip it names is served under the config folder.
        server.files.put(GameFiles.HJ_CONFIG, ("{\"version\":\"1\",\"necessaryRes\":[\"hj_all.zip\"],"
                + "\"assetsPatch\":{\"version\":\"2\",\"url\":\"patch2.zip\"},\"patchDesc\":\"新内容\"}").getBytes(StandardCharsets.UTF_8));
        server.files.put("/config2019.4.40/patch2.zip", GameFiles.zip("assets/fix.txt", "fixed"));
        FirstActivity activity = open("HJ");
        LoadingPanel panel = LoadingPanel.getInstance();
        waitFor(() -> panel.extraLayout.getVisibility() == View.VISIBLE);
        assertEquals("新内容", panel.versionText.getText().toString());
        // While the update tip shows, the game must not have been started.
        assertNull(shadowOf(activity).peekNextStartedActivity());

        panel.confirmButton.performClick();
        mainOpened(activity);
        assertTrue(new File(LoaderUtils.gameDir(activity), "fix.txt").exists());
        // After the patch, the zip's file is in the game folder and the stored version reads 2.
        assertEquals("2", VersionUtils.readVersion(activity));
    }

    @Test
    public void secondLoadingScreenHandsBackToTheOpenOne() {
        // With the server stopped, the first load can't reach the game, so the first activity is
        // still on the loading screen when a second instance is built.
        server.stop();
        FirstActivity first = open("WZ");
        Robolectric.buildActivity(FirstActivity.class).setup();
        // Robolectric keeps started activities in one shared list, so the intent sent by the
        // second instance is read through the first activity's shadow. That intent must bring
        // FirstActivity to the front rather than start a new load.
        Intent intent = shadowOf(first).getNextStartedActivity();
        assertEquals(FirstActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0);
        assertSame(first, UpdateManager.currentActivity);
    }

    @Test
    public void uncaughtExceptionsPassThroughCrashHandlerToThePreviousHandler() {
        Throwable[] passed = new Throwable[1];
        Thread.UncaughtExceptionHandler previous = (thread, throwable) -> passed[0] = throwable;
        // The previous handler is made the default before the activity opens, so it is already in
        // place when CrashHandler takes over during startup.
        Thread.setDefaultUncaughtExceptionHandler(previous);
        open("WZ");
        Thread.UncaughtExceptionHandler installed = Thread.getDefaultUncaughtExceptionHandler();
        assertSame(CrashHandler.instance, installed);
        RuntimeException crash = new RuntimeException("crash");
        installed.uncaughtException(Thread.currentThread(), crash);
        assertSame(crash, passed[0]);
        // The default handler is reset so that later tests in the same JVM don't report into this
        // test's lambda.
        Thread.setDefaultUncaughtExceptionHandler(null);
    }

    @Test
    public void necessaryResourceFailureIsRetriedByItsOwnStep() throws Exception {
        // Removing the HJ archive makes the necessary-resources step fail. That failure must set
        // CpuInfo.loadResult and show the network error text.
        server.files.files.remove("/config2019.4.40/hj_all.zip");
        FirstActivity activity = open("HJ");
        LoadingPanel panel = LoadingPanel.getInstance();
        waitFor(() -> panel.errorLayout.getVisibility() == View.VISIBLE);
        assertEquals(LoadResult.NecessaryRes_Load_Failed, CpuInfo.loadResult);
        assertEquals(activity.getString(R.string.COMMON_NET_ERROR), panel.errorMessageText.getText().toString());

        server.files.put("/config2019.4.40/hj_all.zip", GameFiles.zip("base/hj_map.txt", "HJ"));
        panel.retryButton.performClick();
        mainOpened(activity);
        // The retry must reach the game and leave the archive under the NecessaryResLoader path.
        assertTrue(new File(ServiceLocator.get(NecessaryResLoader.class).path, "hj_all.zip").exists());
    }

    @Test
    public void finishedTaskLeavesTheBarToTheTaskStillRunning() {
        // The server is down so that the load can't move on to the game while the panel's task
        // tracking is checked.
        server.stop();
        open("HJ");
        LoadingPanel panel = LoadingPanel.getInstance();
        // Each message carries what 1, a task id in arg1, a percent in arg2 and a label. Task 1
        // reaches 50, then task 2 reaches 10 and then 100. Once task 2 finishes, the bar must
        // return to task 1, which becomes the current id and the only pending one.
        UpdateManager.handler.obtainMessage(1, 1, 50, "first").sendToTarget();
        UpdateManager.handler.obtainMessage(1, 2, 10, "second").sendToTarget();
        UpdateManager.handler.obtainMessage(1, 2, 100, "second done").sendToTarget();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Integer.valueOf(1), panel.currentId);
        assertEquals(java.util.Collections.singletonList(1), panel.pendingIds);
    }

    @Test
    public void errorTextsFollowTheErrorCode() {
        FirstActivity activity = open("WZ");
        LoadingPanel panel = LoadingPanel.getInstance();
        // Traced from the codes: 7001 gives the missing-package text, 3005 the network text, 4005
        // the general tips plus a newline and the detail, and 3002 the unknown I/O text.
        assertEquals(activity.getString(R.string.NEWAPK_NONEXIST), panel.getErrorText(7001, null));
        assertEquals(activity.getString(R.string.COMMON_NET_ERROR), panel.getErrorText(3005, null));
        assertEquals(activity.getString(R.string.error_tips) + "\nbroken", panel.getErrorText(4005, "broken"));
        assertEquals(activity.getString(R.string.UNKNOWN_IO_ERROR), panel.getErrorText(3002, null));
    }
}
