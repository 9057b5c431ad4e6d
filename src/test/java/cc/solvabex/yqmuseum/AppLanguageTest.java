package cc.solvabex.yqmuseum;

import static org.junit.Assert.assertEquals;

import cc.solvabex.yqmuseum.bean.BaseScenicBean;
import cc.solvabex.yqmuseum.utils.LanguageUtil;
import cc.solvabex.yqmuseum.utils.SPCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.util.Locale;

/**
 * The saved locale language ("zh", "en", or none: the device's) becomes the language id "1"/"2"
 * that the beans compare and the map page gets unquoted in indoorInfo.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLanguageTest {

    private static String languageAtStart(String saved) throws Exception {
        SPCache.getInstance().putString("language", saved);
        Method setLanguage = App.class.getDeclaredMethod("setLanguage");
        setLanguage.setAccessible(true);
        setLanguage.invoke(RuntimeEnvironment.getApplication());
        return LanguageUtil.language;
    }

    @Test
    public void savedLanguageGivesLanguageId() throws Exception {
        BaseScenicBean bean = new BaseScenicBean();
        bean.address = "x";
        assertEquals("2", languageAtStart("en"));
        assertEquals("Address: x", bean.getAddress());
        assertEquals("1", languageAtStart("zh"));
        assertEquals("地址：x", bean.getAddress());

        Locale device = Locale.getDefault();
        try {
            Locale.setDefault(Locale.ENGLISH);
            assertEquals("2", languageAtStart(""));
            Locale.setDefault(Locale.SIMPLIFIED_CHINESE);
            assertEquals("1", languageAtStart(""));
        } finally {
            Locale.setDefault(device);
        }
    }
}
