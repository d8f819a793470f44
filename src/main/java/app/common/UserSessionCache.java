/*
 * Caches the logged-in user in a lazily created singleton. getUserInfo loads the JSON under
 * "userinfo" from PrefsStore on first use and falls back to an empty UserInfo, so it never returns
 * null. clear drops both cached objects and wipes every PrefsStore entry.
 */
package app.common;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.pelnotra.app.bean.GpsData;
import com.pelnotra.app.bean.UserInfo;

public class UserSessionCache {


    public static UserSessionCache instance;
    public GpsData gpsData;
    public UserInfo userInfo;

    public static UserSessionCache getInstance() {
        if (instance == null) {
            synchronized (UserSessionCache.class) {
                if (instance == null) {
                    instance = new UserSessionCache();
                }
            }
        }
        return instance;
    }

    public void clear() {
        userInfo = null;
        gpsData = null;
        PrefsStore prefsStore = PrefsStore.getInstance();
        // Clearing the whole store also removes the track ids that the tracker caches by waybill
        // id.
        prefsStore.editor.clear();
        prefsStore.editor.commit();
    }

    public UserInfo getUserInfo() {

        if (userInfo == null) {
            String content = (String) PrefsStore.getInstance().get("userinfo", "");
            //Json解析异常不处理，直接抛出
            if (!TextUtils.isEmpty(content)) {
                userInfo = JSON.parseObject(content, UserInfo.class);
            }
        }

        // Callers still get a non-null object when nothing is stored, for example right after
        // clear.
        if (userInfo == null) {
            userInfo = new UserInfo();
        }

        return userInfo;
    }

}
