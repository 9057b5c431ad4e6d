/*
 * Shows pages from a PagerAdapter in an internal ViewPager, advances them on a timer, and draws a
 * row of indicator images along the bottom. Timing runs through one Handler message:
 * startAutoSwitch posts a delayed tick, the tick calls setCurrentItem, and the page listener then
 * updates the indicators, stores curIndex and posts the next tick. The loop ends when isStopAuto
 * is set, the activity finishes or fewer than two pages remain. setAdapter or notifyDataSetChanged
 * sets count, which gates both the timer and the indicators. Indicators appear only for two or
 * more pages, and only when both the normal and focus drawables are set.
 */
package cc.solvabex.yqmuseum.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cc.solvabex.yqmuseum.R;

/**
 * 自动轮播Pager
 */
public class AutoSwitchPager extends FrameLayout {
    /**
     * Values for indicatorGravity, read from the attribute or passed to setIndicatorGravity; any
     * other value centres the indicators.
     */
    public final static int GRAVITY_START = 0;
    public final static int GRAVITY_CENTER = 1;
    public final static int GRAVITY_END = 2;

    private final static int MSG_WHAT_TICK = 0x0101;

    /**
     * In milliseconds; also used in place of any interval below 2000.
     */
    private static final int DEFAULT_SWITCH_INTERVAL = 5000;
    private static final boolean DEFAULT_DATA_SET_CHANGED_LAUNCH_SWITCH = true;
    private static final int DEFAULT_INDICATOR_GRAVITY = GRAVITY_CENTER;
    /**
     * Fallbacks in raw pixels, used only when the layout attribute is absent.
     */
    private static final int DEFAULT_INDICATOR_MARGIN = 5; //px
    private static final int DEFAULT_INDICATOR_BACKGROUND_PADDING = 8; //px

    private ViewPager viewPager;
    private LinearLayout indicatorContainer;
    private FrameLayout indicatorBackgroundView;

    private int switchInterval; //轮播间隔
    /**
     * Starts true, so no tick advances the pager until startAutoSwitch gets past its checks; the
     * tick handler tests this flag as well as relying on removed messages.
     */
    private boolean isStopAuto = true; //是否已经停止自动轮播

    /**
     * Latest ViewPager scroll state; a tick that arrives while the user drags or the pager settles
     * is postponed by one interval instead of moving the page.
     */
    private int curPagerStatus = ViewPager.SCROLL_STATE_IDLE;
    private Handler handler;
    private boolean dataSetChangedLaunchSwitch;

    private Drawable normalDrawable, focusDrawable; //指示器背景

    /**
     * Index of the selected page as last reported by onPageSelected, and the indicator shown as
     * focused; notifyDataSetChanged keeps it within 0..count-1.
     */
    private int curIndex;
    /**
     * Page count cached from the adapter; only notifyDataSetChanged updates it, so adapter changes
     * are not seen until that runs.
     */
    private int count;

    /**
     * One view per page while indicators are shown, otherwise null; indexed by page position.
     */
    private View[] indicatorViews;
    private int indicatorMargin;

    private int indicatorGravity;
    private Drawable indicatorBackground; //指示器容器的背景
    private int indicatorBackgroundPadding; //指示器容器的内边距
    private Activity mActivity;

    public AutoSwitchPager(Context context) {
        this(context, null);
    }

