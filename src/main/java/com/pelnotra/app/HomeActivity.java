/*
 * Shows activity_home for 1.5 seconds, then opens WebViewActivity for a user with a usable
 * nickname, or clears the session and opens LoginActivity. At the same time it requests update
 * info. On success the response may replace the shared JsConfig pageUrl and set clearCacheOnLoad
 * by comparing the server version with the one in PrefsStore. The timer task reads pageUrl when it
 * fires, so a response that arrives within the delay changes which page opens; a later one only
 * changes JsConfig.
 */
package com.pelnotra.app;

import android.content.Intent;
import android.os.Bundle;

import com.pelnotra.app.bean.BaseResult;
import com.pelnotra.app.bean.UploadError;
import com.pelnotra.app.bean.UserInfo;
import com.pelnotra.app.module.login.LoginActivity;
import com.pelnotra.app.module.webview.WebViewActivity;
import com.tencent.bugly.crashreport.BuglyLog;
import com.tencent.bugly.crashreport.CrashReport;

import app.util.AppUtils;
import app.upload.AppConstants;
import app.upload.BaseActivity;
import app.common.NetworkRequestTransformer;
import app.common.PrefsStore;
import app.common.StringUtils;
import app.common.UserSessionCache;
import app.network.AppApiClient;
import app.network.ServiceException;
import app.web.bridge.JsConfig;
import io.reactivex.Observer;

import java.util.Timer;
import java.util.TimerTask;

public class HomeActivity extends BaseActivity {

    /**
     * Holds the delayed task so that onDestroy can cancel it; closing the screen before the delay
     * ends then opens nothing.
     */
    public Timer timer;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        AppUtils.initStatusBar(this);
        AppUtils.setupStatusBar(this);

        // Read once here, so the task decides from the session as it was at creation, not as it is
        // when the task fires.
        UserInfo userInfo = UserSessionCache.getInstance().getUserInfo();

        // Falls back to 2 when nothing is stored. The stored value must be a Float, as the update
        // handler below writes.
        float version = (float) PrefsStore.getInstance().get(AppConstants.VERSION_KEY, 2f);

        // Reset to the bundled page on each start, so a server URL from an earlier launch is used
        // only if this launch's response sets it again.
        JsConfig.SingletonHolder.INSTANCE.pageUrl = "file:///android_asset/index.html";

        // Opens the web page or the login screen after a short delay
        final TimerTask task = new TimerTask() {
            @Override
            public void run() {
                Intent intent=new Intent();

                // A nickname that is empty or is the literal text "null" counts as having no user.
                if (userInfo != null && !StringUtils.isEmpty(userInfo.getNickname()) && !userInfo.getNickname().equals("null")) {

                    intent.putExtra("url", JsConfig.SingletonHolder.INSTANCE.pageUrl);
                    intent.setClass(HomeActivity.this, WebViewActivity.class);
                } else {
                    UserSessionCache.getInstance().clear();
                    intent.setClass(HomeActivity.this, LoginActivity.class);
                }
                // Runs on the Timer's background thread; finish closes this screen so Back does
                // not return to it.
                startActivity(intent);
                finish();
            }
        };
        timer=new Timer();
        timer.schedule(task, 1500);

        AppApiClient.getInstance().getApiService()
                .getUpdateInfo()
                .compose(new NetworkRequestTransformer())
                .subscribe(new Observer() {

                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable d) {
                    }

                    @Override
                    public void onNext(Object data) {
                        BaseResult baseResult = (BaseResult) data;
                        BuglyLog.d("HomeActivity@", "getH5Address onNext BaseResult.getData =" + baseResult.getData());
                        // A result whose getSuccess is false changes nothing beyond the log line
                        // above.
                        if (baseResult.getSuccess()) {
                            // Empty data leaves the bundled page and the clearCacheOnLoad flag unchanged.
                            if (baseResult.getData() == null || StringUtils.isEmpty(baseResult.getData().toString())) {
                                BuglyLog.d("HomeActivity@", "getH5Address BaseResult.getData is null ");
                                return;
                            }

                            // Both h5Url and version are looked up with StringUtils.getKeyValue in
                            // the text of getData().toString().
                            String h5Url = StringUtils.getKeyValue(baseResult.getData().toString(), "h5Url");
                            // A missing or non-numeric version counts as 0, so it is never newer.
                            float serverVersion;
                            try {
                                serverVersion = Float.parseFloat(StringUtils.getKeyValue(baseResult.getData().toString(), "version"));
                            } catch (NumberFormatException e) {
                                serverVersion = 0;
                            }
                            BuglyLog.d("HomeActivity@", "h5Url =" + h5Url + ",version =" + serverVersion);
                            // An empty h5Url keeps the current pageUrl, which is the bundled page
                            // unless set earlier.
                            if (!StringUtils.isEmpty(h5Url)){
                                JsConfig.SingletonHolder.INSTANCE.pageUrl = h5Url;
                            }
                            // Stored 2.0 and server 2.1 saves 2.1 and sets clearCacheOnLoad. Equal or lower
                            // clears it, so the flag is set only on the first launch that sees a
                            // newer version.
                            if (serverVersion > version){
                                PrefsStore.getInstance().put(AppConstants.VERSION_KEY,serverVersion);
                                JsConfig.SingletonHolder.INSTANCE.clearCacheOnLoad = true;
                            }else{
                                JsConfig.SingletonHolder.INSTANCE.clearCacheOnLoad = false;
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        BuglyLog.d("HomeActivity@", "getH5Address onError e =" + e.toString());
                        // A ServiceException is only logged; any other error is also posted to
                        // CrashReport, wrapped in UploadError.
                        if (!(e instanceof ServiceException)) {
                            CrashReport.postCatchedException(new UploadError("getH5Address onError " + e.toString(), e));
                        }
                    }

                    @Override
                    public void onComplete() {
                    }
                } );
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling discards the task if it has not run yet and ends the timer thread; after the
        // task has run, it only ends the thread.
        timer.cancel();
    }

    /**
     * Returns the same tag text that the log calls in this class pass.
     */
    public static String getTag() {
        return "HomeActivity@";
    }
}
