/*
 * Spaces the items of a StaggeredGridLayoutManager so that every column gap, including both outer
 * edges, gets about the same horizontal spacing, with verticalSpacing above each item. The first
 * headerCount adapter positions get no spacing.
 */
package com.alveza.sixapp.common;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.alveza.base.util.LogUtil;

public class StaggeredGridItemDecoration extends RecyclerView.ItemDecoration {


    private int horizontalSpacing;
    private int verticalSpacing;
    private int headerCount;

    /**
     * @param verticalSpacing 垂直间距
     * @param horizontalSpacing 水平间距
     */
    public StaggeredGridItemDecoration(int headerCount, int verticalSpacing, int horizontalSpacing){
        this.headerCount = headerCount;
        this.verticalSpacing = verticalSpacing;
        this.horizontalSpacing = horizontalSpacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int pos = parent.getChildAdapterPosition(view);
        StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) parent.getLayoutManager();

        if (staggeredGridLayoutManager == null) {
            return;
        }

        StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();

        //计算这个child 处在第几列
        int spanIndex = layoutParams.getSpanIndex();
        //计算共有多少列
        int spanCount = staggeredGridLayoutManager.getSpanCount();
        // column is only logged. The offsets use spanIndex instead, which stays correct when items
        // of different heights shift between columns.
        int column = pos % spanCount;

        // Header positions get a zero rect, so they have no offset on any side.
        if(headerCount > 0 && pos < headerCount){
            outRect.left = 0;
            outRect.right = 0;
            outRect.top=0;
            outRect.bottom = 0;
            return;
        }

        LogUtil.i("nima", "所在列：" + column + "\n每行个数：" + spanCount + "\nAdapterPosition："
                + pos + "\nindex: " + spanIndex + "\nrealLayoutPosition: " + (headerCount > 0 ? pos - headerCount : pos));

        //这里实现了使每列间距相等

        outRect.left = horizontalSpacing * (spanCount + 1) / spanCount -
                (spanIndex+1)*(horizontalSpacing * (spanCount + 1) / spanCount - horizontalSpacing)  ;
        // With spacing 30 and 2 spans, the step is 30*3/2 - 30 = 15. Span 0 gets left 30 and right
        // 15; span 1 gets left 15 and right 30. That gives 30 at each edge and 15+15 between
        // columns. Integer division can leave a pixel off: spacing 10 over 3 spans gives edges of
        // 10 and 9.
        outRect.right = (spanIndex+1)*(horizontalSpacing * (spanCount + 1) / spanCount - horizontalSpacing);
        // Only top is set, so the last row has no space below it.
        outRect.top=verticalSpacing;
    }

}
