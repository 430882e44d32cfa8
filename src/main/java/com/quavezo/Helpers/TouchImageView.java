/*
 * Scales the image through a matrix driven by a ScaleGestureDetector. Each pinch step's factor is
 * clamped so that the running scale stays within bounds, and the view switches to matrix scaling
 * on the first pinch.
 */
package com.quavezo.Helpers;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView that zooms its image with a pinch, between its own size and four times it.
 */
public class TouchImageView extends ImageView {

    private static final float minScale = 1f, maxScale = 4f;
    private final Matrix imageMatrix = new Matrix();
    private float scale = 1f;
    private final ScaleGestureDetector scaleDetector;

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Example: at scale 3, a step of 2 is cut to 4/3, which brings the scale to 4. At
                // scale 1, a step of 0.5 is raised to 1, so the image never shrinks below its
                // fitted size.
                float factor = Math.max(minScale / scale, Math.min(maxScale / scale, detector.getScaleFactor()));
                scale *= factor;
                // Scaling about the fingers' focus point keeps the spot under them in place, and
                // postScale adds to the transforms the matrix already holds.
                imageMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                setScaleType(ScaleType.MATRIX);
                setImageMatrix(imageMatrix);
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        // A single tap still reaches the click listeners.
        return scaleDetector.isInProgress() || super.onTouchEvent(event);
    }
}
