package com.hjq.permissions;

/**
 * Stand-in for XXPermissions' ManifestRegisterException (library not served here): thrown by the
 * debug check when a requested permission is not declared in the manifest.
 */
public class ManifestRegisterException extends RuntimeException {

    public ManifestRegisterException() {
        super("No permissions are registered in the manifest file");
    }

    public ManifestRegisterException(String permission) {
        super(permission + ": Permissions are not registered in the manifest file");
    }
}
