package com.alveza.sixapp.ui.mesh;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Draws a bitmap through a mesh so that it can be folded into (or unfolded from) one point of the
 * screen, the way a closing banner or guide flies into the toolbar button it belongs to.
 */
public class BitmapMesh {

    public static class SampleView extends View {
        private static final int MESH_WIDTH = 20;
        private static final int MESH_HEIGHT = 20;
        private static final int COUNT = (MESH_WIDTH + 1) * (MESH_HEIGHT + 1);
        private static final long DURATION = 600;

        private final Bitmap bitmap;
        private final float[] origin = new float[COUNT * 2];
        private final float[] verts = new float[COUNT * 2];
        private float targetX;
        private float targetY;
        private float progress;

        public SampleView(Context context, Bitmap bitmap) {
            super(context);
            this.bitmap = bitmap;
            float w = bitmap.getWidth();
            float h = bitmap.getHeight();
            int index = 0;
            for (int y = 0; y <= MESH_HEIGHT; y++) {
                float fy = h * y / MESH_HEIGHT;
                for (int x = 0; x <= MESH_WIDTH; x++) {
                    float fx = w * x / MESH_WIDTH;
                    origin[index * 2] = fx;
                    origin[index * 2 + 1] = fy;
                    index++;
                }
            }
            System.arraycopy(origin, 0, verts, 0, origin.length);
        }

        /**
         * The point ({x, y}, in this view's pixels) the bitmap folds into.
         */
        public void setTargetPoint(float[] point) {
            if (point != null && point.length >= 2) {
                targetX = point[0];
                targetY = point[1];
            }
        }

        /**
         * Folds the bitmap into the target point, or with reverse unfolds it from there; the
         * listener hears the animation's start and end.
         */
        public void startMeshAnimation(boolean reverse, Animation.AnimationListener listener) {
            MeshAnimation animation = new MeshAnimation(reverse);
            animation.setDuration(DURATION);
            animation.setInterpolator(new AccelerateInterpolator());
            animation.setFillAfter(true);
            animation.setAnimationListener(listener);
            startAnimation(animation);
        }

        public void playMeshAnimation(boolean reverse, Animation.AnimationListener listener) {
            startMeshAnimation(reverse, listener);
        }

        /**
         * Each vertex travels towards the target; rows far from it set off later, so the picture
         * narrows into a funnel before it disappears.
         */
        private void updateMesh(float t) {
            progress = t;
            float h = Math.max(1f, bitmap.getHeight());
            for (int i = 0; i < COUNT; i++) {
                float x0 = origin[i * 2];
                float y0 = origin[i * 2 + 1];
                float distance = Math.min(1f, Math.abs(y0 - targetY) / h);
                float p = Math.max(0f, Math.min(1f, t * 2f - distance));
                verts[i * 2] = x0 + (targetX - x0) * p;
                verts[i * 2 + 1] = y0 + (targetY - y0) * p;
            }
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            if (bitmap.isRecycled() || progress >= 1f) {
                return;
            }
            canvas.drawBitmapMesh(bitmap, MESH_WIDTH, MESH_HEIGHT, verts, 0, null, 0, null);
        }

        private class MeshAnimation extends Animation {
            private final boolean reverse;

            MeshAnimation(boolean reverse) {
                this.reverse = reverse;
            }

            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                updateMesh(reverse ? 1f - interpolatedTime : interpolatedTime);
            }
        }
    }
}
