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
     * The value runs from just after "key=" to the next comma, or to the closing "}" for the last
     * key. Example: "{a=1, b=2}" with key b gives "2". A missing key gives "".
     */
    public static String getKeyValue(String origin, String key) {
        int keyIndex = origin.indexOf(key + "=");
        // A match inside a longer key, such as "name=" in "nickname=", is skipped.
        while (keyIndex > 0 && Character.isLetterOrDigit(origin.charAt(keyIndex - 1))) keyIndex = origin.indexOf(key + "=", keyIndex + 1);
        if (keyIndex < 0) return "";
        int valIndex = keyIndex + key.length() + 1;
        int endIndex = origin.indexOf(",", valIndex);
        if (endIndex < 0) endIndex = origin.endsWith("}") ? origin.length() - 1 : origin.length();
        return origin.substring(valIndex, endIndex);
    }
}
