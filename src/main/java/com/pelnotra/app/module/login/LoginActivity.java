/*
 * Drives the sign-in screen, where the user enters a phone number and either an SMS code or a
 * password, ticks the terms box, and the matching request is posted as a JSON body through the
 * shared API client. On a successful reply the returned user record becomes the session user, and
 * its authorization token and JSON form are written to preferences. A LoginEvent carrying the
 * nickname and auth value is then pushed onto the shared binder's subject, for which onCreate
 * subscribes a listener on the main thread. A nested countdown timer locks the SMS button for 60
 * seconds after a code request, and other links open the waybill web page, the agreement pages and
 * password recovery.
 */
package com.pelnotra.app.module.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelnotra.app.R;
import com.pelnotra.app.bean.Account;
import com.pelnotra.app.bean.BaseResult;
import com.pelnotra.app.bean.LoginEvent;
import com.pelnotra.app.bean.RegistEvent;
import com.pelnotra.app.bean.UploadError;
import com.pelnotra.app.bean.UserInfo;
import com.pelnotra.app.module.webview.WebViewActivity;
import com.tencent.bugly.crashreport.BuglyLog;
import com.tencent.bugly.crashreport.CrashReport;

import app.util.AppUtils;
import app.upload.AppConstants;
import app.upload.BaseActivity;
import app.network.ServiceException;
import app.network.AppApiClient;
import app.network.ApiException;
import app.login.callback.LoginEventListener;
import app.login.callback.LoginRegistEventListener;
import app.common.LifecycleBinder;
import app.common.NetworkRequestTransformer;
import app.common.StringUtils;
import app.common.ToastUtils;
import app.common.UserSessionCache;
import app.common.PrefsStore;

import okhttp3.RequestBody;

