/*
 * Collects a logistics company's registration details and a photographed business license, then
 * submits them to the server. Tapping the upload area checks the OCR token, opens the camera with
 * a fresh file name, and onActivityResult sends that photo to business-license recognition.
 * uploadImage shows a progress dialog, starts the file upload and loads a preview. The finish
 * button accepts only filled fields and a non-empty businessLicenseRid. It then merges the fields
 * into the CompanyData seeded from the intent extras and posts them as JSON. If the server
 * accepts, it opens login and broadcasts a RegistEvent.
 */
package com.pelnotra.app.module.login;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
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
import com.baidu.ocr.sdk.model.OcrRequestParams;
import com.baidu.ocr.ui.camera.CameraActivity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.pelnotra.app.R;
import com.pelnotra.app.bean.BaseResult;
import com.pelnotra.app.bean.ChoiceTypeEvent;
import com.pelnotra.app.bean.CompanyData;
import com.pelnotra.app.bean.RegistEvent;
import com.pelnotra.app.bean.UploadError;
import com.tencent.bugly.crashreport.BuglyLog;
import com.tencent.bugly.crashreport.CrashReport;

import app.upload.AppConstants;
import app.upload.BaseActivity;
import app.network.AppApiClient;
import app.network.ServiceException;
import app.login.callback.CompanyUploadFinishConsumer;
import app.login.callback.CompanyUploadProgressCallback;
import app.login.callback.DrawableBackgroundTarget;
import app.login.callback.CompanyLicenseOcrListener;
import app.common.LifecycleBinder;
import app.common.NetworkRequestTransformer;
import app.common.StringUtils;
import app.common.ToastUtils;
import app.common.UserSessionCache;
import app.ocr.OcrClient;
import app.util.AppUtils;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import okhttp3.RequestBody;

import java.io.File;

/**
 * Views and state are public fields, and the callback classes below are each constructed with this
 * activity instance.
 */
