/*
 * Draws the image clipped to a rectangle with rounded corners of a fixed radius in pixels, not
 * scaled by density.
 */
package com.welrivo.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆角显示的ImageView
 */
public class RoundedCornerImageView extends ImageView {

    /** 圆角半径(px)，与BitmapUtil.getRoundBitmap处理的道具图片一致 */
    private static final float RADIUS = 20;

    private Path mPath = new Path();

    public RoundedCornerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mPath.reset();
        // The rectangle is rebuilt on each draw from the current size, so resizing needs no extra
        // step.
        mPath.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), RADIUS, RADIUS,
                Path.Direction.CW);
        canvas.clipPath(mPath);
        super.onDraw(canvas);
    }

}
