/*
 * Replacement for outline.support.text.util.StrUtil: the one string helper AppInfoUtils calls.
 */
package outline.support.text.util;

public class StrUtil {

    /** A new StringBuilder holding text. */
    public static StringBuilder v(String text) {
        return new StringBuilder(text);
    }
}