public class CompanyUploadActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Static, yet onCreate overwrites it with a per-instance hash suffix (e.g.
     * "CargerUploadActivity@1b2c3d"), so every instance logs with the suffix of the most recently
     * created one.
     */
    public static String logTag = "CargerUploadActivity@";

    public ImageView backButton;
    public TextView titleView;

    /**
     * Seeded in onCreate from the previous screen's extras and completed from the edit fields just
     * before it is serialized on submit.
     */
    public CompanyData companyData;
    public EditText companyNameEdit;
    public EditText subCompanyNameEdit;
    public EditText departmentEdit;
    public EditText jobNumEdit;
    public EditText licenseIdEdit;
    public LinearLayout frontUploadLayout;
    public ImageView frontImageView;
    public TextView frontTextView;
    public Button finishButton;

    public String recognizedLicenseNumber = "";
    /**
     * Starts empty and nothing in this class assigns it; submit refuses while it is still empty.
     */
    public String businessLicenseRid = "";
    public Handler handler;
    

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handler = new Handler(Looper.getMainLooper());
        logTag = "CargerUploadActivity@" + Integer.toHexString(hashCode());
        setContentView(R.layout.company_upload);

        // Each missing extra comes back from getStringExtra as null and is stored as null.
        companyData = new CompanyData();
        companyData.setNickname(getIntent().getStringExtra("name"));
        companyData.setCompanyNature(getIntent().getStringExtra("companyNature"));
        companyData.setCardId(getIntent().getStringExtra("cardId"));
        companyData.setCardLid(getIntent().getStringExtra("cardLid"));
        companyData.setCardRid(getIntent().getStringExtra("cardRid"));

        AppUtils.initStatusBar(this);
        AppUtils.setupStatusBar(this);
        AppUtils.fitToolbar(this, findViewById(R.id.tool_bar));
        backButton = findViewById(R.id.common_toolbar_back);
        titleView = findViewById(R.id.common_toolbar_title);
        titleView.setText("物流公司身份认证");
        companyNameEdit = findViewById(R.id.companyUpload_Name);
        subCompanyNameEdit = findViewById(R.id.companyUpload_sonCompany);
        departmentEdit = findViewById(R.id.companyUpload_Department);
        jobNumEdit = findViewById(R.id.companyUpload_Num);
        frontUploadLayout = findViewById(R.id.companyUpload_front);
        finishButton = findViewById(R.id.companyUpload_Finish);
        frontImageView = findViewById(R.id.companyUpload_frontIv);
        frontTextView = findViewById(R.id.companyUpload_frontTv);

        licenseIdEdit = findViewById(R.id.companyUpload_Id);

        backButton.setOnClickListener(this);
        frontUploadLayout.setOnClickListener(this);
        finishButton.setOnClickListener(this);

        // ChoiceTypeEvents posted on the shared LifecycleBinder subject are delivered on the main
        // thread to CompanyUploadFinishConsumer; DriverInfoActivity posts this event on back.
        LifecycleBinder.SingletonHolder.INSTANCE.observeOfType(this, ChoiceTypeEvent.class)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CompanyUploadFinishConsumer(this));
    }

    


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 123 is the request code onClick uses to launch the camera, so both must stay equal; a
        // cancelled capture (not RESULT_OK) is ignored.
        if (requestCode == 123 && resultCode == RESULT_OK) {
            // 拍照完成，识别营业执照
            File file = AppUtils.getImageFile(getApplicationContext(), fileurl);
            OcrRequestParams param = new OcrRequestParams();
            param.setImageFile(file);
            // Recognition runs asynchronously, and its result goes to CompanyLicenseOcrListener
            // together with the photo file.
            OCR.getInstance(this).recognizeBusinessLicense(param, new CompanyLicenseOcrListener(this, file));
        }
    }

    // 供回调类访问进度框
    public static ProgressDialog getPendingProgressDialog(CompanyUploadActivity activity) { return activity.progressDialog; }

    /**
     * The upload through getFileId starts before the preview is built, so a Glide failure does not
     * stop it. The try block covers only the preview, and on an exception it reports the error and
     * cancels the dialog.
     */
    public static void uploadImage(CompanyUploadActivity activity, File file) {
        Uri uri = Uri.fromFile(file);
        activity.frontImageView.setVisibility(View.GONE);
        activity.frontTextView.setVisibility(View.GONE);
        // Indeterminate and stored in the inherited field, where getPendingProgressDialog exposes
        // it.
        activity.progressDialog = ProgressDialog.show(activity, "", "图片上传中，请等待", true);
        activity.getFileId(file, new CompanyUploadProgressCallback(activity));
        try {
            // Disk caching is off, so each capture is decoded afresh from its file.
            RequestBuilder<Drawable> requestBuilder = Glide.with(activity).load(uri)
                    .diskCacheStrategy(DiskCacheStrategy.NONE);
            requestBuilder.transform(new CenterCrop())
                    .into(new DrawableBackgroundTarget(activity));
        } catch (Exception e) {
            CrashReport.postCatchedException(e);
            if (activity.progressDialog != null) {
                activity.progressDialog.cancel();
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.companyUpload_front) {
            // Without an OCR access token the camera is not opened at all; the user only sees a
            // toast.
            if (!OcrClient.getInstance().ensureAccessToken()) {
                ToastUtils.showShortToast("自动识别，加载失败");
                return;
            }

            // The current millisecond count gives each capture a fresh file name, and it is kept
            // in fileurl so onActivityResult can find the same file.
            fileurl = "" + System.currentTimeMillis();
            Intent intent = new Intent(CompanyUploadActivity.this, CameraActivity.class);
            intent.putExtra("outputFilePath",
                    AppUtils.getImageFile(getApplication(), fileurl).getAbsolutePath());
            intent.putExtra("contentType", "general");
            CompanyUploadActivity.this.startActivityForResult(intent, 123);

        } else if (v.getId() == R.id.common_toolbar_back) {
            // Opens CompanyInfoActivity without finishing this screen; the hardware back key in
            // onKeyDown does the same.
            Intent intent = new Intent();
            intent.setClass(CompanyUploadActivity.this, CompanyInfoActivity.class);
            CompanyUploadActivity.this.startActivity(intent);

        } else if (v.getId() == R.id.companyUpload_Finish) {
            // Checks run in on-screen order and stop at the first empty field. The
            // uploaded-license check comes last, after all five text fields.
            if (StringUtils.isEmpty(companyNameEdit.getText().toString())) {
                ToastUtils.showShortToast("请确保公司名称填写完毕");
                return;
            }
            if (StringUtils.isEmpty(subCompanyNameEdit.getText().toString())) {
                ToastUtils.showShortToast("请确保子公司名称填写完毕");
                return;
            }
            if (StringUtils.isEmpty(departmentEdit.getText().toString())) {
                ToastUtils.showShortToast("请确保部门名称填写完毕");
                return;
            }
            if (StringUtils.isEmpty(jobNumEdit.getText().toString())) {
                ToastUtils.showShortToast("请确保注册人工号填写完毕");
                return;
            }
            if (StringUtils.isEmpty(licenseIdEdit.getText().toString())) {
                ToastUtils.showShortToast("请确保营业执照号码填写完毕");
                return;
            }
            if (StringUtils.isEmpty(businessLicenseRid)) {
                ToastUtils.showShortToast("请确保营业执照上传完毕");
                return;
            }
            Log.d(logTag, companyNameEdit.getText().toString() + " ," + subCompanyNameEdit.getText().toString() +
                    " ," + departmentEdit.getText().toString() + " ," + jobNumEdit.getText().toString() +
                    " ," + licenseIdEdit.getText().toString() + " ," + businessLicenseRid);

            // Cancelled in both onNext and onError.
            progressDialog = ProgressDialog.show(this, "", "请等待...", true);


            // Values are read at submit time, so edits made after recognition are what gets sent.
            companyData.setCompanyName(companyNameEdit.getText().toString());
            companyData.setSubCompanyName(subCompanyNameEdit.getText().toString());
            companyData.setDepartmentName(departmentEdit.getText().toString());
            companyData.setBusinessLicenseRId(businessLicenseRid);
            companyData.setJobNum(jobNumEdit.getText().toString());
            companyData.setBusinessLicenseId(licenseIdEdit.getText().toString());
            // fastjson serializes the whole CompanyData, including the extras copied in onCreate.
            RequestBody body = RequestBody.create(AppConstants.JSON_MEDIA_TYPE,
                    JSON.toJSONString(companyData));

            // The authorization comes from the cached user session, and the user type constant
            // marks this as a logistics registration.
            AppApiClient.getInstance().getApiService()
                    .submitRegisterInfo(UserSessionCache.getInstance().getUserInfo().getAuthorization(),
                            AppConstants.LOGISTICS_USER_TYPE,
                            body)
                    .compose(new NetworkRequestTransformer())
                    .subscribe(new Observer<BaseResult>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            Log.d(logTag, "onSubscribe d = " + d);
                        }

                        @Override
                        public void onNext(BaseResult result) {
                            progressDialog.cancel();
                            BuglyLog.d(logTag, "onNext observableSource =" + result.getData());
                            if(result.getSuccess()){
                                // A successful response with null or empty data just returns,
                                // leaving the user on this screen with the dialog closed.
                                if (result.getData() == null || StringUtils.isEmpty(result.getData().toString())) {
                                    return;
                                }
                                String data = result.getData().toString();
                                // The "auth" value is parsed from the data string. Below zero is a
                                // rejection, and the server's "reason" is shown: "-1" shows the
                                // reason, while "0" or "1" proceeds to login.
                                float auth = Float.parseFloat(StringUtils.getKeyValue(data, "auth"));
                                if (auth < 0) {
                                    ToastUtils.showShortToast(StringUtils.getKeyValue(data, "reason"));
                                } else {
                                    ToastUtils.showShortToast("资料已上传，等待审核");
                                    Intent intent = new Intent();
                                    intent.setClass(CompanyUploadActivity.this, LoginActivity.class);
                                    CompanyUploadActivity.this.startActivity(intent);
                                    // Broadcast on the shared subject before finishing, so screens
                                    // observing RegistEvent, such as DriverInfoActivity, can
                                    // react.
                                    LifecycleBinder.SingletonHolder.INSTANCE.subject.onNext(new RegistEvent());

                                    CompanyUploadActivity.this.finish();
                                }
                            }else {
                                // A false success flag is shown to the user and reported to crash
                                // reporting as an UploadError.
                                ToastUtils.showShortToast("公司上传资料失败 " + result.getData());
                                CrashReport.postCatchedException(new UploadError("公司上传资料失败" + result.getData()));
                            }

                        }

                        @Override
                        public void onError(Throwable t) {
                            progressDialog.cancel();
                            ToastUtils.showShortToast("上传资料失败,请重试或反馈");
                            // ServiceExceptions only get the toast; any other throwable is also
                            // reported to crash reporting.
                            if (!(t instanceof ServiceException)) {
                                CrashReport.postCatchedException(new UploadError("公司上传资料失败" + t.toString(), t));
                            }
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key by returning true, so the default finish does not happen; it
        // behaves like the toolbar back.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent();
            intent.setClass(CompanyUploadActivity.this, CompanyInfoActivity.class);
            CompanyUploadActivity.this.startActivity(intent);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
