/*
 * Checks that when RegistActivity's permission request is answered with every permission denied, a
 * dialog asks for all permissions and its positive button opens this app's system settings page.
 * The main looper is idled after each step so posted work has run before each check.
 */
package com.pelnotra.app;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.pelnotra.app.module.login.RegistActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** BaseActivity's permission request: a permanent denial asks for the permissions and leads to the app's settings. */
@RunWith(RobolectricTestRunner.class)
public class PermissionTest {
    @Test public void permanentDenialOpensRationaleThenAppSettings() {
        RegistActivity screen = Robolectric.buildActivity(RegistActivity.class).setup().get();
        // Runs posted work so the permission request has been made.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        assertNotNull("the screen asks for its permissions", request);
        // One denial for each requested permission, matching the length the result must have.
        int[] denied = new int[request.requestedPermissions.length];
        java.util.Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, denied);
        shadowOf(Looper.getMainLooper()).idle();

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("请授予所有权限，以便APP能够正常使用。", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent settings;
        // Skips other started intents until one carries the app-details settings action, or the
        // queue is empty.
        do {
            settings = shadowOf(screen.getApplication()).getNextStartedActivity();
        } while (settings != null && !Settings.ACTION_APPLICATION_DETAILS_SETTINGS.equals(settings.getAction()));
        assertNotNull("the app's settings page is opened", settings);
        // The settings page points at this package through its URI.
        assertEquals("package:com.pelnotra.app", settings.getDataString());
    }
}
