/*
 * Collects the identity details of a logistics company's contact person: name, ID number, company
 * nature and photos of both sides of the ID card. Tapping either card image sets cardSide (1 for
 * front, 2 for back), stores a timestamp file name in the inherited fileurl and launches the
 * camera with request code 102. onActivityResult rebuilds the file and runs ID-card OCR, whose
 * listener checks the fields required for the chosen side before posting IdCardRecognizeRunnable.
 * uploadImage requests a file id and shows the photo in the matching view. The Next button
 * validates every field and passes the values as extras to CompanyUploadActivity, while
 * RegistEvent and ChoiceTypeEvent connect this screen with other screens.
 */
package com.pelnotra.app.module.login;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.IDCardParams;
import com.baidu.ocr.sdk.model.IDCardResult;
import com.baidu.ocr.ui.camera.CameraActivity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.pelnotra.app.R;
import com.pelnotra.app.bean.ChoiceTypeEvent;
import com.pelnotra.app.bean.RegistEvent;
import com.tencent.bugly.crashreport.BuglyLog;
import com.tencent.bugly.crashreport.CrashReport;

import app.upload.BaseActivity;
import app.common.LifecycleBinder;
import app.common.StringUtils;
import app.common.ToastUtils;
import app.login.callback.CompanyInfoFinishListener;
import app.login.callback.CompanyInfoIdCardFrontCallback;
import app.login.callback.CompanyInfoIdCardBackCallback;
import app.login.callback.CompanyNatureTextListener;
import app.login.callback.IdCardRecognizeRunnable;
import app.ui.GridDialog;
import app.util.AppUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 物流公司身份完善页面
 */
public class CompanyInfoActivity extends BaseActivity implements View.OnClickListener {

    public String logTag = "CompanyInfoActivity@";
    /**
     * Side being captured: 0 before any tap, 1 for front, 2 for back. It is set in onClick before
     * the camera opens and read when the OCR result arrives and in uploadImage, so it must still
     * describe the photo being processed.
     */
    public int cardSide = 0;
    /**
     * Upload id of the card front, passed on as cardRid; the Next check requires it, and nothing
     * in this class assigns it.
     */
    public String cardRightImageId = "";
    /**
     * Upload id of the card back, passed on as cardLid; the Next check also requires it, and it is
     * not assigned in this class either.
     */
    public String cardLeftImageId = "";
    public ImageView backButton; // 返回按钮
    public TextView titleText; // 标题栏
    public EditText nameEdit; // 姓名输入框
    public EditText idNumberEdit; // 身份证号码输入框
    public ImageView idCardFrontImage; // 身份证正面
    public ImageView idCardBackImage; // 身份证反面
    public TextView companyNatureText; // 公司性质选择显示
    public LinearLayout companyNatureLayout;
    public Button nextButton; // 下一步按钮
    public GridDialog companyNaturePicker; // 公司性质选择器
    /**
     * Two choices for the picker, copied into an ArrayList so that, unlike the fixed-size
     * Arrays.asList view, the list can grow.
     */
    public List<String> companyNatureOptions = new ArrayList<>(Arrays.asList(new String[]{"私营", "上市"}));
    /**
     * Handler on the main looper, so the OCR follow-up runnable and error toasts run on the UI
     * thread.
     */
    public Handler handler;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate( savedInstanceState );

        setContentView( R.layout.company_info );

        handler = new Handler(Looper.getMainLooper());
        // Each instance appends its own hash to its own logTag.
        logTag = logTag + Integer.toHexString(hashCode());
        AppUtils.initStatusBar(this);
        AppUtils.setupStatusBar(this);
        AppUtils.fitToolbar(this, findViewById(R.id.tool_bar));

        backButton = findViewById(R.id.common_toolbar_back);
        titleText = findViewById(R.id.common_toolbar_title);
        titleText.setText("物流公司身份认证");
        nameEdit = findViewById(R.id.company_name);
        idNumberEdit = findViewById(R.id.company_idCardNum);
        idCardFrontImage = findViewById(R.id.company_idCardFront);
        idCardBackImage = findViewById(R.id.company_idCardBack);
        companyNatureText = findViewById(R.id.company_carProperTv);
        companyNatureLayout = findViewById(R.id.company_companyProVg);
        nextButton = findViewById(R.id.company_next);

        // The picker offers companyNatureOptions. What happens after a choice is up to
        // CompanyNatureTextListener.
        companyNaturePicker = new GridDialog(this, companyNatureOptions, "公司性质");
        companyNaturePicker.callback = new CompanyNatureTextListener(this);
        backButton.setOnClickListener(this);
        // Clicks on the two text fields reach onClick but fall through to the default branch.
        nameEdit.setOnClickListener(this);
        idNumberEdit.setOnClickListener(this);
        idCardFrontImage.setOnClickListener(this);
        idCardBackImage.setOnClickListener(this);
        companyNatureLayout.setOnClickListener(this);
        nextButton.setOnClickListener(this);


