/*
 * A horizontal minus, count and plus stepper built in code. setMaxMinCount sets the range, clamps
 * the current count into it and enables the buttons. Each click then moves the count by one and
 * disables a button once its bound is reached. Both buttons start disabled, so the count stays at
 * 0 until a range is set.
 */
package cc.solvabex.yqmuseum.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.solvabex.yqmuseum.R;
import cc.solvabex.yqmuseum.utils.DisplayUtils;

public class SelectCountWidget extends LinearLayout implements View.OnClickListener {

    private int maxCount = 0;
    private int minCount = 0;
    private int curCount = minCount;

    private TextView minusTv;
    private TextView countTv;
    private TextView plusTv;

    public SelectCountWidget(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        minusTv = new TextView(context);
        minusTv.setBackgroundResource(R.drawable.minus_selector);
        minusTv.setOnClickListener(this);
        minusTv.setEnabled(false);
        addView(minusTv, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        countTv = new TextView(context);
        countTv.setGravity(Gravity.CENTER);
        countTv.setText(String.valueOf(curCount));
        countTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 21);
        countTv.setTextColor(0xff666666);
        // The count cell has a fixed 70 dp width and is centered vertically between the buttons.
        LayoutParams countParams = new LayoutParams(DisplayUtils.dp2px(context, 70), ViewGroup.LayoutParams.WRAP_CONTENT);
        countParams.gravity = Gravity.CENTER_VERTICAL;
        addView(countTv, countParams);

        plusTv = new TextView(context);
        plusTv.setBackgroundResource(R.drawable.plus_selector);
        plusTv.setOnClickListener(this);
        plusTv.setEnabled(false);
        addView(plusTv, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        setOrientation(HORIZONTAL);
    }

    public SelectCountWidget(Context context) {
        this(context, null);
    }

    public SelectCountWidget(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void setMaxMinCount(int max, int min) {
        // Throws when max is below min; equal values are allowed.
        if (max < min) {
            throw new IllegalArgumentException("最大值必须大于最小值");
        }
        maxCount = max;
        minCount = min;
        // Equal bounds fix the count and disable both buttons; for example, (3, 3) shows 3.
        if (maxCount == minCount) {
            curCount = max;
            countTv.setText(String.valueOf(curCount));
            minusTv.setEnabled(false);
            plusTv.setEnabled(false);
            return;
        } else {
            plusTv.setEnabled(true);
            // Otherwise both buttons are enabled and the count is clamped. Starting from 0 with
            // (5, 1), 0 is not at or above 5 but is at or below 1, so the count becomes 1 and
            // minus is disabled.
            if (curCount >= maxCount) {
                curCount = maxCount;
                countTv.setText(String.valueOf(curCount));
                plusTv.setEnabled(false);
            }
            minusTv.setEnabled(true);
            if (curCount <= minCount) {
                curCount = minCount;
                countTv.setText(String.valueOf(curCount));
                minusTv.setEnabled(false);
            }
        }
    }

    public int getCount() {
        return curCount;
    }

    @Override
    public void onClick(View v) {
        // There is no bounds check here: disabled buttons get no clicks, so the enable states keep
        // the count in range. For example, with a range of 1 to 3, plus from 2 gives 3 and
        // disables plus.
        if (v == minusTv) {
            plusTv.setEnabled(true);
            curCount--;
            countTv.setText(String.valueOf(curCount));
            if (curCount == minCount) {
                minusTv.setEnabled(false);
            }
        } else if (v == plusTv) {
            minusTv.setEnabled(true);
            curCount++;
            countTv.setText(String.valueOf(curCount));
            if (curCount == maxCount) {
                plusTv.setEnabled(false);
            }
        }
    }
}
