/*
 * Adds a shared title bar to subclass pages. The first useXXXTitleBarStyle call runs initTitleBar,
 * which inflates the bar once and appends it to android.R.id.content after the page, so it draws
 * above the page. Later calls reuse that bar and only reset the title and the two right buttons.
 * Because of this, the normal or translucent choice is fixed by the first call. The normal style
 * pushes the page down by the bar's height, and the translucent style gives the bar a see-through
 * dark background and leaves the page where it is.
 */
package cc.solvabex.yqmuseum.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cc.solvabex.yqmuseum.R;

/**
 * @describe 带标题栏的Activity：返回键、标题、最多两个右侧图标按钮
 * <p>
 * 子类在setContentView（或DataBindingUtil.setContentView）之后调用useXXXTitleBarStyle，标题栏加在内容的顶部；
 * 可以重复调用以刷新标题和按钮。普通样式把页面下移一个标题栏的高度，透明样式盖在页面上
 */
public abstract class AbsTitleActivity extends BaseActivity {
    /**
     * Stays null until the first style call; it is the guard that makes initTitleBar run only
     * once.
     */
    private View titleBar;
    private TextView titleTv;
    private TextView rightBtn1;
    private TextView rightBtn2;

    public void useNormalTitleBarStyle(String title) {
        useNormalTitleBarStyle(title, 0, null, 0, null);
    }

    /**
     * @param rightBtn1IconRes 右侧按钮1（id为titlebar_right_btn_1）的图标，0不显示
     * @param rightBtn2IconRes 右侧按钮2的图标，0不显示
     */
    public void useNormalTitleBarStyle(String title, int rightBtn1IconRes, View.OnClickListener rightBtn1Listener,
                                       int rightBtn2IconRes, View.OnClickListener rightBtn2Listener) {
        initTitleBar(false);
        titleTv.setText(title);
        setRightBtn(rightBtn1, rightBtn1IconRes, rightBtn1Listener);
        setRightBtn(rightBtn2, rightBtn2IconRes, rightBtn2Listener);
    }

    /**
     * 只有一个右侧按钮（按钮1）
     */
    public void useNormalTitleBarStyleRight(String title, int rightBtnIconRes, View.OnClickListener l) {
        useNormalTitleBarStyle(title, rightBtnIconRes, l, 0, null);
    }

    /**
     * 半透明标题栏，盖在页面上
     */
    public void useTranslucentTitleBarStyle(String title) {
        initTitleBar(true);
        titleTv.setText(title);
        setRightBtn(rightBtn1, 0, null);
        setRightBtn(rightBtn2, 0, null);
    }

    public TextView getRightBtn2() {
        return rightBtn2;
    }

    private void setRightBtn(TextView btn, int iconRes, View.OnClickListener l) {
        // An icon id of 0 sets no drawable, which clears an icon set by an earlier call.
        btn.setCompoundDrawablesWithIntrinsicBounds(iconRes, 0, 0, 0);
        btn.setOnClickListener(l);
        // Hiding the button here also drops an old listener together with its old icon.
        btn.setVisibility(iconRes == 0 ? View.GONE : View.VISIBLE);
    }

    private void initTitleBar(boolean translucent) {
        // Later calls return here, so a translucent argument differs from the first call has no
        // effect.
        if (titleBar != null) {
            return;
        }
        ViewGroup content = (ViewGroup) findViewById(android.R.id.content);
        // Passing content while not attaching makes the bar's layout params match the content
        // frame. Its declared height can then be read below, before any layout has happened.
        titleBar = getLayoutInflater().inflate(R.layout.layout_abs_title_bar, content, false);
        titleTv = (TextView) titleBar.findViewById(R.id.titlebar_title);
        rightBtn1 = (TextView) titleBar.findViewById(R.id.titlebar_right_btn_1);
        rightBtn2 = (TextView) titleBar.findViewById(R.id.titlebar_right_btn_2);
        titleBar.findViewById(R.id.titlebar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        if (translucent) {
            titleBar.setBackgroundColor(0x66000000);
        } else if (content.getChildCount() > 0) {
            View page = content.getChildAt(0);
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) page.getLayoutParams();
            // Adds the bar's declared height to any margin the page already has. For example, a
            // 10px margin and a 48px bar give 58px.
            params.topMargin += titleBar.getLayoutParams().height;
            page.setLayoutParams(params);
        }
        content.addView(titleBar);
    }
}
