/*
 * Runs the app from its launcher activity and prints the visible texts of each screen. start opens
 * the first activity through open, then for each tap entry uses screen and find to locate the
 * view, clicks it, and calls next to follow the activity it starts; open and next both print what
 * is shown. The server and the URL property last only for the run and are cleaned up in finally.
 */
package com.alvinex.wzcq.huawei;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import app.config.PatchConfig;
import standin.server.StandInServer;

/**
 * The start (README): launches the manifest's launcher activity under Robolectric, with the
 * stand-in server on loopback and the URL setting pointing at it, and prints the texts on the
 * screen. -Dtap="同意,WZ 版本,wait" taps the views with those texts in turn ("wait": waits for the
 * next screen), printing each screen.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        StandInServer server = StandInServer.start(0);
        System.setProperty(PatchConfig.SERVER_URL_PROPERTY, server.url());
        System.out.println("stand-in server: " + server.url());
        try {
            Context app = RuntimeEnvironment.getApplication();
            // Both permissions are granted first so that the loading screen doesn't stop on a
            // permission request.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
            // The launch intent names the launcher activity as its component, which open turns
            // into a class to build.
            Activity activity = open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
            String taps = System.getProperty("tap", "");
            // An empty property means no taps. A wait entry clicks nothing but still waits for the
            // next screen.
            for (String tap : taps.isEmpty() ? new String[0] : taps.split(",")) {
                if (!tap.trim().equals("wait")) {
                    View view = find(screen(activity), tap.trim());
                    if (view == null) {
                        System.out.println("no view shows \"" + tap + "\"");
                        // An unmatched text ends the run, and finally still stops the server.
                        return;
                    }
                    System.out.println("tap \"" + tap + "\"");
                    view.performClick();
                }
                activity = next(activity);
            }
            // 20 rounds of 100 ms virtual time and 50 ms real sleep let the last screen settle
            // before the run ends.
            for (int i = 0; i < 20; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(50);
            }
        } finally {
            server.stop();
            System.clearProperty(PatchConfig.SERVER_URL_PROPERTY);
        }
    }

    private static Activity open(Intent intent) throws ClassNotFoundException {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        print(activity);
        return activity;
    }

    /** Waits up to 20 s for activity to open the next screen, and opens it. */
    private static Activity next(Activity activity) throws Exception {
        // 200 rounds of 100 ms virtual time give the 20 s, and the real sleeps add time for other
        // threads. Intents without a component are skipped. If nothing opens, the current screen
        // is printed again and kept.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent intent = shadowOf(activity).getNextStartedActivity();
            if (intent != null && intent.getComponent() != null) {
                return open(intent);
            }
            Thread.sleep(50);
        }
        print(activity);
        return activity;
    }

    private static View screen(Activity activity) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only the latest dialog is checked; if it is showing, taps look in its views instead of
        // the activity's.
        return dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : activity.getWindow().getDecorView();
    }

    private static void print(Activity activity) {
        System.out.println("== " + activity.getClass().getSimpleName() + (activity.isFinishing() ? " (finished)" : ""));
        print(activity.getWindow().getDecorView());
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("-- dialog");
            print(dialog.getWindow().getDecorView());
        }
    }

    private static void print(View view) {
        // A hidden view is skipped together with its whole subtree, and empty texts are not
        // printed.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private static View find(View view, String text) {
        // The search runs depth-first in child order and matches the whole text exactly, so the
        // first match wins.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
