package com.anthonycr.grant;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the grant library (not served): a permission counts as granted when the app's
 * manifest declares it, and a request is answered at once, so no system result ever waits.
 */
public class PermissionsManager {

    private static final PermissionsManager INSTANCE = new PermissionsManager();

    public static PermissionsManager getInstance() {
        return INSTANCE;
    }

    public static boolean hasAllPermissions(Context context, String[] permissions) {
        return firstMissing(context, permissions) == null;
    }

    public void requestPermissionsIfNecessaryForResult(Activity activity, String[] permissions,
            PermissionsResultAction action) {
        String missing = firstMissing(activity, permissions);
        if (missing == null) {
            action.onGranted();
        } else {
            action.onDenied(missing);
        }
    }

    /** Nothing is pending: every request was answered when it was made. */
    public void notifyPermissionsChange(String[] permissions, int[] results) {
    }

    private static String firstMissing(Context context, String[] permissions) {
        List<String> declared = Collections.emptyList();
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_PERMISSIONS);
            if (info.requestedPermissions != null) {
                declared = Arrays.asList(info.requestedPermissions);
            }
        } catch (PackageManager.NameNotFoundException e) {
            // no package info: nothing is declared
        }
        for (String permission : permissions) {
            if (!declared.contains(permission)) {
                return permission;
            }
        }
        return null;
    }
}
