/*
 * Sets up the app process. onCreate passes the application context to init, which stores this
 * object in instance, marks the location and navigation privacy notices as shown and agreed, sets
 * up OcrClient, configures CrashReport and then checks connectivity. onTerminate releases the OCR
 * instance.
 */
package com.pelnotra.app;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Process;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.navi.NaviSetting;
import com.baidu.ocr.sdk.OCR;
import com.tencent.bugly.crashreport.CrashReport;

import ext.client.app.common.ProcessUtils;
import app.common.ToastUtils;
import app.ocr.OcrClient;

public class BaseApplication extends Application {

    /**
     * Assigned in init, so it is null until onCreate has run.
     */
    public static  BaseApplication instance = null;

    public BaseApplication() {
        super();
    }

    public void init(Context context){
        instance = this;

        // 高德隐私合规：启动时调用一次，否则定位、导航不可用
        AMapLocationClient.updatePrivacyShow(context, true, true);
        AMapLocationClient.updatePrivacyAgree(context, true);
        NaviSetting.updatePrivacyShow(context, true, true);
        NaviSetting.updatePrivacyAgree(context, true);

        OcrClient.getInstance().setup(context);

        //配置Bugly
        Context mContext = context;
        String packageName = mContext.getPackageName();
        String processName = ProcessUtils.getProcessName(Process.myPid());
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(mContext); //可以在构造方法中传进Context
        strategy.setAppChannel("myChannel");  //设置渠道
        strategy.setAppVersion("2.3");      //App的版本
        strategy.setAppPackageName("com.pelnotra.app");  //App的包名

        // Uploads are on in the process whose name equals the package name, or when getProcessName
        // returns null; any other process of the app does not upload.
        strategy.setUploadProcess(processName == null || processName.equals(packageName));

        CrashReport.initCrashReport(context, "YOUR_BUGLY_APP_ID", false, strategy);

        // The result is discarded, so a missing connection only shows the toast.
        isNetworkAvailable(context);
    }

    /**
     * Returns true only for an active network that is connected and in the CONNECTED state. A
     * missing service, no active network or any exception falls through to the toast and false.
     */
    public boolean isNetworkAvailable(Context context) {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager != null) {
                NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                if (networkInfo != null && networkInfo.isConnected() && networkInfo.getState() == NetworkInfo.State.CONNECTED) {
                    return true;
                }
            }
        } catch (Exception ex) { }
        ToastUtils.showShortToast("请确保网络连接正常");
        return false;
    }


    @Override
    public void onCreate() {
        super.onCreate();
        init(getApplicationContext());
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        OCR.getInstance(this).release();
    }

}
