package app.web.bridge;

public class JsConfig {
    public boolean enabled = false;//默认为 false
    public String bridgeName;
    public String bridgeValue;

    public String bridgeType;

    /**
     * INSTANCE is created on first access to this holder, and its fields stay mutable.
     */
    public static class SingletonHolder {
        public static final JsConfig INSTANCE = new JsConfig();
    }
}
