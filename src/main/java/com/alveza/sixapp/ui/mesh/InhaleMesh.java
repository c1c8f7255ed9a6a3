/*
 * Builds a mesh that bends a bitmap along two curves that meet at a target point, giving an inhale
 * effect. setCurveEnd rebuilds a left path and a right path, each running down one bitmap edge and
 * then curving to that point. updateVertices places each mesh row between the two paths, starting
 * further along them as the index grows. Both methods need a positive bitmap size from
 * setBitmapSize2 first and throw otherwise.
 */
package com.alveza.sixapp.ui.mesh;

import android.graphics.Path;
import android.graphics.PathMeasure;

/**
 * 吸取效果的顶点
 */

public class InhaleMesh extends Mesh {
    private Path leftPath;
    private Path rightPath;
    private PathMeasure leftMeasure;
    private PathMeasure rightMeasure;

    public InhaleMesh(int columns, int rows) {
        super(columns, rows);
        leftPath = new Path();
        rightPath = new Path();
        leftMeasure = new PathMeasure();
        rightMeasure = new PathMeasure();
    }

    @Override
    public void updateVertices(int index) {
        if (bitmapWidth <= 0 || bitmapHeight <= 0) {
            throw new IllegalArgumentException("Bitmap size must be > 0, did you call setBitmapSize(int, int) method?");
        }
        leftMeasure.setPath(leftPath, false);
        rightMeasure.setPath(rightPath, false);
        float[] x= new float[2];
        float[] y= new float[2];
        float length1 = leftMeasure.getLength();
        float length2 = rightMeasure.getLength();
        // Each index step moves the start by one rows-th of the path length; with a path 400 long
        // and 40 rows, index 3 starts at 30.
        float startX1 = length1 / rows * index;
        float startX2 = index * (length2 / rows);
        float bitmapHeight1 = bitmapHeight;
        leftMeasure.getPosTan(startX1, x, null);
        // Measures the straight-line distance from the start to a point one bitmap height further
        // along the path, and splits it into rows equal steps that the rows then walk.
        leftMeasure.getPosTan(startX1 + bitmapHeight1, y, null);
        float v1 = (x[0]-y[0])*(x[0]-y[0])+(x[1]-y[1])*(x[1]-y[1]);
        float desY1 = (float) Math.sqrt(v1) / (rows);
        rightMeasure.getPosTan(startX2, x, null);
        rightMeasure.getPosTan(startX2 + bitmapHeight1, y, null);
        float v2 = (x[0]-y[0])*(x[0]-y[0])+(x[1]-y[1])*(x[1]-y[1]);
        float desY2 = (float) Math.sqrt(v2) / (rows);
        // Each row takes one point on each path, and its vertices are spaced evenly on the
        // straight segment between them, so column 0 lies on the left path and the last column
        // lies on the right path.
        for (int i = 0, k = 0; i <= rows; i++) {
            leftMeasure.getPosTan(startX1 + i * desY1, x, null);
            rightMeasure.getPosTan(startX2 + i * desY2, y, null);

            for (int j = 0; j <= columns; j++, k++) {
                // With a left point at (0,100), a right point at (200,100) and 40 columns, column
                // 10 lands at (50,100).
                float incrementX = (y[0] - x[0]) * j / columns;
                float incrementY = (y[1] - x[1]) * j / columns;
                vertices[k * 2 + 0] = x[0] + incrementX;
                vertices[k * 2 + 1] = x[1] + incrementY;
            }
        }
    }

    @Override
    public void setCurveEnd(float x, float y) {
        if (bitmapWidth <= 0 || bitmapHeight <= 0) {
            throw new IllegalArgumentException("Bitmap size must be > 0, did you call setBitmapSize(int, int) method?");
        }

        leftMeasure.setPath(leftPath, false);
        rightMeasure.setPath(rightPath, false);
        //原位图大小
        float w = bitmapWidth;
        float h = bitmapHeight;
        leftPath.reset();
        rightPath.reset();
        // Each path first runs straight down one bitmap edge, so at index 0 the rows cover the
        // bitmap undistorted, the same as buildGrid over the bitmap size.
        leftPath.moveTo(0,0);
        rightPath.moveTo(w,0);
        leftPath.lineTo(0,h);
        rightPath.lineTo(w,h);
        // The control point keeps the corner's x, at y halfway between the bitmap bottom and the
        // target, so the curve leaves the corner heading straight down before bending to (x, y).
        leftPath.quadTo(0, (h + y) / 2, x ,y);
        rightPath.quadTo(w, (h + y) / 2, x , y);
    }

    /**
     * Returns the path objects held by this mesh, so a caller's changes to them affect later
     * vertex updates.
     */
    public Path[] getPaths() {
        return new Path[]{leftPath, rightPath};
    }

}
