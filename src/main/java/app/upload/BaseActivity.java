/*
 * Base activity that provides runtime permission requests, image uploads and ID-card OCR to
 * subclasses. onCreate must run first: it creates mHandler, which the upload failure paths post
 * to, and the three permission arrays. checkPermission leads to requestPermission, which validates
 * the list in debuggable builds, adds companion permissions and then either reports an immediate
 * grant or starts a PermissionFragment request. The observer then calls the onPermissionGranted
 * hook on a full grant, or showRequestDialog, which can send the user to the settings screen.
 * getFileId and getFilesId report their outcome through the given ProgressCallback, and
 * startIDCard reports through an OcrResultListener.
 */
package app.upload;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.XmlResourceParser;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.pelnotra.app.R;
import com.pelnotra.app.bean.BaseResult;
import com.pelnotra.app.bean.UploadError;
import com.tencent.bugly.crashreport.BuglyLog;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.ocr.sdk.common.ISdkOcrEntityResultListener;
import com.tencent.ocr.sdk.common.OcrSDKKit;
import com.tencent.ocr.sdk.common.OcrType;
import com.tencent.ocr.sdk.entity.IdCardOcrResult;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.hjq.permissions.ManifestRegisterException;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.Permission;
import com.hjq.permissions.PermissionFragment;
import com.hjq.permissions.PermissionUtils;
import com.hjq.permissions.XXPermissions;
import app.network.ServiceException;
import app.login.callback.ProgressCallback;
import app.common.OcrManager;
import app.common.OcrUiConfig;
import app.common.ToastUtils;
import app.common.UserSessionCache;
import app.common.NetworkRequestTransformer;
import app.network.FileApiClient;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

public class BaseActivity extends AppCompatActivity {

    /**
     * Tag for the Bugly log lines written by the upload and OCR callbacks.
     */
    public String TAG = "BaseActivity@";
    public String fileurl = "";

    public ProgressDialog progressDialog;

    /**
     * The one permission dialog. showRequestDialog builds a new one only when this is null or not
     * showing, and the neutral button sets it back to null.
     */
    public AlertDialog mAlertDialog;
    /**
     * Created in onCreate on the looper of the thread running onCreate. The upload failure
     * handlers are posted here, so getFileId and getFilesId need onCreate to have run.
     */
    public Handler mHandler;

    /**
     * Filled in onCreate. showRequestDialog compares its argument to mLocationPermissions and
     * mCallPermissions by reference (==), so callers must pass these same arrays, not copies, to
     * get the location or phone message.
     */
    public String[] mNormalPermissions;
    public String[] mLocationPermissions;
    public String[] mCallPermissions;

    /**
     * Only asks when XXPermissions.isGranted reports false for this set. Otherwise nothing happens, and
     * onPermissionGranted is not called.
     */
    public void checkPermission(String[] permissions) {
        if (!XXPermissions.isGranted(this, permissions))
            requestPermission(permissions);
    }

