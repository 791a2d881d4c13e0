/*
 * Walks ZuoYaoJi.permissionCheck the way a user meets it. First comes the explanation dialog, then
 * the system request for phone state (code 11) and then for storage (code 12). On denial, a second
 * dialog leads to this app's settings page (code 11111). Answers are delivered the way the system
 * delivers them. The game counts as started when the server takes a new start record. Once both
 * permissions are held, a repeated check must show nothing.
 */
package com.veldevel.zone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PermissionFlowTest {
    private static final String PHONE = Manifest.permission.READ_PHONE_STATE;
    private static final String WRITE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    private ZuoYaoJi activity;

    @Before
    public void launch() throws Exception {
        activity = Launch.app().get();
    }

    /**
     * Checks the dialog's title and message against the given string resources, then idles so that
     * work posted by the click has run.
     */
    private AlertDialog clickOnLatestDialog(int button, int title, int message) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(title), shadowOf(dialog).getTitle().toString());
        assertEquals(activity.getString(message), shadowOf(dialog).getMessage().toString());
        dialog.getButton(button).performClick();
        Launch.idle();
        return dialog;
    }

    /**
     * Each request asks for a single permission, so only the first requested name is checked.
     */
    private void answer(int requestCode, String permission, boolean granted) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(requestCode, request.requestCode);
        assertEquals(permission, request.requestedPermissions[0]);
        if (granted) {
            // The permission is granted before the result is delivered, so that checks made while
            // handling the result see it.
            shadowOf(activity.getApplication()).grantPermissions(permission);
        }
        // As the system answers a request: through the activity's result, which ends the request.
        Intent answer = new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, request.requestedPermissions)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS,
                        new int[] {granted ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
        // Results under this key are sent by the framework to onRequestPermissionsResult, as a
        // real permission answer would be.
        shadowOf(activity).internalCallDispatchActivityResult("@android:requestPermissions:", requestCode,
                Activity.RESULT_OK, answer);
    }

    @Test
    public void grantingBothPermissionsStartsTheGame() throws Exception {
        activity.permissionCheck();
        clickOnLatestDialog(DialogInterface.BUTTON_POSITIVE, R.string.permission_first_title, R.string.permission_first_content);
        answer(11, PHONE, true);
        // Storage is only asked for, with code 12, after the phone permission has been answered.
        answer(12, WRITE, true);
        // This is a second start record, since Launch.app already took the one from launch.
        assertTrue(Launch.server.next(GameSendDataPT.STARTNETWORK).signOk);
    }

    @Test
    public void denialLeadsToSettingsAndBackChecksAgain() throws Exception {
        activity.permissionCheck();
        clickOnLatestDialog(DialogInterface.BUTTON_POSITIVE, R.string.permission_first_title, R.string.permission_first_content);
        answer(11, PHONE, false);
        // After a denial, the same title comes back with the request text, and its positive button
        // opens the settings page.
        clickOnLatestDialog(DialogInterface.BUTTON_POSITIVE, R.string.permission_first_title, R.string.permission_request_content);

        ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(11111, settings.requestCode);
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.intent.getAction());
        assertEquals("package:com.veldevel.zone", settings.intent.getDataString());

        // Both permissions are granted as if done in settings, and returning from there must check
        // again and start the game.
        shadowOf(activity.getApplication()).grantPermissions(PHONE, WRITE);
        shadowOf(activity).receiveResult(settings.intent, Activity.RESULT_OK, new Intent());
        assertNotNull(Launch.server.next(GameSendDataPT.STARTNETWORK));

        // An unchanged count of shown dialogs proves that the repeated check asks nothing once
        // both permissions are held.
        int shown = ShadowDialog.getShownDialogs().size();
        activity.permissionCheck();
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }
}
