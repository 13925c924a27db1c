/*
 * Draws the image inside a rounded-rectangle clip with a 6 dip corner radius, rebuilt on each draw
 * to fit the view's current size.
 */
package com.mm.android.mobilecommon.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image view that clips its picture to a rectangle with rounded corners.
 */
public class CornerRectImageView extends ImageView {
    private final Path path = new Path();
    private final float radius;

    public CornerRectImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // This is 6 dip in pixels; at density 3 the radius is 18 px.
        radius = 6 * context.getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        path.reset();
        path.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), radius, radius, Path.Direction.CW);
        // Saving before clipping and restoring afterwards keeps the clip from reaching anything
        // drawn on the canvas later.
        canvas.save();
        canvas.clipPath(path);
        super.onDraw(canvas);
        canvas.restore();
    }
}
