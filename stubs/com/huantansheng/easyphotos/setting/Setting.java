package com.huantansheng.easyphotos.setting;

/**
 * Stand-in for EasyPhotos' Setting (library not served here): the album's settings of the
 * current pick. count: how many photos may be picked; complexSelector: set when the count is
 * fixed some other way, so a plain count must not override it.
 */
public class Setting {

    public static int count = 1;
    public static boolean complexSelector = false;

    /** Back to the defaults; each new album starts from them. */
    public static void clear() {
        count = 1;
        complexSelector = false;
    }
}
