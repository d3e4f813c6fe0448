package com.bribebex.love.romanticcouple.frames.collageview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

// An ImageView that a pinch zooms around the pinch, between its fitted size and the max zoom; a tap still clicks it.
public class TouchImageView extends ImageView {

    private final ScaleGestureDetector scaleDetector;
    private final Matrix matrix = new Matrix();
    private float maxZoom = 3f;
    private float zoom = 1f;
    private boolean pinched;

    public TouchImageView(Context context) {
        super(context);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                pinched = true;
                // Held between 1 and maxZoom: at zoom 2, a 2x pinch with the default cap of 3
                // gives 3, not 4.
                float newZoom = Math.max(1f, Math.min(maxZoom, zoom * detector.getScaleFactor()));
                if (zoom == 1f) {
                    // Start from the image fitted to the view, as FIT_XY shows it.
                    matrix.setRectToRect(new RectF(0, 0, getDrawable().getIntrinsicWidth(), getDrawable().getIntrinsicHeight()),
                            new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.FILL);
                    // setImageMatrix only takes effect under the MATRIX scale type.
                    setScaleType(ScaleType.MATRIX);
                }
                // Scaling by the ratio about the focus keeps the point under the fingers still;
                // going from 2 to 3 scales by 1.5.
                matrix.postScale(newZoom / zoom, newZoom / zoom, detector.getFocusX(), detector.getFocusY());
                zoom = newZoom;
                setImageMatrix(matrix);
                // Math.max gives exactly 1f at the floor, so this test holds and the image goes
                // back to the plain fit.
                if (zoom == 1f) {
                    setScaleType(ScaleType.FIT_XY);
                }
                return true;
            }
        });
    }

    public void setMaxZoom(float maxZoom) {
        this.maxZoom = maxZoom;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Each new gesture starts as a possible tap.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            pinched = false;
        }
        scaleDetector.onTouchEvent(event);
        if (!pinched) {
            return super.onTouchEvent(event);
        }
        // A pinch is no tap: the click listener does not hear it.
        MotionEvent cancel = MotionEvent.obtain(event);
        cancel.setAction(MotionEvent.ACTION_CANCEL);
        super.onTouchEvent(cancel);
        cancel.recycle();
        return true;
    }
}
