/*
 * Holds web bridge settings and pending call state in one shared, mutable instance reached through
 * SingletonHolder.
 */
package app.web.bridge;

public class JsConfig {
    public boolean clearCacheOnLoad = false;//默认为 false
    public String pendingMethod;
    public String pendingCallbackId;

    public String pageUrl;

    public static class SingletonHolder {
        /**
         * The holder class is initialised on first access to INSTANCE, so the instance is created
         * lazily and exactly once by the JVM.
         */
        public static final JsConfig INSTANCE = new JsConfig();
    }
}
