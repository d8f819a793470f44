package com.hjq.permissions;

import java.util.List;

/**
 * Stand-in for XXPermissions' OnPermissionCallback (library not served here): the two outcomes of
 * a permission request, as BaseActivity's observer implements them.
 */
public interface OnPermissionCallback {

    /** all: every requested permission was granted; otherwise only those in the list. */
    void onGranted(List<String> permissions, boolean all);

    /** never: at least one of them was denied for good (no rationale may be shown any more). */
    void onDenied(List<String> permissions, boolean never);
}
