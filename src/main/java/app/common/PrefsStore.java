/*
 * Wraps one `SharedPreferences` file with type-dispatched reads and writes. `getInstance` builds
 * the shared instance lazily with double-checked locking on the volatile field, using
 * `BaseApplication.instance` and `AppConstants.PREFS_NAME`. `get` chooses the typed getter from
 * the runtime class of the default value. `put` chooses the typed setter from the value's class
 * and commits synchronously.
 */
package app.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.pelnotra.app.BaseApplication;

import app.upload.AppConstants;

/**
 * 本地缓存 Shared封装类
 */

public class PrefsStore {
    public static volatile PrefsStore instance;

    public SharedPreferences prefs;
    /**
     * One editor is reused by every `put`, and each `put` commits it.
     */
    public SharedPreferences.Editor editor;

    public PrefsStore(Context context, String shareName){
        prefs = context.getSharedPreferences(shareName, Context.MODE_PRIVATE);
        editor = prefs.edit();
    }


    public static PrefsStore getInstance() {
        if (instance == null) {
            synchronized (PrefsStore.class) {
                if (instance == null)
                    instance = new PrefsStore(BaseApplication.instance, AppConstants.PREFS_NAME);
            }
        }
        return instance;
    }

    /**
     * For example, `get("count", 0)` calls `getInt` and returns an `Integer`. A null default or an
     * unsupported type falls back to `getString` with a null default. Reading a key stored under
     * another type throws `ClassCastException`.
     */
    public Object get(String key, Object defValue){
        if(defValue instanceof String){
            return prefs.getString(key,(String) defValue);
        }else if((defValue instanceof Integer)){
            return prefs.getInt(key, (Integer) defValue);
        }else if ((defValue instanceof Boolean)){
            return prefs.getBoolean(key, (Boolean) defValue);
        }else if ((defValue instanceof Float)){
            return prefs.getFloat(key, (Float) defValue);
        }else if ((defValue instanceof Long)){
            return prefs.getLong(key, (Long) defValue);
        }else {
            return prefs.getString(key, null);
        }
    }

    public void put(String key, Object value){
        if(value instanceof String){
            editor.putString(key,(String) value);
        }else if((value instanceof Integer)){
            editor.putInt(key, (Integer) value);
        }else if ((value instanceof Boolean)){
            editor.putBoolean(key, (Boolean) value);
        }else if ((value instanceof Float)){
            editor.putFloat(key, (Float) value);
        }else if ((value instanceof Long)){
            editor.putLong(key, (Long) value);
        }else {
            // Other types are stored as their `toString` text. A null value throws
            // `NullPointerException` here.
            editor.putString(key, value.toString());
        }
        // `commit` writes to disk on the calling thread, and its boolean result is ignored.
        editor.commit();
    }
}
