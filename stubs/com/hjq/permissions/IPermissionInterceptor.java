package com.hjq.permissions;

import android.app.Activity;

import java.util.List;

/**
 * Stand-in for XXPermissions' IPermissionInterceptor (library not served here): the hook a request
 * result passes through on its way to the callback. The default hands it on unchanged.
 */
public interface IPermissionInterceptor {

    default void grantedPermissions(Activity activity, OnPermissionCallback callback,
                                    List<String> granted, boolean all) {
        callback.onGranted(granted, all);
    }

    default void deniedPermissions(Activity activity, OnPermissionCallback callback,
                                   List<String> denied, boolean never) {
        callback.onDenied(denied, never);
    }
}
