/*
 * Verifies identity either by an SMS code or, through an appeal path, by ID-card photos and typed
 * numbers. The phone path requests a code, runs a one-minute countdown on the get-code text, and
 * has the server check the phone and code, with VerifySuccessObserver handling the reply. The
 * appeal path swaps the visible container. Tapping a card side starts OCR for that side, and
 * onSuccess saves the image, checks the recognised fields and uploads the file. Meanwhile the
 * three code views keep phoneCode, cardNum and carNum in step for submit_info's local checks.
 */
package com.pelnotra.app.module.login;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.jyn.vcview.VerificationCodeView;
import com.pelnotra.app.R;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.ocr.sdk.entity.IdCardOcrResult;

import app.common.Base64ImageDecoder;
import app.common.NetworkRequestTransformer;
import app.common.OcrManager;
import app.common.StringUtils;
import app.common.ToastUtils;
import app.login.callback.SendVerifyCodeObserver;
import app.login.callback.VerifyInfoIdCardFrontCallback;
import app.login.callback.VerifyInfoIdCardBackCallback;
import app.login.callback.VerifySuccessObserver;
import app.network.AppApiClient;
import app.upload.BaseActivity;
import app.util.AppUtils;

import java.io.File;

public class VerifyInfoActivity extends BaseActivity implements View.OnClickListener, OcrManager.OcrResultListener, VerificationCodeView.OnCodeFinishListener {

    public EditText phoneEdit;
    public EditText codeEdit;
    public TextView getCodeView;
    public CodeCountDownTimer codeTimer;
    public ViewGroup phoneContainer;
    public ViewGroup infoContainer;
    public ImageView idCardFrontView;
    public ImageView idCardBackView;
    /**
     * Side last tapped: 1 for front, 2 for back. onSuccess uses it, not the OCR result's type, to
     * choose the image view and the upload callback.
     */
    public int sideType;

    public VerificationCodeView phoneCodeView;
    public String phoneCode;
    public VerificationCodeView cardNumView;
    public String cardNum;
    /**
     * Full ID number from the last front-side OCR that had both a number and a name. It stays null
     * until then.
     */
    public String idNum;
    public VerificationCodeView carNumView;
    public String carNum;

