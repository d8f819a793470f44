/*
 * Converts a Base64 string with no line breaks into a Bitmap; BitmapFactory returns null when the
 * bytes are not a decodable image.
 */
package app.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

public class Base64ImageDecoder {

    public static Bitmap decode(String base64) {
        byte[] bytes = Base64.decode(base64, Base64.NO_WRAP);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }
}
