/*
 * Collects a cargo owner's company name, business-licence number and licence photo, then submits
 * them together with identity details taken from the starting Intent. Tapping the licence area
 * launches the camera into a timestamp-named file recorded in the inherited fileurl.
 * onActivityResult rebuilds that same file from fileurl and hands it to business-licence OCR,
 * while uploadImage shows the photo and requests an upload id for it. The Finish button refuses to
 * submit until the company name, the licence number and businessLicenseImageId are all non-empty,
 * then posts the data as JSON. An accepted result opens LoginActivity, publishes RegistEvent and
 * finishes this screen.
 */
package com.pelnotra.app.module.login;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.baidu.ocr.sdk.OCR;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.baidu.ocr.sdk.model.OcrRequestParams;
import com.baidu.ocr.ui.camera.CameraActivity;
import com.pelnotra.app.R;
import com.pelnotra.app.bean.BaseResult;
import com.pelnotra.app.bean.CargerData;
import com.pelnotra.app.bean.ChoiceTypeEvent;
import com.pelnotra.app.bean.RegistEvent;
import com.pelnotra.app.bean.UploadError;
import com.tencent.bugly.crashreport.BuglyLog;
import com.tencent.bugly.crashreport.CrashReport;

import app.upload.AppConstants;
import app.upload.BaseActivity;
import app.common.LifecycleBinder;
import app.common.NetworkRequestTransformer;
import app.common.StringUtils;
import app.common.ToastUtils;
import app.common.UserSessionCache;
import app.login.callback.CargerOcrResultListener;
import app.login.callback.CargerUploadBackgroundTarget;
import app.login.callback.CargerUploadFinishListener;
import app.login.callback.CargerUploadProgressCallback;
import app.network.AppApiClient;
import app.network.ServiceException;
import app.ocr.OcrClient;
import app.util.AppUtils;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import okhttp3.RequestBody;

import java.io.File;

/**
 * 货主信息完善界面
 */
