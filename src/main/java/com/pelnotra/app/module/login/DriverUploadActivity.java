/*
 * Collects a driver's vehicle-licence front, vehicle-licence back and driving-licence front photos
 * through the Tencent OCR SDK, uploads each photo, and then submits the collected registration
 * data. onCreate builds a DriverData from intent extras and wires the click handlers. Each photo
 * tap sets pendingImageType and a timestamp fileurl, then starts OCR. The vehicle-licence listener
 * saves the returned image to a file and passes it to uploadImage, which uses pendingImageType to
 * choose the upload callback and the preview layout. The next button checks the three file ids and
 * the plate number, fills DriverData, posts it as JSON, and on success opens the login screen and
 * emits a RegistEvent. A second photo tap before a result arrives overwrites pendingImageType and
 * fileurl.
 */
package com.pelnotra.app.module.login;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.pelnotra.app.R;
import com.pelnotra.app.bean.BaseResult;
import com.pelnotra.app.bean.ChoiceTypeEvent;
import com.pelnotra.app.bean.DriverData;
import com.pelnotra.app.bean.RegistEvent;
import com.pelnotra.app.bean.UploadError;
import app.upload.AppConstants;
import app.upload.BaseActivity;
import app.common.Base64ImageDecoder;
import app.common.LifecycleBinder;
import app.common.NetworkRequestTransformer;
import app.common.OcrUiConfig;
import app.common.StringUtils;
import app.common.ToastUtils;
import app.common.UserSessionCache;
import app.login.callback.DriverUploadDriverLicenseFrontCallback;
import app.login.callback.DriverOcrResultListener;
import app.login.callback.DriverUploadBackgroundTarget;
import app.login.callback.DriverUploadFinishListener;
import app.login.callback.DriverUploadTextCallback;
import app.login.callback.DriverUploadVehicleBackCallback;
import app.login.callback.DriverUploadVehicleFrontCallback;
import app.network.AppApiClient;
import app.network.ServiceException;
import app.ui.GridDialog;
import app.util.AppUtils;
import com.tencent.bugly.crashreport.BuglyLog;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.ocr.sdk.common.ISdkOcrEntityResultListener;
import com.tencent.ocr.sdk.common.OcrSDKKit;
import com.tencent.ocr.sdk.common.OcrType;
import com.tencent.ocr.sdk.entity.DriverLicenseCardResult;
import com.tencent.ocr.sdk.entity.VehicleLicenseCardResult;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import okhttp3.RequestBody;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class DriverUploadActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Static, so all instances share one tag; onCreate overwrites it with this instance's hash, so
     * the most recently created instance sets it.
     */
    public static String logTag = "DriverUploadActivity@";
    public DriverData driverData;
    /**
     * Options shown by the colour GridDialog built in onCreate.
     */
    public List<String> colorList = new ArrayList<>(Arrays.asList(
            "红色", "橙色", "黄色", "绿色", "蓝色", "紫色", "白色"));
    public GridDialog colorDialog;
    public LinearLayout vehicleFrontLayout;
    public LinearLayout vehicleBackLayout;
    public LinearLayout driverLicenseFrontLayout;
    public ImageView vehicleFrontImage;
    public TextView vehicleFrontText;
    public ImageView vehicleBackImage;
    public TextView vehicleBackText;
    public ImageView driverLicenseFrontImage;
    public TextView driverLicenseFrontText;
    public LinearLayout colorLayout;
    public LinearLayout numberLayout;
    public LinearLayout registerDateLayout;
    public LinearLayout limitDateLayout;
    public LinearLayout modelLayout;
    public TextView colorText;
    public EditText plateNumberEdit;
    public EditText registerDateEdit;
    public TextView limitDateText;
    public EditText modelEdit;
    public Button backButton;
    public Button nextButton;
    public ImageView toolbarBackImage;
    public TextView titleText;
    /**
     * All three ids start empty, and the next button refuses to submit while any of them is still
     * empty.
     */
    public String drivingLicenseBackFileId = "";
    public String drivingLicenseFrontFileId = "";
    public String licenseFileId = "";
    public int pendingImageType = 0;  // 1：行驶证正面 2：行驶证反面 3：驾驶证正面
    /**
     * Bound to the main looper in onCreate; onDestroy clears every pending callback and message on
     * it.
     */
    public Handler handler;

    // Accessors used by the upload callbacks
    public static ProgressDialog getProgressDialog(DriverUploadActivity activity) {
        return activity.progressDialog;
    }

    public static String getFileUrl(DriverUploadActivity activity) {
        return activity.fileurl;
    }

    /**
     * Shows the progress dialog, starts the upload through getFileId with the callback for the
     * pending image type, and loads the saved file as a preview into the matching layout's
     * background.
     */
    public static void uploadImage(DriverUploadActivity activity, File file) {
        LinearLayout layout = null;
        try {
            // The dialog appears before the upload starts, so if anything in the branch below
            // throws, the catch block cancels it.
            activity.progressDialog = ProgressDialog.show(activity, "", "图片上传中，请等待", true);
            // Only the values 1 and 2 are tested, so any other value, including the initial 0,
            // takes the driving-licence branch.
            if (activity.pendingImageType == 1) {
                layout = activity.vehicleFrontLayout;
                activity.getFileId(file, new DriverUploadVehicleFrontCallback(activity));
                // Hides the placeholder icon and label so that the preview loaded below can show
                // as the layout background.
                activity.vehicleFrontImage.setVisibility(View.GONE);
                activity.vehicleFrontText.setVisibility(View.GONE);
            } else if (activity.pendingImageType == 2) {
                layout = activity.vehicleBackLayout;
                activity.getFileId(file, new DriverUploadVehicleBackCallback(activity));
                activity.vehicleBackImage.setVisibility(View.GONE);
                activity.vehicleBackText.setVisibility(View.GONE);
            } else {
                layout = activity.driverLicenseFrontLayout;
                activity.getFileId(file, new DriverUploadDriverLicenseFrontCallback(activity));
                activity.driverLicenseFrontImage.setVisibility(View.GONE);
                activity.driverLicenseFrontText.setVisibility(View.GONE);
            }
        } catch (Exception exception) {
            CrashReport.postCatchedException(exception);
            ProgressDialog progressDialog = activity.progressDialog;
            if (progressDialog != null) {
                progressDialog.cancel();
            }
        }
        // The preview load runs even when the upload step threw. Disk caching is off so the image
        // is always read from the file just saved.
        Uri uri = Uri.fromFile(file);
        Log.d(logTag, "imageUri = " + uri);
        try {
            Glide.with(activity).load(uri).diskCacheStrategy(DiskCacheStrategy.NONE).transform(new CenterCrop())
                    .into(new DriverUploadBackgroundTarget(activity, layout));
        } catch (Exception exception) {
            CrashReport.postCatchedException(exception);
        }
    }

    /**
     * Returns the same fileurl field as getFileUrl.
     */
    public static String getImageFileUrl(DriverUploadActivity activity) {
        return activity.fileurl;
    }

    public static ProgressDialog getLoadingDialog(DriverUploadActivity activity) {
        return activity.progressDialog;
    }

    public static ProgressDialog getUploadingDialog(DriverUploadActivity activity) {
        return activity.progressDialog;
    }

    public static ProgressDialog getPendingDialog(DriverUploadActivity activity) {
        return activity.progressDialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.driver_upload);
        handler = new Handler(Looper.getMainLooper());
        // Appending the hex identity hash tells instances apart in the logs.
        logTag = "DriverUploadActivity@" + Integer.toHexString(hashCode());

        // The extras come from the previous screen as strings. cargoLength is the only one
        // converted, parsed into a Float.
        this.driverData = new DriverData();
        this.driverData.setNickname(getIntent().getStringExtra("name"));
        this.driverData.setCardId(getIntent().getStringExtra("cardId"));
        this.driverData.setTransportNature(getIntent().getStringExtra("transportNature"));
        this.driverData.setCargoLength(Float.valueOf(getIntent().getStringExtra("cargoLength")));
        this.driverData.setTruckType(getIntent().getStringExtra("truckType"));
        this.driverData.setCardLid(getIntent().getStringExtra("cardLid"));
        this.driverData.setCardRid(getIntent().getStringExtra("cardRid"));

        AppUtils.initStatusBar(this);
        AppUtils.setupStatusBar(this);
        AppUtils.fitToolbar(this, findViewById(R.id.tool_bar));


        // The three photo layouts and the field rows all route to onClick below, which dispatches
        // on view id.
        vehicleFrontLayout = (LinearLayout) findViewById(R.id.drivingLicense_front);
        vehicleBackLayout = (LinearLayout) findViewById(R.id.drivingLicense_back);
        driverLicenseFrontLayout = (LinearLayout) findViewById(R.id.driverLicense_front);
        vehicleFrontLayout.setOnClickListener(this);
        vehicleBackLayout.setOnClickListener(this);
        driverLicenseFrontLayout.setOnClickListener(this);

        vehicleFrontImage = (ImageView) findViewById(R.id.drivingLicense_frontIv);
        vehicleFrontText = (TextView) findViewById(R.id.drivingLicense_frontTv);
        vehicleBackImage = (ImageView) findViewById(R.id.drivingLicense_backIv);
        vehicleBackText = (TextView) findViewById(R.id.drivingLicense_backTv);
        driverLicenseFrontImage = (ImageView) findViewById(R.id.driverLicense_frontIv);
        driverLicenseFrontText = (TextView) findViewById(R.id.driverLicense_frontTv);

        colorLayout = (LinearLayout) findViewById(R.id.drivingLicense_color);
        numberLayout = (LinearLayout) findViewById(R.id.drivingLicense_number);
        registerDateLayout = (LinearLayout) findViewById(R.id.drivingLicense_registerDate);
        limitDateLayout = (LinearLayout) findViewById(R.id.driverLicense_limitDate);
        modelLayout = (LinearLayout) findViewById(R.id.driverLicense_model);
        colorLayout.setOnClickListener(this);
        numberLayout.setOnClickListener(this);
        registerDateLayout.setOnClickListener(this);
        limitDateLayout.setOnClickListener(this);
        modelLayout.setOnClickListener(this);
        colorText = (TextView) findViewById(R.id.drivingLicense_colorTv);
        plateNumberEdit = (EditText) findViewById(R.id.drivingLicense_numberTv);
        registerDateEdit = (EditText) findViewById(R.id.drivingLicense_registerDateTv);
        limitDateText = (TextView) findViewById(R.id.driverLicense_limitDateTv);
        modelEdit = (EditText) findViewById(R.id.driverLicense_modelTv);

        backButton = (Button) findViewById(R.id.driver_uploadBackbt);
        nextButton = (Button) findViewById(R.id.driver_uploadNext);

        toolbarBackImage = findViewById(R.id.common_toolbar_back);
        titleText = findViewById(R.id.common_toolbar_title);
        titleText.setText("司机身份认证");

        backButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        toolbarBackImage.setOnClickListener(this);
        // The validity-date text view gets its own listener because onClick matches its id,
        // driverLicense_limitDateTv, rather than the row layout's id.
        limitDateText.setOnClickListener(this);

        // The callback is created with this activity and receives the colour picked in the grid.
        colorDialog = new GridDialog(this, colorList, "车辆颜色");
        colorDialog.callback = new DriverUploadTextCallback(this);

        // Subscribes to ChoiceTypeEvent through LifecycleBinder bound to this activity. The work
        // is subscribed on the io scheduler and delivered on the main thread to
        // DriverUploadFinishListener.
        LifecycleBinder.SingletonHolder.INSTANCE.observeOfType(this, ChoiceTypeEvent.class).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new DriverUploadFinishListener(this));
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.drivingLicense_front:
                // The millisecond timestamp becomes the name later passed to
                // AppUtils.getImageFile, so each capture gets a fresh file name.
                fileurl = System.currentTimeMillis() + "";
                pendingImageType = 1;
                recognizeVehicleLicense();
                break;
            case R.id.drivingLicense_back:
                fileurl = System.currentTimeMillis() + "";
                pendingImageType = 2;
                recognizeVehicleLicense();
                break;
            case R.id.driverLicense_front:
                fileurl = System.currentTimeMillis() + "";
                pendingImageType = 3;
                // 启动驾驶证正面识别
                OcrSDKKit.getInstance().startProcessOcrResultEntity(this, OcrType.DriverLicenseOCR_FRONT,
                        OcrUiConfig.InstanceHolder.instance.createConfig(), DriverLicenseCardResult.class, new DriverOcrResultListener(this));
                break;
            case R.id.drivingLicense_color:
                colorDialog.show();
                break;
            case R.id.driverLicense_limitDateTv: {
                // DatePicker months are zero-based, so month + 1 is padded to two digits while the
                // day is left unpadded; for example, month 6 and day 9 produce "-07-9".
                DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker picker, int year, int month, int dayOfMonth) {
                        String monthText = new DecimalFormat("00").format(month + 1);
                        limitDateText.setText(year + "-" + monthText + "-" + dayOfMonth);
                    }
                };
                // Text with two hyphens splits into year before the first, month between, and day
                // after the last, and the month is reduced by 1 for the picker; for example, a
                // middle part "07" gives 6. Empty text makes indexOf return -1, so substring
                // throws, and the catch falls back to today's date.
                String dateText = limitDateText.getText().toString();
                Calendar calendar = Calendar.getInstance();
                int year;
                int month;
                int dayOfMonth;
                try {
                    year = Integer.parseInt(dateText.substring(0, dateText.indexOf("-")));
                    month = Integer.parseInt(dateText.substring(dateText.indexOf("-") + 1, dateText.lastIndexOf("-"))) - 1;
                    dayOfMonth = Integer.parseInt(dateText.substring(dateText.lastIndexOf("-") + 1, dateText.length()));
                } catch (Exception exception) {
                    exception.printStackTrace();
                    year = calendar.get(Calendar.YEAR);
                    month = calendar.get(Calendar.MONTH);
                    dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
                }
                new DatePickerDialog(this, 3, dateSetListener, year, month, dayOfMonth).show();
                break;
            }
            // Both back controls open DriverInfoActivity without finishing this activity.
            case R.id.driver_uploadBackbt:
            case R.id.common_toolbar_back:
                Intent backIntent = new Intent();
                backIntent.setClass(this, DriverInfoActivity.class);
                startActivity(backIntent);
                break;
            case R.id.driver_uploadNext:
                Log.d(logTag, plateNumberEdit.getText().toString() + " ," + licenseFileId);
                // Checks run in this order, and the first empty value shows its toast and stops
                // the submit.
                if (StringUtils.isEmpty(drivingLicenseFrontFileId)) {
                    ToastUtils.showShortToast("请确保行驶证正面上传完毕");
                } else if (StringUtils.isEmpty(drivingLicenseBackFileId)) {
                    ToastUtils.showShortToast("请确保行驶证副面上传完毕");
                } else if (StringUtils.isEmpty(plateNumberEdit.getText().toString())) {
                    ToastUtils.showShortToast("请确保车牌填写完毕");
                } else if (StringUtils.isEmpty(licenseFileId)) {
                    ToastUtils.showShortToast("请确保驾驶证正面上传完毕");
                } else {
                    // The back file id goes into the Lid field and the front file id into the Rid
                    // field.
                    driverData.setDrivingLicenseLid(drivingLicenseBackFileId);
                    driverData.setDrivingLicenseRid(drivingLicenseFrontFileId);
                    driverData.setLicensePlateNumber(plateNumberEdit.getText().toString());
                    driverData.setLicenseRid(licenseFileId);
                    // The dialog colour, the register date, the licence class and the validity
                    // date are sent as shown on screen.
                    driverData.setTruckColor(colorText.getText().toString());
                    // The owner is always sent as the same fixed value.
                    driverData.setTruckOwner("本人");
                    driverData.setTruckRegisterDate(registerDateEdit.getText().toString());
                    driverData.setAllowType(modelEdit.getText().toString());
                    driverData.setTermOfValidity(limitDateText.getText().toString());
                    // Reuses the inherited progressDialog field; both onNext and onError cancel
                    // it.
                    progressDialog = ProgressDialog.show(this, "", "图片上传中，请等待", true);
                    // DriverData is serialised with fastjson into a body of the JSON media type
                    // from AppConstants.
                    RequestBody requestBody = RequestBody.create(AppConstants.JSON_MEDIA_TYPE, JSON.toJSONString(driverData));
                    // Sends the cached user's authorization value and the driver user type
                    // alongside the body. The Observer is raw, so onNext casts its item to
                    // BaseResult.
                    AppApiClient.getInstance().getApiService().submitRegisterInfo(UserSessionCache.getInstance().getUserInfo().getAuthorization(), AppConstants.DRIVER_USER_TYPE, requestBody).compose(new NetworkRequestTransformer()).subscribe(new Observer() {
                        @Override
                        public void onError(Throwable throwable) {
                            // Reaches the inherited dialog through the static accessor because
                            // this code runs inside the anonymous observer.
                            getLoadingDialog(DriverUploadActivity.this).cancel();
                            ToastUtils.showShortToast("上传资料失败，请重试或反馈");
                            // ServiceException errors only show the toast; any other error is also
                            // reported to Bugly wrapped in UploadError.
                            if (!(throwable instanceof ServiceException)) {
                                CrashReport.postCatchedException(new UploadError("司机上传资料失败" + throwable.toString(), throwable));
                            }
                        }

                        @Override
                        public void onNext(Object o) {
                            BaseResult result = (BaseResult) o;
                            BuglyLog.d(logTag, "onNext observableSource =" + result.getData());
                            progressDialog.cancel();
                            // On success with null or empty data, the dialog closes and the screen
                            // stays as it is.
                            if (result.getSuccess()) {
                                if (result.getData() != null && !StringUtils.isEmpty(result.getData().toString())) {
                                    ToastUtils.showShortToast("资料已上传，等待审核");
                                    Intent intent = new Intent();
                                    intent.setClass(DriverUploadActivity.this, LoginActivity.class);
                                    startActivity(intent);
                                    // The RegistEvent is pushed onto the shared LifecycleBinder
                                    // subject after LoginActivity starts and before this activity
                                    // finishes.
                                    LifecycleBinder eventBus = LifecycleBinder.SingletonHolder.INSTANCE;
                                    RegistEvent event = new RegistEvent();
                                    eventBus.subject.onNext(event);
                                    finish();
                                }
                            } else {
                                // A false success flag shows the returned data in the toast and
                                // reports it as an UploadError.
                                ToastUtils.showShortToast("司机上传资料失败 " + result.getData());
                                CrashReport.postCatchedException(new UploadError("司机上传资料失败" + result.getData()));
                            }
                        }

                        @Override
                        public void onSubscribe(Disposable disposable) {
                            Log.d(logTag, "onSubscribe d = " + disposable);
                        }

                        @Override
                        public void onComplete() {
                        }
                    });
                }
                break;
            default:
                break;
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears every queued callback and message so none runs after the activity is gone.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key opens DriverInfoActivity, the same as the on-screen back controls,
        // and returns true so the default back handling is skipped.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent backIntent = new Intent();
            backIntent.setClass(DriverUploadActivity.this, DriverInfoActivity.class);
            startActivity(backIntent);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Value 1 selects front recognition, and every other value selects the back.
     */
    public final void recognizeVehicleLicense() {
        OcrType ocrType;
        if (pendingImageType == 1) {
            ocrType = OcrType.VehicleLicenseOCR_FRONT;
        } else {
            ocrType = OcrType.VehicleLicenseOCR_BACK;
        }
        OcrSDKKit.getInstance().startProcessOcrResultEntity(this, ocrType, OcrUiConfig.InstanceHolder.instance.createConfig(), VehicleLicenseCardResult.class, new ISdkOcrEntityResultListener() {
            @Override
            public void onProcessFailed(String errorCode, String message, String requestId) {
                // The Bugly report includes pendingImageType so a failure can be tied to the side
                // being captured.
                BuglyLog.e(logTag, "requestId=" + requestId + ", errorCode=" + errorCode + ", message=" + message);
                CrashReport.postCatchedException(new UploadError("OcrSDKKit IDCardOCR onProcessFailed->requestId="
                        + requestId + ", errorCode=" + errorCode + ", message=" + message + ", flag=" + pendingImageType));
                ToastUtils.showShortToast("行驶证识别失败，请重试");
            }

            @Override
            public void onProcessSucceed(Object o, String base64Image) {
                VehicleLicenseCardResult result = (VehicleLicenseCardResult) o;
                // The SDK returns the cropped image as Base64, and it is decoded and saved to the
                // file named by the current fileurl.
                Bitmap bitmap = Base64ImageDecoder.decode(base64Image);
                File file = AppUtils.getImageFile(getApplicationContext(), getFileUrl(DriverUploadActivity.this));
                AppUtils.saveBitmap(bitmap, file);
                // Only the front scan fills the plate number and register-date fields; fields of
                // the back result are not read.
                if (pendingImageType == 1) {
                    plateNumberEdit.setText(result.getVehicleFrontInfo().getPlateNo());
                    registerDateEdit.setText(result.getVehicleFrontInfo().getRegisterDate());
                }
                // Hands the saved file to uploadImage, which still relies on the pendingImageType
                // set by the click.
                DriverUploadActivity.uploadImage(DriverUploadActivity.this, file);
            }
        });
    }
}
