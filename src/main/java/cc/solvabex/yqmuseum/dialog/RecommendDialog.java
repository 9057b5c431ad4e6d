/*
 * Suggests a nearby place to visit. It shows a sentence with the place name between two tip
 * strings and, when the look button is tapped, opens the detail screen that matches the place
 * type. The name, id and type given to showDialog are kept until that click, when they fill a new
 * BaseScenicBean.
 */
package cc.solvabex.yqmuseum.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import cc.solvabex.yqmuseum.R;
import cc.solvabex.yqmuseum.bean.BaseScenicBean;
import cc.solvabex.yqmuseum.ui.ExhibitDetailActivity;
import cc.solvabex.yqmuseum.ui.ScenicDetailActivity;
import cc.solvabex.yqmuseum.ui.SpotDetailActivity;
import cc.solvabex.yqmuseum.utils.DisplayUtils;
import cc.solvabex.yqmuseum.utils.SizeLabel;

public class RecommendDialog extends Dialog implements View.OnClickListener {
    private Activity activity;
    private String name;
    private int id;
    private int type;

    private RecommendDialog(@NonNull Activity context, String name, int id, int type) {
        super(context, R.style.NormalDimDialog);
        this.activity = context;
        this.name = name;
        this.id = id;
        this.type = type;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_recommend);
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = DisplayUtils.getScreenWidth(getContext()) - 144;
            window.setAttributes(layoutParams);
        }
        TextView recommendName = findViewById(R.id.recommend_dialog_name);

        // Builds the text from three myfont spans: tip_arrive and tip_around in grey at 16dp, and
        // the bold name in dark grey at 19dp, with each size turned into pixels by dp2px.
        // Html.fromHtml passes tags it does not know to the tag handler, so SizeLabel receives
        // each myfont element.
        recommendName.setText(Html.fromHtml("<myfont color='#999999' size='" + DisplayUtils.dp2px(activity, 16) + "'>"
                + activity.getString(R.string.tip_arrive) + "</myfont>" + " <strong><myfont color='#333333' size='" + DisplayUtils.dp2px(activity, 19) + "'>" + name + "</myfont></strong>"
                + " <myfont color='#999999' size='" + DisplayUtils.dp2px(activity, 16) + "'>" + activity.getString(R.string.tip_around) + "</myfont>", null, new SizeLabel("myfont")));
        findViewById(R.id.recommend_dialog_close).setOnClickListener(this);
        findViewById(R.id.recommend_dialog_look).setOnClickListener(this);
        findViewById(R.id.recommend_dialog_back).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.recommend_dialog_close || v.getId() == R.id.recommend_dialog_back) {
            dismiss();
        } else if (v.getId() == R.id.recommend_dialog_look) {
            dismiss();
            BaseScenicBean bean = new BaseScenicBean();
            bean.name = name;
            bean.id = id;
            // Routing by type: 6 opens ExhibitDetailActivity with an empty string, 2 opens
            // SpotDetailActivity and 5 opens ScenicDetailActivity with "2". Any other type only
            // dismisses.
            if (type == 6) {
                bean.type = 6;
                ExhibitDetailActivity.startSelf(activity, bean, "");
            } else if (type == 2) {
                bean.type = 2;
                SpotDetailActivity.startSelf(activity, bean);
            } else if (type == 5) {
                // For type 5, ids 1 and 6 also set is_main to 1. For example, id 6 opens the
                // scenic detail with is_main 1, while id 3 leaves is_main unset.
                if (bean.id == 1 || bean.id == 6) {
                    bean.is_main = 1;
                }
                bean.type = 5;
                ScenicDetailActivity.startSelf(activity, bean,"2");
            }
        }
    }

    public static Dialog showDialog(Activity context, String name, int id, int type) {
        Dialog dialog = new RecommendDialog(context, name, id, type);
        dialog.show();
        return dialog;
    }
}
