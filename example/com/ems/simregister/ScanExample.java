/*
 * Runs the launcher in Robolectric until it reaches a first outcome, then prints that outcome. The
 * scanner starts the camera when it is created, so this answers that intent with the -Dcode text.
 * It then pumps the main looper until the app either starts another activity or shows an alert.
 */
package com.ems.simregister;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The README's example: starts the launcher in Robolectric, the app's host here, hands it the code
 * given as -Dcode (the camera's part), and prints the screen it reaches. -Dsimregister.parentUrl
 * points the app at the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class ScanExample {

    @Test
    public void scan() throws Exception {
        ScannerActivity scanner = Robolectric.buildActivity(ScannerActivity.class).setup().get();
        Intent camera = shadowOf(scanner).getNextStartedActivity();
        // Without -Dcode the extra is null, so the scanner's callback skips the lookup; the loop
        // then uses up its 20 seconds and prints "(none)".
        shadowOf(scanner).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", System.getProperty("code")));

        long deadline = System.currentTimeMillis() + 20000;
        Intent next = null;
        AlertDialog alert = null;
        while (next == null && alert == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
            // The sleep gives the network threads time to answer, and idling then runs the
            // callbacks they posted to the main looper.
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(scanner).getNextStartedActivity();
            alert = ShadowAlertDialog.getLatestAlertDialog();
        }
        if (next != null) {
            // The started intent is assumed to be Login's, the scanner's only onward screen after
            // a scan.
            Activity screen = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
            System.out.println("Screen: " + screen.getClass().getSimpleName() + ", institute: "
                    + ((TextView) screen.findViewById(R.id.tv_appName)).getText());
        } else {
            System.out.println("Screen: " + scanner.getClass().getSimpleName() + ", message: "
                    + (alert == null ? "(none)" : shadowOf(alert).getMessage()));
        }
    }
}
