/*
 * Derives a 16:9 height from the screen width less both margins: a 360 px width less two 20 px
 * margins leaves 320 and gives 180.
 */
package cc.solvabex.yqmuseum.utils;

import android.content.Context;

public class ViewUtils {

    /**
     * 列表图片的标准高度：屏幕宽度减去左右边距后按 16:9 计算
     *
     * @param marginDp 图片左右两边各自的边距（dp）
     */
    public static int getStandardHeight(Context context, int marginDp) {
        int width = DisplayUtils.getScreenWidth(context) - DisplayUtils.dp2px(context, marginDp) * 2;
        return width * 9 / 16;
    }
}
