package com.huantansheng.easyphotos.setting;

/**
 * Stand-in for EasyPhotos' Setting (library not served here): the album's settings of the
 * current pick. count: how many photos may be picked.
 */
public class Setting {

    public static int count = 1;

    /** Back to the defaults; each new album starts from them. */
    public static void clear() {
        count = 1;
    }
}
