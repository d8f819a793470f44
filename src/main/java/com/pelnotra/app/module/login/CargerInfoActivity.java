/*
 * Collects a cargo owner's identity details: a name and ID number, a company-nature choice from a
 * GridDialog, and photos of both ID card sides. Tapping a card view sets cardSide and opens the
 * Baidu OCR CameraActivity with a timestamp file path. onActivityResult then passes that photo to
 * recognizeIdCard, which fills the name and number from a front card and posts CargerOcrRunnable
 * on the main thread. Next checks every value, including the cardRid and cardLid ids, before
 * passing them all to CargerUploadActivity. Back, from the key or the toolbar, posts a
 * ChoiceTypeEvent on LifecycleBinder's subject, and a RegistEvent on the same bus reaches
 * CargerInfoFinishListener.
 */
package com.pelnotra.app.module.login;

import android.app.Activity;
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
import com.pelnotra.app.R;
import com.pelnotra.app.bean.ChoiceTypeEvent;
import com.pelnotra.app.bean.RegistEvent;
import com.tencent.bugly.crashreport.BuglyLog;
import com.tencent.bugly.crashreport.CrashReport;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import app.upload.BaseActivity;
import app.common.LifecycleBinder;
import app.common.StringUtils;
import app.common.ToastUtils;
import app.login.callback.CargerInfoFinishListener;
import app.login.callback.CargerInfoIdCardBackCallback;
import app.login.callback.CargerInfoIdCardFrontCallback;
import app.login.callback.CargerInfoTextCallback;
import app.login.callback.CargerOcrRunnable;
import app.ui.GridDialog;
import app.util.AppUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CargerInfoActivity  extends BaseActivity implements View.OnClickListener {

    /**
     * onCreate appends the instance hash in hex, so log lines from separate instances can be told
     * apart.
     */
    public String TAG =   "CompanyInfoActivity@";

    public ImageView backButton;
    public TextView titleView;

    public EditText nameEdit;
    public EditText idCardNumEdit;
    public ImageView idCardFrontView;
    public ImageView idCardBackView;

    public TextView  carProperTv;
    public LinearLayout companyProLayout;


    public Button nextButton;

    /**
     * 1 for the front, 2 for the back, 0 until a card view is tapped. It selects the view and
     * callback in uploadIdCardImage and the fields parsed from an OCR result, so it must be set
     * before the camera opens.
     */
    public int cardSide = 0;

    public GridDialog optionPicker;
    /**
     * Options shown by the company-nature GridDialog built in onCreate.
     */
    public List<String> companyNatureOptions = new ArrayList<>(Arrays.asList(new String[]{"私营", "上市"}));

    /**
     * Empty means not uploaded: Next rejects an empty cardRid with the front-side message and an
     * empty cardLid with the back-side message.
     */
    public String cardRid = "";
    public String cardLid = "";

    /**
     * Main-looper handler through which the OCR callbacks post their UI work.
     */
    public Handler handler;

    /**
     * 上传身份证图片并显示预览
     */
    public static void uploadIdCardImage(CargerInfoActivity activity, File file) {
        // The progress dialog is assigned before getFileId starts, so it is already set when the
        // upload callbacks look it up.
        try {
            activity.progressDialog = ProgressDialog.show(activity, "", "图片上传中，请等待", true);
            if (activity.cardSide == 1) {
                // Zero padding lets the photo fill the card view.
                activity.idCardFrontView.setPadding(0, 0, 0, 0);
                activity.getFileId(file, new CargerInfoIdCardFrontCallback(activity));
            } else {
                activity.idCardBackView.setPadding(0, 0, 0, 0);
                activity.getFileId(file, new CargerInfoIdCardBackCallback(activity));
            }
            Uri uri = Uri.fromFile(file);
            // The disk cache is skipped, so Glide reads the new file instead of a cached image.
            // The target view again follows cardSide, matching the callback chosen above.
            Glide.with(activity).load(uri).diskCacheStrategy(DiskCacheStrategy.NONE).transform(new CenterCrop())
                    .into(activity.cardSide == 1 ? activity.idCardFrontView : activity.idCardBackView);
        } catch (Exception ex) {
            // Any failure is reported to Bugly, and a shown dialog is cancelled so it does not
            // stay on screen.
            CrashReport.postCatchedException(ex);
            ProgressDialog progressDialog = activity.progressDialog;
            if (progressDialog != null) {
                progressDialog.cancel();
            }
        }
    }

    /**
     * Builds the views, wires every click to onClick and starts listening for RegistEvent. The
     * handler is created here, so OCR callbacks depend on onCreate having run.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.carger_info);
        handler = new Handler(Looper.getMainLooper());

        TAG +=Integer.toHexString(hashCode());

        AppUtils.initStatusBar(this);
        AppUtils.setupStatusBar(this);
        AppUtils.fitToolbar(this,findViewById(R.id.tool_bar));
        // 标题 默认 返回 icon
        backButton = (ImageView)findViewById(R.id.common_toolbar_back);
        // 标题
        titleView = findViewById(R.id.common_toolbar_title);
        titleView.setText("货主身份认证");

        nameEdit = findViewById(R.id.carger_name);
        idCardNumEdit = findViewById(R.id.carger_idCardNum);
        idCardFrontView = findViewById(R.id.carger_idCardFront);
        idCardBackView =findViewById(R.id.carger_idCardBack);

        carProperTv = (TextView)findViewById(R.id.carger_carProperTv);
        companyProLayout =findViewById(R.id.carger_companyProVg);

        nextButton = (Button)this.findViewById(R.id.carger_next);

        /***********************公司属性选择框****************************/
        optionPicker =  new GridDialog(CargerInfoActivity.this, companyNatureOptions, "公司性质");
        // The picker's selections go to a CargerInfoTextCallback that holds this activity.
        optionPicker.callback = new CargerInfoTextCallback(CargerInfoActivity.this);
        // 返回
        backButton.setOnClickListener(this);
        nameEdit.setOnClickListener(this);
        idCardNumEdit.setOnClickListener(this);
        idCardFrontView.setOnClickListener(this);
        idCardBackView.setOnClickListener(this);
        companyProLayout.setOnClickListener(this);
        nextButton.setOnClickListener(this);

        // Subscribes on the io scheduler and delivers each RegistEvent on the main thread to
        // CargerInfoFinishListener.
        LifecycleBinder.SingletonHolder.INSTANCE.observeOfType(this, RegistEvent.class)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CargerInfoFinishListener(this));
    }


    /**
     * Handles only request 102 with RESULT_OK and non-null data. The photo path is rebuilt from
     * fileurl, which onClick set before launching the camera, so fileurl must still hold that
     * value. The camera's contentType extra chooses the side string for OCR.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 102 && resultCode == Activity.RESULT_OK && null !=data ) {
            String contentType = data.getStringExtra("contentType");
            if (!TextUtils.isEmpty(contentType)) {
                if ("IDCardFront".equals(contentType)) {
                    File originFile = AppUtils.getImageFile(getApplication(), fileurl);
                    recognizeIdCard("front", originFile);
                } else if ("IDCardBack".equals(contentType)) {
                    File originFile = AppUtils.getImageFile(getApplicationContext(), fileurl);
                    recognizeIdCard("back", originFile);
                }

            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.common_toolbar_back:
            {
                // Posts ChoiceTypeEvent before finishing, the same event the back key sends.
                LifecycleBinder bus = LifecycleBinder.SingletonHolder.INSTANCE;
                ChoiceTypeEvent event = new ChoiceTypeEvent();
                bus.subject.onNext(event);
                this.finish();
            }
            break;
            case R.id.carger_idCardFront:
            {
                // cardSide is set before launch, so the OCR result and upload later treat this
                // photo as the front.
                cardSide = 1;
                // 身份证正面拍照
                fileurl =   "" +   System.currentTimeMillis();
                Intent intent = new Intent(this, CameraActivity.class);
                // 通过文件路径来创建File
                File iFile = AppUtils.getImageFile(getApplication(), fileurl);
                intent.putExtra("outputFilePath", iFile.getAbsolutePath());
                intent.putExtra("contentType", "IDCardFront");
                // 102 is the request code onActivityResult checks.
                startActivityForResult(intent, 102);

            }
            break;
            case R.id.carger_idCardBack:
            {
                // Back side: the same flow as the front, with cardSide 2 and contentType
                // IDCardBack.
                cardSide = 2;
                // 身份证背面拍照
                fileurl =   "" +   System.currentTimeMillis();
                Intent intent = new Intent(this, CameraActivity.class);
                // 通过文件路径来创建File
                File iFile = AppUtils.getImageFile(getApplication(), fileurl);
                intent.putExtra("outputFilePath", iFile.getAbsolutePath());
                intent.putExtra("contentType", "IDCardBack");
                startActivityForResult(intent, 102);
            }
            break;
            case R.id.carger_companyProVg:
            {
                optionPicker.show();
            }
            break;
            case R.id.carger_next:
            {
                // Logs the company nature and both card ids before validation.
                BuglyLog.d(TAG, carProperTv.getText().toString() + " ," + cardLid + " ," + cardRid);
                // 确认信息填写完毕
                if (StringUtils.isEmpty(nameEdit.getText().toString())) {
                    ToastUtils.showShortToast("请确保姓名填写完毕");
                    return;
                } else if (StringUtils.isEmpty(idCardNumEdit.getText().toString())) {
                    ToastUtils.showShortToast("请确保身份证号码填写完毕");
                    return;
                }else if (StringUtils.isEmpty(carProperTv.getText().toString()) || carProperTv.getText().toString().equals("公司性质")) {
                    ToastUtils.showShortToast("请确保公司性质填写完毕");
                    return;
                } else if (StringUtils.isEmpty(cardRid)) {
                    ToastUtils.showShortToast("请确保身份证正面上传完毕");
                    return;
                } else if (StringUtils.isEmpty(cardLid)) {
                    ToastUtils.showShortToast("请确保身份证反面上传完毕");
                    return;
                }

                // All five values go as string extras to CargerUploadActivity. This activity is
                // not finished and stays beneath it.
                Intent companyIntent = new Intent();
                companyIntent.putExtra("name", nameEdit.getText().toString());
                companyIntent.putExtra("companyNature", carProperTv.getText().toString());
                companyIntent.putExtra("cardId", idCardNumEdit.getText().toString());
                companyIntent.putExtra("cardLid", cardLid);
                companyIntent.putExtra("cardRid", cardRid);
                companyIntent.setClass(this, CargerUploadActivity.class);
                startActivity(companyIntent);
            }
            break;
            default:
                break;

        }
    }

    /**
     * The back key posts ChoiceTypeEvent like the toolbar button but does not call finish().
     * Returning true consumes the key, so the default back handling does not run. Other keys go to
     * the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            LifecycleBinder bus = LifecycleBinder.SingletonHolder.INSTANCE;
            ChoiceTypeEvent choiceTypeEvent = new ChoiceTypeEvent();
            bus.subject.onNext(choiceTypeEvent);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 调用接口请求身份信息识别
     */
    public final void recognizeIdCard(final   String side, final File originFile) {
        // Builds Baidu OCR parameters for the side string, front or back, from onActivityResult,
        // with direction detection on and image quality 20. Recognition runs asynchronously and
        // reports to the listener below.
        IDCardParams param = new IDCardParams();
        BuglyLog.d("recIDCard", originFile.getAbsolutePath());
        param.setImageFile(originFile);

        param.setIdCardSide(side);
        param.setDetectDirection(true);
        param.setImageQuality(20);
        OCR.getInstance(CargerInfoActivity.this).recognizeIDCard(param, new OcrListener(originFile) {
            @Override
            public void onResult(Object result) {
                String body = "";
                // A null result skips parsing but still reaches the CargerOcrRunnable post.
                if (result != null ) {
                    IDCardResult iResult = (IDCardResult) result ;
                    // Fields are read by key from the result's toString text with
                    // StringUtils.getKeyValue.
                    body = iResult.toString();
                    BuglyLog.d(TAG, "IDCardResult received, cardSide = " + cardSide);
                    // The branch follows cardSide as it stands when the result arrives, not the
                    // side argument.
                    if (cardSide == 1) {
                        String newIdCardNum = StringUtils.getKeyValue(body, "idNumber");
                        String newName = StringUtils.getKeyValue(body, "name");
                        if (StringUtils.isEmpty(newIdCardNum) || StringUtils.isEmpty(newName)) {
                            // 身份证正面扫描未通过，请重新上传
                            ToastUtils.showShortToast("身份证正面识别未通过，请重新上传");
                            return;
                        }
                        // Recognised values overwrite whatever the user typed.
                        nameEdit.setText(newName);
                        idCardNumEdit.setText(newIdCardNum);
                    } else {
                        // The back only needs both dates to be present; neither is stored.
                        String newSignDate = StringUtils.getKeyValue(body, "signDate");
                        String newExpiryDate = StringUtils.getKeyValue(body, "expiryDate");
                        if (StringUtils.isEmpty(newSignDate) || StringUtils.isEmpty(newExpiryDate)) {
                            // 身份证背面未扫描通过，请重新上传
                            ToastUtils.showShortToast("身份证背面识别未通过，请重新上传");
                            return;
                        }
                    }

                }

                // The early returns above skip this post, so a failed recognition never reaches
                // CargerOcrRunnable.
                handler.post(new CargerOcrRunnable(this));
            }

            @Override
            public void onError(OCRError error) {
                // On error only a toast is shown on the main thread. cardSide and the existing ids
                // are left unchanged, so the user can take the photo again.
                BuglyLog.d(TAG, "IDCardResult onError = " + error.toString());
                handler.post(   new   Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showShortToast("上传图片失败，请重试");
                    }
                });

            }
        });
    }

    /**
     * Listener of recognizeIdCard. It keeps the recognised photo, which CargerOcrRunnable uploads.
     */
    public abstract class OcrListener implements OnResultListener {
        /**
         * Inner, non-static class: each listener keeps a reference to the activity that created
         * it.
         */
        public final CargerInfoActivity activity = CargerInfoActivity.this;
        public final File imageFile;

        public OcrListener(File imageFile) {
            this.imageFile = imageFile;
        }
    }

    /**
     * Used by the upload callbacks to close the dialog shown by uploadIdCardImage.
     */
    public static ProgressDialog getProgressDialog(CargerInfoActivity activity) {
        return activity.progressDialog;
    }
}
