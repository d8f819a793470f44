package com.hjq.permissions;

import android.content.Context;

/**
 * Stand-in for XXPermissions' XXPermissions (library not served here): the grant checks, the
 * debug flag and the result interceptor that BaseActivity's permission code uses.
 */
public final class XXPermissions {

    /** Debug checks on or off; null until the first request decides it from the app's debuggable flag. */
    public static Boolean sDebugMode;

    private static IPermissionInterceptor sInterceptor;

    private XXPermissions() {
    }

    public static boolean isGranted(Context context, String... permissions) {
        return PermissionUtils.isGrantedPermissions(context, PermissionUtils.asArrayList(permissions));
    }

    /** The interceptor request results pass through (a pass-through one). */
    public static IPermissionInterceptor getInterceptor() {
        if (sInterceptor == null) {
            sInterceptor = new IPermissionInterceptor() {
            };
        }
        return sInterceptor;
    }
}
