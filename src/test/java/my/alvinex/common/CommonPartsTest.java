/*
 * Tests pieces shared by the app under Robolectric: the screen recorder's once-a-second tick, the
 * CPU family checks, the file provider, the splash delay and PermissionHelper's denial dialogs.
 * User-facing messages go through StorageUtils.messageListeners, which setUp replaces with one
 * listener collecting them into messages; PermissionHelper.instance is reset so getInstance builds
 * a fresh helper. Recording tests build a service, set its fields directly and feed message 110 to
 * handleMessage. Permission tests make Robolectric deny a permission, report the denial, then read
 * the resulting dialog and click its buttons, draining the main looper after each click.
 */
package my.alvinex.common;

import static android.Manifest.permission.GET_ACCOUNTS;
import static android.Manifest.permission.READ_PHONE_STATE;
import static android.Manifest.permission.RECORD_AUDIO;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.Message;
import android.provider.OpenableColumns;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.permission.PermissionHelper;
import app.storage.StorageUtils;
import my.alvinex.common.screenRecord.ScreenRecordService;
import my.alvinex.common.utility.CPUFrameworkHelper;

@RunWith(RobolectricTestRunner.class)
public class CommonPartsTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Every user-facing message StorageUtils sends during a test, in order.
     */
    private final List<String> messages = new ArrayList<>();

    @Before
    public void setUp() {
        // The listener list is static; clearing it drops the previous test's listener so messages
        // only gets this test's output.
        StorageUtils.messageListeners.clear();
        StorageUtils.messageListeners.add(messages::add);
        // Without this the helper would keep state from an earlier test.
        PermissionHelper.instance = null;
    }

    /** A service with a recording of the given length under way, with the given free megabytes. */
    private ScreenRecordService recording(File output, int seconds, int freeMb) throws Exception {
        // Leaves an empty file at the output path so tests can check whether the service deleted
        // or kept it.
        new FileOutputStream(output).close();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Each megabyte is 256 blocks of the 4096-byte block size ShadowStatFs reports, so freeMb
        // 499 means 499 MiB free; the total is fixed at 1 << 20 blocks.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, freeMb * 256, freeMb * 256);
        ScreenRecordService service = Robolectric.buildService(ScreenRecordService.class).create().get();
        // Puts the service in the state of a running recording without starting a MediaRecorder,
        // so only handleMessage's tick logic runs.
        service.recording = true;
        service.outputPath = output.getPath();
        service.recordedSeconds = seconds;
        return service;
    }

    @Test
    public void recordingStopsOnLowStorageAndDeletesAShortRecording() throws Exception {
        File output = File.createTempFile("record", ".mp4");
        // With 499 MB free and 2 s recorded, one tick stops recording, clears mediaRecorder, sends
        // record_space_tip and deletes the file.
        ScreenRecordService service = recording(output, 2, 499);
        service.handleMessage(Message.obtain(null, 110));
        assertFalse(service.recording);
        assertNull(service.mediaRecorder);
        assertEquals(List.of(context.getString(R.string.record_space_tip)), messages);
        assertFalse(output.exists());
    }

    @Test
    public void recordingTicksEachSecondThenStopsAtTheTimeLimitKeepingTheFile() throws Exception {
        File output = File.createTempFile("record", ".mp4");
        // With 2000 MB free and nothing recorded, a tick counts one second, schedules the next
        // message 110 and sends no message.
        ScreenRecordService service = recording(output, 0, 2000);
        service.handleMessage(Message.obtain(null, 110));
        assertEquals(1, service.recordedSeconds);
        assertTrue(service.handler.hasMessages(110));
        assertTrue(messages.isEmpty());

        // One second short of 30 minutes: the next tick reaches the limit, stops, cancels the
        // pending tick and sends record_time_end_tip, but unlike the low-storage case keeps the
        // file.
        service.recordedSeconds = 30 * 60 - 1;
        service.handleMessage(Message.obtain(null, 110));
        assertFalse(service.recording);
        assertFalse(service.handler.hasMessages(110));
        assertEquals(List.of(context.getString(R.string.record_time_end_tip)), messages);
        assertTrue(output.exists());
    }

    @Test
    public void cpuChecksAnswerForThisMachinesFamilyOnly() {
        // The JVM's own architecture decides: amd64 or x86_64 must make isX86_64Cpu true, aarch64
        // must make isArm64Cpu true, and the 32-bit and MIPS checks must be false on either.
        String arch = System.getProperty("os.arch");
        assertEquals(arch.equals("amd64") || arch.equals("x86_64"), CPUFrameworkHelper.isX86_64Cpu());
        assertEquals(arch.equals("aarch64"), CPUFrameworkHelper.isArm64Cpu());
        assertFalse(CPUFrameworkHelper.isX86Cpu());
        assertFalse(CPUFrameworkHelper.isArmCpu());
        assertFalse(CPUFrameworkHelper.isArm7Compatible());
        assertFalse(CPUFrameworkHelper.isMipsCpu());
        assertFalse(CPUFrameworkHelper.isMips64Cpu());
    }

    @Test
    public void providerServesAFileUnderItsPathsOnly() throws Exception {
        // getUriForFile finds the provider by this authority, so it has to be the one MyProvider
        // is registered under.
        String authority = "com.alvinex.wzcq.huawei.fileprovider";
        // create() registers the provider with Robolectric's content resolver so the query below
        // reaches it.
        Robolectric.buildContentProvider(MyProvider.class).create();
        File apk = new File(context.getFilesDir(), "update.apk");
        try (FileOutputStream out = new FileOutputStream(apk)) {
            out.write("apk".getBytes());
        }
        Uri uri = FileProvider.getUriForFile(context, authority, apk);
        // A file under getFilesDir() is exposed under the path name files followed by its own
        // name.
        assertEquals("content://" + authority + "/files/update.apk", uri.toString());
        // FileProvider answers a query with display name and size; 3 is the number of bytes
        // written above.
        try (Cursor cursor = context.getContentResolver().query(uri, null, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals("update.apk", cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertEquals(3, cursor.getLong(cursor.getColumnIndex(OpenableColumns.SIZE)));
        }
        // The cache dir is not among the provider's paths, so getUriForFile has to throw
        // IllegalArgumentException.
        try {
            FileProvider.getUriForFile(context, authority, new File(context.getCacheDir(), "other.apk"));
            throw new AssertionError("a file outside the paths got a URI");
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void splashShowsItsLayoutThenOpensItsTargetAfterTheDelay() {
        // setup() takes the activity to resumed so its content view exists; comparing its
        // background colour with a freshly inflated unitysplash shows that layout is the one
        // displayed.
        UnitySplashActivity splash = Robolectric.buildActivity(UnitySplashActivity.class).setup().get();
        View shown = ((ViewGroup) splash.findViewById(android.R.id.content)).getChildAt(0);
        View expected = LayoutInflater.from(splash).inflate(R.layout.unitysplash, null);
        assertEquals(((ColorDrawable) expected.getBackground()).getColor(), ((ColorDrawable) shown.getBackground()).getColor());

        SplashActivityBase base = Robolectric.buildActivity(SplashActivityBase.class).setup().get();
        // With a 2000 ms delay nothing has started at 1999 ms; at 2000 ms the target activity
        // starts and base finishes.
        base.startSplash(base, R.layout.unitysplash, UnitySplashActivity.class, 2000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1999));
        assertNull(shadowOf(base).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(UnitySplashActivity.class.getName(), shadowOf(base).getNextStartedActivity().getComponent().getClassName());
        assertTrue(base.isFinishing());
    }

    /** Denies permission, reports it to PermissionHelper under requestCode and returns the dialog shown. */
    private AlertDialog denied(Activity activity, String permission, boolean rationale, int requestCode) {
        // The rationale flag decides the dialog: true leads to asking again, false to opening
        // Settings.
        shadowOf(activity.getApplication()).denyPermissions(permission);
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(permission, rationale);
        // Only permission names are passed; the helper checks the grant state itself, which is why
        // granting later changes the outcome for the same call.
        PermissionHelper.getInstance().onRequestPermissionsResult(activity, requestCode, new String[]{permission});
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void click(AlertDialog dialog, int which) {
        // idle() runs what the click posted, such as a new permission request or a started
        // activity.
        dialog.getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void eachDeniedPermissionShowsItsDialogToAskAgainOrOpenSettings() {
        // Each row holds the permission, text its rationale message must contain and the title of
        // its settings dialog.
        String[][] cases = {
                {WRITE_EXTERNAL_STORAGE, "存储权限", "存储权限不可用"},
                {READ_PHONE_STATE, "设备信息权限", "获取设备信息权限不可用"},
                {RECORD_AUDIO, "录音权限", "录音权限不可用"},
                {GET_ACCOUNTS, "获取账号权限", "获取账号权限不可用"}};
        for (String[] c : cases) {
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            // With a rationale, the positive button asks again under the same request code;
            // without one, it opens the app's details page in Settings, also under that code.
            AlertDialog ask = denied(activity, c[0], true, 7);
            assertEquals("申请权限", shadowOf(ask).getTitle().toString());
            assertTrue(shadowOf(ask).getMessage().toString().contains(c[1]));
            click(ask, DialogInterface.BUTTON_POSITIVE);
            ShadowActivity.PermissionsRequest again = shadowOf(activity).getLastRequestedPermission();
            assertEquals(7, again.requestCode);
            assertArrayEquals(new String[]{c[0]}, again.requestedPermissions);

            AlertDialog open = denied(activity, c[0], false, 7);
            assertEquals(c[2], shadowOf(open).getTitle().toString());
            click(open, DialogInterface.BUTTON_POSITIVE);
            ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
            assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());
            assertEquals("package:" + activity.getPackageName(), settings.intent.getDataString());
            assertEquals(7, settings.requestCode);
        }
    }

    /** Declines the dialog shown for a denial; true when that closed the activity. */
    private boolean declineCloses(String permission, boolean rationale, int requestCode) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Declining must neither ask again nor open Settings; the only effect left to see is
        // whether the activity finishes.
        click(denied(activity, permission, rationale, requestCode), DialogInterface.BUTTON_NEGATIVE);
        assertNull(shadowOf(activity).getLastRequestedPermission());
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        return activity.isFinishing();
    }

    @Test
    public void decliningClosesOnlyForStorageSettingsAndPhoneStateUnderCode5() {
        // Storage closes when declined on the Settings dialog, phone state only when declined on
        // the rationale under request code 5; every other pairing keeps the activity open.
        assertTrue(declineCloses(WRITE_EXTERNAL_STORAGE, false, 7));
        assertTrue(declineCloses(READ_PHONE_STATE, true, 5));
        assertFalse(declineCloses(READ_PHONE_STATE, true, 7));
        assertFalse(declineCloses(READ_PHONE_STATE, false, 5));
        assertFalse(declineCloses(RECORD_AUDIO, true, 5));
        assertFalse(declineCloses(RECORD_AUDIO, false, 5));
        assertFalse(declineCloses(GET_ACCOUNTS, true, 5));
        assertFalse(declineCloses(GET_ACCOUNTS, false, 5));
        // The storage rationale has no decline button: the player must let it ask again.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The button still exists but is hidden, so getButton returns it and its visibility is
        // GONE.
        assertEquals(View.GONE, denied(activity, WRITE_EXTERNAL_STORAGE, true, 7).getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
    }

    @Test
    public void callbackFiresOnlyWhenTheFlowAllowsIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Counter held in an array so the lambda can increment it.
        int[] completed = {0};
        PermissionHelper helper = PermissionHelper.getInstance();
        // Code 3 explains the microphone first, then asks.
        helper.requestPermissions(activity, new String[]{RECORD_AUDIO}, 3, () -> completed[0]++);
        AlertDialog explain = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("还未授权麦克风权限", shadowOf(explain).getTitle().toString());
        click(explain, DialogInterface.BUTTON_POSITIVE);
        // The positive button on the explanation makes the real request, under code 3.
        assertEquals(3, shadowOf(activity).getLastRequestedPermission().requestCode);
        // Still denied: code 3 shows a dialog instead of completing; code 1 completes anyway.
        helper.onRequestPermissionsResult(activity, 3, new String[]{RECORD_AUDIO});
        assertEquals(0, completed[0]);
        helper.onRequestPermissionsResult(activity, 1, new String[]{RECORD_AUDIO});
        assertEquals(1, completed[0]);
        // Once granted, code 3 completes as well, bringing the count to 2: one from the code 1
        // call and one from this call.
        shadowOf(activity.getApplication()).grantPermissions(RECORD_AUDIO);
        helper.onRequestPermissionsResult(activity, 3, new String[]{RECORD_AUDIO});
        assertEquals(2, completed[0]);
    }
}
