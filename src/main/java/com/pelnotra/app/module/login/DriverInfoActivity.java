/*
 * Collects a driver's name, ID number, transport nature, car length and type, and photos of both
 * ID-card sides, then hands everything to DriverUploadActivity as intent extras. Tapping a card
 * side records which side is pending and calls startIDCard. OcrManager reports recognition through
 * onSuccess, which saves the image and fills in or checks the recognized fields. onSuccess then
 * uploads the file with a side-specific callback and previews it in the matching ImageView. Two
 * picker dialogs report their choices through callbacks built with this activity. A RegistEvent on
 * the shared subject reaches DriverInfoFinishConsumer, and back navigation posts a
 * ChoiceTypeEvent.
 */
package com.pelnotra.app.module.login;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.pelnotra.app.R;
import com.pelnotra.app.bean.ChoiceTypeEvent;
import com.pelnotra.app.bean.RegistEvent;
import com.tencent.bugly.crashreport.BuglyLog;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.ocr.sdk.entity.IdCardOcrResult;

import app.upload.BaseActivity;
import app.login.callback.DriverInfoFinishConsumer;
import app.login.callback.DriverInfoCarLengthCallback;
import app.login.callback.DriverInfoIdCardBackCallback;
import app.login.callback.DriverInfoIdCardFrontCallback;
import app.login.callback.DriverInfoTextCallback;
import app.ui.CarDialog;
import app.ui.GridDialog;
import app.common.Base64ImageDecoder;
import app.common.LifecycleBinder;
import app.common.OcrManager;
import app.common.StringUtils;
import app.common.ToastUtils;
import app.util.AppUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DriverInfoActivity extends BaseActivity implements View.OnClickListener, OcrManager.OcrResultListener {
    public String logTag = "DriverInfoActivity@";

    public ImageView backButton;
    public TextView titleView;
    public EditText nameEdit;
    public EditText idCardNumEdit;
    public ImageView idCardFrontView;
    public ImageView idCardBackView;
    public TextView carLengthView;
    public TextView carPropertyView;
    public LinearLayout carLengthLayout;
    public LinearLayout carPropertyLayout;
    public Button nextButton;
    public CarDialog carLengthPicker;
    public GridDialog carPropertyPicker;

    /**
     * 0 until a card side is tapped, then 1 for the front or 2 for the back. onSuccess uses this
     * field to choose the upload callback and preview view, while its parameter of the same name
     * chooses which OCR checks run.
     */
    public int idCardSide = 0;
    public Handler handler;

    /**
     * Choices shown by the transport-nature grid dialog.
     */
    public List<String> transportNatureOptions = new ArrayList<>(
            Arrays.asList("个体司机", "副驾", "车队长", "货运代理", "专线"));
    /**
     * These four start empty and are never assigned inside this class. The next button refuses
     * while any of them is still empty.
     */
    public String carLength = "";
    public String truckType = "";
    public String idCardFrontId = "";
    public String idCardBackId = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.driver_info);
        handler = new Handler(Looper.getMainLooper());
        logTag = logTag + Integer.toHexString(hashCode());

        AppUtils.initStatusBar(this);
        AppUtils.setupStatusBar(this);
        AppUtils.fitToolbar(this, findViewById(R.id.tool_bar));

        backButton = findViewById(R.id.common_toolbar_back);
        titleView = findViewById(R.id.common_toolbar_title);
        titleView.setText("司机身份认证");
        nameEdit = findViewById(R.id.driver_name);
        idCardNumEdit = findViewById(R.id.driver_idCardNum);
        idCardFrontView = findViewById(R.id.driver_idCardFront);
        idCardBackView = findViewById(R.id.driver_idCardBack);
        carLengthView = findViewById(R.id.driver_carLengthTv);
        carPropertyView = findViewById(R.id.driver_carProperTv);
        carLengthLayout = findViewById(R.id.driver_carLengthVg);
        carPropertyLayout = findViewById(R.id.driver_carProperVg);
        nextButton = findViewById(R.id.driver_next);

        // Choices flow back through callbacks built with this activity, not through return values.
        carLengthPicker = new CarDialog(this);
        carPropertyPicker = new GridDialog(this, transportNatureOptions, "运输信息");
        carLengthPicker.callback = new DriverInfoCarLengthCallback(this);
        carPropertyPicker.callback = new DriverInfoTextCallback(this);

        backButton.setOnClickListener(this);
        // onClick has no case for these two fields, so their clicks fall to the default branch and
        // do nothing.
        nameEdit.setOnClickListener(this);
        idCardNumEdit.setOnClickListener(this);
        idCardFrontView.setOnClickListener(this);
        idCardBackView.setOnClickListener(this);
        carLengthLayout.setOnClickListener(this);
        carPropertyLayout.setOnClickListener(this);
        nextButton.setOnClickListener(this);

        LifecycleBinder.SingletonHolder.INSTANCE.observeOfType(this, RegistEvent.class)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DriverInfoFinishConsumer(this));

        // OCR is initialized at creation, before any card side can be tapped.
        OcrManager.getInstance(this).initOcr();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops any callbacks still queued on the main-thread handler, so none run after the
        // activity is destroyed.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Posts ChoiceTypeEvent and consumes the key but does not finish; the toolbar back
            // button also calls finish().
            LifecycleBinder.SingletonHolder.INSTANCE.subject.onNext(new ChoiceTypeEvent());
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_toolbar_back:
                LifecycleBinder.SingletonHolder.INSTANCE.subject.onNext(new ChoiceTypeEvent());
                finish();
                break;
            case R.id.driver_idCardFront:
                // Each capture gets a fresh name, and onSuccess later writes the decoded image to
                // that file.
                fileurl = "" + System.currentTimeMillis();
                idCardSide = 1;
                startIDCard(1, this);
                break;
            case R.id.driver_idCardBack:
                fileurl = "" + System.currentTimeMillis();
                idCardSide = 2;
                startIDCard(2, this);
                break;
            case R.id.driver_carLengthVg:
                carLengthPicker.show();
                break;
            case R.id.driver_carProperVg:
                carPropertyPicker.show();
                break;
            case R.id.driver_next:
                BuglyLog.d(logTag, carPropertyView.getText().toString() + " ," + carLength +
                        " ," + truckType + " ," + idCardBackId + " ," + idCardFrontId);
                // Only the first failing check is reported, in the order the checks are written.
                if (StringUtils.isEmpty(nameEdit.getText().toString())) {
                    ToastUtils.showShortToast("请确保姓名填写完毕");
                } else if (StringUtils.isEmpty(idCardNumEdit.getText().toString())) {
                    ToastUtils.showShortToast("请确保身份证号码填写完毕");
                } else if (StringUtils.isEmpty(carPropertyView.getText().toString())
                        || carPropertyView.getText().toString().equals("运输性质")) {
                    ToastUtils.showShortToast("请确保运输性质填写完毕");
                } else if (StringUtils.isEmpty(carLength)) {
                    ToastUtils.showShortToast("请确保车长填写完毕");
                } else if (StringUtils.isEmpty(truckType)) {
                    ToastUtils.showShortToast("请确保车辆类型填写完毕");
                } else if (StringUtils.isEmpty(idCardFrontId)) {
                    ToastUtils.showShortToast("请确保身份证正面上传完毕");
                } else if (StringUtils.isEmpty(idCardBackId)) {
                    ToastUtils.showShortToast("请确保身份证反面上传完毕");
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("name", nameEdit.getText().toString());
                    intent.putExtra("cardId", idCardNumEdit.getText().toString());
                    intent.putExtra("transportNature", carPropertyView.getText().toString());
                    intent.putExtra("cargoLength", carLength);
                    intent.putExtra("truckType", truckType);
                    // The back-side upload id travels as "cardLid" and the front-side id as
                    // "cardRid"; CompanyUploadActivity reads the same keys.
                    intent.putExtra("cardLid", idCardBackId);
                    intent.putExtra("cardRid", idCardFrontId);

                    intent.setClass(this, DriverUploadActivity.class);
                    startActivity(intent);
                }
                break;
            default:
                break;
        }
    }

    // 供回调类访问进度框
    public static ProgressDialog getPendingProgressDialog(DriverInfoActivity activity) { return activity.progressDialog; }

    @Override
    public void onSuccess(IdCardOcrResult ocr, String imageBase64, int idCardSide) {
        // The image is decoded and saved before recognition is checked, so the file is written
        // even when the side is rejected.
        Bitmap bitmap = Base64ImageDecoder.decode(imageBase64);
        File file = AppUtils.getImageFile(getApplicationContext(), fileurl);
        AppUtils.saveBitmap(bitmap, file);
        // Side 1 (front) needs both an ID number and a name, which then fill the edit fields. Any
        // other side needs a valid date. A failed check returns before any upload or progress
        // dialog.
        if (idCardSide == 1) {
            String idNum = ocr.getIdNum();
            String name = ocr.getName();
            if (StringUtils.isEmpty(idNum) || StringUtils.isEmpty(name)) {
                ToastUtils.showShortToast("身份证正面识别未通过，请重新上传");
                return;
            } else {
                nameEdit.setText(name);
                idCardNumEdit.setText(idNum);
            }
        } else {
            String validDate = ocr.getValidDate();
            if (StringUtils.isEmpty(validDate)) {
                ToastUtils.showShortToast("身份证背面识别未通过，请重新上传");
                return;
            }
        }
        try {
            progressDialog = ProgressDialog.show(this, "", "图片上传中，请等待", true);
            // Uses the field set at tap time, not the method parameter, to choose the callback.
            if (this.idCardSide == 1) {
                idCardFrontView.setPadding(0,0,0,0);
                getFileId(file, new DriverInfoIdCardFrontCallback(this));
            } else {
                idCardBackView.setPadding(0,0,0,0);
                getFileId(file, new DriverInfoIdCardBackCallback(this));
            }
            // The preview goes into the tapped side's ImageView, whose padding was cleared above
            // so the center-cropped image fills it.
            Uri uri = Uri.fromFile(file);
            RequestBuilder<Drawable> requestBuilder = Glide.with(this).load(uri)
                    .diskCacheStrategy(DiskCacheStrategy.NONE);
            requestBuilder.transform(new CenterCrop())
                    .into((this.idCardSide == 1 ? idCardFrontView : idCardBackView));
        } catch (Exception e) {
            CrashReport.postCatchedException(e);
            if (progressDialog != null) {
                progressDialog.cancel();
            }
        }
    }

    @Override
    public void onFailed(String code, String message, String requestId, int cardFlag) {

    }
}