public class CargerUploadActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Reassigned in onCreate to this prefix plus the instance's hash code in hex, for example
     * "CargerUploadActivity@1b2c3d".
     */
    public static String logTag = "CargerUploadActivity@";

    /**
     * Upload id of the licence photo; nothing in this class assigns it, and the Finish check
     * blocks submission while it is empty.
     */
    public String businessLicenseImageId = "";
    public String recognizedLicenseNumber = "";
    public ImageView backButton; // 返回按钮
    public TextView titleText; // 标题栏
    public EditText companyNameEdit; // 公司名称输入框
    public LinearLayout frontLayout; // 营业执照上传
    public ImageView frontImage; // 营业执照图片
    public TextView frontText; // 营业执照文本
    public Button finishButton; // 确认/完成
    public EditText licenseIdEdit; // 营业执照编号输入框
    /**
     * Handler on the main looper; onDestroy clears its queue.
     */
    public Handler handler;
    /**
     * Request payload: filled from Intent extras in onCreate and completed with the form values
     * just before submission.
     */
    public CargerData cargerData;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        handler = new Handler(Looper.getMainLooper());
        logTag = "CargerUploadActivity@" + Integer.toHexString(hashCode());

        setContentView(R.layout.carger_upload);

        // The five extras are copied as they are; a missing extra leaves the matching property
        // null, since getStringExtra returns null for an absent key.
        cargerData = new CargerData();
        cargerData.setNickname(this.getIntent().getStringExtra("name"));
        cargerData.setCompanyNature(this.getIntent().getStringExtra("companyNature"));
        cargerData.setCardId(this.getIntent().getStringExtra("cardId"));
        cargerData.setCardLid(this.getIntent().getStringExtra("cardLid"));
        cargerData.setCardRid(this.getIntent().getStringExtra("cardRid"));

        AppUtils.initStatusBar(this);
        AppUtils.setupStatusBar(this);
        AppUtils.fitToolbar(this, findViewById(R.id.tool_bar));

        // Views are looked up only after setContentView has inflated R.layout.carger_upload;
        // before that, findViewById would return null.
        backButton = findViewById(R.id.common_toolbar_back);
        titleText = findViewById(R.id.common_toolbar_title);
        companyNameEdit = findViewById(R.id.cargerUpload_Name);
        frontLayout = findViewById(R.id.cargerUpload_front);
        frontImage = findViewById(R.id.cargerUpload_frontIv);
        frontText = findViewById(R.id.cargerUpload_frontTv);
        finishButton = findViewById(R.id.cargerUpload_Finish);
        licenseIdEdit = findViewById(R.id.cargerUpload_Id);

        backButton.setOnClickListener(this);
        frontLayout.setOnClickListener(this);
        finishButton.setOnClickListener(this);

        titleText.setText("货主身份认证");


        //在Activity的onCreate()方法中订阅此主题
    LifecycleBinder.SingletonHolder.INSTANCE.observeOfType(this, ChoiceTypeEvent.class)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new CargerUploadFinishListener(this));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A null token matches everything, so every runnable and message still queued on the main
        // looper is dropped and none runs after the activity is destroyed.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 123 is the request code used when the camera is launched from the licence area in
        // onClick; other request codes and cancelled captures are ignored.
        if (requestCode == 123) {

            if (resultCode == RESULT_OK) {
                // Rebuilds the path the camera was told to write to from the same fileurl, so
                // fileurl must not change between launching the camera and this callback.
                File licenseImageFile = AppUtils.getImageFile(getApplicationContext(), fileurl);
                OcrRequestParams params = new OcrRequestParams();
                params.setImageFile(licenseImageFile);
                // Recognition runs asynchronously; the listener also receives the photo file, so
                // what happens with the result and the image is decided there.
                OCR.getInstance(this).recognizeBusinessLicense(params, new CargerOcrResultListener(this, licenseImageFile ));
            }
        }
    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.common_toolbar_back:
                // Opens the previous info screen without finishing this one, the same as the
                // hardware back key in onKeyDown.
                Intent intent = new Intent(); // 从当前（CargerUploadActivity）跳转到
                intent.setClass(CargerUploadActivity.this, CargerInfoActivity.class);
                startActivity(intent);
                break;

            case R.id.cargerUpload_front:
                // The camera is offered only when the OCR client reports a usable access token;
                // otherwise a failure toast appears and nothing is launched.
                if (!OcrClient.getInstance().ensureAccessToken()) {
                    ToastUtils.showShortToast( "自动识别，加载失败" );
                } else {
                    // The current time in milliseconds, as a decimal string, names the output file
                    // so each capture gets its own file; onActivityResult reads this value back.
                    fileurl = "" + System.currentTimeMillis();
                    Intent cameraIntent = new Intent(CargerUploadActivity.this, CameraActivity.class);
                    //将照片存到手机本地
                    cameraIntent.putExtra("outputFilePath",
                            AppUtils.getImageFile(getApplication(), fileurl).getAbsolutePath());
                    cameraIntent.putExtra("contentType",
                            "general");
                    startActivityForResult(cameraIntent, 123);
                }
                break;

            case R.id.cargerUpload_Finish:
                // Checks run in the order company name, licence number, uploaded image; the first
                // empty one shows its own toast and returns, so one tap produces only one message.
                if (StringUtils.isEmpty(companyNameEdit.getText().toString())) {
                    ToastUtils.showShortToast( "请确保公司名称填写完毕" );
                    return;
                } else if (StringUtils.isEmpty(licenseIdEdit.getText().toString())) {
                    ToastUtils.showShortToast( "请确保营业执照号码填写完毕" );
                    return;
                } else if (StringUtils.isEmpty(businessLicenseImageId)) {
                    ToastUtils.showShortToast( "请确保营业执照上传完毕" );
                    return;
                }

                // This dialog is cancelled in both onError and onNext. If neither callback runs, it stays on
                // screen.
                progressDialog = ProgressDialog.show(CargerUploadActivity.this, "", "请等待...", true);
                Log.d(logTag, licenseIdEdit.getText().toString() + " ," +   companyNameEdit.getText().toString() +" ,"+  businessLicenseImageId);

                // Form values are copied into cargerData only at this point, so edits made after a
                // failed attempt are picked up on the next tap.
                cargerData.setCompanyName( companyNameEdit.getText().toString());
                cargerData.setBusinessLicenseId( licenseIdEdit.getText().toString());
                cargerData.setBusinessLicenseRId( businessLicenseImageId);

                // The whole CargerData, including the identity fields from the Intent, is
                // serialised by fastjson into a JSON request body.
                RequestBody body = RequestBody.create(AppConstants.JSON_MEDIA_TYPE, JSON.toJSONString(cargerData));
                // The authorization comes from the cached user session, and the cargo-owner
                // user-type constant is sent along with the body.
                AppApiClient.getInstance().getApiService().submitRegisterInfo(UserSessionCache.getInstance().getUserInfo().getAuthorization(), AppConstants.CARGER_USER_TYPE, body)
                        .compose(new NetworkRequestTransformer())
                        .subscribe(new Observer() {
                            @Override
                            public void onError(Throwable e) {
                                // Any error closes the wait dialog and shows a generic retry
                                // toast.
                                CargerUploadActivity.getProgressDialog(CargerUploadActivity.this).cancel();
                                ToastUtils.showShortToast("上传资料失败，请重试或反馈");
                                // ServiceException errors are not reported to crash reporting;
                                // every other error is wrapped in an UploadError and posted as a
                                // caught exception.
                                if (!(e instanceof ServiceException)) {
                                    CrashReport.postCatchedException(new UploadError("货主资料上传失败" + e.toString(), e));
                                }
                            }

                            @Override
                            public void onSubscribe(Disposable d) {
                                Log.d(logTag, "onSubscribe d = " + d);
                            }

                            @Override
                            public void onNext(Object o) {
                                // The observer is untyped, so each emitted item is cast to
                                // BaseResult.
                                BaseResult result = (BaseResult) o;
                                // getRecognizeDialog returns the same progressDialog field as
                                // getProgressDialog, so this closes the dialog opened at
                                // submission.
                                CargerUploadActivity.getRecognizeDialog(CargerUploadActivity.this).cancel();
                                BuglyLog.d(logTag, "onNext observableSource =" + result.getData() );

                                // If success is true but the data is null or an empty string,
                                // nothing further happens once the dialog has closed.
                                if (result.getSuccess()) {
                                    if (!(result.getData() == null) && !StringUtils.isEmpty(result.getData().toString())) {
                                        String recognizeResult = result.getData().toString();

                                        // The data string is searched for the "auth" key and
                                        // parsed as a float: a value below zero, such as -1,
                                        // rejects the submission and shows the "reason" value,
                                        // while 0 or any positive value counts as accepted.
                                        if (Float.parseFloat(StringUtils.getKeyValue(recognizeResult, "auth")) < 0) {
                                            ToastUtils.showShortToast( StringUtils.getKeyValue(recognizeResult, "reason") );
                                        } else {
                                            ToastUtils.showShortToast( "资料已上传，等待审核" );

                                            // The login screen is started before this one
                                            // finishes; the RegistEvent published next is the
                                            // event type CompanyInfoActivity subscribes to in its
                                            // onCreate.
                                            Intent loginIntent = new Intent(); // 从当前（CargerUploadActivity）跳转到
                                            loginIntent.setClass(CargerUploadActivity.this, LoginActivity.class);
                                            startActivity(loginIntent);
                                            LifecycleBinder.SingletonHolder.INSTANCE.subject.onNext(new RegistEvent() );
                                            finish();
                                        }
                                    }
                                } else {
                                    // On a server-side failure the returned data is shown to the
                                    // user and also reported as an UploadError.
                                    ToastUtils.showShortToast("货主资料上传失败" + " " + result.getData());
                                    CrashReport.postCatchedException(new UploadError("货主资料上传失败" + result.getData()));
                                }
                            }

                            @Override
                            public void onComplete() {
                            }
                        });
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so the default finish does not run;
        // CargerInfoActivity is opened on top instead.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            Intent intent = new Intent(); // 从当前（CargerUploadActivity）跳转到
            intent.setClass(CargerUploadActivity.this, CargerInfoActivity.class);
            startActivity(intent);
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * These three static accessors all return the same progressDialog field, which lets callback
     * classes outside this one reach it.
     */
    public static ProgressDialog getProgressDialog(CargerUploadActivity activity) {
        return activity.progressDialog;
    }

    public static ProgressDialog getUploadDialog(CargerUploadActivity activity) {
        return activity.progressDialog;
    }

    public static ProgressDialog getRecognizeDialog(CargerUploadActivity activity) {
        return activity.progressDialog;
    }

    /**
     * Takes the captured licence photo: hides the placeholder image and text, shows a blocking
     * dialog, requests a file id through getFileId with a progress callback, and loads the photo
     * with Glide, centre-cropped and without disk cache, into a custom target.
     */
    public static void uploadImage(CargerUploadActivity activity, File file) {
        Uri uri = Uri.fromFile(file);
        try {
            activity.frontImage.setVisibility(View.GONE);
            activity.frontText.setVisibility(View.GONE);
            // The dialog is assigned before getFileId is called, so a callback that reads
            // progressDialog sees this dialog.
            activity.progressDialog = ProgressDialog.show(activity, "", "图片上传中，请等待", true);
            activity.getFileId(file, new CargerUploadProgressCallback(activity) );
            Glide.with(activity).load(uri).diskCacheStrategy(DiskCacheStrategy.NONE)
                    .transform( new CenterCrop())
                    .into( new CargerUploadBackgroundTarget(activity) );

        } catch (Exception e) {
            // A failure in this block is reported as a caught exception, and the dialog, if it was
            // created, is cancelled so the screen is not left blocked.
            CrashReport.postCatchedException(e);
            if (activity.progressDialog != null)
                activity.progressDialog.cancel();
        }
    }
}
