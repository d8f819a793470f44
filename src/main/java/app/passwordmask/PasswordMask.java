/*
 * Masks text in a password field. getTransformation wraps the source in a CharSequence that keeps
 * the source's length but reports a bullet for every character, and sub-sequences stay wrapped, so
 * no slice exposes the real text.
 */
package app.passwordmask;

import android.text.method.PasswordTransformationMethod;
import android.view.View;

public class PasswordMask extends PasswordTransformationMethod {

    @Override
    public CharSequence getTransformation(CharSequence s, View v) {
        return new MaskedCharSequence(s);
    }

    public class MaskedCharSequence implements CharSequence {
        public CharSequence source;

        public MaskedCharSequence(CharSequence source) {
            // Holds a reference to the given sequence, not a snapshot of it, so length() and
            // subSequence read the source as it is at call time.
            this.source = source;
        }

        /**
         * @name 返回字符串长度
         */
        @Override
        public int length() {
            return source.length();
        }

        /**
         * @name 返回从开始到结束位置的子序列
         */
        @Override
        public CharSequence subSequence(int start, int end) {
            return new MaskedCharSequence(source.subSequence(start, end));
        }

        /**
         * @name 任意索引处都返回圆点字符
         */
        @Override
        public char charAt(int index) {
            return '\u2022';
        }

        /**
         * @name 返回与源等长的圆点字符串
         */
        @Override
        public String toString() {
            // A new char[n] is filled with '\0', so replacing each one gives n bullets. For
            // example, length 3 gives three bullets, and length 0 gives an empty string.
            return new String(new char[length()]).replace('\0', '\u2022');
        }
    }
}
