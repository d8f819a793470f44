package com.huantansheng.easyphotos;

import android.app.Activity;

import com.huantansheng.easyphotos.Builder.AlbumBuilder;
import com.huantansheng.easyphotos.engine.ImageEngine;
import com.huantansheng.easyphotos.setting.Setting;

/**
 * Stand-in for EasyPhotos' EasyPhotos entry point (library not served here): creates the album
 * builder. Picking goes through the system image picker, so the camera entry, the width flag and
 * the image engine (the picker shows its own thumbnails) take no part.
 */
public class EasyPhotos {

    /** Result extra: ArrayList of Photo. */
    public static final String RESULT_PHOTOS = "keyOfEasyPhotosResult";

    public static AlbumBuilder createAlbum(Activity activity, boolean isShowCamera, boolean useWidth,
                                           ImageEngine imageEngine) {
        Setting.clear();
        return new AlbumBuilder(activity);
    }
}
