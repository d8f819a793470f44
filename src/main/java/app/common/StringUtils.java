package app.common;

import java.util.Formatter;
import java.util.Locale;

public class StringUtils {
    public static StringBuilder formatBuilder = new StringBuilder();

    static {
        new Formatter(formatBuilder, Locale.getDefault());
    }

    /**
     * The literal text "null" also counts as empty.
     */
    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0 || str.equals("null");
    }

    /**
     * The value runs from just after "key=" to the next comma, which must exist. Example:
     * "a=1,b=2," with key b gives "2".
     */
    public static String getKeyValue(String origin, String key) {
        int keyIndex = origin.indexOf(key + "=");
        int valIndex = keyIndex + key.length() + 1;
        return origin.substring(valIndex, origin.indexOf(",", valIndex));
    }
}
