/*
 * Hosts one web page in a WebView and serves as its native side: the BridgeWebViewController
 * created with this activity forwards page calls to the WebBridge methods here. Those methods
 * cover photo capture or album picking, image upload, clipboard reads, location, navigation, ID
 * card OCR and login screens. Results go back through mWebViewController.callHandler. Most replies
 * use the method name and callback id held in the JsConfig singleton (pendingMethod,
 * pendingCallbackId); OCR replies use the callbackID/method fields set by startOCR, and
 * getCurrentLocation uses its own arguments. imageFile/imageUri are set by createImageFile before
 * a camera launch and read later by onActivityResult and upLoadImage. progressDialog is shown
 * before each upload and cancelled on every outcome. GPS reporting runs from
 * updateCurrentLocation, is resumed by onPermissionGranted when permission arrives late, and is
 * undone by cancelLocation.
 */
package com.pelnotra.app.module.webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.Button;

import androidx.core.content.FileProvider;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Poi;
import com.amap.api.navi.AmapNaviPage;
import com.amap.api.navi.AmapNaviParams;
import com.amap.api.navi.AmapNaviType;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.pelnotra.app.R;
import com.pelnotra.app.bean.ClearCacheEvent;
import com.pelnotra.app.bean.GpsData;
import com.pelnotra.app.bean.LogOutEvent;
import com.pelnotra.app.bean.RegistEvent;
import com.pelnotra.app.bean.UserInfo;
import com.pelnotra.app.module.login.CargerInfoActivity;
import com.pelnotra.app.module.login.CompanyInfoActivity;
import com.pelnotra.app.module.login.DriverInfoActivity;
import com.pelnotra.app.module.login.LoginActivity;
import com.pelnotra.app.module.login.PasswordSettingActivity;
import com.pelnotra.app.module.login.PersonInfoActivity;
import com.tencent.bugly.crashreport.BuglyLog;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.ocr.sdk.entity.IdCardOcrResult;

import app.util.AppUtils;
import com.alibaba.fastjson.JSON;
import com.hjq.permissions.XXPermissions;
import com.huantansheng.easyphotos.Builder.AlbumBuilder;
import com.huantansheng.easyphotos.EasyPhotos;
import app.upload.AppConstants;
import app.upload.BaseActivity;
import app.ocr.OcrClient;
import app.web.bridge2.WebBridge;
import app.login.callback.ProgressCallback;
import app.ui.SetPwdDialog;
import app.common.AppImageLoader;
import app.common.Base64ImageDecoder;
import app.common.LifecycleBinder;
import app.common.LocationTracker;
import app.common.LocationUtils;
import app.common.NaviCallbackAdapter;
import app.common.OcrManager;
import app.common.PrefsStore;
import app.common.StringUtils;
import app.common.ToastUtils;
import app.common.UserSessionCache;
import app.web.bridge.JsConfig;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * One instance serves one page; the WebView survives new intents, but the controller wrapping it
 * is rebuilt for each one.
 */
public class WebViewActivity extends BaseActivity implements WebBridge, OcrManager.OcrResultListener {
    public static int GET_H5TOKEN = 0;
    /**
     * callbackID and method are stored by startOCR and consumed by uploadImage once the OCR image
     * upload succeeds, so a second startOCR before that reply overwrites the target of the first.
     */
    public String callbackID;
    /**
     * Static but reassigned in onCreate with the instance hash; every instance therefore logs with
     * the tag of the most recently created one.
     */
    public static String TAG = "WebViewActivity@";
    public static final int LOCAL_CROP = 16;
    public static final int TAKE_PHOTO = 17;
    /**
     * Only CROP_PHOTO and RESULT_LOAD_IMAGE are matched in onActivityResult; a crop result is read
     * back from imageUri, not from the result intent.
     */
    public static final int CROP_PHOTO = 18;
    /**
     * Set by updateCurrentLocation and read by onPermissionGranted, so tracking can start after a
     * late grant with the same waybill data.
     */
    public GpsData mGpsData;
    public String method;
    /**
     * Loaded once in onCreate from the session cache; onResume and goToRevise dereference it
     * without checks, so it must be present before the first resume.
     */
    public UserInfo mUserInfo;
    public BridgeWebViewController mWebViewController;
    public WebView mWebView;
    /**
     * Created at most once per activity instance; the null check in onResume keeps the dialog from
     * reopening on every resume.
     */
    public SetPwdDialog passwordSettingDialog;

    public ValueCallback<Uri> mUploadMessage;
    public ValueCallback<Uri[]> mUploadMessageArray;

