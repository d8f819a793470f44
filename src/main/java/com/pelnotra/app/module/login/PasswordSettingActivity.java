/*
 * Lets the user set a new password in one of three ways chosen by the launching intent: by giving
 * the old password, by the session token alone, or by a phone number plus verification code.
 * onCreate reads the mode, hides the old-password row and forgot link in SMS mode, and in that
 * mode stores the phone and code extras. On submit the new password pair is checked, a JSON body
 * is built for the matching API call, and the resulting Observable is handed to
 * PasswordResetObserver with this activity.
 */
package com.pelnotra.app.module.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.pelnotra.app.R;
import com.tencent.bugly.crashreport.BuglyLog;

import app.util.AppUtils;
import app.upload.AppConstants;
import app.upload.BaseActivity;
import app.network.AppApiClient;
import app.login.callback.PasswordResetObserver;
import app.common.UserSessionCache;
import app.common.NetworkRequestTransformer;
import app.common.ToastUtils;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import java.util.HashMap;
import java.util.Map;
import com.alibaba.fastjson.JSON;

public class PasswordSettingActivity extends BaseActivity implements View.OnClickListener {

    public EditText oldPasswordInput;//输入旧密码
    public EditText newPasswordInput;//输入新密码
    public EditText confirmPasswordInput;//二次密码
    public ViewGroup oldPasswordContainer;//旧密码container
    public TextView forgetPasswordText; // 忘记密码

    /**
     * Read once from the "FLAG_VERIFY_OLD" extra, defaulting to 0; mode 0 shows the old-password
     * row, and mode 1 hides it and uses the phone and code extras.
     */
    public int verifyMode = 0;//0显示旧密码，1验证码

    public String phone;
    /**
     * In mode 1 an empty or missing code selects the token-based setPassword call, and a non-empty
     * one selects the phone reset.
     */
    public String checkCode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_passwordsetting);
        AppUtils.initStatusBar(this);
        AppUtils.fitToolbar(this, findViewById(R.id.tool_bar));
        this.verifyMode = getIntent().getIntExtra("FLAG_VERIFY_OLD", 0);
        oldPasswordInput = findViewById(R.id.pwd_setting_old_input);
        newPasswordInput = findViewById(R.id.pwd_setting_new_input);
        confirmPasswordInput = findViewById(R.id.pwd_setting_newensure_input);
        oldPasswordContainer = findViewById(R.id.pwd_setting_old_container);
        forgetPasswordText = findViewById(R.id.pwd_setting_forget);
        if (verifyMode == 0) {//旧密码验证
            oldPasswordContainer.setVisibility(View.VISIBLE);
            forgetPasswordText.setVisibility(View.VISIBLE);
        } else if (verifyMode == 1) {//短信验证
            oldPasswordContainer.setVisibility(View.GONE);
            forgetPasswordText.setVisibility(View.GONE);

            this.phone = this.getIntent().getStringExtra("FLAG_PHONE");
            this.checkCode = this.getIntent().getStringExtra("FLAG_CODE");
        }
        // The forgot link's listener is bound even in mode 1, where the link is hidden and so
        // cannot be tapped.
        findViewById(R.id.pwd_setting_forget).setOnClickListener(this);
        findViewById(R.id.pwd_setting_btn).setOnClickListener(this);
        findViewById(R.id.common_toolbar_back).setOnClickListener(this);

    }


    @Override
    public void onClick(View v) {
        final String logTag = "PasswordSettingActivity@";
        if (v.getId() == R.id.pwd_setting_forget) {
            // Finishing here means that pressing back from verification skips this screen.
            startActivity(new Intent(this, VerifyInfoActivity.class));
            finish();
        } else if (v.getId() == R.id.pwd_setting_btn) {

            String oldPwd = oldPasswordInput.getText().toString();
            String newPwd = newPasswordInput.getText().toString();
            String newEnsurePwd = confirmPasswordInput.getText().toString();

            // Checks run in order: both new fields are filled, then they match, then in mode 0 the
            // old password is filled; for example, "abc" and "abd" stop at the mismatch toast.
            if (TextUtils.isEmpty(newPwd) || TextUtils.isEmpty(newEnsurePwd)) {
                ToastUtils.showShortToast("请输入完整信息");
                return;
            }

            if (!TextUtils.equals(newPwd, newEnsurePwd)) {
                ToastUtils.showShortToast("两次密码输入不一致");
                return;
            }

            Observable passwordRequest = null;
            if (verifyMode == 0) {//旧密码验证
                if (TextUtils.isEmpty(oldPwd)) {
                    ToastUtils.showShortToast("请输入完整信息");
                    return;
                }

                // The old-password body carries all three values, and the session token is passed
                // as a separate argument.
                Map<String, String> params = new HashMap<>();
                params.put("confirmPassword", newEnsurePwd);
                params.put("newPassword", newPwd);
                params.put("oldPassword", oldPwd);
                String json = JSON.toJSONString(params);
                BuglyLog.d(logTag, "login resetPwd0");
                RequestBody body = RequestBody.create(AppConstants.JSON_MEDIA_TYPE, json);

                passwordRequest = AppApiClient.getInstance().getApiService().changePasswordByOldPassword(UserSessionCache.getInstance().getUserInfo().getAuthorization(), body);

            } else if (verifyMode == 1) {//短信验证
                // TextUtils.isEmpty treats a missing extra (null) the same as "", so both pick the
                // token-based branch.
                if (TextUtils.isEmpty(checkCode)) {
                    Map<String, String> params = new HashMap<>();
                    params.put("confirmPassword", newEnsurePwd);
                    params.put("password", newPwd);
                    String json = JSON.toJSONString(params);
                    BuglyLog.d(logTag, "login resetPwd1");
                    RequestBody body = RequestBody.create(AppConstants.JSON_MEDIA_TYPE, json);

                    // Sends only the new password pair and authenticates with the cached session
                    // token.
                    passwordRequest = AppApiClient.getInstance().getApiService().setPassword(UserSessionCache.getInstance().getUserInfo().getAuthorization(), body);
                } else {//手机号和验证码重置
                    Map<String, String> params = new HashMap<>();
                    params.put("confirmPassword", newEnsurePwd);
                    params.put("password", newPwd);
                    params.put("phone", phone);
                    params.put("checkCode", checkCode);
                    String json = JSON.toJSONString(params);
                    BuglyLog.d(logTag, "login resetPwd2= " + phone);
                    RequestBody body = RequestBody.create(AppConstants.JSON_MEDIA_TYPE, json);

                    // Phone reset carries the phone and code in the body and passes no token.
                    passwordRequest = AppApiClient.getInstance().getApiService().resetPasswordByPhone(body);
                }
            }

            // Both success and error handling for every mode are delegated to
            // PasswordResetObserver.
            passwordRequest.compose(new NetworkRequestTransformer())
                    .subscribe(new PasswordResetObserver(this));

        } else if (v.getId() == R.id.common_toolbar_back) {
            // The toolbar back arrow closes the screen without sending anything.
            finish();
        }
    }

}
