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
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Shows the image fitted and centred; a pinch zooms it (1x to 5x) around the fingers' focus
 * point and a one-finger drag pans a zoomed image. Works through the image matrix.
 */
public class GestureImageView extends ImageView {

    private static final float MIN_SCALE = 1f;
    private static final float MAX_SCALE = 5f;

    // Null while ImageView's constructor runs (it may already set a drawable).
    private Matrix fitMatrix;
    private Matrix zoomMatrix;
    private float scale = MIN_SCALE;
    private ScaleGestureDetector scaleDetector;
    private GestureDetector dragDetector;

    public GestureImageView(Context context) {
        super(context);
        init(context);
    }

    public GestureImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GestureImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        fitMatrix = new Matrix();
        zoomMatrix = new Matrix();
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context,
                new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                    @Override
                    public boolean onScale(ScaleGestureDetector detector) {
                        zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                        return true;
                    }
                });
        dragDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (scale > MIN_SCALE && !scaleDetector.isInProgress()) {
                    zoomMatrix.postTranslate(-distanceX, -distanceY);
                    applyMatrix();
                }
                return true;
            }
        });
        updateFitMatrix();
    }

    /** Current zoom factor: 1 is the fitted image, at most 5. */
    public float getScale() {
        return scale;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        dragDetector.onTouchEvent(event);
        return true;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        resetZoom();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        resetZoom();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        resetZoom();
    }

    private void zoomBy(float factor, float focusX, float focusY) {
        float newScale = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale * factor));
        float applied = newScale / scale;
        scale = newScale;
        if (scale == MIN_SCALE) {
            zoomMatrix.reset();
        } else {
            zoomMatrix.postScale(applied, applied, focusX, focusY);
        }
        applyMatrix();
    }

    private void resetZoom() {
        if (fitMatrix == null) {
            return;
        }
        scale = MIN_SCALE;
        zoomMatrix.reset();
        updateFitMatrix();
    }

    /** Fits the drawable into the view, centred, like ScaleType.FIT_CENTER. */
    private void updateFitMatrix() {
        fitMatrix.reset();
        Drawable drawable = getDrawable();
        int viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        if (drawable != null && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0
                && viewWidth > 0 && viewHeight > 0) {
            fitMatrix.setRectToRect(
                    new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()),
                    new RectF(0, 0, viewWidth, viewHeight), Matrix.ScaleToFit.CENTER);
        }
        applyMatrix();
    }

    /** Keeps a zoomed image covering the view (no gaps at its edges), then shows the matrix. */
    private void applyMatrix() {
        Matrix matrix = new Matrix(fitMatrix);
        matrix.postConcat(zoomMatrix);
        Drawable drawable = getDrawable();
        if (drawable != null && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            RectF bounds = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            matrix.mapRect(bounds);
            float dx = correction(bounds.left, bounds.right, getWidth() - getPaddingLeft() - getPaddingRight());
            float dy = correction(bounds.top, bounds.bottom, getHeight() - getPaddingTop() - getPaddingBottom());
            if (dx != 0 || dy != 0) {
                zoomMatrix.postTranslate(dx, dy);
                matrix.postTranslate(dx, dy);
            }
        }
        setImageMatrix(matrix);
    }

    /** Shift that centres content smaller than the view, or closes a gap at one edge. */
    private static float correction(float start, float end, float viewSize) {
        if (viewSize <= 0) {
            return 0;
        }
        if (end - start <= viewSize) {
            return (viewSize - (end - start)) / 2 - start;
        }
        if (start > 0) {
            return -start;
        }
        if (end < viewSize) {
            return viewSize - end;
        }
        return 0;
    }
}