    @Override
    public void onCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);
        setContentView(R.layout.activity_verifyinfo);

        AppUtils.initStatusBar(this);
        AppUtils.fitToolbar(this, findViewById(R.id.tool_bar));

        getCodeView = findViewById(R.id.verify_phone_get_code);
        phoneEdit = findViewById(R.id.verify_phone_number);
        codeEdit = findViewById(R.id.verify_phone_code);
        phoneContainer = findViewById(R.id.verify_phone_container);
        infoContainer = findViewById(R.id.verify_info_container);

        findViewById(R.id.verify_phone_appeal).setOnClickListener(this);
        findViewById(R.id.verify_phone_btn).setOnClickListener(this);
        findViewById(R.id.verify_phone_get_code).setOnClickListener(this);
        findViewById(R.id.common_toolbar_back).setOnClickListener(this);

        idCardFrontView = findViewById(R.id.driver_idCardFront);
        idCardBackView = findViewById(R.id.driver_idCardBack);
        idCardFrontView.setOnClickListener(this);
        idCardBackView.setOnClickListener(this);

        phoneCodeView = findViewById(R.id.verify_info_phone);
        phoneCodeView.setOnCodeFinishListener(this);
        cardNumView = findViewById(R.id.verify_info_card_num);
        cardNumView.setOnCodeFinishListener(this);
        carNumView = findViewById(R.id.verify_info_car_num);
        carNumView.setOnCodeFinishListener(this);

        findViewById(R.id.submit_info).setOnClickListener(this);

        // Sets up OCR once here, before any card tap can start recognition.
        OcrManager.getInstance(this).initOcr();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.verify_phone_appeal:
                // The appeal shows the info form in place of the phone form. Nothing in this class
                // switches back.
                phoneContainer.setVisibility(View.GONE);
                infoContainer.setVisibility(View.VISIBLE);
                break;
            case R.id.verify_phone_btn:
                String phone = phoneEdit.getText().toString();
                String phonecode = codeEdit.getText().toString();
                if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(phonecode)) {
                    ToastUtils.showShortToast("请输入完整信息");
                } else {
                    // Only emptiness is checked locally. The server decides whether the code
                    // matches, and the observer also gets the phone.
                    AppApiClient.getInstance().getApiService().checkVerifyCode(phone, phonecode)
                            .compose(new NetworkRequestTransformer())
                            .subscribe(new VerifySuccessObserver(this, phone));
                }
                break;
            case R.id.verify_phone_get_code:
                // The countdown starts before validation and is cancelled on bad input. 60000 ms
                // with 1000 ms ticks counts down one minute, and onTick keeps the text unclickable
                // meanwhile.
                codeTimer = new CodeCountDownTimer(1000 * 60, 1000);
                codeTimer.start();

                String number = phoneEdit.getText().toString();
                if (StringUtils.isEmpty(number)) {
                    ToastUtils.showShortToast("请输入正确的手机号");
                    codeTimer.cancel();
                } else if (!number.matches("[1]\\d{10}")) {
                    ToastUtils.showShortToast("请输入正确的手机号");
                    codeTimer.cancel();
                } else {
                    // Greys the text while a code is pending. onFinish restores the SMS hint
                    // colour.
                    getCodeView.setTextColor(getResources().getColor(R.color.colorHint));
                    AppApiClient.getInstance().getApiService().getVerifyCode(number)
                            .compose(new NetworkRequestTransformer())
                            .subscribe(new SendVerifyCodeObserver(this));
                }
                break;
            case R.id.common_toolbar_back:
                finish();
                break;
            case R.id.driver_idCardFront:
                // A new timestamp name for each tap gives each capture its own file. onSuccess
                // saves into that file.
                fileurl = "" + System.currentTimeMillis();
                sideType = 1;
                startIDCard(1, this);
                break;
            case R.id.driver_idCardBack:
                fileurl = "" + System.currentTimeMillis();
                sideType = 2;
                startIDCard(2, this);
                break;
            case R.id.submit_info:
                // All four values must be present, and cardNum must then occur inside idNum. For
                // example, cardNum "1234" passes only if idNum contains "1234".
                if (TextUtils.isEmpty(phoneCode) || TextUtils.isEmpty(carNum) || TextUtils.isEmpty(cardNum) || TextUtils.isEmpty(idNum)) {
                    ToastUtils.showShortToast("请输入完整信息");
                } else {
                    if (!idNum.contains(cardNum)) {
                        ToastUtils.showShortToast("身份证校验失败，请重新上传");
                    }
                }
                break;
        }
    }

    @Override
    public void onSuccess(IdCardOcrResult result, String image, int type) {
        // 识别成功回调，身份证识别
        Bitmap bitmap = Base64ImageDecoder.decode(image);
        // The image is saved before any field check, so a rejected scan still leaves its file on
        // disk.
        File file = AppUtils.getImageFile(getApplicationContext(), fileurl);
        AppUtils.saveBitmap(bitmap, file);
        // Type 1 is the front and needs both a number and a name, though only the number is kept.
        // Any other type is treated as the back and needs a valid-date string.
        if (type == 1) {
            String idNum = result.getIdNum();
            String name = result.getName();
            if (StringUtils.isEmpty(idNum) || StringUtils.isEmpty(name)) {
                ToastUtils.showShortToast("身份证正面识别未通过，请重新上传");
                return;
            }
            this.idNum = idNum;
        } else {
            String expireDate = result.getValidDate();
            if (StringUtils.isEmpty(expireDate)) {
                ToastUtils.showShortToast("身份证背面识别未通过，请重新上传");
                return;
            }
        }
        try {
            // Indeterminate dialog shown before the upload starts. getProgressDialog exposes it
            // outside this class. If anything below throws, the exception goes to the crash
            // reporter and the dialog is cancelled.
            progressDialog = ProgressDialog.show(this, "", "图片上传中，请等待", true);
            if (sideType == 1) {
                // Removing the padding lets the loaded photo fill the whole view.
                idCardFrontView.setPadding(0, 0, 0, 0);
                getFileId(file, new VerifyInfoIdCardFrontCallback(this));
            } else {
                idCardBackView.setPadding(0, 0, 0, 0);
                getFileId(file, new VerifyInfoIdCardBackCallback(this));
            }
            Uri uri = Uri.fromFile(file);
            // DiskCacheStrategy.NONE stops Glide from keeping a disk copy of the photo. CenterCrop
            // fills the view, and sideType picks which view gets the image.
            Glide.with(this).load(uri).diskCacheStrategy(DiskCacheStrategy.NONE)
                    .transform(new CenterCrop())
                    .into(sideType == 1 ? idCardFrontView : idCardBackView);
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

    /**
     * The code views fill the fields submit_info checks: verify_info_phone gives phoneCode,
     * verify_info_card_num the ID-number part checked against idNum (kept in cardNum), verify_info_car_num
     * carNum. A field holds a value only while its view is complete.
     */
    @Override
    public void onTextChange(View view, String content) {
        // Every edit leaves the code incomplete; onComplete, which follows a complete one, sets it.
        setCode(view, null);
    }

    /**
     * Called when a view's code is complete, and stores the entered text.
     */
    @Override
    public void onComplete(View view, String content) {
        setCode(view, content);
    }

    /**
     * Matches the three views by reference. Any other view changes nothing, and a null content
     * empties the matching field.
     */
    public void setCode(View view, String content) {
        if (view == phoneCodeView) {
            phoneCode = content;
        } else if (view == cardNumView) {
            cardNum = content;
        } else if (view == carNumView) {
            carNum = content;
        }
    }

    /**
     * Static accessor for the inherited progressDialog, which is null until onSuccess shows one.
     */
    public static ProgressDialog getProgressDialog(VerifyInfoActivity activity) {
        return activity.progressDialog;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A running countdown would otherwise keep updating this finished screen.
        if (codeTimer != null) codeTimer.cancel();
    }

    /**
     * Inner class, so it can update getCodeView. Each tick shows the seconds left and blocks taps,
     * and the finish restores the view for a retry.
     */
    public class CodeCountDownTimer extends CountDownTimer {
        public CodeCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            getCodeView.setText("重新获取");
            getCodeView.setClickable(true);
            // Restores the colour that the get-code tap greyed out.
            getCodeView.setTextColor(getResources().getColor(R.color.colorSMSHint));
        }

        @Override
        public void onTick(long millisUntilFinished) {
            getCodeView.setClickable(false);
            // Whole seconds by integer division; for example, 59400 ms left shows "59s后重试".
            getCodeView.setText(millisUntilFinished / 1000 + "s后重试");
        }
    }
}
