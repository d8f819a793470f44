package app.web.bridge2;

/**
 * Every argument is a String or boolean, as read from the page's JSON, so coordinates must be
 * parsed by implementations.
 */
public interface WebBridge {

    /**
     * 获取当前位置信息
     */
    void getCurrentLocation(String callbackID, String method);


    /**
     * 获取剪切板中数据
     */
    void getClipboardData();

    /**
     * 跳转地图
     */
    void goToMap(String address, String lat, String lng);


    /**
     * 取消定位
     */
    void cancelLocation();

    void goToRevise();

    void getImageUri(boolean single);


    /**
     * 启动OCR识别
     */
    void startOCR(String callbackID, String method, boolean isFront);

    /**
     * 跳转登录
     */
    void goToLogin();

    /**
     * 上传图片
     */
    void upLoadImage(String imageUri);

    void updateCurrentLocation(String userId, String waybillCreateTime, String waybillId);

    void goToPersonInfo();
    void startCall(String phone);
}
