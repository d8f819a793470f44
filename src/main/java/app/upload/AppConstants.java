/*
 * Shared constants for the upload and session code. They cover the JSON media type for request
 * bodies, the header name that carries the user token, the SharedPreferences file name, and key
 * names for stored or passed values. They also cover the user kinds in two forms, numeric codes 1
 * to 5 and string names. Nothing here links a code to its name, and the run-without-login code 5
 * has no string name.
 */
package app.upload;

import okhttp3.MediaType;

public class AppConstants {
    /**
     * JSON 请求体的媒体类型
     */
    public static MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");


    /**
     * 网络请求用户token头
     */
    public static String AUTHORIZATION_HEADER = "Authorization";
    /**
     * 本地缓存 SharedPreferences 文件名
     */
    public static String PREFS_NAME = "pelnotra";
    /**
     * 用户类型使用key
     */
    public static String USER_TYPE_KEY = "UserType";
    /**
     * 失败原因key
     */
    public static String ERROR_CAUSE_KEY = "ErrorCause";
    /**
     * 剪贴板数据key
     * */
    public static String CLIPBOARD_DATA_KEY = "ClipboardData";

    //货主类型值
    public static int CARGER_USER_TYPE_CODE = 1;
    //司机类型值
    public static int DRIVER_USER_TYPE_CODE = 2;
    //物流类型值
    public static int LOGISTICS_USER_TYPE_CODE = 3;
    //公司用户类型值
    public static int COMPANY_USER_TYPE_CODE = 4;
    //运单查询（免登录）类型值
    public static int WAYBILL_USER_TYPE = 5;

    //货主类型
    public static String CARGER_USER_TYPE = "carger";
    //司机类型
    public static String DRIVER_USER_TYPE = "driver";
    //物流类型
    public static String LOGISTICS_USER_TYPE = "logistics";
    //公司用户类型
    public static String COMPANY_USER_TYPE = "PelnoTra";

    /**
     * 图片uri
     * */
    public static String IMAGE_URI_KEY = "ImageUri";
    /**
     * Further key names, grouped with IMAGE_URI_KEY. None of them is read by the code in this
     * file.
     */
    public static String IS_SINGLE_KEY = "isSingle";
    public static String IS_FRONT_KEY="isFront";
    public static String IMAGE_ID_KEY="ImageId";
    public static String VERSION_KEY="version";
}
