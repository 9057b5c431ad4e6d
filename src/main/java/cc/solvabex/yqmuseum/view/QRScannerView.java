/*
 * A barcode scanner camera view whose viewfinder is a ScanFinderView, styled from XML attributes
 * and able to show a caption under the scan frame. The constructor reads the scanner attributes,
 * using the resource-based field values as defaults, then reads the caption attributes; init then
 * copies every value into the finder. The setter overrides pass each value to the library and keep
 * the matching field in step. The camera overrides start or stop the finder's laser animation
 * together with the camera and its preview.
 */
package cc.solvabex.yqmuseum.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;

import cc.solvabex.yqmuseum.R;

import me.dm7.barcodescanner.core.IViewFinder;
import me.dm7.barcodescanner.zxing.ZXingScannerView;

public class QRScannerView extends ZXingScannerView {

    /**
     * Assigned in createViewFinderView. It has no initializer, so a value assigned while the super
     * constructor runs is not reset when the field initializers run.
     */
    private ScanFinderView mFinderView;
    private boolean mIsLaserEnabled = true;
    private int mLaserColor = getResources().getColor(R.color.viewfinder_laser);
    private int mBorderColor = getResources().getColor(R.color.viewfinder_border);
    private int mMaskColor = getResources().getColor(R.color.viewfinder_mask);
    /**
     * Width and length come from integer resources and are later read back as pixel sizes, so they
     * count pixels, not dp.
     */
    private int mBorderWidth = getResources().getInteger(R.integer.viewfinder_border_width);
    private int mBorderLength = getResources().getInteger(R.integer.viewfinder_border_length);
    private boolean mRoundedCorner = false;
    private int mCornerRadius = 0;
    private boolean mSquaredFinder = false;
    private int mViewFinderOffset = 0;

    private int mTextSize;
    private int mTextColor;
    private int mTextTopSpace;
    private String mText;


    public QRScannerView(Context context) {
        this(context, null);
    }

