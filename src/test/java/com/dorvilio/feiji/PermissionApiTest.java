/*
 * Checks JZYXSDK.hasPermission and getPermission from the launched activity. ask requests
 * READ_PHONE_STATE and READ_EXTERNAL_STORAGE and catches the system request that the SDK starts.
 * It then feeds back a result with the given grant codes and returns what the Calls listener
 * recorded. The cases are: all granted, both already held by the app, some granted, none granted,
 * and a permission the manifest does not declare, which throws.
 */
package com.dorvilio.feiji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.zensatra.sdk.open.IPermissionListener;
import com.zensatra.sdk.open.JZYXSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** JZYXSDK.hasPermission and getPermission, from the launched app. */
@RunWith(RobolectricTestRunner.class)
public class PermissionApiTest {

    private static final String PHONE = Manifest.permission.READ_PHONE_STATE;
    private static final String READ = Manifest.permission.READ_EXTERNAL_STORAGE;
    private static final int GRANTED = PackageManager.PERMISSION_GRANTED;
    private static final int DENIED = PackageManager.PERMISSION_DENIED;

    /** Records each listener call as "granted:[..]:all" or "denied:[..]". */
    private static final class Calls implements IPermissionListener {
        /**
         * One entry per listener call, in call order; the never flag of a denial is not recorded.
         */
        final List<String> calls = new ArrayList<>();

        @Override
        public void hasPermission(List<String> granted, boolean all) {
            // In these tests all is true only when both requested permissions were granted.
            calls.add("granted:" + granted + ":" + all);
        }

        @Override
        public void noPermission(List<String> denied, boolean never) {
            calls.add("denied:" + denied);
        }
    }

    /** Asks the two permissions and answers as the system would; returns what the listener got. */
    private static List<String> ask(Activity activity, int phone, int read) {
        Calls calls = new Calls();
        String[] perms = {PHONE, READ};
        JZYXSDK.getPermission(activity, perms, calls);
        // Robolectric records the request as a started activity instead of showing a dialog; its
        // action shows the SDK asked through the platform's permission request.
        Intent request = shadowOf(activity).getNextStartedActivity();
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, request.getAction());
        // Names and grant codes are given in the same order as perms, which is how the platform
        // pairs them.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, perms)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[] {phone, read}));
        AppFlow.settle();
        return calls.calls;
    }

    @Test
    public void allGranted() {
        Activity activity = AppFlow.launch();
        String[] perms = {PHONE, READ};
        // The app holds neither permission at launch, so the check fails before anything is
        // requested.
        assertFalse(JZYXSDK.hasPermission(activity, perms));
        assertEquals(Arrays.asList("granted:[" + PHONE + ", " + READ + "]:true"), ask(activity, GRANTED, GRANTED));

        // Once both permissions are granted to the app, getPermission calls back with all true
        // before any result is fed in.
        shadowOf(activity.getApplication()).grantPermissions(perms);
        assertTrue(JZYXSDK.hasPermission(activity, perms));
        Calls calls = new Calls();
        JZYXSDK.getPermission(activity, perms, calls);
        assertEquals(Arrays.asList("granted:[" + PHONE + ", " + READ + "]:true"), calls.calls);
    }

    /** Some granted gives both callbacks; none granted only the denial; a permission the manifest lacks throws. */
    @Test
    public void someNoneAndUndeclared() {
        Activity activity = AppFlow.launch();
        // Phone denied and storage granted gives the granted list with all false first, then the
        // denial.
        assertEquals(Arrays.asList("granted:[" + READ + "]:false", "denied:[" + PHONE + "]"), ask(activity, DENIED, GRANTED));
        assertEquals(Arrays.asList("denied:[" + PHONE + ", " + READ + "]"), ask(activity, DENIED, DENIED));
        try {
            // CAMERA is not declared in the manifest, so getPermission throws a RuntimeException
            // whose simple name is ManifestRegisterException and whose message begins with the
            // permission name.
            JZYXSDK.getPermission(activity, new String[] {Manifest.permission.CAMERA}, new Calls());
            fail("CAMERA is not in the manifest");
        } catch (RuntimeException e) {
            assertEquals("ManifestRegisterException", e.getClass().getSimpleName());
            assertTrue(e.getMessage().startsWith(Manifest.permission.CAMERA));
        }
    }
}