    /**
     * Shared by camera capture and album picking; onActivityResult tells them apart by whether the
     * result carries the keyOfEasyPhotosResult extra.
     */
    public static final int RESULT_LOAD_IMAGE = 19;

    public static final int STORAGE_PERMISSION = 0x20;

    public final String GAODE_MAP_NAVI_URI = "androidamap://navi?sourceApplication=";
    public final String BAIDU_MAP_NAVI_URI = "baidumap://map/navi?query=";
    public final String TENGXUN_MAP_NAVI_URI = "qqmap://map/routeplan?type=";

    public final String BAIDU_MAP_APP = "com.baidu.BaiduMap";
    public final String GAODE_MAP_APP = "com.autonavi.minimap";
    public final String TENGXUN_MAP_APP = "com.tencent.map";

    public final String TENGXUN_MAP_KEY = "YOUR_TENCENT_MAP_KEY";

    /**
     * imageFile is the camera output file and imageUri is the uri handed to the camera and to the
     * page; createImageFile replaces both together.
     */
    public File imageFile = null;
    public Uri imageUri = null;

    public int RESULT_CODE = 0;

    /**
     * Re-encodes at full JPEG quality and falls back to quality 50 when the result is over 400 KB.
     * Because the size test uses integer division, a 410,000-byte encoding (400 after dividing) is
     * kept, and 410,624 bytes (401) triggers the second pass. The returned bitmap keeps its pixel
     * dimensions; only JPEG detail is lost.
     */
    public static Bitmap compressImage(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        //质量压缩方法，把压缩后的数据存放到baos中 (100表示不压缩，0表示压缩到最小)
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        //判断压缩后图片是否大于400kb,大于则以50的质量重新压缩
        if (baos.toByteArray().length / 1024 > 400) {
            //重置baos即让下一次的写入覆盖之前的
            baos.reset();
            // Without the reset above, this second encoding would be appended after the first one
            // in the same stream.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 50, baos);
        }
        //把压缩后的数据baos存放到ByteArrayInputStream中
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
        //把ByteArrayInputStream数据生成图片
        Bitmap newBitmap = BitmapFactory.decodeStream(isBm, null, null);
        return newBitmap;
    }

    /**
     * Deletes the previous capture file, then creates a new millisecond-stamped file such as
     * <millis>image.jpg in the app's external Pictures folder. When external storage isn't mounted
     * it uses the storage root instead. On Android 7.0 and later it exposes the file through the
     * FileProvider authority <package>.fileprovider, because the platform throws
     * FileUriExposedException when a file: uri is handed to another app there.
     */
    private void createImageFile() {
        try {

            // Only one capture file is kept at a time, so a uri handed to the page for an earlier
            // capture no longer points at an existing file.
            if (imageFile != null && imageFile.exists()) {
                imageFile.delete();
            }

            imageFile = null;
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                File storageDir = new File(getExternalFilesDir(null), Environment.DIRECTORY_PICTURES);
                if (!storageDir.exists()) {
                    // mkdir creates only this last level; getExternalFilesDir already creates the
                    // app's base folder it returns.
                    storageDir.mkdir();
                }
                imageFile = new File(storageDir, System.currentTimeMillis() + "image.jpg");
            } else {
                imageFile = new File(Environment.getExternalStorageDirectory(), System.currentTimeMillis() + "image.jpg");
            }
        } catch (Exception e) {
            CrashReport.postCatchedException(e);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            String value = (getPackageName() + ".fileprovider");
            imageUri = FileProvider.getUriForFile(this, value, imageFile);
        } else {
            imageUri = Uri.fromFile(imageFile);
        }

        BuglyLog.d(TAG, "imageFile = " + imageFile + ", imageUri = " + imageUri);
    }

    /**
     * Encodes at JPEG quality 100 and decodes again with inSampleSize = scale. Scale 2 on a
     * 2000x1000 image yields 1000x500, a quarter of the pixels; the decoder rounds other values
     * down to a power of two.
     */
    public static Bitmap getBitmap(Bitmap image, int scale) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = scale;
