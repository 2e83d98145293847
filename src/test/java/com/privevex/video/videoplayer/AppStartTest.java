/*
 * Walks the app's start-up chain in Robolectric. It begins from the launch intent, and each
 * activity is built with setup() so its create, start and resume code runs. Any runtime permission
 * request is answered as granted, and the next activity that was started is followed. The walk
 * stops at the first activity that does not finish itself, or when nothing more is started. The
 * view tree of that last screen is printed, and the test checks that it is MainActivity showing
 * the expected controls.
 */
package com.privevex.video.videoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.privevex.video.videoplayer.SplashExit.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * Starts the app as its launcher does, allows the permissions it asks for, follows it to the first screen a user sees
 * and prints it.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherLeadsToHome() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity activity = null;
        // A splash that finishes after starting the next screen is passed over. An activity that
        // stays open ends the walk even if it started another one.
        while (intent != null && (activity == null || activity.isFinishing())) {
            // The activity class is loaded by name from the intent's component. asSubclass throws
            // ClassCastException if that class is not an Activity.
            activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
            ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
            if (asked != null) { // the user allows what the app asks for
                shadowOf(activity.getApplication()).grantPermissions(asked.requestedPermissions);
                // new int[n] is all zeros, and 0 is PackageManager.PERMISSION_GRANTED, so every
                // permission reads as granted. Granting on the application shadow first makes
                // later checkSelfPermission calls agree with this answer.
                activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
            }
            // This takes the intent out of the shadow's queue, or gives null when the activity
            // started nothing, which ends the loop.
            intent = shadowOf(activity).getNextStartedActivity();
        }
        StringBuilder screen = new StringBuilder("Screen: " + activity.getClass().getName() + "\n");
        print(activity.getWindow().getDecorView(), screen);
        System.out.print(screen);
        assertEquals(MainActivity.class, activity.getClass());
        // Each entry must appear as two spaces plus the resource entry name, as print writes it.
        // The "start" entry also checks the TextView's text.
        for (String button : new String[]{"start \"Start\"", "more", "share", "rate", "privacy", "gameQureka", "gameGameZop"}) {
            assertTrue(button, screen.toString().contains("  " + button));
        }
    }

    private static void print(View view, StringBuilder out) {
        // isShown is false when the view or any ancestor is not visible, so a hidden group's whole
        // subtree is skipped.
        if (!view.isShown()) return;
        // Only ids whose top byte is 0x7f are printed, the package id given to the app's own
        // resources, so framework ids are left out.
        if (view.getId() != View.NO_ID && (view.getId() >>> 24) == 0x7f) {
            out.append("  ").append(view.getResources().getResourceEntryName(view.getId()));
            if (view instanceof TextView) out.append(" \"").append(((TextView) view).getText()).append('"');
            out.append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i), out);
        }
    }
}