    /**
     * Expands and, in debuggable builds, validates the request, then reports a grant or starts the
     * request. Results always reach permissionObserver, which works with the caller's original
     * array rather than the expanded list.
     */
    private void requestPermission(String[] permissions) {
        // The anonymous callbacks need this final copy. They pass the caller's own array on, and
        // showRequestDialog's reference check depends on getting that same array.
        final String[] permissions1 = permissions;
        // A mutable list, because companion permissions are appended to it further down.
        ArrayList<String> permission = PermissionUtils.asArrayList(permissions);
        OnPermissionCallback permissionObserver = new OnPermissionCallback() {
            @Override
            public void onGranted(List<String> permissions, boolean all) {
                // all is true only when every requested permission was granted. A partial grant
                // goes to the dialog instead of the hook.
                if (all) {
                    onPermissionGranted(permissions1);
                } else {
                    showRequestDialog(permissions1);
                }
            }

            @Override
            public void onDenied(List<String> permissions, boolean never) {
                // A plain denial does nothing further. Only a denial marked never-ask-again shows
                // the dialog that leads to settings.
                if (never) {
                    showRequestDialog(permissions1);
                }

            }
        };

        // 应用可调试时开启参数与清单检查
        if (XXPermissions.sDebugMode == null) {
            // Stored on XXPermissions, so the first request decides debug mode for every later
            // request in the process unless another caller sets it.
            XXPermissions.sDebugMode = (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        }
        boolean debugMode = XXPermissions.sDebugMode;

        Activity activity = PermissionUtils.findActivity(this);
        // In non-debuggable builds, each of these guards returns silently: no callback fires and
        // no dialog is shown.
        if (activity == null) {
            if (debugMode) {
                throw new IllegalArgumentException("The instance of the Context must be an Activity object");
            }
            return;
        }
        if (activity.isFinishing()) {
            if (debugMode) {
                throw new IllegalStateException("The Activity has been finishing, Please manually determine the status of the Activity");
            }
            return;
        }
        if (activity.isDestroyed()) {
            if (debugMode) {
                throw new IllegalStateException("The Activity has been destroyed, Please manually determine the status of the Activity");
            }
            return;
        }

        // An empty array lands here as an empty list.
        if (permission == null || permission.isEmpty()) {
            if (debugMode) {
                throw new IllegalArgumentException("The requested permission cannot be empty");
            }
            return;
        }
        if (debugMode) {
            // 只允许申请权限常量类中声明过的权限
            List<String> allPermissions = new ArrayList<>();
            // Allowed names are read from the String fields of Permission. If Permission declares no fields at
            // all, this check is skipped.
            Field[] declaredFields = Permission.class.getDeclaredFields();
            if (declaredFields.length != 0) {
                for (Field field : declaredFields) {
                    if (String.class.equals(field.getType())) {
                        try {
                            allPermissions.add((String) field.get(null));
                        } catch (IllegalAccessException ex) {
                            ex.printStackTrace();
                        }
                    }
                }
                // Any name outside that set throws, for example a misspelled permission string.
                for (String p : permission) {
                    if (!allPermissions.contains(p)) {
                        throw new IllegalArgumentException("The " + p
                                + " is not a dangerous permission or special permission");
                    }
                }
            }
        }

        if (debugMode) {
            // Storage permissions need the APK's own manifest, so that its
            // requestLegacyExternalStorage attribute can be checked. Reading the manifest takes
            // the AssetManager cookie of the app's APK.
            if (permission.contains("android.permission.MANAGE_EXTERNAL_STORAGE")
                    || permission.contains("android.permission.READ_EXTERNAL_STORAGE")
                    || permission.contains("android.permission.WRITE_EXTERNAL_STORAGE")) {
                // 取得本应用 APK 在 AssetManager 中的 cookie，用于读取清单文件
                AssetManager assets = getAssets();
                String sourceDir = getApplicationInfo().sourceDir;
                int cookie = 0;
                try {
                    // First tries a hidden AssetManager method through reflection. If that fails,
                    // it searches getApkPaths for sourceDir and uses the 1-based position it
                    // finds, so a match at index 0 gives cookie 1.
                    cookie = (Integer) assets.getClass().getDeclaredMethod("addOverlayPath", String.class)
                            .invoke(assets, sourceDir);
                } catch (Exception ex) {
                    try {
                        ex.printStackTrace();
                        String[] apkPaths = (String[]) assets.getClass().getDeclaredMethod("getApkPaths")
                                .invoke(assets);
                        if (apkPaths != null) {
                            for (int i = 0; i < apkPaths.length; i++) {
                                if (apkPaths[i].equals(sourceDir)) {
                                    cookie = i + 1;
                                    break;
                                }
                            }
                        }
                    } catch (Exception ex1) {
                        ex1.printStackTrace();
                    }
                }
                // Cookie 0 means neither lookup worked, and the manifest check is then skipped.
                if (cookie != 0) {
                    try {
                        XmlResourceParser parser = getAssets()
                                .openXmlResourceParser(cookie, "AndroidManifest.xml");
                        // Steps through parser events until the first <application> start tag,
                        // checks its attribute once, then breaks out of the loop.
                        while (parser.getEventType() != XmlResourceParser.END_DOCUMENT) {
                            if (parser.getEventType() != XmlResourceParser.START_TAG
                                    || !"application".equals(parser.getName())) {
                                parser.next();
                                continue;
                            }
                            int targetSdkVersion = getApplicationInfo().targetSdkVersion;
                            boolean requestLegacyExternalStorage = parser.getAttributeBooleanValue(
                                    "http://schemas.android.com/apk/res/android",
                                    "requestLegacyExternalStorage", false);
                            // For example, targetSdkVersion 29 without the attribute throws. With
                            // targetSdkVersion 30, even with the attribute, the next check throws
                            // unless MANAGE_EXTERNAL_STORAGE is in the list.
                            if (targetSdkVersion >= 29 && !requestLegacyExternalStorage) {
                                throw new IllegalStateException("Please register the android:requestLegacyExternalStorage=\"true\" attribute in the manifest file");
                            }
                            if (targetSdkVersion >= 30
                                    && !permission.contains("android.permission.MANAGE_EXTERNAL_STORAGE")) {
                                throw new IllegalArgumentException("Please adapt the scoped storage, or use the MANAGE_EXTERNAL_STORAGE permission");
                            }
                            break;
                        }
                        parser.close();
                    } catch (IOException | XmlPullParserException ex) {
                        ex.printStackTrace();
                    }
                }
            }
            // A background-location request may contain only location permissions. Coarse without
            // fine throws, and any other entry, such as CAMERA, throws too.
            if (permission.contains("android.permission.ACCESS_BACKGROUND_LOCATION")) {
                if (permission.contains("android.permission.ACCESS_COARSE_LOCATION")
                        && !permission.contains("android.permission.ACCESS_FINE_LOCATION")) {
                    throw new IllegalArgumentException("The application for background location permissions must include precise location permissions");
                }
                for (String p : permission) {
                    if (!"android.permission.ACCESS_FINE_LOCATION".equals(p)
                            && !"android.permission.ACCESS_COARSE_LOCATION".equals(p)
                            && !"android.permission.ACCESS_BACKGROUND_LOCATION".equals(p)) {
                        throw new IllegalArgumentException("Because it includes background location permissions, do not apply for permissions unrelated to location");
                    }
                }
            }
            // 所申请权限要求的最低 targetSdkVersion
            int minTargetSdk;
            // The branches are tested in order and the first match wins. MANAGE_EXTERNAL_STORAGE
            // with ACCESS_BACKGROUND_LOCATION needs 30, but ACCEPT_HANDOVER with
            // ACTIVITY_RECOGNITION needs only 28, because the 28 branch comes before the 29 one.
            if (permission.contains("android.permission.MANAGE_EXTERNAL_STORAGE")) {
                minTargetSdk = 30;
            } else if (permission.contains("android.permission.ACCEPT_HANDOVER")) {
                minTargetSdk = 28;
            } else if (permission.contains("android.permission.ACCESS_BACKGROUND_LOCATION")
                    || permission.contains("android.permission.ACTIVITY_RECOGNITION")
                    || permission.contains("android.permission.ACCESS_MEDIA_LOCATION")) {
                minTargetSdk = 29;
            } else if (permission.contains("android.permission.REQUEST_INSTALL_PACKAGES")
                    || permission.contains("android.permission.ANSWER_PHONE_CALLS")
                    || permission.contains("android.permission.READ_PHONE_NUMBERS")) {
                minTargetSdk = 26;
            } else {
                minTargetSdk = 23;
            }
            // Compared with the app's declared targetSdkVersion, not with the SDK level of the
            // device.
            if (getApplicationInfo().targetSdkVersion < minTargetSdk) {
                throw new RuntimeException("The targetSdkVersion SDK must be " + minTargetSdk + " or more");
            }
        }

        // Runs in every build, not only debuggable ones. A MANAGE_EXTERNAL_STORAGE request must
        // not list the two storage permissions itself. They are appended here only when PermissionUtils.isAndroid11() is
        // false.
        if (permission.contains("android.permission.MANAGE_EXTERNAL_STORAGE")) {
            if (permission.contains("android.permission.READ_EXTERNAL_STORAGE")
                    || permission.contains("android.permission.WRITE_EXTERNAL_STORAGE")) {
                throw new IllegalArgumentException("Please do not apply for these two permissions dynamically");
            }
            if (!PermissionUtils.isAndroid11()) {
                permission.add("android.permission.READ_EXTERNAL_STORAGE");
                permission.add("android.permission.WRITE_EXTERNAL_STORAGE");
            }
        }
        // READ_PHONE_NUMBERS brings in READ_PHONE_STATE when isAndroid8() is false, and
        // ACTIVITY_RECOGNITION brings in BODY_SENSORS when isAndroid10() is false. Each is added
        // only if not already listed, so no duplicate is added.
        if (!PermissionUtils.isAndroid8() && permission.contains("android.permission.READ_PHONE_NUMBERS")
                && !permission.contains("android.permission.READ_PHONE_STATE")) {
            permission.add("android.permission.READ_PHONE_STATE");
        }
        if (!PermissionUtils.isAndroid10() && permission.contains("android.permission.ACTIVITY_RECOGNITION")
                && !permission.contains("android.permission.BODY_SENSORS")) {
            permission.add("android.permission.BODY_SENSORS");
        }

        if (debugMode) {
            // 检查所申请的权限是否都已在清单文件中注册
            List<String> manifestPermissions;
            try {
                manifestPermissions = PermissionUtils.asArrayList(getPackageManager()
                        .getPackageInfo(getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
            } catch (PackageManager.NameNotFoundException ex) {
                ex.printStackTrace();
                manifestPermissions = null;
            }
            // A manifest that declares no permissions at all throws before any single permission
            // is checked.
            if (manifestPermissions == null || manifestPermissions.isEmpty()) {
                throw new ManifestRegisterException();
            }
            int minSdkVersion;
            // ApplicationInfo.minSdkVersion exists only from API 24 (N), so on older devices 23 is
            // assumed.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                minSdkVersion = getApplicationInfo().minSdkVersion;
            } else {
                minSdkVersion = 23;
            }
            // The loop runs over the expanded list, so companions added above must be declared in
            // the manifest too.
            for (String p : permission) {
                if (minSdkVersion < 30 && "android.permission.MANAGE_EXTERNAL_STORAGE".equals(p)) {
                    if (!manifestPermissions.contains("android.permission.READ_EXTERNAL_STORAGE")) {
                        throw new ManifestRegisterException("android.permission.READ_EXTERNAL_STORAGE");
                    }
                    if (!manifestPermissions.contains("android.permission.WRITE_EXTERNAL_STORAGE")) {
                        throw new ManifestRegisterException("android.permission.WRITE_EXTERNAL_STORAGE");
                    }
                }
                if (minSdkVersion < 29 && "android.permission.ACTIVITY_RECOGNITION".equals(p)
                        && !manifestPermissions.contains("android.permission.BODY_SENSORS")) {
                    throw new ManifestRegisterException("android.permission.BODY_SENSORS");
                }
                if (minSdkVersion < 26 && "android.permission.READ_PHONE_NUMBERS".equals(p)
                        && !manifestPermissions.contains("android.permission.READ_PHONE_STATE")) {
                    throw new ManifestRegisterException("android.permission.READ_PHONE_STATE");
                }
                // NOTIFICATION_SERVICE is exempt. Every other entry must be declared, or
                // ManifestRegisterException names the missing one.
                if (!"android.permission.NOTIFICATION_SERVICE".equals(p) && !manifestPermissions.contains(p)) {
                    throw new ManifestRegisterException(p);
                }
            }
        }

        // When PermissionUtils.isGrantedPermissions holds, the observer gets all=true at once, with a list that includes any
        // appended companions. Otherwise PermissionFragment.beginRequest receives a copy of the list.
        if (PermissionUtils.isGrantedPermissions(this, permission)) {
            permissionObserver.onGranted(permission, true);
        } else {
            // This check runs in every build. Without an interceptor, the request throws instead
            // of starting.
            if (XXPermissions.getInterceptor() == null) {
                throw new NullPointerException();
            }
            PermissionFragment.beginRequest(activity, new ArrayList<>(permission), true, permissionObserver);
        }
    }


    /**
     * Empty hook for subclasses. It runs only on a full grant and receives the caller's original
     * array, not the list with the added companions.
     */
    public void onPermissionGranted(String[] permissions) {

    }

    /**
     * Picks the message by reference identity. Only the exact mLocationPermissions or
     * mCallPermissions arrays get their own texts; any other array, even an equal copy such as
     * mNormalPermissions content, gets the general message.
     */
    private void showRequestDialog(String[] permissions) {
        String[] permissions1 = permissions;
        String showStr = "";
        if (permissions == mLocationPermissions)
            showStr = "请授予后台定位权限，以便APP能够正常使用。";
        else if (permissions == mCallPermissions)
            showStr = "请授予电话权限，以便APP能够正常使用。";
        else
            showStr = "请授予所有权限，以便APP能够正常使用。";
        String message = showStr;
        // Skips building a second dialog while one is showing, so repeated denials do not stack
        // dialogs.
        if (mAlertDialog == null || !mAlertDialog.isShowing()) {
            mAlertDialog = new AlertDialog.Builder(BaseActivity.this, R.style.PermissionDialogStyle).setTitle("权限请求")
                    .setMessage(message)
                    .setNeutralButton(R.string.alert_permission_no, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Clearing the field lets the next showRequestDialog call build a
                            // fresh dialog.
                            BaseActivity.this.mAlertDialog.cancel();
                            BaseActivity.this.mAlertDialog = null;
                        }
                    })
                    .setPositiveButton(R.string.alert_permission_yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // 跳转到应用设置界面
                            Context context = getApplicationContext();
                            ArrayList<String> permission = PermissionUtils.asArrayList(permissions1);
                            Activity activity = PermissionUtils.findActivity(context);
                            if (activity != null) {
                                activity.startActivityForResult(PermissionUtils.getSmartPermissionIntent(activity, permission), 1025);
                            } else {
                                Intent intent = PermissionUtils.getSmartPermissionIntent(context, permission);
                                if (!(context instanceof Activity)) {
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                }
                                context.startActivity(intent);
                            }
                        }
                    })
                    .setCancelable(true)
                    .show();
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // onCreate runs on the main thread, so handler posts run there as well.
        mHandler = new Handler(Looper.myLooper());

