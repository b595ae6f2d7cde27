/*
 * An input filter that rejects any edit whose inserted text contains a tab, backslash or pipe,
 * which keeps out of the message the characters MarqueeSettings uses as field and line separators.
 */
package app.marquee.ui;

import android.text.InputFilter;
import android.text.Spanned;

// 分隔符过滤器
public class SeparatorCharFilter implements InputFilter {
    private static final String separatorChar = "\t\\|";

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        for (int i = start; i < end; i++) {
            if (separatorChar.indexOf(source.charAt(i)) >= 0) {
                // An empty string drops the whole insertion, not just the bad character; returning
                // null keeps the input as typed.
                return "";
            }
        }
        return null;
    }
}
