/*
 * Converts screen sizes using the display metrics of the given context.
 */
package cc.solvabex.yqmuseum.utils;

import android.content.Context;

public class DisplayUtils {

    /**
     * 屏幕宽度（像素）
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int dp2px(Context context, float dp) {
        // Adding 0.5f rounds to the nearest pixel. For example, 3dp at density 1.5 gives 4.5, then
        // 5.0, then 5.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
