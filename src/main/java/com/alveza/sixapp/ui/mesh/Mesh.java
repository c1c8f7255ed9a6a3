/*
 * Holds a grid of (columns+1) by (rows+1) vertices stored as interleaved x,y floats. buildGrid
 * lays out an even, undistorted grid over a given size. Subclasses reshape the grid through
 * updateVertices and setCurveEnd.
 */
package com.alveza.sixapp.ui.mesh;

/**
 * 用于生产顶点数据的接口
 */

public abstract class Mesh {
    private static final int DEFAULT_COLUMNS = 40;
    private static final int DEFAULT_ROWS = 40;

    protected int bitmapWidth = -1;
    protected int bitmapHeight = -1;

    protected int columns = DEFAULT_COLUMNS, rows = DEFAULT_ROWS;
    protected final float[] vertices;

    public int getRows() {
        return rows;
    }

    public float[] getVertices() {
        return vertices;
    }

    public int getColumns() {
        return columns;
    }

    public static void setVertex(float[] vertex, int pos, float x, float y) {
        // Vertex pos occupies slots 2·pos and 2·pos+1.
        vertex[pos * 2 + 0] = x;
        vertex[pos * 2 + 1] = y;
    }


    public Mesh(int columns, int rows) {
        this.columns = columns;
        this.rows = rows;
        // Uses two floats per vertex, so a 40 by 40 grid needs 41·41·2 = 3362 floats.
        vertices = new float[(columns + 1) * (rows + 1) * 2];
    }

    /**
     * Columns and rows keep their field defaults of 40, matching the array size.
     */
    public Mesh() {
        vertices = new float[(DEFAULT_COLUMNS + 1) * (DEFAULT_ROWS + 1) * 2];
    }

    public void setBitmapSize2(int width, int height) {
        bitmapWidth = width;
        bitmapHeight = height;
    }

    public void buildGrid(float width, float height) {
        for (int i = 0, k = 0; i <= rows; i++) {
            //垂直位置
            float vecY = i * height / rows;
            for (int j = 0; j <= columns; j++, k++) {
                //水平移动
                float vecX = j * width / columns;
                setVertex(vertices, k, vecX, vecY);
            }
        }
    }

    public abstract void updateVertices(int index);

    public abstract void setCurveEnd(float x,float y);
}
