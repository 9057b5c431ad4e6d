/*
 * Stand-in for AMap's MapView (the AMap SDK's map renderer is native code that cannot run here): a
 * plain grey view holding an AMap. It draws the open info window's title and snippet in its middle,
 * and a tap on it is a tap on that info window. The lifecycle calls have nothing to load, restore
 * or release.
 */
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.amap.api.maps.model.Marker;

public class MapView extends View {
    private final AMap map = new AMap(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.LTGRAY);
        setClickable(true);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics()));
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public AMap getMap() {
        return map;
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onDestroy() {
    }

    @Override
    public boolean performClick() {
        boolean handled = super.performClick();
        return map.clickInfoWindow() || handled;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Marker marker = map.getShownMarker();
        if (marker == null) {
            return;
        }
        float x = getWidth() / 2f;
        float y = getHeight() / 2f;
        paint.setColor(Color.BLACK);
        canvas.drawText(String.valueOf(marker.getTitle()), x, y, paint);
        paint.setColor(Color.DKGRAY);
        canvas.drawText(String.valueOf(marker.getSnippet()), x, y + paint.getTextSize() * 1.5f, paint);
    }
}
