package com.hjq.permissions;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for XXPermissions' PermissionFragment (library not served here): a headless fragment
 * added to the activity that makes the runtime permission request and reports its result to the
 * callback, then removes itself. The request goes through Fragment.requestPermissions, so the
 * result comes back through the activity's onRequestPermissionsResult.
 */
public final class PermissionFragment extends Fragment {

    private static final String REQUEST_PERMISSIONS = "request_permissions";
    private static final int REQUEST_CODE = 1024;

    private OnPermissionCallback callback;
    private boolean useInterceptor;
    private boolean requested;

    /**
     * Starts a request for these permissions on the activity (a FragmentActivity). With
     * useInterceptor the result passes through XXPermissions.getInterceptor() to the callback.
     */
    public static void beginRequest(Activity activity, ArrayList<String> permissions,
                                    boolean useInterceptor, OnPermissionCallback callback) {
        PermissionFragment fragment = new PermissionFragment();
        Bundle bundle = new Bundle();
        bundle.putStringArrayList(REQUEST_PERMISSIONS, permissions);
        fragment.setArguments(bundle);
        fragment.useInterceptor = useInterceptor;
        fragment.callback = callback;
        ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction()
                .add(fragment, fragment.toString()).commitAllowingStateLoss();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (requested) {
            return;
        }
        requested = true;
        if (callback == null) {
            // Re-created by the system: nobody waits for this request any more.
            detach();
            return;
        }
        ArrayList<String> permissions = requireArguments().getStringArrayList(REQUEST_PERMISSIONS);
        requestPermissions(permissions.toArray(new String[0]), REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE || callback == null) {
            return;
        }
        Activity activity = requireActivity();
        ArrayList<String> requestedPermissions = requireArguments().getStringArrayList(REQUEST_PERMISSIONS);
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        for (String permission : requestedPermissions) {
            // The delivered result decides; a permission missing from it (interrupted request) is checked again.
            Integer result = null;
            for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
                if (permission.equals(permissions[i])) {
                    result = grantResults[i];
                }
            }
            boolean isGranted = result != null ? result == PackageManager.PERMISSION_GRANTED
                    : PermissionUtils.isGrantedPermissions(activity, Collections.singletonList(permission));
            (isGranted ? granted : denied).add(permission);
        }

        OnPermissionCallback cb = callback;
        callback = null;
        detach();
        IPermissionInterceptor interceptor = useInterceptor ? XXPermissions.getInterceptor()
                : new IPermissionInterceptor() {
                };
        if (denied.isEmpty()) {
            interceptor.grantedPermissions(activity, cb, granted, true);
            return;
        }
        if (!granted.isEmpty()) {
            interceptor.grantedPermissions(activity, cb, granted, false);
        }
        // Denied for good: the system would no longer show a rationale for one of them.
        boolean never = false;
        for (String permission : denied) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                    && !activity.shouldShowRequestPermissionRationale(permission)) {
                never = true;
            }
        }
        interceptor.deniedPermissions(activity, cb, denied, never);
    }

    private void detach() {
        getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
    }
}
