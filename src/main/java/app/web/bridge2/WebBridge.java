package app.web.bridge2;

/**
 * Every argument is a String or boolean, so flags such as isGetGis and isVinocr and coordinates
 * must be parsed by implementations.
 */
public interface WebBridge {

    /**
     * 获取当前位置信息
     */
    void getCurrentLocation(String isGetGis, String callback);


    /**
     * 获取剪切板中数据
     */
    void getClipboardData();

    /**
     * 跳转地图
     */
    void goToMap(String longitude, String latitude, String time);


    /**
     * 取消定位
     */
    void cancelLocation();

    void goToRevise();

    void getImageUri(boolean isSilent);


    /**
     * 启动OCR识别
     */
    void startOCR(String imageUri, String isVinocr, boolean isBankcardOCR);

    /**
     * 跳转登录
     */
    void goToLogin();

    /**
     * 上传图片
     */
    void upLoadImage(String dates);

    void updateCurrentLocation(String count, String longitude, String latitude);

    void goToPersonInfo();
    void startCall(String phone);
}