        // Locks every subclass screen to portrait.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        mNormalPermissions = new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA,
                Manifest.permission.READ_PHONE_STATE};

        // ACCESS_BACKGROUND_LOCATION exists only from Android 10 (Q), so older devices ask for
        // foreground location only. Both forms include fine location, which the
        // background-location check in requestPermission requires.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            mLocationPermissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_BACKGROUND_LOCATION};    // 支持后台定位
        } else {
            mLocationPermissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION};
        }

        mCallPermissions = new String[]{Manifest.permission.CALL_PHONE};

    }

    /**
     * Uploads one file as a multipart part named "file", with the current user's authorization
     * value. A success result calls onSuccess with the result data as text. A non-success result
     * posts an UploadFailureHandler to mHandler, and a transport error calls onFailure directly.
     */
    public void getFileId(File file, ProgressCallback progressCallback) {
        RequestBody requestFile =
                RequestBody.create(MediaType.parse("multipart/form-data"), file);

        MultipartBody.Part body =
                MultipartBody.Part.createFormData("file", file.getName(), requestFile);

        // Throws if the FileApiClient holder was never set, before the request is sent.
        if (FileApiClient.FileApiClientHolder.instance == null) {
            throw new NullPointerException();
        }
        FileApiClient.apiService.uploadFile(
                UserSessionCache.getInstance().getUserInfo().getAuthorization(), body)
                .compose(new NetworkRequestTransformer())
                .subscribe(new Observer() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        BuglyLog.d(TAG, "onSubscribe d = " + d);
                    }

                    @Override
                    public void onNext(Object s) {
                        BaseResult baseResult = (BaseResult) s;
                        BuglyLog.d(TAG, "onNext baseResult.getData = " + baseResult.getData());
                        // On success, getData() must be non-null, because toString is called on
                        // it.
                        if (baseResult.getSuccess()) {
                            progressCallback.onSuccess(baseResult.getData().toString());
                        }else {
                            // Failure results go through mHandler, so onFailure and the toast run
                            // on the looper thread captured in onCreate.
                            mHandler.post(new UploadFailureHandler(progressCallback));
                        }
                    }

                    @Override
                    public void onComplete() {
                        BuglyLog.d(TAG, "onComplete");
                    }

                    @Override
                    public void onError(Throwable e) {
                        BuglyLog.d(TAG, "图片上传失败 e =" + e.toString());
                        // Matches on the error text: any exception whose string contains 413, the
                        // HTTP payload-too-large status, shows the size toast. onFailure still
                        // runs afterwards.
                        if (e.toString().contains("413")) {
                            ToastUtils.showShortToast("图片过大，请裁剪后重新上传");
                        }
                        progressCallback.onFailure();
                        // ServiceException failures are not sent to Bugly. Every other error is
                        // posted as an UploadError that wraps the original throwable.
                        if (!(e instanceof ServiceException)) {
                            UploadError uploadError = new UploadError("图片上传失败" + e.toString(),e);
                            CrashReport.postCatchedException(uploadError);
                        }

                    }
                });
    }


    /**
     * Same flow as getFileId, but each file becomes a part named "fileList". An empty list sends
     * no parts. Non-success results are posted as a BatchUploadFailureHandler.
     */
    public void getFilesId(List<File> fileList, ProgressCallback progressCallback) {

        ArrayList<MultipartBody.Part> filesBody = new ArrayList<>();
        for (File file : fileList) {
            RequestBody requestFile =
                    RequestBody.create(MediaType.parse("multipart/form-data"), file);

            // Every part shares the field name fileList, so the server receives them as repeated
            // values of one field, in list order.
            filesBody.add(MultipartBody.Part.createFormData("fileList", file.getName(), requestFile));
        }
        if (FileApiClient.FileApiClientHolder.instance == null) {
            throw new NullPointerException();
        }
        FileApiClient.apiService.uploadFiles(
                UserSessionCache.getInstance().getUserInfo().getAuthorization(), filesBody)
                .compose(new NetworkRequestTransformer())
                .subscribe(new Observer() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        BuglyLog.d(TAG, "onSubscribe d = " + d);
                    }

                    @Override
                    public void onNext(Object baseResult) {
                        BaseResult result = (BaseResult) baseResult;
                        BuglyLog.d(TAG, "onNext baseResult.getData = " + result.getData());
                        if (result.getSuccess()) {
                            progressCallback.onSuccess(result.getData().toString());
                        }else {
                            // The batch handler's run() also calls onFailure and then shows the
                            // same retry toast.
                            mHandler.post(new BatchUploadFailureHandler(progressCallback));
                        }
                    }

                    @Override
                    public void onComplete() {
                        BuglyLog.d(TAG, "onComplete");
                    }

                    @Override
                    public void onError(Throwable e) {
                        BuglyLog.d(TAG, "图片上传失败 e =" + e.toString());
                        if (e.toString().contains("413")) {
                            ToastUtils.showShortToast("图片过大，请裁剪后重新上传");
                        }
                        progressCallback.onFailure();
                        if (!(e instanceof ServiceException)) {
                            UploadError uploadError = new UploadError("图片上传失败" + e.toString(),e);
                            CrashReport.postCatchedException(uploadError);
                        }
                    }
                });
    }


    /**
     * flag 1 selects front-side OCR and any other value selects the back side. flag is handed back
     * unchanged on success and failure, so the caller can tell which side finished.
     */
    public void startIDCard(int flag, OcrManager.OcrResultListener callback) {
        OcrSDKKit.getInstance().startProcessOcrResultEntity(this, flag == 1 ? OcrType.IDCardOCR_FRONT : OcrType.IDCardOCR_BACK, OcrUiConfig.InstanceHolder.instance.createConfig(), IdCardOcrResult.class, new ISdkOcrEntityResultListener() {
            @Override
            public void onProcessSucceed(Object baseResultEntity, String base64Image) {
                IdCardOcrResult resultEntity = (IdCardOcrResult) baseResultEntity;
                // A null callback is allowed; the result is then simply dropped.
                if (null != callback) {
                    callback.onSuccess(resultEntity,base64Image,flag);
                }
            }

            @Override
            public void onProcessFailed(String errorCode, String message, String requestId) {
                BuglyLog.e(TAG, "requestId=" + requestId + ", errorCode=" + errorCode + ", message=" + message);
                // A user cancel skips the toast and the crash report, but the callback's onFailed
                // still runs below.
                if (!TextUtils.equals(errorCode, "OcrSdk.UserCancelOcr")) {
                    ToastUtils.showShortToast("身份证识别失败，请重试");
                    UploadError uploadError = new UploadError("OcrSDKKit IDCardOCR onProcessFailed->requestId=" + requestId + ", errorCode=" + errorCode + ", message=" + message+ "flag=" +flag);
                    CrashReport.postCatchedException(uploadError);
                }

                if (null != callback) {
                    callback.onFailed(errorCode,message,requestId,flag);
                }
            }


        });
    }
}
