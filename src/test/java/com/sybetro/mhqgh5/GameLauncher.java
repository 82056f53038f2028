/*
 * Starts the app under Robolectric against the server named by sdk.host and prints the loaded url,
 * any open dialog's message and the last toast, asserting nothing. The wait loop sleeps in real
 * time so the init request's worker thread can finish. It then drains the main looper so the
 * callbacks that thread posted can run.
 */
package com.sybetro.mhqgh5;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.mygame.lhltt.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The start: Robolectric plays the Android host. It builds MainActivity, answers the permission
 * prompt with "granted", runs the main looper until the init round trip has ended (about 15 s at
 * most) and prints what the screen holds. Not part of the default test run:
 * mvn -q test -Dtest=GameLauncher -Dsdk.host=http://127.0.0.1:PORT/
 */
@RunWith(RobolectricTestRunner.class)
public class GameLauncher {

    @Test
    public void launch() throws InterruptedException {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Null when the activity asked for no permission.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request != null) {
            // The grant is recorded first, so a later checkSelfPermission agrees with the result
            // passed in.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
            activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                    new int[]{PackageManager.PERMISSION_GRANTED});
        }
        // The SDK hides the loading image when the init answer, or its failure, is handled.
        long end = System.currentTimeMillis() + 15000;
        View loading = activity.findViewById(R.id.loading_bg);
        // Stops once the loading image is hidden or 15 s have passed. The view is looked up again
        // on each turn because it may not exist yet.
        while ((loading == null || loading.getVisibility() == View.VISIBLE) && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            loading = activity.findViewById(R.id.loading_bg);
        }
        WebView webView = activity.findViewById(R.id.my_webview);
        System.out.println("WebView url: " + (webView == null ? null : shadowOf(webView).getLastLoadedUrl()));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Only a dialog still showing is reported; a dismissed one prints null.
        System.out.println("Dialog: " + (dialog != null && dialog.isShowing() ? shadowOf(dialog).getMessage() : null));
        System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
    }
}