//利用byteArray把原始的压缩一下
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 100, out);

        byte[] byteArray = out.toByteArray();

        Bitmap bitmap = BitmapFactory.decodeByteArray(byteArray, 0,

                byteArray.length, options);

        Log.i(TAG, "图片大小：" + bitmap.getByteCount());

        return bitmap;
    }

    /**
     * Decodes in two passes because the first decode consumes the stream. The bounds-only pass
     * reads the dimensions, and the decoder reports -1 when it cannot parse the data, in which
     * case the method returns null. The second pass decodes at half size, so a 4000x3000 photo
     * becomes 2000x1500, and compressImage then caps the JPEG quality.
     */
    public static Bitmap getBitmapFormUri(Activity ac, Uri uri) throws IOException {
        InputStream input = ac.getContentResolver().openInputStream(uri);
        BitmapFactory.Options onlyBoundsOptions = new BitmapFactory.Options();
        //只解析图片边沿，获取宽高
        onlyBoundsOptions.inJustDecodeBounds = true;
        onlyBoundsOptions.inDither = true;//optional
        onlyBoundsOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;//optional
        BitmapFactory.decodeStream(input, null, onlyBoundsOptions);
        input.close();
        int originalWidth = onlyBoundsOptions.outWidth;
        int originalHeight = onlyBoundsOptions.outHeight;
        if ((originalWidth == -1) || (originalHeight == -1))
            return null;
        BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
        bitmapOptions.inSampleSize = 2;
        bitmapOptions.inDither = true;//optional
        bitmapOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
        input = ac.getContentResolver().openInputStream(uri);
        Bitmap bitmap = BitmapFactory.decodeStream(input, null, bitmapOptions);
        input.close();

        bitmap = compressImage(bitmap);
        return bitmap;
    }

    //从Uri中获取文件路径
    private String getPath(Uri uri) {
        // Reads the MediaStore DATA column of the first row; the result stays null when the query
        // returns no rows.
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
        String path = null;
        if (cursor.moveToFirst()) {
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            path = cursor.getString(column_index);
        }
        cursor.close();
        return path;
    }

    //判断文件是否为本应用拍照或选图生成的图片
    private boolean isAppImageFile(File file) {
        // Accepts either the current capture file or any file under the app's external files
        // folder. Canonical paths resolve "..", so a path like files/../x is tested after
        // resolution. Appending the separator keeps a sibling folder such as files2 from passing
        // the prefix test. Any IOException counts as rejection.
        try {
            String path = file.getCanonicalPath();
            if (imageFile != null && path.equals(imageFile.getCanonicalPath())) {
                return true;
            }
            File baseDir = getExternalFilesDir(null);
            if (baseDir == null) {
                return false;
            }
            return path.startsWith(baseDir.getCanonicalPath() + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    //判断app是否安装
    private boolean isInstallByread(String packagename) {
        // Returns true only when a directory named after the package exists under /data/data.
        return new File("/data/data/" + packagename).exists();
    }

    /**
     * Subscribes to three event types tied to this activity's lifecycle through LifecycleBinder.
     * Events are delivered on the main thread, which finish() and WebView.clearCache require. A
     * logout or registration event closes this page; a clear-cache event deletes the two WebView
     * databases and clears the WebView cache, including disk files.
     */
    @SuppressLint("CheckResult")
    private void register() {
        LifecycleBinder.SingletonHolder.INSTANCE.observeOfType(this, LogOutEvent.class)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<LogOutEvent>() {
                    @Override
                    public void accept(LogOutEvent logOutEvent) {
                        finish();
                    }
                });

        LifecycleBinder.SingletonHolder.INSTANCE.observeOfType(this, RegistEvent.class)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<RegistEvent>() {
                    @Override
                    public void accept(RegistEvent registEvent) {
                        finish();
                    }
                });

        LifecycleBinder.SingletonHolder.INSTANCE.observeOfType(this, ClearCacheEvent.class)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ClearCacheEvent>() {
                    @Override
                    public void accept(ClearCacheEvent clearCacheEvent) {
                        OcrClient.OcrClientHolder.instance.getContext().deleteDatabase("webview.db");
                        OcrClient.OcrClientHolder.instance.getContext().deleteDatabase("webviewCache.db");
                      // The cache event can arrive on any screen, so the WebView is checked before
                      // use.
                      if(mWebView != null){
                          mWebView.clearCache(true);
                      }
                        ToastUtils.showShortToast("缓存已清除");
                    }
                });
    }

    /**
     * Offers camera (item 0) or gallery (item 1), and both report back under RESULT_LOAD_IMAGE.
     * Without mNormalPermissions the camera item only requests them and returns without opening
     * the camera.
     */
    private void takePhotoOrSelectPicture(boolean single) {

        String[] arrays = new String[]{"拍照", "图库"};

        new AlertDialog.Builder(WebViewActivity.this)
                .setItems(arrays, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                if (XXPermissions.isGranted(WebViewActivity.this, mNormalPermissions)) {
                                    // A new target file is created first so EXTRA_OUTPUT points at
                                    // it; the camera writes the full image there, and its result
                                    // lacks the album extra, which routes onActivityResult into
                                    // its camera branch.
                                    createImageFile();
                                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                    intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                                    startActivityForResult(intent, RESULT_LOAD_IMAGE);
                                } else {
                                    checkPermission(mNormalPermissions);
                                }

                                break;

                            case 1:
                                // The single flag chooses between two album configurations; both
                                // return their selection in the keyOfEasyPhotosResult extra.
                                if(single){
                                    EasyPhotos.createAlbum(WebViewActivity.this, false, true, AppImageLoader.getInstance())
                                            .start(RESULT_LOAD_IMAGE);
                                }else {
                                    AlbumBuilder builder = EasyPhotos.createAlbum(WebViewActivity.this, false, false, AppImageLoader.getInstance());
                                    // 多选时最多选择9张
                                    builder.setCount(9);
                                    builder.start(RESULT_LOAD_IMAGE);
                                }

                                break;
                        }
                    }
                }).show();
    }

    /**
     * Uploads an ID card image and answers the OCR request saved by startOCR. For side 1 (front)
     * the reply holds idNum, name and imageId; for any other side it holds validDate and imageId.
     * The dialog is cancelled on failure, on success and when the upload call throws.
     */
    private void uploadImage(File file, final IdCardOcrResult result, final int side) {
        try {
            progressDialog = ProgressDialog.show(WebViewActivity.this, "", "图片上传中，请等待", true);

            getFileId(file, new ProgressCallback() {
                @Override
                public void onFailure() {
                    progressDialog.cancel();
                }

                @Override
                public void onSuccess(String imageId) {
                    progressDialog.cancel();
                    HashMap<String, String> data = new HashMap<>();
                    if (side == 1) {
                        String idNum = result.getIdNum();
                        String name = result.getName();
                        data.put("idNum", idNum);
                        data.put("name", name);
                        data.put("imageId", imageId);
                    } else {
                        String valiDate = result.getValidDate();
                        data.put("validDate", valiDate);
                        data.put("imageId", imageId);
                    }
                    mWebViewController.callHandler(method, JSON.toJSONString(data), callbackID, null);
                }
            });
        } catch (Exception e) {
            CrashReport.postCatchedException(e);

            if (progressDialog != null) {
                progressDialog.cancel();
            }
        }
    }

    @Override
    public void cancelLocation() {
        UserSessionCache.getInstance().gpsData = null;
        LocationTracker.getInstance(this).stopTracking();
        mHasSendGps = false;
        // The repeating alarm would otherwise start locating again through LocationReceiver.
        ((AlarmManager) getSystemService(Context.ALARM_SERVICE)).cancel(PendingIntent.getBroadcast(this, 0,
                new Intent(this, LocationReceiver.class).setAction("LOCATION"), PendingIntent.FLAG_IMMUTABLE));
    }

    @Override
    public void getClipboardData() {
        ClipboardManager cmb = (ClipboardManager) this.getSystemService(Context.CLIPBOARD_SERVICE);
        if (cmb != null) {
            // 获取粘贴板上的数据
            ClipData clipData;
            if (!cmb.hasPrimaryClip()) {
                ToastUtils.showShortToast("粘贴板为空");
                return;
            }
            clipData = cmb.getPrimaryClip();
            if (!(clipData.getItemCount() > 0)) {
                ToastUtils.showShortToast("粘贴板为空");
                return;
            }
            ClipData.Item item = clipData.getItemAt(0);

            String clipBoardData = String.valueOf(item.getText());

            if(!StringUtils.isEmpty(clipBoardData)){
                HashMap<String,String> data = new HashMap<>();
                data.put(AppConstants.CLIPBOARD_DATA_KEY,clipBoardData);
                mWebViewController.callHandler(JsConfig.SingletonHolder.INSTANCE.pendingMethod, JSON.toJSONString(data),JsConfig.SingletonHolder.INSTANCE.pendingCallbackId,null);
            }else {
                ToastUtils.showShortToast("粘贴板为空");
            }
        }

    }

    @Override
    public void getCurrentLocation(String callbackID,String method) {//获取当前位置
        if (XXPermissions.isGranted(WebViewActivity.this,mLocationPermissions)) {

            if (LocationUtils.instance == null) {
                // The shared LocationUtils is built with the application context so the singleton
                // doesn't hold on to this activity.
                LocationUtils.instance = new LocationUtils(getApplicationContext());
            }
            LocationUtils locationUtils = LocationUtils.instance;
            Location location = null;
            try {
                if (locationUtils.context != null) {
                    LocationManager locationManager = (LocationManager) locationUtils.context.getSystemService(Context.LOCATION_SERVICE);
                    if (locationManager != null) {
                        // 优先使用GPS的最后位置
                        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                            location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                            if (location == null) {
                                location = locationUtils.getLocation();
                            }
                        } else {
                            location = locationUtils.getLocation();
                        }
                    } else {
                        location = null;
                    }
                } else {
                    location = null;
                }
            } catch (Exception e) {
                CrashReport.postCatchedException(e);
            }

            if (location == null) {
                LocationTracker tracker = LocationTracker.getInstance(this);
                AMapLocationClient client = tracker.locationClient;
                try {
                AMapLocationClient lastClient = client == null ? new AMapLocationClient(tracker.context) : client;
                AMapLocation aMapLocation = lastClient.getLastKnownLocation();
                location = aMapLocation;
                // A client made only for this read is released again.
                if (lastClient != client) lastClient.onDestroy();
                } catch (Exception e) {
                    CrashReport.postCatchedException(e);
                }
            }

            if (location != null) {
                HashMap<String, String> data = new HashMap<>();
                // Coordinates go out as decimal strings, for example "30.5" rather than a JSON
                // number.
                data.put("latitude", location.getLatitude() + "");
                data.put("longitude", location.getLongitude() + "");
                mWebViewController.callHandler(method, JSON.toJSONString(data), callbackID, null);
            }
        }else{
            checkPermission(mLocationPermissions);
        }
    }

    @Override
    public void getImageUri(boolean single) {// 获取图片链接
        takePhotoOrSelectPicture(single);
    }

    @Override
    public void goToLogin() {//退出登录
        UserSessionCache.getInstance().clear();

        LocationTracker.getInstance(this).stopTracking();

        Intent mIntent = new Intent();
        mIntent.setClass(WebViewActivity.this, LoginActivity.class);
        startActivity(mIntent);

        finish();
    }

    @Override
    public void goToMap(String address, String lat, String lng) {//跳转地图
    //地址复制到粘贴板
        ClipboardManager cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        ClipData mClipData = ClipData.newPlainText("Label", address);
        cm.setPrimaryClip(mClipData);
        LocationTracker instance = LocationTracker.getInstance(this);
        double latitude = Double.parseDouble(lat);
        double longitude = Double.parseDouble(lng);

        AMapLocationClient client = instance.locationClient;
        if(client == null){
            try {
                client = new AMapLocationClient(instance.context);
            } catch (Exception e) {
                CrashReport.postCatchedException(e);
            }
        }
        AMapLocation location = client == null ? null : client.getLastKnownLocation();
        // A client made only for this read is released again.
        if (client != null && client != instance.locationClient) client.onDestroy();
        Poi start = null;//没有上次定位时起点为空，由导航页取当前位置
        if (location != null) {
        String aoiName = location.getAoiName();
        double startLatitude = location.getLatitude();
        double startLongitude = location.getLongitude();
        start = new Poi(aoiName, new LatLng(startLatitude, startLongitude), "");
        }
        Poi end = new Poi(address, new LatLng(latitude, longitude), "");
        AmapNaviParams param = new AmapNaviParams(start,null, end,AmapNaviType.DRIVER);

        // The route page is started from the tracker's context, and NaviCallbackAdapter receives
        // the navigation callbacks for that tracker.
        AmapNaviPage.getInstance().showRouteActivity(instance.context, param , new NaviCallbackAdapter(instance));

    }

    @Override
    public void goToPersonInfo() {
        Intent mIntent = new Intent();
        mIntent.setClass(WebViewActivity.this, PersonInfoActivity.class);
        startActivity(mIntent);
    }

    @Override
    public void goToRevise() {//修改信息
        Intent mIntent = new Intent();
        if (mUserInfo.getUserType() == AppConstants.LOGISTICS_USER_TYPE_CODE) {
            mIntent.setClass(WebViewActivity.this, CompanyInfoActivity.class);
        } else if (mUserInfo.getUserType() == AppConstants.DRIVER_USER_TYPE_CODE) {
            mIntent.setClass(WebViewActivity.this, DriverInfoActivity.class);
        } else {//货主
            mIntent.setClass(WebViewActivity.this, CargerInfoActivity.class);
        }
        startActivity(mIntent);
    }

    /**
     * Handles only RESULT_LOAD_IMAGE and CROP_PHOTO; other request codes and results other than
     * RESULT_OK send nothing to the page.
     */
    @SuppressLint("MissingSuperCall")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case RESULT_LOAD_IMAGE:
                if(resultCode == RESULT_OK) {
                    try {

                    // The dialog is shown before either branch runs, so the failure callbacks and
                    // the catch below cancel it.
                    progressDialog = ProgressDialog.show(WebViewActivity.this, "", "图片上传中，请等待", true);
                    if(data != null && data.hasExtra("keyOfEasyPhotosResult")){
                        BuglyLog.d(TAG, "data != null");
                        ArrayList<Photo> resultPhotos = data.getParcelableArrayListExtra("keyOfEasyPhotosResult");
                        BuglyLog.d(TAG, "data.resultPhotos = " + resultPhotos);
                        // Album branch: each picked photo is decoded at half size, recompressed
                        // and saved to a new millisecond-named jpg, and the saved files are
                        // uploaded together. Photos with no uri show a toast and are skipped,
                        // while photos that fail to decode are skipped silently.
                        if (resultPhotos != null) {
                            final ArrayList<File> arrayList = new ArrayList<>();
                            for (int i = 0; i < resultPhotos.size(); i++) {
                                Photo pickedPhoto = resultPhotos.get(i);
                                Uri photoUri = pickedPhoto.uri;

                                if(photoUri != null) {
                                    Bitmap photoBmp = getBitmapFormUri(WebViewActivity.this, photoUri);
                                    if (photoBmp != null) {
                                        File file = new File(OcrClient.OcrClientHolder.instance.getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES), System.currentTimeMillis() + ".jpg");
                                        AppUtils.saveBitmap(photoBmp, file);
                                        arrayList.add(file);
                                        Log.d(TAG, "photoBmp.getByteCount() = " + photoBmp.getByteCount()+"， file="+file);
                                    }
                                }else {
                                    ToastUtils.showShortToast("图片选择失败，请重试或者拍照");
                                }
                            }

                            getFilesId(arrayList, new ProgressCallback() {
                                @Override
                                public void onFailure() {
                                    if (progressDialog != null) {
                                        progressDialog.cancel();
                                    }
                                }

                                @Override
                                public void onSuccess(String imageId) {
                                    BuglyLog.d(TAG, "getFilesId->imageId = " + imageId);

                                    // The two substring calls drop the first and last characters
                                    // of the combined id string; for instance "[7]" becomes "7".
                                    imageId = imageId.substring(1);
                                    imageId = imageId.substring(0, imageId.length() - 1);

                                    HashMap<String, String> data = new HashMap<>();
                                    data.put(AppConstants.IMAGE_ID_KEY, imageId);
                                    mWebViewController.callHandler(JsConfig.SingletonHolder.INSTANCE.pendingMethod, JSON.toJSONString(data),JsConfig.SingletonHolder.INSTANCE.pendingCallbackId,null);

                                    if (progressDialog != null) {
                                        progressDialog.cancel();
                                    }
                                }
                            });
                        }

                    }else {
                        BuglyLog.d(TAG, "data == null, imageUri = " + imageUri);
                        // Camera branch: the capture is read back from imageUri, halved and
                        // recompressed, and saved over imageFile itself, so the uploaded file is
                        // the reduced copy.
                        Bitmap photoBmp = null;
                        if(imageUri != null) {
                            photoBmp = getBitmapFormUri(WebViewActivity.this, imageUri);
                            Log.d(TAG, "photoBmp.getByteCount() = " + photoBmp.getByteCount());
                            AppUtils.saveBitmap(photoBmp,imageFile);
                        }else {
                            ToastUtils.showShortToast("未知错误，请重试");
                        }
                        // Uploads imageFile, the same file createImageFile made the camera's
                        // output; the reply carries both the uri string and the id.
                        getFileId(imageFile, new ProgressCallback() {
                            @Override
                            public void onFailure() {
                                if (progressDialog != null) {
                                    progressDialog.cancel();
                                }
                            }

                            @Override
                            public void onSuccess(String imageId) {
                                BuglyLog.d(TAG, "imageId = " + imageId);

                                HashMap<String, String> data = new HashMap<>();
                                data.put(AppConstants.IMAGE_URI_KEY, "" + imageUri);
                                data.put(AppConstants.IMAGE_ID_KEY, imageId);
                                mWebViewController.callHandler(JsConfig.SingletonHolder.INSTANCE.pendingMethod, JSON.toJSONString(data),JsConfig.SingletonHolder.INSTANCE.pendingCallbackId,null);

                                if (progressDialog != null) {
                                    progressDialog.cancel();
                                }
                            }
                        });
                    }
                }catch (Exception e){
                    CrashReport.postCatchedException(e);
                    if (progressDialog != null) {
                        progressDialog.cancel();
                    }
                }
                }

                break;
            case CROP_PHOTO:
                if(resultCode == RESULT_OK){
                    try {
                        BuglyLog.d(TAG, "imageUri = " + imageUri);

                        // File(URI) accepts only absolute file: URIs and throws
                        // IllegalArgumentException for others, which lands in the catch below
                        // before any dialog is shown.
                        File fileImage = new File(new URI(imageUri.toString()));

                        progressDialog = ProgressDialog.show(WebViewActivity.this, "", "图片上传中，请等待", true);

                        getFileId(fileImage, new ProgressCallback() {
                            @Override
                            public void onFailure() {
                                if (progressDialog != null) {
                                    progressDialog.cancel();
                                }
                            }

                            @Override
                            public void onSuccess(String imageId) {
                                BuglyLog.d(TAG, "imageId = " + imageId);

                                HashMap<String, String> data = new HashMap<>();
                                data.put(AppConstants.IMAGE_URI_KEY, "" + imageUri);
                                data.put(AppConstants.IMAGE_ID_KEY, imageId);
                                mWebViewController.callHandler(JsConfig.SingletonHolder.INSTANCE.pendingMethod, JSON.toJSONString(data),JsConfig.SingletonHolder.INSTANCE.pendingCallbackId,null);

                                if (progressDialog != null) {
                                    progressDialog.cancel();
                                }
                            }
                        });
                    }catch (Exception e){
                        CrashReport.postCatchedException(e);
                        if (progressDialog != null) {
                            progressDialog.cancel();
                        }
                    }
                }
                break;
        }
    }


    /**
     * Order matters here: TAG is set before any logging, the WebView is found, and mUserInfo is
     * loaded before the controller starts the page. Then come event subscriptions, an upfront
     * location permission request and OCR setup. The page url comes from the intent's "url" extra.
     */
    @SuppressLint({"AddJavascriptInterface", "SetJavaScriptEnabled"})
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);

        setContentView(R.layout.activity_webview);
        AppUtils.initStatusBar(this);
        // Example tag: WebViewActivity@1a2b3c, the hash in hex.
        TAG = "WebViewActivity@" + Integer.toHexString(hashCode());
        mWebView = findViewById(R.id.webview);
        Intent intent = getIntent();
        String url = intent.getStringExtra("url");

        mUserInfo = UserSessionCache.getInstance().getUserInfo();
        // Passing this activity as the bridge makes page calls arrive in the WebBridge overrides
        // below.
        mWebViewController = new BridgeWebViewController(mWebView, url, WebViewActivity.this);

         register();

        checkPermission(mLocationPermissions);

        OcrManager.getInstance(this).initOcr();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The controller is released and nulled after super.onDestroy; the file chooser callbacks
        // are dropped with it.
        mWebViewController.onDestroy();
        mWebViewController = null;

        mUploadMessage = null;
        mUploadMessageArray = null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back first walks the WebView history; only when there is none does the default handling
        // run, which closes the activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
            mWebView.goBack(); //goBack()表示返回WebView的上一页面
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // The url is read from the new intent directly; getIntent() still returns the original one
        // because setIntent isn't called.
        String url = intent.getStringExtra("url");

        mWebViewController = new BridgeWebViewController(mWebView, url, WebViewActivity.this);
    }

    /**
     * Becomes true once tracking is requested, so repeated page calls to updateCurrentLocation are
     * ignored until cancelLocation resets it; onPermissionGranted also requires it.
     */
    public boolean mHasSendGps = false;

    @Override
    public void onPermissionGranted(String[] permissions) {
        super.onPermissionGranted(permissions);

        // The array is compared by reference, so this runs only when the same mLocationPermissions
        // array is reported back. Only the tracker starts here; the repeating alarm is scheduled
        // only in updateCurrentLocation when permission was already granted.
        if(mHasSendGps) {
            if (mGpsData != null) {
                if (permissions == mLocationPermissions) {
                    LocationTracker.getInstance(this).startLocating(mGpsData);
                    LocationTracker.getInstance(this).startTracking(mGpsData);
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // A user whose isSetPassword flag is 0 is prompted once per activity instance, unless the
        // pwd_set_not_notify preference is true. That preference defaults to false, and its stored
        // value must be a Boolean for the cast. The OK button opens password setting with the
        // phone number and verify flag 1.
        if (mUserInfo.getIsSetPassword() == 0) { //没有设置登录密码
            if (passwordSettingDialog == null) {
                Object not_notify = PrefsStore.getInstance().get("pwd_set_not_notify", false);
                if(!(Boolean)not_notify) {
                    passwordSettingDialog = new SetPwdDialog(this, 1);
                    View.OnClickListener itemsOnClick = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            passwordSettingDialog.dismiss();
                            Intent intent = new Intent(WebViewActivity.this, PasswordSettingActivity.class);
                            intent.putExtra("FLAG_PHONE", mUserInfo.getPhone());
                            intent.putExtra("FLAG_VERIFY_OLD", 1);
                            startActivity(intent);
                        }

                    };
                    Button confirmButton = passwordSettingDialog.okButton;
                    if (confirmButton != null) {
                        confirmButton.setOnClickListener(itemsOnClick);
                    }
                    passwordSettingDialog.show();
                }
            }
        }
    }

    @Override
    public void onSuccess(IdCardOcrResult result, String imageData, int side) {
        Bitmap cardBitmap = Base64ImageDecoder.decode(imageData);

        File toFile = AppUtils.getImageFile(getApplicationContext(), System.currentTimeMillis() + "");

        if(side == 1){
            String idNum = result.getIdNum();
            String name = result.getName();

            if(StringUtils.isEmpty(idNum) || StringUtils.isEmpty(name)){
                ToastUtils.showShortToast("身份证正面识别未通过，请重新上传");
                return ;
            }
        }else {
            String valiDate = result.getValidDate();

            if(StringUtils.isEmpty(valiDate)){
                ToastUtils.showShortToast("身份证背面识别未通过，请重新上传");
                return ;
            }
        }

        AppUtils.saveBitmap(cardBitmap, toFile);
        uploadImage(toFile, result, side);
    }

    @Override
    public void onFailed(String code, String message, String requestId, int cardFlag) {
    }

    @Override
    public void startCall(String phoneNumber) {//打电话
        if (XXPermissions.isGranted(WebViewActivity.this,mCallPermissions)) {
            Intent intent = new Intent(Intent.ACTION_CALL);
            intent.setData(Uri.parse(phoneNumber));

            startActivity(intent);
        }else {
            checkPermission(mCallPermissions);
        }
    }

    @Override
    public void startOCR(String callbackID, String method, boolean isFront) {
        // isFront true maps to side 1 and false to side 2, the same values onSuccess and
        // uploadImage branch on.
        startIDCard(isFront ? 1 : 2, this);

        this.callbackID = callbackID;
        this.method = method;
    }

    @Override
    public void upLoadImage(String imageUri) {

        try {
            //本应用交给页面的 FileProvider uri 对应的就是 imageFile
            File fileImage = imageFile != null && String.valueOf(this.imageUri).equals(imageUri) ? imageFile : new File(new URI(imageUri));

            if (!isAppImageFile(fileImage)) {
                BuglyLog.d(TAG, "upLoadImage rejected, imageUri = " + imageUri);
                return;
            }

            progressDialog = ProgressDialog.show(WebViewActivity.this, "", "图片上传中，请等待", true);

            getFileId(fileImage, new ProgressCallback() {
                @Override
                public void onFailure() {
                    if (progressDialog != null) {
                        progressDialog.cancel();
                    }
                }

                @Override
                public void onSuccess(String imageId) {
                    BuglyLog.d(TAG, "imageId = " + imageId);

                    HashMap<String, String> data = new HashMap<>();
                    data.put(AppConstants.IMAGE_ID_KEY, imageId);
                    mWebViewController.callHandler(JsConfig.SingletonHolder.INSTANCE.pendingMethod, JSON.toJSONString(data),JsConfig.SingletonHolder.INSTANCE.pendingCallbackId,null);

                    if (progressDialog != null) {
                        progressDialog.cancel();
                    }
                }
            });
        } catch (URISyntaxException | IllegalArgumentException e) {
            e.printStackTrace();

            if (progressDialog != null) {
                progressDialog.cancel();
            }
        }

    }

    @Override
    public void updateCurrentLocation(String userId, String waybillCreateTime, String waybillId) {
        if(mHasSendGps)
            return;

        mHasSendGps = true;

        final GpsData gpsData = new GpsData();
        gpsData.setUserId(userId);
        gpsData.setWaybillCreateTime(waybillCreateTime);
        gpsData.setWaybillId(waybillId);

        mGpsData = gpsData;
        UserSessionCache.getInstance().gpsData = gpsData;

        if (!XXPermissions.isGranted(WebViewActivity.this,mLocationPermissions)) {
            checkPermission(mLocationPermissions);
        }else {
        Intent intent = new Intent(this, LocationReceiver.class);
        intent.setAction("LOCATION");
        intent.putExtra("GpsData", mGpsData);
        // FLAG_UPDATE_CURRENT replaces the GpsData extra of an existing matching PendingIntent, so
        // the alarm always carries the newest waybill.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

        LocationTracker.getInstance(this).startLocating(gpsData);
        LocationTracker.getInstance(this).startTracking(gpsData);

        if (alarmManager != null) {
            // The first broadcast fires 2,000 ms after now, then every 60,000 ms (one minute),
            // waking the device when needed; since Android 4.4 the platform treats repeating
            // alarms as inexact and may batch them.
            alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 2000, 1000 * 60, pendingIntent);
        }
        }

    }
}
