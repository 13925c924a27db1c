/*
 * An image view that routes every touch through a GestureDetector. A double tap switches the zoom
 * between 1x and 2x about the tapped point by setting a new image matrix. A confirmed single tap
 * asks the listener for the opposite of the current PTZ selection and passes the window number
 * parsed from the view's tag. The selection flag changes only through selectPtz and unselectPtz,
 * so repeated taps keep asking for the same state until the owner calls one of them.
 */
package com.mm.android.playmodule.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * A picture that zooms: a double tap zooms in two times about the tapped point, another double tap
 * back out. A single tap selects the window for PTZ (or unselects it) through the listener; the
 * window's number is its tag.
 */
public class GestureImageView extends ImageView {

    public interface OnGestureClickListener {
        void onGestureClick(boolean isSelectPtz, int windowId);
    }

    private OnGestureClickListener listener;
    private float scale = 1f;
    private boolean ptzSelected;
    private final GestureDetector detector;

    public GestureImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The image matrix set on double tap takes effect only with the MATRIX scale type.
        setScaleType(ScaleType.MATRIX);
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true on the down event lets the detector receive the rest of the
                // gesture, so it can recognise taps and double taps.
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (listener != null) {
                    // The tag must hold a decimal integer: a missing tag becomes the string "null"
                    // and parseInt throws. The first argument is the state the tap asks for, e.g.
                    // while unselected it passes true.
                    listener.onGestureClick(!ptzSelected, Integer.parseInt(String.valueOf(getTag())));
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Toggles 1 -> 2 -> 1. The matrix is rebuilt each time, so zooming out always
                // returns to unscaled. Example: a tap at (100, 50) with scale 2 keeps (100, 50)
                // fixed and moves (0, 0) to (-100, -50).
                scale = scale == 1f ? 2f : 1f;
                Matrix matrix = new Matrix();
                matrix.setScale(scale, scale, e.getX(), e.getY());
                setImageMatrix(matrix);
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returns the detector's result, so the view consumes the gestures the detector handles.
        return detector.onTouchEvent(event);
    }

    public void setOnGestureClickListener(OnGestureClickListener listener) {
        this.listener = listener;
    }

    public void setBitmap(Bitmap bitmap) {
        setImageBitmap(bitmap);
    }

    public float getScale() {
        return scale;
    }

    public void selectPtz() {
        ptzSelected = true;
        setSelected(true);
    }

    public void unselectPtz() {
        ptzSelected = false;
        setSelected(false);
    }
}