    public AutoSwitchPager(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Requires an Activity context: the timer checks isFinishing on it and indicator views are
     * built with it. In the layout editor the constructor returns before init, leaving handler,
     * viewPager and the indicator views null.
     */
    public AutoSwitchPager(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (isInEditMode()) return;
        if (context instanceof Activity) {
            mActivity = (Activity) context;
            init(context, attrs, defStyleAttr);
        } else {
            throw new IllegalArgumentException("The context parameter must be the Activity instance");
        }
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        // All attributes are read before recycle; any attribute left out falls back to the
        // defaults above, and the drawables fall back to null.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.AutoSwitchPager,
                defStyleAttr, 0);

        // Goes through setSwitchInterval, so an attribute value below 2000 is also replaced by the
        // default.
        setSwitchInterval(ta.getInteger(R.styleable.AutoSwitchPager_switchInterval, DEFAULT_SWITCH_INTERVAL));

        focusDrawable = ta.getDrawable(R.styleable.AutoSwitchPager_focusBackground);

        normalDrawable = ta.getDrawable(R.styleable.AutoSwitchPager_normalBackground);

        indicatorMargin = ta.getDimensionPixelSize(R.styleable.AutoSwitchPager_indicatorMargin, DEFAULT_INDICATOR_MARGIN);

        dataSetChangedLaunchSwitch = ta.getBoolean(R.styleable.AutoSwitchPager_dataSetChangedLaunchSwitch, DEFAULT_DATA_SET_CHANGED_LAUNCH_SWITCH);

        indicatorGravity = ta.getInt(R.styleable.AutoSwitchPager_indicatorGravity, DEFAULT_INDICATOR_GRAVITY);

        indicatorBackground = ta.getDrawable(R.styleable.AutoSwitchPager_indicatorBackground);

        indicatorBackgroundPadding = ta.getDimensionPixelSize(R.styleable.AutoSwitchPager_indicatorBackgroundPadding, DEFAULT_INDICATOR_BACKGROUND_PADDING);

        ta.recycle();

        // Bound to the Looper of the thread that builds the view, so ticks and the page changes
        // they make run on that thread.
        handler = new Handler(new TickCallback());

        viewPager = new ViewPager(getContext());
        viewPager.addOnPageChangeListener(new PagerChangeListener());
        addView(viewPager, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        indicatorBackgroundView = new FrameLayout(context);
        // Hidden until initIndicator or setIndicatorDrawable finds at least two pages and both
        // drawables.
        indicatorBackgroundView.setVisibility(View.GONE);
        // The strip spans the full width at the bottom and is added after the pager, so it draws
        // over it.
        LayoutParams pagerBackgroundParam = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        indicatorBackgroundView.setBackgroundDrawable(indicatorBackground);
        indicatorBackgroundView.setPadding(indicatorBackgroundPadding, indicatorBackgroundPadding,
                indicatorBackgroundPadding, indicatorBackgroundPadding);
        indicatorContainer = new LinearLayout(context);
        indicatorContainer.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams indicatorLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Maps the gravity constant onto the container's layout gravity inside the strip; unknown
        // values centre it.
        if (indicatorGravity == GRAVITY_START) {
            indicatorLp.gravity = Gravity.START;
        } else if (indicatorGravity == GRAVITY_END) {
            indicatorLp.gravity = Gravity.END;
        } else {
            indicatorLp.gravity = Gravity.CENTER_HORIZONTAL;
        }
        indicatorBackgroundView.addView(indicatorContainer, indicatorLp);
        addView(indicatorBackgroundView, pagerBackgroundParam);
    }

    public int getSwitchInterval() {
        return switchInterval;
    }

    /**
     * Values under 2000 are replaced, not clamped: 1500 stores 5000, while 2000 stores 2000. The
     * new value applies to the next tick posted, not to one already queued.
     */
    public void setSwitchInterval(int swtichInterval) {
        if (swtichInterval < 2000) {
            this.switchInterval = DEFAULT_SWITCH_INTERVAL;
            return;
        }
        this.switchInterval = swtichInterval;
    }

    /**
     * 开始自动轮播。
     */
    public void startAutoSwitch() {

        // Any queued tick is dropped first, so repeated calls do not stack timers.
        if (handler.hasMessages(MSG_WHAT_TICK)) {
            handler.removeMessages(MSG_WHAT_TICK);
        }

        // For a finishing activity, or with fewer than two pages below, nothing is scheduled and
        // isStopAuto keeps its previous value.
        if (mActivity.isFinishing()) {
            return;
        }

        if (count < 2) {
            return;
        }

        // The first advance comes one full interval after this call.
        handler.sendEmptyMessageDelayed(MSG_WHAT_TICK, switchInterval);

        isStopAuto = false;
    }

    /**
     * 停止自动轮播。
     */
    public void stopAutoSwitch() {
        if (handler.hasMessages(MSG_WHAT_TICK)) {
            handler.removeMessages(MSG_WHAT_TICK);
        }

        // Also covers ticks posted later by onPageSelected: the tick handler sees this flag and
        // does nothing.
        isStopAuto = true;
    }

    /**
     * 是否已经停止自动轮播。
     */
    public boolean isStopAutoSwitch() {
        return isStopAuto;
    }

    /**
     * 设置数据更新是否激活自动轮播。
     */
    public void setDataSetChangedLaunchSwitch(boolean dataSetChangedLaunchSwitch) {
        // Takes effect at the next notifyDataSetChanged or setAdapter; it does not start or stop
        // the timer by itself.
        this.dataSetChangedLaunchSwitch = dataSetChangedLaunchSwitch;
    }

    public boolean getDataSetChangedLaunchSwitch() {
        return dataSetChangedLaunchSwitch;
    }

    public void setAdapter(PagerAdapter pagerAdapter) {
        // Going through notifyDataSetChanged makes count, curIndex, the indicators and the timer
        // all follow the new adapter.
        viewPager.setAdapter(pagerAdapter);
        notifyDataSetChanged();
    }

    /**
     * Stops auto-switching, refreshes the adapter, keeps curIndex below the new count, rebuilds the
     * indicators for it, then restarts only if dataSetChangedLaunchSwitch is set and there are at
     * least two pages. A null adapter counts as zero pages.
     */
    public void notifyDataSetChanged() {
        stopAutoSwitch();

        PagerAdapter pagerAdapter = viewPager.getAdapter();
        if (pagerAdapter == null) {
            count = 0;
        } else {
            pagerAdapter.notifyDataSetChanged();

            count = pagerAdapter.getCount();
        }
        // Example: curIndex 4 with a new count of 3 gives min(4, 2) = 2; with count 0, min gives
        // -1 and max raises it to 0.
        curIndex = Math.max(0, Math.min(curIndex, count - 1));

        initIndicator(count);

        if (dataSetChangedLaunchSwitch && count > 1) {
            startAutoSwitch();
        }
    }

    /**
     * The argument decides whether to build; addIndicator reads the count field, which
     * notifyDataSetChanged has just set to the same value.
     */
    private void initIndicator(int count) {
        // Cleared first, so a shrinking or emptied adapter leaves no stale indicator views.
        indicatorBackgroundView.setVisibility(View.GONE);
        indicatorContainer.removeAllViews();
        indicatorViews = null;
        if (count < 2) return;
        // If either drawable is missing the strip stays hidden; setIndicatorDrawable can build it
        // later.
        if (focusDrawable != null && normalDrawable != null) {
            addIndicator(false);
            indicatorBackgroundView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Moves focus between two indicators; both indices are used directly as positions in
     * indicatorViews.
     */
    private void updateIndicatorDrawableStatus(int preIndex, int currIndex) {

        if (indicatorViews == null) {
            return;
        }

        // The same index means nothing changes, as when the current page is selected again.
        if (preIndex == currIndex) {
            return;
        }

        indicatorViews[preIndex].setBackgroundDrawable(normalDrawable);
        indicatorViews[currIndex].setBackgroundDrawable(focusDrawable);
    }

    /**
     * 获取内部的ViewPager，用户可自定义ViewPager。
     */
    public ViewPager getViewPager() {
        return viewPager;
    }

    /**
     * Both null removes the indicators; both non-null installs them; a call with only one null
     * changes nothing.
     */
    public void setIndicatorDrawable(Drawable normalDrawable, Drawable focusDrawable) {
        if (normalDrawable == null && focusDrawable == null) {
            this.normalDrawable = null;
            this.focusDrawable = null;
            indicatorBackgroundView.setVisibility(View.GONE);
            indicatorContainer.removeAllViews();
            indicatorViews = null;
        } else if (normalDrawable != null && focusDrawable != null) {
            this.normalDrawable = normalDrawable;
            this.focusDrawable = focusDrawable;
            // The drawables are stored even with fewer than two pages, so a later
            // notifyDataSetChanged uses them.
            if (count < 2) return;

            // Existing indicators are repainted in place; if none exist, because the drawables
            // were missing at the last rebuild, they are built now.
            if (indicatorViews != null) {
                for (int i = 0; i < indicatorViews.length; i++) {
                    if (i == curIndex) {
                        indicatorViews[i].setBackgroundDrawable(focusDrawable);
                    } else {
                        indicatorViews[i].setBackgroundDrawable(normalDrawable);
                    }
                }
            } else {
                addIndicator(false);
                indicatorBackgroundView.setVisibility(View.VISIBLE);
            }
        }
    }

    public Drawable getNormalDrawable() {
        return normalDrawable;
    }

    public Drawable getFocusDrawable() {
        return focusDrawable;
    }

    /**
     * Creates one ImageView per page with the current margin, all painted normal, then focuses
     * either the first or curIndex. It only appends, and both shown callers reach it with an empty
     * container.
     */
    private void addIndicator(boolean focusFirst) {
        indicatorViews = new View[count];
        for (int i = 0; i < count; i++) {
            ImageView indicator = new ImageView(mActivity);
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            param.setMargins(indicatorMargin, 0, indicatorMargin, 0);
            indicator.setBackgroundDrawable(normalDrawable);
            indicatorContainer.addView(indicator, param);
            indicatorViews[i] = indicator;
        }

        if (focusFirst) {
            indicatorViews[0].setBackgroundDrawable(focusDrawable);
        } else {
            indicatorViews[curIndex].setBackgroundDrawable(focusDrawable);
        }
    }

    /**
     * Stored for indicators built later and applied to existing ones by rewriting their layout
     * params; each gets the margin on both sides, so margin 5 puts 10 px between neighbours.
     */
    public void setIndicatorMargin(int margin) {
        indicatorMargin = margin;
        if (indicatorViews != null && indicatorViews.length > 0) {
            for (View indicator : indicatorViews) {
                LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) indicator.getLayoutParams();
                param.setMargins(indicatorMargin, 0, indicatorMargin, 0);
                indicator.setLayoutParams(param);
            }
        }
    }

    public int getIndicatorMargin() {
        return indicatorMargin;
    }

    /**
     * Edits the container's layout params in place; unknown values centre it.
     */
    public void setIndicatorGravity(int indicatorGravity) {
        this.indicatorGravity = indicatorGravity;
        LayoutParams param = (LayoutParams) indicatorContainer.getLayoutParams();
        if (indicatorGravity == GRAVITY_START) {
            param.gravity = Gravity.START;
        } else if (indicatorGravity == GRAVITY_END) {
            param.gravity = Gravity.END;
        } else {
            param.gravity = Gravity.CENTER_HORIZONTAL;
        }
    }

    public int getIndicatorGravity() {
        return indicatorGravity;
    }

    public Drawable getIndicatorBackground() {
        return indicatorBackground;
    }

    public void setIndicatorBackground(Drawable indicatorBackground) {
        this.indicatorBackground = indicatorBackground;
        indicatorBackgroundView.setBackgroundDrawable(indicatorBackground);
    }

    public int getIndicatorBackgroundPadding() {
        return indicatorBackgroundPadding;
    }

    public void setIndicatorBackgroundPadding(int indicatorBackgroundPadding) {
        this.indicatorBackgroundPadding = indicatorBackgroundPadding;
        indicatorBackgroundView.setPadding(indicatorBackgroundPadding, indicatorBackgroundPadding,
                indicatorBackgroundPadding, indicatorBackgroundPadding);
    }

    /**
     * Runs each timed advance. When the activity is finishing, the timer is stopped or fewer than
     * two pages remain, it returns without posting another tick, which ends the loop.
     */
    private class TickCallback implements Handler.Callback {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_WHAT_TICK:
                    if (mActivity.isFinishing() || isStopAuto || count < 2) {
                        return true;
                    }
                    // Mid-drag or settling: try again one interval later instead of moving the
                    // page under the user's finger.
                    if (curPagerStatus != ViewPager.SCROLL_STATE_IDLE) {
                        handler.sendEmptyMessageDelayed(MSG_WHAT_TICK, switchInterval);
                        return true;
                    }
                    // Wraps to 0 after the last page: with count 3, curIndex 0 goes to 1, 1 to 2
                    // and 2 to 0.
                    int nextIndex = 0;
                    if (curIndex < 0) {
                        nextIndex = count;
                    } else if (curIndex < count - 1) {
                        nextIndex = curIndex + 1;
                    }

                    // No tick is posted here; the next one comes from onPageSelected once the page
                    // changes.
                    viewPager.setCurrentItem(nextIndex);
                    break;
                default:
                    return false;
            }
            return true;
        }
    }

    /**
     * Every selection, by timer or by swipe, restarts the wait, so a page reached by swiping also
     * stays a full interval.
     */
    private class PagerChangeListener extends ViewPager.SimpleOnPageChangeListener {

        @Override
        public void onPageSelected(int position) {
            if (handler.hasMessages(MSG_WHAT_TICK)) {
                handler.removeMessages(MSG_WHAT_TICK);
            }

            // Passes the old curIndex before it is overwritten, so the previous indicator returns
            // to normal.
            updateIndicatorDrawableStatus(curIndex, position);

            curIndex = position;

            // Posted even while stopped; the tick handler checks isStopAuto and drops it.
            handler.sendEmptyMessageDelayed(MSG_WHAT_TICK, switchInterval);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            curPagerStatus = state;
        }
    }
}
