/*
 * Stand-in for the gesture-imageview library (com.polites.android), which no reachable
 * registry serves: an ImageView that fits its image and zooms it with a pinch.
 */
package com.polites.android;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/** Shows the image fitted and centred; a pinch zooms it (1x to 5x) around the fingers' focus point. */
public class GestureImageView extends ImageView {

    private final Matrix zoomMatrix = new Matrix();
    private float scale = 1f;
    private final ScaleGestureDetector scaleDetector;

    public GestureImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float newScale = Math.max(1f, Math.min(5f, scale * detector.getScaleFactor()));
                zoomMatrix.postScale(newScale / scale, newScale / scale, detector.getFocusX(), detector.getFocusY());
                scale = newScale;
                applyMatrix();
                return true;
            }
        });
    }

    /** Current zoom factor: 1 is the fitted image, at most 5. */
    public float getScale() {
        return scale;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return scaleDetector.onTouchEvent(event);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        applyMatrix();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        applyMatrix();
    }

    /** The image fitted into the view, centred, then zoomed. */
    private void applyMatrix() {
        Matrix matrix = new Matrix();
        Drawable drawable = getDrawable();
        if (drawable != null && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            matrix.setRectToRect(new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()),
                    new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        }
        if (zoomMatrix != null) {
            matrix.postConcat(zoomMatrix);
        }
        setImageMatrix(matrix);
    }
}
