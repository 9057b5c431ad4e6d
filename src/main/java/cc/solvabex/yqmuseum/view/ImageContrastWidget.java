/*
 * Overlays two images for comparison: the right image fills the frame, and the left image is drawn
 * on top, clipped from the left edge to a split line marked by a handle near the bottom. A
 * horizontal drag moves the handle and the split by the same finger travel, measured from where
 * the touch began. onMeasure places the split at half the measured width plus the handle's offset,
 * and onTouchEvent shifts the clip rectangle captured at touch down.
 */
package cc.solvabex.yqmuseum.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cc.solvabex.yqmuseum.R;
import cc.solvabex.yqmuseum.utils.DisplayUtils;

/**
 * 图片对比控件
 */

public class ImageContrastWidget extends FrameLayout {

    private ImageView leftIv, rightIv, handleIv;
    /**
     * Clip rectangle of the left image; onMeasure fills it and ACTION_DOWN replaces it with the
     * current clip, so each drag is measured from where it started.
     */
    private Rect leftIvInitialRect = new Rect();
    private float downX;
    private float downY;
    private int touchSlop;
    private boolean isDragging;
    /**
     * Handle offset at touch down; each move adds the total finger travel to it, not the step
     * since the last event.
     */
    private float handleIvInitialTran;
    /**
     * Screen width, not view width; both drag clamps use these values.
     */
    private int screenW, halfScreenW;

    public ImageContrastWidget(Context context) {
        this(context, null);
    }

    public ImageContrastWidget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImageContrastWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        screenW = DisplayUtils.getScreenWidth(context);
        halfScreenW = screenW / 2;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        initView(context);
    }

    private void initView(Context context) {
        // Added first so it sits under the left image and shows wherever the left image is clipped
        // away.
        rightIv = new ImageView(context);
        rightIv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        FrameLayout.LayoutParams rightIvParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addView(rightIv, rightIvParams);

        leftIv = new ImageView(context);
        leftIv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        FrameLayout.LayoutParams leftIvParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addView(leftIv, leftIvParams);

        handleIv = new ImageView(context);
        handleIv.setBackgroundResource(R.mipmap.image_contrast_handle);
        FrameLayout.LayoutParams handleIvParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Centred 100 dp above the bottom; its translationX is the split's offset from the centre.
        handleIvParams.bottomMargin = DisplayUtils.dp2px(context, 100);
        handleIvParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        addView(handleIv, handleIvParams);

        // In the layout editor two flat grey placeholders make the split visible.
        if (isInEditMode()) {
            leftIv.setImageDrawable(new ColorDrawable(0xffcccccc));
            rightIv.setImageDrawable(new ColorDrawable(0xffeeeeee));
        }
    }

    public void setLeftImage(Bitmap bitmap) {
        leftIv.setImageBitmap(bitmap);
    }

    public void setRightImage(Bitmap bitmap) {
        rightIv.setImageBitmap(bitmap);
    }

    public ImageView getLeftImageView() {
        return leftIv;
    }

    public ImageView getRightImageView() {
        return rightIv;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Every measure pass puts the split under the handle: half the measured width plus the
        // handle's drag, so a relayout keeps both where the user left them.
        leftIvInitialRect.left = 0;
        leftIvInitialRect.top = 0;
        leftIvInitialRect.right = getMeasuredWidth() / 2 + (int) handleIv.getTranslationX();
        leftIvInitialRect.bottom = getMeasuredHeight();
        leftIv.setClipBounds(leftIvInitialRect);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Masking folds pointer variants into the plain action codes; getX and getY read only the
        // first pointer.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                isDragging = false;
                downX = event.getX();
                downY = event.getY();
                // 记录下handle的tran
                handleIvInitialTran = handleIv.getTranslationX();
                // 记录原始的裁剪区域，恢复
                leftIvInitialRect = leftIv.getClipBounds();
                break;
            case MotionEvent.ACTION_MOVE:
                if (!isDragging) {
                    float moveDisX = Math.abs(event.getX() - downX);
                    float moveDisY = Math.abs(event.getY() - downY);
                    // A drag starts only if the motion is mostly horizontal and its straight-line
                    // length passes the touch slop: 8 px across and 6 px down gives 10 px, which
                    // starts a drag when the slop is under 10.
                    if (moveDisX > moveDisY) {
                        double distance = Math.sqrt(moveDisX * moveDisX + moveDisY * moveDisY);
                        if (distance > touchSlop) {
                            isDragging = true;
                        }
                    }
                }
                if (isDragging) {
                    float distanceX = event.getX() - downX;
                    float nextTran = handleIvInitialTran + distanceX;
                    // Keeps the handle within half the screen width either side of centre: on a
                    // 1080 px screen, -540 to 540.
                    nextTran = nextTran > halfScreenW ? halfScreenW : nextTran;
                    nextTran = nextTran < -halfScreenW ? -halfScreenW : nextTran;
                    handleIv.setTranslationX(nextTran);
                    // The split moves by the same travel from the clip captured at down, kept
                    // between 1 and screenW - 1 so neither image vanishes completely.
                    float nextRight = leftIvInitialRect.right + distanceX;
                    nextRight = nextRight > screenW - 1 ? screenW - 1 : nextRight;
                    nextRight = nextRight < 1 ? 1 : nextRight;
                    leftIv.setClipBounds(new Rect(0, 0, (int) nextRight, leftIvInitialRect.bottom));
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                isDragging = false;
                break;
            default:
                break;
        }
        // Every event is consumed, including the down, so the rest of the gesture keeps arriving
        // here.
        return true;
    }

}
