/*
 * Recycler adapter for the reader feed that builds holders through ReaderHolderFactory and, via
 * isHeaderPosition, tells a grid layout which rows take the full width. getPosterInfos collects
 * the run of consecutive quote items around a tapped position into a poster list, together with
 * the tapped item's index in that list.
 */
package com.alveza.sixapp.reader;

import android.content.Context;

import com.alveza.sixapp.interfaces.IRVGridHeaderable;
import com.alveza.sixapp.poster.bean.PosterInfo;
import com.alveza.sixapp.reader.bean.JinjuViewData;
import com.alveza.sixapp.reader.bean.PosterInfos;
import com.alveza.sixapp.ui.widget.CommonRV.BaseHolder;
import com.alveza.sixapp.ui.widget.CommonRV.BaseRvAdapter;
import com.alveza.sixapp.ui.widget.CommonRV.IActionListener;
import com.alveza.sixapp.ui.widget.CommonRV.IViewData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ReaderAdapter<D extends IViewData> extends BaseRvAdapter<D> implements IRVGridHeaderable {

    public ReaderAdapter(Context context, IActionListener listener) {
        super(context, listener);
    }

    @Override
    public boolean isHeaderPosition(int position) {
        int itemCount = getItemCount();
        // Out-of-range positions and an empty adapter are treated as full-width.
        if (position >= itemCount || itemCount == 0) {
            return true;
        }
        IViewData iViewData = getItem(position);
        // Article, search and footer rows are full-width; every other type, such as quote cards,
        // returns false.
        int viewType = iViewData.getViewType();
        // 100 is the "no more" footer type
        if (viewType == ReaderHolderFactory.VIEW_TYPE_ARTICLE || viewType == ReaderHolderFactory.VIEW_TYPE_SEARCH || viewType == 100) {
            return true;
        } else{
            return false;
        }
    }

    @Override
    public BaseHolder createHolder(int viewType) {
        return ReaderHolderFactory.createHolder(getContext(), viewType);
    }

    public PosterInfos getPosterInfos(int position) {
        List<PosterInfo> posterList = new ArrayList<>();
        List<D> list = getDataList();
        int count = 0;
        // An empty list or an out-of-range position yields an empty poster list with index -1.
        if (list == null || list.isEmpty() || list.size() <= position) {
            return new PosterInfos(posterList, count - 1);
        }
        IViewData iViewData;
        // Walks backward from the position over adjacent quote items; count includes the tapped
        // item itself.
        int i = position;
        //查看前
        while (i >= 0) {
            iViewData = getItem(i);
            if(iViewData.getViewType() == ReaderHolderFactory.VIEW_TYPE_JINJU) {
                JinjuViewData data = (JinjuViewData)iViewData;
                posterList.add(new PosterInfo(data.getCoverUrl(), Integer.parseInt(data.getId())));
                ++count;
            } else {
                break;
            }
            --i;
        }
        // The backward items were collected nearest-first, so reversing them restores adapter
        // order; the forward scan then appends later items without changing count.
        Collections.reverse(posterList);
        //查看后
        i = position + 1;
        while (i < getItemCount()) {
            iViewData = getItem(i);
            if(iViewData.getViewType() == ReaderHolderFactory.VIEW_TYPE_JINJU) {
                JinjuViewData data = (JinjuViewData)iViewData;
                posterList.add(new PosterInfo(data.getCoverUrl(), Integer.parseInt(data.getId())));
            } else {
                break;
            }
            ++i;
        }
        // count - 1 is the tapped item's index: quotes at 3..7 with a tap at 5 collect 3, 4 and 5
        // backward (count 3) and 6, 7 forward, giving five posters and index 2.
        return new PosterInfos(posterList, count - 1);
    }
}
