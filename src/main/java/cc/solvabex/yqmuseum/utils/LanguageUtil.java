package cc.solvabex.yqmuseum.utils;

/**
 * @describe 应用当前语言，language 为语言id："1" 中文，"2" 英文
 */
public class LanguageUtil {
    /**
     * 语言id，与服务器数据的 language_id 一致；默认中文，不为null
     */
    public static String language = "1";

    /**
     * 根据系统语言代码设置语言id
     *
     * @param localeLanguage Locale.getLanguage()，如 "zh"、"en"；英文之外都按中文处理（默认资源为中文）
     */
    public static void setLanguage(String localeLanguage) {
        language = "en".equals(localeLanguage) ? "2" : "1";
    }
}
