/*
 * Permission names are collected on a builder bound to one activity, and each is checked against
 * the manifest. When all are already granted, the listener is answered at once. Otherwise a
 * PermissionFragment is added and asks the system. The fragment sorts the results into granted and
 * denied lists, removes itself, and then calls the listener.
 */
package com.zensatra.common.permissions;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Runtime permission requests: with(activity).permission(...).request(listener). The result comes
 * back through a headless fragment, so the activity need not forward it.
 */
public class XXPermissions {

    /**
     * Every request that needs the system dialog adds a new fragment under this same tag.
     */
    private static final String FRAGMENT_TAG = "XXPermissions";
    /**
     * Passed to requestPermissions; the fragment's result handler does not look at it.
     */
    private static final int REQUEST_CODE = 1025;

    private final Activity mActivity;
    /**
     * Names are kept in the order given and are not deduplicated.
     */
    private final List<String> mPermissions = new ArrayList<>();

    private XXPermissions(Activity activity) {
        mActivity = activity;
    }

    public static XXPermissions with(Activity activity) {
        return new XXPermissions(activity);
    }

    public XXPermissions permission(String... permissions) {
        mPermissions.addAll(Arrays.asList(permissions));
        return this;
    }

    /**
     * Throws ManifestRegisterException for a permission the manifest does not declare.
     */
    public void request(OnPermission listener) {
        // Runs before the grant check, so an undeclared permission throws even when every other
        // one is granted.
        checkManifest(mActivity, mPermissions);
        if (hasPermission(mActivity, mPermissions.toArray(new String[0]))) {
            // A copy is passed, so the listener cannot change this builder's list.
            listener.hasPermission(new ArrayList<>(mPermissions), true);
            return;
        }
        PermissionFragment fragment = new PermissionFragment();
        fragment.mListener = listener;
        // commitNowAllowingStateLoss attaches the fragment synchronously, which requestPermissions
        // needs on the next line, and still commits after the activity has saved its state.
        mActivity.getFragmentManager().beginTransaction().add(fragment, FRAGMENT_TAG).commitNowAllowingStateLoss();
        fragment.requestPermissions(mPermissions.toArray(new String[0]), REQUEST_CODE);
    }

    /**
     * Stops at the first permission not granted; an empty argument list returns true.
     */
    public static boolean hasPermission(Context context, String... permissions) {
        for (String permission : permissions) {
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Opens the app's details settings; the activity gets onActivityResult with request code 1024.
     */
    public static void startPermissionActivity(Activity activity, List<String> denied) {
        // The denied list is not read; the whole app details screen opens.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivityForResult(intent, 1024);
    }

    /**
     * Throws ManifestRegisterException(null) when the package info cannot be read or declares no
     * permissions. Otherwise it throws for the first requested permission the manifest lacks.
     */
    private static void checkManifest(Context context, List<String> permissions) {
        String[] requested = null;
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
            requested = info.requestedPermissions;
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        if (requested == null) {
            throw new ManifestRegisterException(null);
        }
        List<String> declared = Arrays.asList(requested);
        for (String permission : permissions) {
            if (!declared.contains(permission)) {
                throw new ManifestRegisterException(permission);
            }
        }
    }

    /**
     * Headless fragment that asks for the permissions and reports the answer.
     */
    public static class PermissionFragment extends Fragment {

        OnPermission mListener;

        /**
         * An empty permissions array, as the system sends for an interrupted request, leads to no
         * listener call at all.
         */
        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            List<String> granted = new ArrayList<>();
            List<String> denied = new ArrayList<>();
            boolean quick = false;
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    granted.add(permissions[i]);
                } else {
                    denied.add(permissions[i]);
                    // A denial without a rationale to show, as after the user chose not to be
                    // asked again, sets quick for the whole result.
                    if (!getActivity().shouldShowRequestPermissionRationale(permissions[i])) {
                        quick = true;
                    }
                }
            }
            // The listener is kept in a local before the fragment removes itself.
            OnPermission listener = mListener;
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            // A mixed result fires both callbacks, hasPermission with isAll false and then
            // noPermission.
            if (!granted.isEmpty()) {
                listener.hasPermission(granted, denied.isEmpty());
            }
            if (!denied.isEmpty()) {
                listener.noPermission(denied, quick);
            }
        }
    }
}
