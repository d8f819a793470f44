/*
 * Lets a new user pick an identity type before filling in the matching profile form. Each of the
 * three type buttons writes its type code onto the cached UserInfo and then starts the company,
 * carger or driver form, so the type is set before that form runs. The activity also subscribes to
 * RegistEvent on the shared LifecycleBinder subject through RegistFinishConsumer, and it asks for
 * the inherited normal permissions at start.
 */
package com.pelnotra.app.module.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelnotra.app.R;
import com.pelnotra.app.bean.RegistEvent;
import com.pelnotra.app.bean.UserInfo;

import app.common.LifecycleBinder;
import app.common.UserSessionCache;
import app.login.callback.RegistFinishConsumer;
import app.upload.AppConstants;
import app.upload.BaseActivity;
import app.util.AppUtils;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class RegistActivity extends BaseActivity implements View.OnClickListener {
    /**
     * onCreate appends this instance's hash in hex, so a hash of 0x1a2b gives
     * "RegistActivity@1a2b" and two instances log with different tags.
     */
    public String TAG = "RegistActivity@";
    public Button companyButton;
    public Button cargerButton;
    public Button driverButton;
    public ImageView backView;
    public TextView titleView;
    public UserInfo userInfo;

    @Override
    public void onCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);
        setContentView(R.layout.activity_regist);

        AppUtils.initStatusBar(this);
        AppUtils.setupStatusBar(this);
        AppUtils.fitToolbar(this, findViewById(R.id.tool_bar));
        TAG += Integer.toHexString(hashCode());

        companyButton = findViewById(R.id.regist_company);
        cargerButton = findViewById(R.id.regist_carger);
        driverButton = findViewById(R.id.regist_driver);
        backView = findViewById(R.id.common_toolbar_back);
        titleView = findViewById(R.id.common_toolbar_title);
        titleView.setText("身份认证");
        companyButton.setOnClickListener(this);
        cargerButton.setOnClickListener(this);
        driverButton.setOnClickListener(this);
        backView.setOnClickListener(this);

        // onClick calls setUserType on this object with no null check, so a UserInfo must already
        // be cached when registration starts.
        userInfo = UserSessionCache.getInstance().getUserInfo();
        // RegistEvent is delivered on the main thread to RegistFinishConsumer, which gets this
        // activity.
        LifecycleBinder.SingletonHolder.INSTANCE.observeOfType(RegistActivity.this, RegistEvent.class)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RegistFinishConsumer(RegistActivity.this));
        // Requests the inherited mNormalPermissions list through the inherited checkPermission.
        // The result is not handled in this class.
        checkPermission(mNormalPermissions);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.regist_company:
                // The type is written before the form starts. Returning and pressing another
                // button overwrites it with the new type.
                userInfo.setUserType(AppConstants.LOGISTICS_USER_TYPE_CODE);
                Intent intent = new Intent();
                intent.setClass(RegistActivity.this, CompanyInfoActivity.class);
                startActivity(intent);
                break;
            case R.id.regist_carger:
                userInfo.setUserType(AppConstants.CARGER_USER_TYPE_CODE);
                Intent cargerIntent = new Intent();
                cargerIntent.setClass(RegistActivity.this, CargerInfoActivity.class);
                startActivity(cargerIntent);
                break;
            case R.id.regist_driver:
                userInfo.setUserType(AppConstants.DRIVER_USER_TYPE_CODE);
                Intent driverIntent = new Intent();
                driverIntent.setClass(RegistActivity.this, DriverInfoActivity.class);
                startActivity(driverIntent);
                break;
            case R.id.common_toolbar_back:
                finish();
                break;
        }
    }
}
