/*
 * Classifies text in one scan: the first character in U+4E00–U+9FA5 returns "1" at once, otherwise
 * any ASCII letter gives "2" and anything else gives "-1". So "abc中" gives "1" and "123" gives
 * "-1".
 */
package cc.solvabex.yqmuseum.utils;

import android.text.TextUtils;

public class StringUtils {

    /**
     * 判断文字的语言
     *
     * @param text 文字
     * @return 语言id："1" 含有汉字，"2" 英文，"-1" 无法判断
     */
    public static String isEnglish(String text) {
        if (TextUtils.isEmpty(text)) {
            return "-1";
        }
        boolean hasLetter = false;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c >= '\u4e00' && c <= '\u9fa5') {
                return "1";
            }
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')) {
                hasLetter = true;
            }
        }
        return hasLetter ? "2" : "-1";
    }
}