        // RegistEvent is the event CargerUploadActivity publishes after a successful submission;
        // CompanyInfoFinishListener decides what this screen does when it arrives.
        LifecycleBinder.SingletonHolder.INSTANCE.observeOfType(this, RegistEvent.class)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CompanyInfoFinishListener(this));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only results with request code 102, RESULT_OK and non-null data are handled; a cancelled
        // capture leaves the screen unchanged.
        if (requestCode != 102 || resultCode != RESULT_OK || data == null) {
            return;
        }

        // The contentType in the result data selects the OCR side: "IDCardFront" gives "front",
        // "IDCardBack" gives "back", and an empty or any other value is ignored.
        String contentType = data.getStringExtra("contentType");
        if (!TextUtils.isEmpty(contentType)) {
            if ("IDCardFront".equals(contentType)) {
                // fileurl still holds the name set in onClick, so this is the file the camera was
                // told to write.
                File file = AppUtils.getImageFile(getApplication(), fileurl);
                recognizeIdCard("front", file);
            } else if ("IDCardBack".equals(contentType)) {
                File file = AppUtils.getImageFile(getApplicationContext(), fileurl);
                recognizeIdCard("back", file);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed and only publishes ChoiceTypeEvent; unlike the toolbar back
        // button, it does not call finish() itself.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            LifecycleBinder.SingletonHolder.INSTANCE.subject.onNext(new ChoiceTypeEvent() );
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }


    // 识别身份证方法
    public final void recognizeIdCard(String idCardSide, final File file) {
        // Builds the OCR request for one card side, with direction detection on, quality setting
        // 20 and the side string from onActivityResult; the listener is a CompanyInfoIdCardTask
        // that carries the file along.
        IDCardParams param = new IDCardParams();
        BuglyLog.d( "recIDCard", file.getAbsolutePath() );
        param.setImageFile( file );
        param.setIdCardSide( idCardSide );
        param.setDetectDirection( true );
        param.setImageQuality( 20 );
        OCR.getInstance(this).recognizeIDCard(param, new CompanyInfoIdCardTask(file) {

            @Override
            public void onResult(IDCardResult result) {
                // A null result skips both checks and still posts the follow-up runnable.
                if (result != null) {
                    String resultString = result.toString();
                    BuglyLog.d( logTag, "IDCardResult received, cardSide = " + cardSide );
                    // Which fields are required depends on cardSide, not on the side string sent
                    // to OCR: 1 needs idNumber and name, and any other value needs signDate and
                    // expiryDate.
                    if(cardSide == 1){
                        String idNumber = StringUtils.getKeyValue(resultString, "idNumber");
                        String name = StringUtils.getKeyValue(resultString, "name");
                        // Values are pulled from the result's string form by key; if either is
                        // empty, a retry toast is shown and the return skips posting the runnable.
                        if(StringUtils.isEmpty(idNumber) || StringUtils.isEmpty(name)){
                            ToastUtils.showShortToast( "身份证正面识别未通过，请重新上传" );
                            return;
                        }else{
                            // The recognised name and number fill the two text fields, replacing
                            // whatever the user had typed.
                            nameEdit.setText(name);
                            idNumberEdit.setText(idNumber);
                        }
                    }else{
                        String signDate = StringUtils.getKeyValue(resultString, "signDate");
                        String expiryDate = StringUtils.getKeyValue(resultString, "expiryDate");
                        if(StringUtils.isEmpty(signDate)|| StringUtils.isEmpty(expiryDate) ){
                            ToastUtils.showShortToast( "身份证背面识别未通过，请重新上传" );
                            return;
                        }
                    }
                }
                // Here this is the CompanyInfoIdCardTask, which gives the runnable both the
                // activity and the photo; it is posted to the main-looper handler.
                handler.post(new IdCardRecognizeRunnable(this));
            }
            @Override
            public void onError(OCRError error) {
                BuglyLog.d( logTag, "IDCardResult onError = " + error.toString() );
                // The error toast is also posted through the main-looper handler.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showShortToast("上传图片失败，请重试");
                    }
                });
            }
        });
    }

    /**
     * Listener of recognizeIdCard. It keeps the recognised photo, which IdCardRecognizeRunnable
     * uploads.
     */
    public abstract class CompanyInfoIdCardTask implements OnResultListener<IDCardResult> {
        /**
         * Holds the enclosing activity explicitly, so code that is handed only the task can still
         * reach it.
         */
        public final CompanyInfoActivity activity = CompanyInfoActivity.this;
        public final File file;

        public CompanyInfoIdCardTask(File file) {
            this.file = file;
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.company_idCardFront:
                // cardSide must be set before the camera opens, because the OCR listener and
                // uploadImage both read it later.
                cardSide = 1;
                // Each capture gets a new name from the current time in milliseconds;
                // onActivityResult rebuilds the same file from it.
                fileurl = "" + System.currentTimeMillis();
                Intent frontCameraIntent = new Intent(CompanyInfoActivity.this, CameraActivity.class);
                frontCameraIntent.putExtra("outputFilePath",
                        AppUtils.getImageFile(getApplication(), fileurl).getAbsolutePath());
                frontCameraIntent.putExtra("contentType",
                        "IDCardFront");
                startActivityForResult(frontCameraIntent, 102);
                break;

            case R.id.company_idCardBack:
                cardSide = 2;
                fileurl = "" + System.currentTimeMillis();
                Intent backCameraIntent = new Intent(CompanyInfoActivity.this, CameraActivity.class);
                backCameraIntent.putExtra("outputFilePath",
                        AppUtils.getImageFile(getApplication(), fileurl).getAbsolutePath());
                backCameraIntent.putExtra("contentType",
                        "IDCardBack");
                startActivityForResult(backCameraIntent, 102);
                break;

            case R.id.company_next:
                BuglyLog.d(logTag, companyNatureText.getText().toString() +" ,"+  cardLeftImageId+" ,"+cardRightImageId );
                // Checks run in the order name, ID number, company nature, front image id, back
                // image id, and stop at the first failure with its own toast.
                if (StringUtils.isEmpty(nameEdit.getText().toString())) {
                    ToastUtils.showShortToast( "请确保姓名填写完毕" );
                    return;
                } else if (StringUtils.isEmpty(idNumberEdit.getText().toString())) {
                    ToastUtils.showShortToast( "请确保身份证号码填写完毕" );
                    return;
                } else if (StringUtils.isEmpty(companyNatureText.getText().toString()) || companyNatureText.getText().toString().equals("公司性质")) {
                    ToastUtils.showShortToast( "请确保公司性质填写完毕" );
                    return;
                } else if (StringUtils.isEmpty(cardRightImageId)) {
                    ToastUtils.showShortToast( "请确保身份证正面上传完毕" );
                    return;
                } else if (StringUtils.isEmpty(cardLeftImageId)) {
                    ToastUtils.showShortToast( "请确保身份证反面上传完毕" );
                    return;
                }

                // The extra keys name, companyNature, cardId, cardLid and cardRid are the same
                // ones CargerUploadActivity reads in its onCreate.
                Intent companyUploadIntent = new Intent(); // 从当前（CompanyInfoActivity）跳转到
                companyUploadIntent.putExtra("name", nameEdit.getText().toString());
                companyUploadIntent.putExtra("companyNature",companyNatureText.getText().toString());
                companyUploadIntent.putExtra("cardId",idNumberEdit.getText().toString());
                companyUploadIntent.putExtra("cardLid",cardLeftImageId);
                companyUploadIntent.putExtra("cardRid",cardRightImageId);
                companyUploadIntent.setClass(CompanyInfoActivity.this, CompanyUploadActivity.class);
                // This screen is not finished, so it stays underneath CompanyUploadActivity.
                startActivity(companyUploadIntent);

                break;

            case R.id.company_companyProVg:
                companyNaturePicker.show();
                break;

            case R.id.common_toolbar_back:

                // Toolbar back publishes ChoiceTypeEvent and then finishes, whereas the hardware
                // back key only publishes the event.
                LifecycleBinder.SingletonHolder.INSTANCE.subject.onNext(new ChoiceTypeEvent() );

                finish();
                break;

            default:
                break;
        }
    }


    /**
     * Both static accessors return the same progressDialog field for use by callback classes.
     */
    public static ProgressDialog getProgressDialog(CompanyInfoActivity activity) {
        return activity.progressDialog;
    }

    public static ProgressDialog getLoadingDialog(CompanyInfoActivity activity) {
        return activity.progressDialog;
    }

    /**
     * Shows a blocking dialog, removes the padding of the current side's image view, requests a
     * file id with the side-specific callback, and loads the photo centre-cropped and without disk
     * cache into that view.
     */
    public static void uploadImage(CompanyInfoActivity activity, File file) {
        try {
            activity.progressDialog = ProgressDialog.show(activity, "", "图片上传中，请等待", true);
            // Any cardSide other than 1, including 0, uses the back image view and the back
            // callback.
            if (activity.cardSide == 1) {
                activity.idCardFrontImage.setPadding(0, 0, 0, 0);
                activity.getFileId(file, new CompanyInfoIdCardFrontCallback(activity) );
            } else {
                activity.idCardBackImage.setPadding(0, 0, 0, 0);
                activity.getFileId(file, new CompanyInfoIdCardBackCallback(activity) );
            }
            Uri uri = Uri.fromFile(file);
            Glide.with(activity)
                    .load(uri)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .transform( new CenterCrop())
                    .into(activity.cardSide == 1 ? activity.idCardFrontImage : activity.idCardBackImage);
        } catch (Exception e) {
            // Any exception is reported as caught, and the dialog, if it was created, is cancelled
            // so the screen is not left blocked.
            CrashReport.postCatchedException(e);
            if (activity.progressDialog != null)
                activity.progressDialog.cancel();
        }
    }
}