    public QRScannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attributes that are absent keep the field defaults above.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.BarcodeScannerView, 0, 0);

        mIsLaserEnabled = array.getBoolean(R.styleable.BarcodeScannerView_laserEnabled, mIsLaserEnabled);
        mLaserColor = array.getColor(R.styleable.BarcodeScannerView_laserColor, mLaserColor);
        mBorderColor = array.getColor(R.styleable.BarcodeScannerView_borderColor, mBorderColor);
        mMaskColor = array.getColor(R.styleable.BarcodeScannerView_maskColor, mMaskColor);
        mBorderWidth = array.getDimensionPixelSize(R.styleable.BarcodeScannerView_borderWidth, mBorderWidth);
        mBorderLength = array.getDimensionPixelSize(R.styleable.BarcodeScannerView_borderLength, mBorderLength);
        mRoundedCorner = array.getBoolean(R.styleable.BarcodeScannerView_roundedCorner, mRoundedCorner);
        mCornerRadius = array.getDimensionPixelSize(R.styleable.BarcodeScannerView_cornerRadius, mCornerRadius);
        mSquaredFinder = array.getBoolean(R.styleable.BarcodeScannerView_squaredFinder, mSquaredFinder);
        mViewFinderOffset = array.getDimensionPixelSize(R.styleable.BarcodeScannerView_finderOffset, mViewFinderOffset);
        array.recycle();

        array = context.obtainStyledAttributes(attrs, R.styleable.QRScannerView, 0, 0);
        // The default caption size and gap scale with density: at density 2.0 the text is 28 px
        // and the gap 32 px.
        float density = getResources().getDisplayMetrics().density;
        mTextSize = array.getDimensionPixelSize(R.styleable.QRScannerView_qrTextSize, (int) (14 * density));
        mTextColor = array.getColor(R.styleable.QRScannerView_qrTextColor, Color.WHITE);
        mTextTopSpace = array.getDimensionPixelSize(R.styleable.QRScannerView_qrTextTopSpace, (int) (16 * density));
        // Null when qrText is not set; ScanFinderView then draws no caption.
        mText = array.getString(R.styleable.QRScannerView_qrText);
        array.recycle();
        // Must come after both attribute reads, since init pushes the final field values into the
        // finder.
        init();
    }

    /**
     * Uses mFinderView without a null check, so it depends on createViewFinderView having run
     * during construction. The text setters are ScanFinderView's own; the rest come from the
     * library's viewfinder.
     */
    private void init() {
        mFinderView.setBorderColor(mBorderColor);
        mFinderView.setLaserColor(mLaserColor);
        mFinderView.setLaserEnabled(mIsLaserEnabled);
        mFinderView.setBorderStrokeWidth(mBorderWidth);
        mFinderView.setBorderLineLength(mBorderLength);
        mFinderView.setMaskColor(mMaskColor);
        mFinderView.setBorderCornerRounded(mRoundedCorner);
        mFinderView.setBorderCornerRadius(mCornerRadius);
        mFinderView.setSquareViewFinder(mSquaredFinder);
        mFinderView.setViewFinderOffset(mViewFinderOffset);
        mFinderView.setTextSize(mTextSize);
        mFinderView.setTextColor(mTextColor);
        mFinderView.setText(mText);
        mFinderView.setTextTopSpace(mTextTopSpace);
    }

    @Override
    protected IViewFinder createViewFinderView(Context context) {
        // Kept so init and the camera overrides can reach the finder; the null checks in those
        // overrides cover calls made before the finder exists.
        mFinderView = new ScanFinderView(context);
        return mFinderView;
    }

    /**
     * Each setter override applies the value through the library and records it in the matching
     * field, so the field holds the value that was last set.
     */
    @Override
    public void setLaserEnabled(boolean isLaserEnabled) {
        super.setLaserEnabled(isLaserEnabled);
        mIsLaserEnabled = isLaserEnabled;
    }

    @Override
    public void setLaserColor(int laserColor) {
        super.setLaserColor(laserColor);
        mLaserColor = laserColor;
    }

    @Override
    public void setMaskColor(int maskColor) {
        super.setMaskColor(maskColor);
        mMaskColor = maskColor;
    }

    @Override
    public void setBorderColor(int borderColor) {
        super.setBorderColor(borderColor);
        mBorderColor = borderColor;
    }

    @Override
    public void setBorderStrokeWidth(int borderStrokeWidth) {
        super.setBorderStrokeWidth(borderStrokeWidth);
        mBorderWidth = borderStrokeWidth;
    }

    @Override
    public void setBorderLineLength(int borderLineLength) {
        super.setBorderLineLength(borderLineLength);
        mBorderLength = borderLineLength;
    }

    @Override
    public void setIsBorderCornerRounded(boolean isBorderCornerRounded) {
        super.setIsBorderCornerRounded(isBorderCornerRounded);
        mRoundedCorner = isBorderCornerRounded;
    }

    @Override
    public void setBorderCornerRadius(int borderCornersRadius) {
        super.setBorderCornerRadius(borderCornersRadius);
        mCornerRadius = borderCornersRadius;
    }

    @Override
    public void setSquareViewFinder(boolean isSquareViewFinder) {
        super.setSquareViewFinder(isSquareViewFinder);
        mSquaredFinder = isSquareViewFinder;
    }

    @Override
    public void startCamera(int cameraId) {
        // The laser animation follows the camera: it starts here and in resumeCameraPreview, and
        // stops in stopCamera and stopCameraPreview.
        super.startCamera(cameraId);
        if (mFinderView != null) {
            mFinderView.startScanAnim();
        }
    }

    @Override
    public void stopCamera() {
        super.stopCamera();
        if (mFinderView != null) {
            mFinderView.stopScanAnim();
        }
    }

    @Override
    public void stopCameraPreview() {
        super.stopCameraPreview();
        if (mFinderView != null) {
            mFinderView.stopScanAnim();
        }
    }

    @Override
    protected void resumeCameraPreview() {
        super.resumeCameraPreview();
        if (mFinderView != null) {
            mFinderView.startScanAnim();
        }
    }

    @Override
    public void resumeCameraPreview(ResultHandler resultHandler) {
        // Sets the handler first, then goes through the overridden resumeCameraPreview so the
        // laser restarts as well.
        setResultHandler(resultHandler);
        resumeCameraPreview();
    }
}
