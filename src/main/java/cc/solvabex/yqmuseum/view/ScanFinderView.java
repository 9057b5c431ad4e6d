package cc.solvabex.yqmuseum.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;

import me.dm7.barcodescanner.core.ViewFinderView;

public class ScanFinderView extends ViewFinderView {
    private final int mLaserStrokeWidth = 4;
    private Paint mTextPain;
    private int mTextSize, mTextColor, mTextTopSpace;
    private String mText;
    private int mCurLaserOffset;
    private boolean mStopAnim;

    public ScanFinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mTextSize = (int) (14 * density);
        mTextColor = Color.WHITE;
        mTextTopSpace = (int) (16 * density);
        mText = "";

        init();
    }

    public ScanFinderView(Context context) {
        this(context, null);
    }

    private void init() {
        mTextPain = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTextPain.setTextSize(mTextSize);
        mTextPain.setColor(mTextColor);
        // mLaserPaint belongs to the parent viewfinder; its stroke width is set to the same 4 px
        // that drawLaser uses in its offset and wrap check.
        mLaserPaint.setStrokeWidth(mLaserStrokeWidth);
    }

    public void setTextSize(int textSize) {
        mTextSize = textSize;
        mTextPain.setTextSize(textSize);
    }

    public void setTextColor(int textColor) {
        mTextColor = textColor;
        mTextPain.setColor(textColor);
    }

    public void setTextTopSpace(int textTopSpace) {
        mTextTopSpace = textTopSpace;
    }

    public void setText(String text) {
        mText = text;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Empty or null text skips the caption.
        if (!TextUtils.isEmpty(mText)) {
            drawText(canvas);
        }
    }

    @Override
    public void drawLaser(Canvas canvas) {
        Rect framingRect = getFramingRect();

        float startX = framingRect.left + 2;
        float stopX = framingRect.right - 2;
        float startY = framingRect.top + mLaserStrokeWidth + mCurLaserOffset;
        float stopY = startY;
        canvas.drawLine(startX, startY, stopX, stopY, mLaserPaint);

        if (!mStopAnim) {
            // With a frame 300 px high, the offset goes 0, 5, ... 295; the next step would be 300,
            // which exceeds 296, so it wraps to 0 and the line stays inside the frame.
            mCurLaserOffset = mCurLaserOffset + 5 > framingRect.height() - mLaserStrokeWidth ? 0 : mCurLaserOffset + 5;
            // Only the frame plus a 10 px margin on each side is redrawn, and on the next draw the
            // line moves again.
            postInvalidateOnAnimation(framingRect.left - 10, framingRect.top - 10, framingRect.right + 10, framingRect.bottom + 10);
        }
    }

    public void drawText(Canvas canvas) {
        Rect framingRect = getFramingRect();
        if (framingRect != null) {
            float textWidth = mTextPain.measureText(mText);
            // The caption is centered across the frame, with its baseline below the frame by the
            // text size plus the gap. For example, bottom 800, size 28 and gap 32 give a baseline
            // of 860.
            float startX = framingRect.left + (Math.abs(framingRect.width()) - textWidth) / 2;
            float startY = framingRect.bottom + mTextPain.getTextSize() + mTextTopSpace;
            canvas.drawText(mText, startX, startY, mTextPain);
        }
    }

    public void startScanAnim() {
        mStopAnim = false;
        postInvalidateOnAnimation();
    }

    public void stopScanAnim() {
        // Only stops scheduling frames; the line keeps its last offset.
        mStopAnim = true;
    }
}
