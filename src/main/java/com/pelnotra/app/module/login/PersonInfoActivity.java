/*
 * Shows the signed-in user's profile page and routes its actions. onCreate reads the cached
 * UserInfo once into userInfo, themes the header by user type, and fills the name, avatar letter,
 * phone and ID card. It then sends one company or truck request, and that request's observer gets
 * this activity to fill the rest of the page. onClick dispatches each tapped view by id to another
 * screen, a dialog, an event on the shared LifecycleBinder subject, or the logout sequence. The
 * activity also subscribes to LogOutEvent on that subject and hands it to
 * PersonInfoLogoutConsumer.
 */
package com.pelnotra.app.module.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.pelnotra.app.R;
import com.pelnotra.app.bean.ClearCacheEvent;
import com.pelnotra.app.bean.LogOutEvent;
import com.pelnotra.app.bean.UserInfo;
import com.pelnotra.app.module.webview.WebViewActivity;

import app.common.LifecycleBinder;
import app.common.LocationTracker;
import app.common.NetworkRequestTransformer;
import app.common.ToastUtils;
import app.common.UserSessionCache;
import app.login.callback.CargoCompanyInfoObserver;
import app.login.callback.InviteCodeObserver;
import app.login.callback.LogisticsCompanyInfoObserver;
import app.login.callback.PersonInfoLogoutConsumer;
import app.login.callback.TruckInfoObserver;
import app.network.AppApiClient;
import app.ui.AccountWarnDialog;
import app.ui.InviteCodeDialog;
import app.upload.AppConstants;
import app.upload.BaseActivity;
import app.util.AppUtils;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class PersonInfoActivity extends BaseActivity implements View.OnClickListener {

    public ImageView backButton;
    public TextView titleView;
    public LinearLayout privacyLayout;
    public LinearLayout clearCacheLayout;
    public LinearLayout aboutUsLayout;
    public Button logoutButton;
    public TextView phoneView;
    public TextView reviseView;
    public TextView nameView;
    public TextView idCardView;
    public TextView avatarText;
    public TextView descriptionView;
    /**
     * Session user read once in onCreate. onClick and sendInviteCode take the type and
     * authorization from it, while the password branch reads the cache again.
     */
    public UserInfo userInfo;
    public ImageView bgView;
    public View line1View;
    public View line2View;
    public View line3View;

    /**
     * Fixed tag ending in @. Unlike RegistActivity's TAG, it gets no per-instance hash suffix.
     */
    public static String getTag() {
        return "PersonInfoActivity@";
    }

    @Override
    public void onCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);
        setContentView(R.layout.activity_personinfo);

        AppUtils.initStatusBar(this);
        AppUtils.fitToolbar(this, findViewById(R.id.tool_bar));

        backButton = findViewById(R.id.common_toolbar_back);
        titleView = findViewById(R.id.common_toolbar_title);
        titleView.setText("我的");
        avatarText = findViewById(R.id.personInfo_head);
        nameView = findViewById(R.id.personInfo_name);
        descriptionView = findViewById(R.id.personInfo_description);
        phoneView = findViewById(R.id.personInfo_phone);
        idCardView = findViewById(R.id.personInfo_idCard);
        privacyLayout = findViewById(R.id.personInfo_privacy);
        clearCacheLayout = findViewById(R.id.personInfo_clearCache);
        aboutUsLayout = findViewById(R.id.personInfo_aboutUs);
        logoutButton = findViewById(R.id.personInfo_logout);
        reviseView = findViewById(R.id.personInfo_revise);
        bgView = findViewById(R.id.personInfo_bg);
        line1View = findViewById(R.id.personInfo_Iv1);
        line2View = findViewById(R.id.personInfo_Iv2);
        line3View = findViewById(R.id.personInfo_Iv3);
        // Must come before every use of userInfo below, which dereferences it directly, so a
        // session user has to be cached before this screen opens.
        userInfo = UserSessionCache.getInstance().getUserInfo();

        // Logistics users get the blue background and dividers. Every other type gets orange, so
        // the three dividers always match the background.
        if (userInfo.getUserType() == AppConstants.LOGISTICS_USER_TYPE_CODE) {
            bgView.setBackground(ContextCompat.getDrawable(this, R.mipmap.bj_blue));
            line1View.setBackground(ContextCompat.getDrawable(this, R.drawable.info_line_blue));
            line2View.setBackground(ContextCompat.getDrawable(this, R.drawable.info_line_blue));
            line3View.setBackground(ContextCompat.getDrawable(this, R.drawable.info_line_blue));
        } else {
            bgView.setBackground(ContextCompat.getDrawable(this, R.mipmap.bj_orange));
            line1View.setBackground(ContextCompat.getDrawable(this, R.drawable.info_line_yellow));
            line2View.setBackground(ContextCompat.getDrawable(this, R.drawable.info_line_yellow));
            line3View.setBackground(ContextCompat.getDrawable(this, R.drawable.info_line_yellow));
        }
        nameView.setText(userInfo.getNickname());
        // The first character of the nickname becomes the avatar letter; for example, nickname
        // "abc" shows "a". substring(0, 1) throws on an empty nickname, so a non-empty nickname is
        // a precondition.
        avatarText.setText(userInfo.getNickname().substring(0, 1));
        phoneView.setText(userInfo.getPhone());

        idCardView.setText(userInfo.getCardId());

        // Every clickable view shares this activity as its listener, and onClick tells them apart
        // only by view id.
        backButton.setOnClickListener(this);
        privacyLayout.setOnClickListener(this);
        clearCacheLayout.setOnClickListener(this);
        aboutUsLayout.setOnClickListener(this);
        logoutButton.setOnClickListener(this);
        reviseView.setOnClickListener(this);
        // Any type other than carger or driver requests logistics-company info. Each observer gets
        // this activity so it can fill the page.
        if (userInfo.getUserType() == AppConstants.CARGER_USER_TYPE_CODE) {
            AppApiClient.getInstance().getApiService().getCargerCompanyInfo(UserSessionCache.getInstance().getUserInfo().getAuthorization())
                    .compose(new NetworkRequestTransformer())
                    .subscribe(new CargoCompanyInfoObserver(this));
        } else if (userInfo.getUserType() == AppConstants.DRIVER_USER_TYPE_CODE) {
            AppApiClient.getInstance().getApiService().getTruckInfo(userInfo.getAuthorization())
                    .compose(new NetworkRequestTransformer())
                    .subscribe(new TruckInfoObserver(this));
        } else {
            AppApiClient.getInstance().getApiService().getLogisticsCompanyInfo(userInfo.getAuthorization())
                    .compose(new NetworkRequestTransformer())
                    .subscribe(new LogisticsCompanyInfoObserver(this));
        }
        //修改密码
        findViewById(R.id.personInfo_setpassword).setOnClickListener(this);
        //删除账号
        findViewById(R.id.personInfo_deleteaccount).setOnClickListener(this);
        //邀请码
        findViewById(R.id.personInfo_invitecode).setOnClickListener(this);

        // observeOfType, with this activity as owner, narrows the shared subject to LogOutEvent.
        // Delivery is moved to the main thread because the consumer works on this activity.
        LifecycleBinder.SingletonHolder.INSTANCE.observeOfType(this, LogOutEvent.class)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new PersonInfoLogoutConsumer(this));
    }

    @Override
    public void onClick(View view) {
        // Each id registered in onCreate has a case here. A new clickable view needs both a
        // setOnClickListener call and a case, or its taps do nothing.
        switch (view.getId()) {
            case R.id.common_toolbar_back:
                finish();
                break;
            case R.id.personInfo_privacy:
                Intent intent = new Intent();
                // Type 2 makes UserProtocalActivity load the privacy page. The about-us branch
                // below passes 4, which shows its contact text instead.
                intent.putExtra("type", 2);
                intent.setClass(PersonInfoActivity.this, UserProtocalActivity.class);
                startActivity(intent);
                break;
            case R.id.personInfo_clearCache:
                // Only posts ClearCacheEvent on the shared subject. Any clearing is done by
                // whoever observes that event, not by this branch.
                LifecycleBinder.SingletonHolder.INSTANCE.subject.onNext(new ClearCacheEvent());
                break;
            case R.id.personInfo_aboutUs:
                Intent aboutIntent = new Intent();
                aboutIntent.putExtra("type", 4);
                aboutIntent.setClass(PersonInfoActivity.this, UserProtocalActivity.class);
                startActivity(aboutIntent);
                break;
            case R.id.personInfo_logout:
                // The session is cleared and tracking stopped before LogOutEvent is posted, so
                // observers see a signed-out state. This activity's own subscription also receives
                // the event, later on the main thread, after the login screen has been started and
                // finish has been called.
                UserSessionCache.getInstance().clear();
                LocationTracker.getInstance(this).stopTracking();
                LifecycleBinder.SingletonHolder.INSTANCE.subject.onNext(new LogOutEvent());
                Intent loginIntent = new Intent();
                loginIntent.setClass(PersonInfoActivity.this, LoginActivity.class);
                startActivity(loginIntent);
                finish();
                break;
            case R.id.personInfo_revise:
                Intent editInfoIntent = new Intent();
                // Picks the edit form by type: logistics opens the company form, driver opens the
                // driver form, and any other type opens the carger form. By contrast, onCreate
                // sends an unknown type to the logistics request.
                if (userInfo.getUserType() == AppConstants.LOGISTICS_USER_TYPE_CODE) {
                    editInfoIntent.setClass(PersonInfoActivity.this, CompanyInfoActivity.class);
                } else if (userInfo.getUserType() == AppConstants.DRIVER_USER_TYPE_CODE) {
                    editInfoIntent.setClass(PersonInfoActivity.this, DriverInfoActivity.class);
                } else {
                    editInfoIntent.setClass(PersonInfoActivity.this, CargerInfoActivity.class);
                }
                startActivity(editInfoIntent);
                break;
            case R.id.personInfo_setpassword:
                final Intent setPasswordIntent = new Intent(this, PasswordSettingActivity.class);
                // When isSetPassword is 0, the screen gets FLAG_VERIFY_OLD set to 1 and the user's
                // phone. Any other value starts PasswordSettingActivity with no extras.
                if (UserSessionCache.getInstance().getUserInfo().getIsSetPassword() == 0) {
                    //设置密码
                    setPasswordIntent.putExtra("FLAG_VERIFY_OLD", 1);
                    setPasswordIntent.putExtra("FLAG_PHONE", UserSessionCache.getInstance().getUserInfo().getPhone());
                }
                startActivity(setPasswordIntent);
                break;
            case R.id.personInfo_deleteaccount: {
                // okListener is assigned before show, so it is in place when the dialog appears.
                // The page it opens is chosen by the same three-way type split as the edit branch.
                final AccountWarnDialog deleteDialog = new AccountWarnDialog(this);
                deleteDialog.okListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String deleteURL;
                        if (userInfo.getUserType() == AppConstants.LOGISTICS_USER_TYPE_CODE) {
                            deleteURL = "http://app.product.cargohub.example:9999/#/company/logout";
                        } else if (userInfo.getUserType() == AppConstants.DRIVER_USER_TYPE_CODE) {
                            deleteURL = "http://app.product.cargohub.example:9999/#/driver/logout";
                        } else {
                            deleteURL = "http://app.product.cargohub.example:9999/#/goodsOwner/logout";
                        }
                        final Intent deleteAccountIntent = new Intent();
                        deleteAccountIntent.setClass(PersonInfoActivity.this, WebViewActivity.class);
                        // WebViewActivity receives the page to load under the "url" extra.
                        deleteAccountIntent.putExtra("url", deleteURL);
                        startActivity(deleteAccountIntent);
                    }
                };
                deleteDialog.show();
                break;
            }
            case R.id.personInfo_invitecode: {
                final InviteCodeDialog inviteDialog = new InviteCodeDialog(this);
                // Reads the dialog's text only when confirm is tapped. It dismisses the dialog
                // after sendInviteCode returns, so an empty code closes the dialog after the
                // toast.
                View.OnClickListener confirmListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String code = inviteDialog.inviteEdit.getText().toString();
                        sendInviteCode(PersonInfoActivity.this, code);
                        inviteDialog.dismiss();
                    }
                };
                Button okButton = inviteDialog.okButton;
                // If the dialog has no okButton, no listener is attached and the dialog still
                // shows, but confirming cannot send a code.
                if (okButton != null) {
                    okButton.setOnClickListener(confirmListener);
                }
                inviteDialog.show();
                break;
            }
        }
    }

    /**
     * Static, and given the activity explicitly, so the dialog listener can call it. A null or
     * empty code only shows a toast. Any other text, including whitespace such as " ", is sent
     * with the user's authorization, and InviteCodeObserver gets the reply.
     */
    public static void sendInviteCode(PersonInfoActivity activity, String inviteCode) {
        if (TextUtils.isEmpty(inviteCode)) {
            ToastUtils.showShortToast("请输入正确的邀请码");
            return;
        }
        AppApiClient.getInstance().getApiService().submitInvitationCode(activity.userInfo.getAuthorization(), inviteCode)
                .compose(new NetworkRequestTransformer())
                .subscribe(new InviteCodeObserver(activity));
    }
}