import java.util.HashMap;
import java.util.Map;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import com.alibaba.fastjson.JSON;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
    /**
     * onCreate appends this instance's hash in hex, giving tags like "LoginActivity@1a2b3c", so
     * log lines from separate instances of the screen can be told apart.
     */
    public String logTag = "LoginActivity@";
    public EditText accountInput; //注册账号
    /**
     * Holds either the SMS code or the password, depending on the current mode; the
     * login_usepassword toggle swaps its hint and input type.
     */
    public EditText passwordInput;//密码
    /**
     * Besides requesting codes, its visibility is the mode flag that onClick reads: visible means
     * SMS-code login and gone means password login.
     */
    public TextView smsCodeButton;//验证码获取按钮
    public Button loginButton;//登录按钮
    public ImageView choiceIcon;//用户协议单选框
    public TextView userProtocolText;//用户协议
    public TextView privacyText;//隐私说明
    public TextView transportText;
    public TextView usePasswordText;//切换密码/验证码登录
    public TextView forgetPasswordText;//忘记密码
    public ViewGroup waybillContainer;//运单
    public View dividerView;

    /**
     * Starts false on every creation of the screen, so the user must tap the box again before the
     * login button will send anything.
     */
    public boolean agreedToTerms = false;//同意用户协议
    /**
     * A new timer is created on each code tap; keeping the latest one here lets onDestroy cancel
     * it.
     */
    public SmsCountDownTimer smsTimer;//计时器
    /**
     * Starts as the cached session user and is replaced by the server's record after a successful
     * login; the waybill link writes a user type into it.
     */
    public UserInfo userInfo;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        AppUtils.initStatusBar(LoginActivity.this);
        AppUtils.setupStatusBar(LoginActivity.this);

        logTag += Integer.toHexString(hashCode());
        accountInput = findViewById(R.id.login_account);
        passwordInput = findViewById(R.id.login_password);
        smsCodeButton = findViewById(R.id.login_smsCode);
        loginButton = findViewById(R.id.login);
        choiceIcon = findViewById(R.id.login_choice);
        userProtocolText = findViewById(R.id.login_userProtocol);
        privacyText = findViewById(R.id.login_privacy);
        transportText = findViewById(R.id.login_transport);
        waybillContainer = findViewById(R.id.waybill);
        usePasswordText = findViewById(R.id.login_usepassword);
        forgetPasswordText = findViewById(R.id.login_forgetpassword);
        dividerView = findViewById(R.id.login_divider);

        smsCodeButton.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        waybillContainer.setOnClickListener(this);
        choiceIcon.setOnClickListener(this);
        userProtocolText.setOnClickListener(this);
        privacyText.setOnClickListener(this);
        transportText.setOnClickListener(this);
        usePasswordText.setOnClickListener(this);
        forgetPasswordText.setOnClickListener(this);

        // Prefills the account field with the cached phone; TextUtils.isEmpty treats null and ""
        // alike, so either gives an empty field.
        this.userInfo = UserSessionCache.getInstance().getUserInfo();
        if (TextUtils.isEmpty(this.userInfo.getPhone())) {
            accountInput.setText("");
        } else {
            accountInput.setText(this.userInfo.getPhone());
        }
        // observeOn moves delivery to the main thread, so LoginEventListener may touch views; the
        // login callbacks below push LoginEvent onto this binder's subject.
        LifecycleBinder.SingletonHolder.INSTANCE
                .observeOfType(this, LoginEvent.class)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new LoginEventListener(LoginActivity.this));

        // Same wiring for RegistEvent, handled by LoginRegistEventListener.
        LifecycleBinder.SingletonHolder.INSTANCE
                .observeOfType(this, RegistEvent.class)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new LoginRegistEventListener(LoginActivity.this));

        // Requests the permission list held by the base class once the views and subscriptions are
        // set up.
        checkPermission(mNormalPermissions);
    }

    @Override
    public void onClick(View v) {
        // Every listener set in onCreate points here, and the case is picked by the clicked view's
        // id.
        switch (v.getId()) {
            case R.id.login_choice://单选框
                // The icon and the flag change together, so the picture always matches the value
                // the login case checks.
                if (agreedToTerms) {
                    choiceIcon.setImageResource(R.mipmap.cancelchoice);
                    agreedToTerms = false;
                } else {
                    choiceIcon.setImageResource(R.mipmap.choice);
                    agreedToTerms = true;
                }
                break;
            case R.id.login_smsCode:
                // 60 * 1000 ms in total with a 1000 ms tick makes onTick count down from about 59
                // s; the timer is started before the number check, and a failed check cancels it
                // within the same click.
                smsTimer = new SmsCountDownTimer(60 * 1000, 1 * 1000);
                smsTimer.start();
                String phone = accountInput.getText().toString();
                if (!StringUtils.isEmpty(phone)) {
                    // The whole string must be 11 digits starting with 1: "13800000000" passes,
                    // while "1380000000" (10 digits) or "23800000000" fails.
                    if (!phone.matches("[1]\\d{10}")) {
                        ToastUtils.showShortToast("请输入正确的手机号");
                        smsTimer.cancel();
                        return;
                    }
                } else {
                    ToastUtils.showShortToast("请输入正确的手机号");
                    smsTimer.cancel();
                    return;
                }

                // Greys the button text while a code is pending; onFinish sets a different colour
                // when the countdown ends.
                smsCodeButton.setTextColor(getResources().getColor(R.color.colorHint));
                // The code request sends the phone with 1 as the third Account argument; the code
                // login below puts the code first and 0 there.
                String smsCodeJson = JSON.toJSONString(new Account("", phone, 1, ""));//获取短信验证码
                BuglyLog.d(logTag, "login_smsCode = " + smsCodeJson);
                RequestBody smsBody = RequestBody.create(AppConstants.JSON_MEDIA_TYPE, smsCodeJson);
                AppApiClient.getInstance().getApiService().registerAccount(smsBody).compose(new NetworkRequestTransformer()).subscribe(new Observer() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        BuglyLog.d(logTag, "onSubscribe d = " + d);
                    }

                    @Override
                    public void onNext(Object object) {
                        // Any emitted item counts as success here, since the reply body is not
                        // inspected.
                        ToastUtils.showShortToast("验证码发送成功");
                        BuglyLog.d(logTag, "发送验证码成功");

                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtils.showShortToast("发送验证码失败,请稍后重试");
                        BuglyLog.d(logTag, "发送验证码失败");
                    }

                });

                break;
            case R.id.login://登录
                // The terms check runs before the field check, so an unticked box wins even when
                // the fields are empty.
                if (!agreedToTerms) {
                    ToastUtils.showShortToast("请确认同意用户协议和隐私政策");
                    return;
                }
                // Both fields must be non-empty in either mode, since the second field holds the
                // code or the password.
                if (StringUtils.isEmpty(passwordInput.getText().toString()) || StringUtils.isEmpty(accountInput.getText().toString())) {
                    ToastUtils.showShortToast("请填写手机号码和验证码");
                    return;
                } else {
                    String json;
                    // The mode is read from the SMS button's visibility, which the
                    // login_usepassword case toggles.
                    if (smsCodeButton.getVisibility() == View.VISIBLE) { //验证码登录
                        // Code login sends Account(code, phone, 0, "") to registerAccountWithUser
                        // instead of the login endpoint used for passwords.
                        Account account = new Account(passwordInput.getText().toString(), accountInput.getText().toString(), 0, "");
                        json = JSON.toJSONString(account);
                        BuglyLog.d(logTag, "login account1= " + accountInput.getText().toString());
                        RequestBody body = RequestBody.create(AppConstants.JSON_MEDIA_TYPE, json);
                        AppApiClient.getInstance().getApiService()
                                .registerAccountWithUser(body)
                                .compose(new NetworkRequestTransformer())
                                .subscribe(new Observer() {
                                    @Override
                                    public void onError(Throwable e) {
                                        BuglyLog.d(logTag, "登录失败，请重试");
                                        // ServiceException errors get only the log line;
                                        // ApiException shows its message and is reported, and any
                                        // other error, such as an I/O failure, is reported to the
                                        // crash service without a toast.
                                        if (!(e instanceof ServiceException)) {
                                            if (e instanceof ApiException) {
                                                ApiException error = (ApiException) e;
                                                ToastUtils.showShortToast("登录失败，" + error.getMessage());
                                            }
                                            CrashReport.postCatchedException(new UploadError("登录失败 onError " + e.toString(), e));
                                        }
                                    }

                                    @Override
                                    public void onComplete() {
                                    }

                                    @Override
                                    public void onSubscribe(Disposable d) {
                                        BuglyLog.d(logTag, "onSubscribe d = " + d);
                                    }

                                    @Override
                                    public void onNext(Object object) {
                                        // The transformer's output is cast to BaseResult; when
                                        // getSuccess is false, the data object's text becomes the
                                        // failure message.
                                        BaseResult result = (BaseResult) object;
                                        if (result.getSuccess()) {
                                            BuglyLog.d(logTag, "登录成功 BaseResult.getData =" + result.getData());
                                            // Requires non-null data whose string form is
                                            // non-empty before casting it to UserInfo.
                                            if (null != result.getData() && !StringUtils.isEmpty(result.getData().toString())) {
                                                userInfo = (UserInfo) result.getData();

                                                //存到缓存
                                                UserSessionCache sessionCache = UserSessionCache.getInstance();
                                                // Updates the session user, stores the token only
                                                // when it is non-empty so an empty one never
                                                // overwrites a saved token, then saves the whole
                                                // record as JSON under "userinfo".
                                                if (userInfo != null) {
                                                    sessionCache.userInfo = userInfo;
                                                    if (!TextUtils.isEmpty(userInfo.getAuthorization())) {
                                                        PrefsStore.getInstance().put(AppConstants.AUTHORIZATION_HEADER, sessionCache.userInfo.getAuthorization());
                                                    }
                                                    PrefsStore.getInstance().put("userinfo", JSON.toJSONString(userInfo));
                                                }

                                                int auth = userInfo.getAuth();
                                                String nickName = userInfo.getNickname();
                                                // Whatever the sign of auth, a LoginEvent with the
                                                // nickname and auth is posted; reacting to it is
                                                // left to LoginEvent subscribers.
                                                if (auth < 0) {
                                                    LifecycleBinder.SingletonHolder.INSTANCE.subject.onNext(new LoginEvent(nickName, auth));
                                                } else {
                                                    LifecycleBinder.SingletonHolder.INSTANCE.subject.onNext(new LoginEvent(nickName, auth));
                                                }
                                            }

                                        } else {
                                            ToastUtils.showShortToast("登录失败，" + result.getData());
                                        }
                                    }
                                });
                    } else {//密码登录
                        // Password login sends a plain map with "password" and "phone" keys to the
                        // login endpoint instead of an Account.
                        Map<String, String> params = new HashMap<>();
                        params.put("password", passwordInput.getText().toString());
                        params.put("phone", accountInput.getText().toString());
                        json = JSON.toJSONString(params);
                        BuglyLog.d(logTag, "login account2= " + accountInput.getText().toString());
                        RequestBody body = RequestBody.create(AppConstants.JSON_MEDIA_TYPE, json);

                        AppApiClient.getInstance().getApiService().login(body).compose(new NetworkRequestTransformer())
                                .subscribe(new Observer() {
                                    @Override
                                    public void onSubscribe(Disposable d) {
                                        BuglyLog.d(logTag, "onSubscribe d = " + d);
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        BuglyLog.d(logTag, "登录失败，请重试");
                                        // Error handling matches the code-login observer:
                                        // ServiceException is silent, ApiException is toasted and
                                        // reported, and anything else is reported only.
                                        if (!(e instanceof ServiceException)) {
                                            if (e instanceof ApiException) {
                                                ApiException error = (ApiException) e;
                                                ToastUtils.showShortToast("登录失败，" + error.getMessage());
                                            }
                                            CrashReport.postCatchedException(new UploadError("登录失败 onError " + e.toString(), e));
                                        }
                                    }

                                    @Override
                                    public void onNext(Object object) {
                                        BaseResult result = (BaseResult) object;
                                        if (result.getSuccess()) {
                                            BuglyLog.d(logTag, "登录成功 BaseResult.getData =" + result.getData());

                                            // Success handling repeats the code-login path,
                                            // updating the session user, the stored token, the
                                            // "userinfo" JSON and posting a LoginEvent.
                                            if (null != result.getData() && !StringUtils.isEmpty(result.getData().toString())) {
                                                userInfo = (UserInfo) result.getData();

                                                //存到缓存
                                                UserSessionCache sessionCache = UserSessionCache.getInstance();
                                                if (userInfo != null) {
                                                    sessionCache.userInfo = userInfo;
                                                    if (!TextUtils.isEmpty(userInfo.getAuthorization())) {
                                                        PrefsStore.getInstance().put(AppConstants.AUTHORIZATION_HEADER, sessionCache.userInfo.getAuthorization());
                                                    }
                                                    PrefsStore.getInstance().put("userinfo", JSON.toJSONString(userInfo));
                                                }

                                                int auth = userInfo.getAuth();
                                                String nickName = userInfo.getNickname();

                                                if (auth < 0) {
                                                    LifecycleBinder.SingletonHolder.INSTANCE.subject.onNext(new LoginEvent(nickName, auth));
                                                } else {
                                                    LifecycleBinder.SingletonHolder.INSTANCE.subject.onNext(new LoginEvent(nickName, auth));
                                                }
                                            }
                                        } else {
                                            ToastUtils.showShortToast("登录失败，" + result.getData());
                                        }
                                    }

                                    @Override
                                    public void onComplete() {

                                    }
                                });
                    }
                }

                break;
            case R.id.waybill://运单
                // Opens the waybill query page in the in-app web view, passing its address through
                // the "url" extra.
                Intent i = new Intent();
                i.setClass(LoginActivity.this, WebViewActivity.class);
                i.putExtra("url", "http://waybill.example:9999/#/waybillQuery/waybillQueryIndex");
                // Tags the current userInfo with the waybill user type before the page opens.
                userInfo.setUserType(AppConstants.WAYBILL_USER_TYPE);
                startActivity(i);
                break;
            case R.id.login_usepassword:
                // Hiding the SMS button switches to password mode with masked text input; showing
                // it switches back to code mode with a numeric keypad.
                if (smsCodeButton.getVisibility() == View.VISIBLE) {
                    smsCodeButton.setVisibility(View.GONE);
                    usePasswordText.setText("使用验证码登录");
                    passwordInput.setHint("请输入密码");
                    passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                } else {
                    smsCodeButton.setVisibility(View.VISIBLE);
                    usePasswordText.setText("使用密码登录");
                    passwordInput.setHint("请输入验证码");
                    passwordInput.setInputType(InputType.TYPE_CLASS_NUMBER);
                }
                break;
            case R.id.login_userProtocol:
                // The three agreement links share one activity and differ only in the "type"
                // extra: 1 for the user protocol, 2 for privacy and 3 for the transport link.
                Intent userProtocolIntent = new Intent();
                userProtocolIntent.putExtra("type", 1);
                userProtocolIntent.setClass(LoginActivity.this, UserProtocalActivity.class);
                startActivity(userProtocolIntent);
                break;
            case R.id.login_privacy:
                Intent privacyIntent = new Intent();
                privacyIntent.putExtra("type", 2);
                privacyIntent.setClass(LoginActivity.this, UserProtocalActivity.class);
                startActivity(privacyIntent);
                break;
            case R.id.login_transport:
                Intent transportIntent = new Intent();
                transportIntent.putExtra("type", 3);
                transportIntent.setClass(LoginActivity.this, UserProtocalActivity.class);
                startActivity(transportIntent);
                break;
            case R.id.login_forgetpassword://忘记密码
                // Opens verification for password recovery while this screen stays on the back
                // stack.
                startActivity(new Intent(this, VerifyInfoActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A running countdown would otherwise keep updating this finished screen.
        if (smsTimer != null) smsTimer.cancel();
    }

    /**
     * 计时器
     */
    public class SmsCountDownTimer extends CountDownTimer {
        //参数为总计时的时间，和每次减少的时间
        public SmsCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Clickability is turned off on every tick, so repeat taps do nothing until onFinish
            // turns it back on.
            smsCodeButton.setClickable(false);

            // Integer division floors the seconds, so 59400 ms left shows "59s后重试".
            smsCodeButton.setText(millisUntilFinished / 1000 + "s后重试");

        }

        @Override
        public void onFinish() {
            // Re-enables the button and sets the colour that replaces the grey applied when the
            // code was requested.
            smsCodeButton.setText("重新获取");
            smsCodeButton.setClickable(true);

            smsCodeButton.setTextColor(getResources().getColor(R.color.colorSMSHint));

        }

    }
}
