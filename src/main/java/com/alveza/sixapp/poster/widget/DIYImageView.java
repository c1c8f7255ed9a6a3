/*
 * Image view whose bitmap the user can drag with one finger and pinch-zoom with two, by editing a
 * Matrix and applying it with the MATRIX scale type. At the start of each gesture the current
 * matrix is copied into savedMatrix, and every move rebuilds the matrix from that copy plus the
 * total offset or scale since the start. After every touch event, limitScale clamps the zoom and
 * centerImage re-centres the image or pulls its edges back, measured against the display size. The
 * bitmap comes only from the drawable present when initImage runs.
 */
package com.alveza.sixapp.poster.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

/*
 Image view that can be dragged and pinch-zoomed
 */
public class DIYImageView extends AppCompatImageView {
    // These matrices will be used to move and zoom image
    Matrix matrix = new Matrix();
    /**
     * Snapshot taken when a drag or zoom starts; rebuilding from it on each move keeps offsets
     * from adding up event by event.
     */
    Matrix savedMatrix = new Matrix();
    /**
     * Stays null when there is no drawable at construction, and then centerImage does nothing.
     */
    private Bitmap bitmap = null;
    private DisplayMetrics displayMetrics;

    // We can be in one of these 3 states
    static final int MODE_NONE = 0;
    static final int MODE_DRAG = 1;
    static final int MODE_ZOOM = 2;
    /**
     * Zoom is clamped between this and MAX_SCALE, judged by the matrix's x scale.
     */
    float minScale = 0.1f;
    static final float MAX_SCALE = 2.0f;
    /**
     * Set to drag on the first finger down and to zoom on a second finger; lifting a non-last
     * finger resets it to none.
     */
    int touchMode = MODE_NONE;

    // Remember some things for zooming
    PointF startPoint = new PointF();
    PointF midPoint = new PointF();
    /**
     * Finger spacing when the second finger lands; each move divides the new spacing by this to
     * get the zoom factor.
     */
    float oldDistance = 1f;


    public DIYImageView(Context context) {
        super(context);
        initImage();
    }

    public DIYImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initImage();
    }

    /**
     * Clamping applies only in zoom mode. Below minScale the matrix becomes a pure scale of
     * minScale with its translation dropped, so 0.05 becomes 0.1. Above MAX_SCALE the matrix
     * reverts to savedMatrix, undoing the zoom. Re-centring runs in every mode.
     */
    private void limitScale() {
        float[] values = new float[9];
        matrix.getValues(values);
        // limit scale
        if (touchMode == MODE_ZOOM) {
            if (values[Matrix.MSCALE_X] < minScale) {
                matrix.setScale(minScale, minScale);
            }
            if (values[Matrix.MSCALE_X] > MAX_SCALE) {
                matrix.set(savedMatrix);
            }
        }
        centerImage(true, true);
    }

    @SuppressLint("ClickableViewAccessibility")
    public void initImage() {
        displayMetrics = getContext().getResources().getDisplayMetrics();
        final BitmapDrawable drawable = (BitmapDrawable) getDrawable();
        if (drawable != null) {
            bitmap = drawable.getBitmap();
        }
        setScaleType(ImageView.ScaleType.MATRIX);
        setImageBitmap(bitmap);
        if (bitmap != null) {
            centerImage(true, true);
        }
        setImageMatrix(matrix);

        setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // ACTION_MASK strips the pointer index bits, so the pointer-down and pointer-up
                // cases match for any finger.
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        savedMatrix.set(matrix);
                        startPoint.set(event.getX(), event.getY());
                        touchMode = MODE_DRAG;
                        break;
                    case MotionEvent.ACTION_POINTER_DOWN:
                        // oldDistance is updated even when zoom does not start; zoom needs the
                        // fingers more than 10 px apart.
                        oldDistance = spacing(event);
                        if (spacing(event) > 10f) {
                            savedMatrix.set(matrix);
                            computeMidPoint(midPoint, event);
                            touchMode = MODE_ZOOM;
                        }

                        break;
                    case MotionEvent.ACTION_POINTER_UP:
                        // Lifting one of several fingers ends the gesture. The remaining finger
                        // does not drag until a new ACTION_DOWN.
                        touchMode = MODE_NONE;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (touchMode == MODE_DRAG) {
                            matrix.set(savedMatrix);
                            // Offset is the current point minus the start point: a start at
                            // (100,200) and a current point at (130,180) move the image by
                            // (30,-20).
                            matrix.postTranslate(event.getX() - startPoint.x, event.getY() - startPoint.y);
                        } else if (touchMode == MODE_ZOOM) {
                            float newDistance = spacing(event);
                            // Moves with fingers closer than 10 px are ignored. Otherwise the
                            // factor is newDistance over oldDistance around the midpoint, so
                            // spacing growing from 150 to 300 px doubles the saved scale.
                            if (newDistance > 10f) {
                                matrix.set(savedMatrix);
                                float tScale = newDistance / oldDistance;
                                matrix.postScale(tScale, tScale, midPoint.x, midPoint.y);
                            }
                        }

                        break;
                }
                // Every event, down and up included, passes through clamping before the matrix is
                // applied, so the displayed matrix is always the clamped one.
                limitScale();
                setImageMatrix(matrix);
                // Returning true consumes the touch so the rest of the gesture's events keep
                // arriving here.
                return true;
            }
        });

    }


    /**
     * Center the image on the screen along an axis where it is smaller than the screen,
     * otherwise move its edges back to the screen edges
     *
     * @param horizontal Whether to apply this to the horizontal axis
     * @param vertical   Whether to apply this to the vertical axis
     */
    protected void centerImage(boolean horizontal, boolean vertical) {
        // Measures on a copy; only the postTranslate at the end changes matrix.
        Matrix m = new Matrix();
        m.set(matrix);

        if (bitmap == null) {
            return;
        }
        // Bitmap bounds mapped through the matrix give the image's displayed rectangle.
        RectF rect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        //得到经过缩放的bitmap的上下左右坐标
        m.mapRect(rect);
        float height = rect.height();
        float width = rect.width();
        float deltaX = 0, deltaY = 0;
        if (vertical) {
            int screenHeight = displayMetrics.heightPixels;

            // A shorter image is centred: screen height 2000, image height 1000 and top 100 give
            // deltaY = 500 - 100 = 400. A taller image with a gap above moves up by its top; one
            // with a gap below is moved so its bottom meets the view's height.
            if (height < screenHeight) {
                deltaY = (screenHeight - height) / 2 - rect.top;
            } else if (rect.top > 0) {
                deltaY = -rect.top;
            } else if (rect.bottom < screenHeight) {
                deltaY = getHeight() - rect.bottom;
            }
        }
        if (horizontal) {
            int screenWidth = displayMetrics.widthPixels;
            // The same rules apply horizontally, against the screen width.
            if (width < screenWidth) {
                deltaX = (screenWidth - width) / 2 - rect.left;
            } else if (rect.left > 0) {
                deltaX = -rect.left;
            } else if (rect.right < screenWidth) {
                deltaX = screenWidth - rect.right;
            }
        }
        matrix.postTranslate(deltaX, deltaY);
    }

    /**
     * Determine the space between the first two fingers
     */
    private float spacing(MotionEvent event) {
        // Euclidean distance between pointers 0 and 1; the event must carry at least two pointers.
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * Calculate the mid point of the first two fingers
     */
    private void computeMidPoint(PointF point, MotionEvent event) {
        // Averages pointers 0 and 1; the result is the point the zoom scales around.
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }
}
